package com.meltatra.jato.taglib;

import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;

import java.io.IOException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Base of the jato tags: the tag's name attribute and the current container, the one the tags
 * act on. The current container is kept in a request attribute, so an included pagelet sees it.
 */
public abstract class ViewTagBase extends SimpleTagSupport {

    /** Name of the request attribute that holds the current container. */
    public static final String CURRENT_CONTAINER = "com.meltatra.jato.taglib.currentContainer";

    private String name;

    /** Returns the name of the child (or content) the tag displays. */
    public String getName() {
        return name;
    }

    /** Sets the name of the child (or content) the tag displays. */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Displays the tag; a ModelControlException or other checked exception of the views is
     * passed on in a JspException.
     */
    public void doTag() throws JspException, IOException {
        // JspException and IOException pass through unchanged, and any other exception is wrapped.
        try {
            display();
        }
        catch(JspException e) {
            // These catches must stay before catch(Exception), or JspException and IOException
            // would be wrapped a second time.
            throw e;
        }
        catch(IOException e) {
            throw e;
        }
        catch(Exception e) {
            throw new JspException(e);
        }
    }

    /** Writes what the tag displays. */
    protected abstract void display() throws Exception;

    /** Returns the page context of the JSP. */
    protected PageContext getPageContext() {
        return (PageContext)getJspContext();
    }

    /** Returns the current container. */
    protected BasicContainerView getContainer() {
        // Null when no enclosing tag has made a container current.
        return (BasicContainerView)getPageContext().getRequest().getAttribute(CURRENT_CONTAINER);
    }

    /** Makes the container current and returns the one current before. */
    protected BasicContainerView setContainer(BasicContainerView container) {
        BasicContainerView previous = getContainer();
        // A request attribute, unlike page scope, is shared with the JSPs an include runs, each of
        // which has its own page context.
        getPageContext().getRequest().setAttribute(CURRENT_CONTAINER, container);
        return previous;
    }

    /** Writes the tag's body with the container current, then restores the one before. */
    protected void invokeBody(BasicContainerView container) throws JspException, IOException {
        // The previous container is restored in finally, so tags after the body, or after a
        // failure in it, act on their own container again.
        BasicContainerView previous = setContainer(container);
        try {
            if(getJspBody() != null) {
                getJspBody().invoke(null);
            }
        }
        finally {
            setContainer(previous);
        }
    }

    /**
     * Writes what the container's end display of the named child (or content) makes of the
     * rendered content.
     */
    protected void writeContent(BasicContainerView container, String content) throws Exception {
        // The event carries this tag's name, which selects the container's end<Name>Display
        // method.
        getJspContext().getOut().write(
            container.endChildDisplay(new ChildContentDisplayEvent(container, name, content)));
    }

    /** Escapes the text for HTML content and attribute values. */
    protected static String escape(String text) {
        // Both quote characters are escaped, so the result fits single- or double-quoted
        // attributes as well as content. For example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        StringBuffer result = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if(c == '<') {
                result.append("&lt;");
            }
            else if(c == '>') {
                result.append("&gt;");
            }
            else if(c == '&') {
                result.append("&amp;");
            }
            else if(c == '"') {
                result.append("&quot;");
            }
            else if(c == '\'') {
                result.append("&#39;");
            }
            else {
                result.append(c);
            }
        }
        return result.toString();
    }
}

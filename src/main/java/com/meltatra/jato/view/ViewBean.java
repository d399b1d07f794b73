package com.meltatra.jato.view;

import com.meltatra.jato.RequestContext;

import java.io.IOException;
import javax.servlet.ServletException;

/**
 * The root container of a page. It is displayed by forwarding to its JSP (the display URL),
 * where the JSP tags find it in a request attribute.
 */
public class ViewBean extends BasicContainerView {

    /** Name of the request attribute that holds the view bean being displayed. */
    public static final String REQUEST_ATTRIBUTE = "viewBean";

    private String displayURL;

    public ViewBean(String name) {
        // A view bean has no parent and is always the root.
        super(null, name);
    }

    /** Returns the context-relative path of the page's JSP. */
    public String getDisplayURL() {
        return displayURL;
    }

    /** Sets the context-relative path of the page's JSP. */
    public void setDisplayURL(String displayURL) {
        this.displayURL = displayURL;
    }

    /**
     * Returns the child at the path: "/" is the view bean itself; a leading "/" or "./" is
     * dropped and the rest is a child name.
     */
    public View getChild(String path) {
        // A null path throws NullPointerException.
        if(path.equals("/")) {
            return this;
        }
        // Only one prefix is dropped: "/x" and "./x" both become "x", but "/./x" becomes "./x".
        if(path.startsWith("/")) {
            path = path.substring(1);
        }
        else if(path.startsWith("./")) {
            path = path.substring(2);
        }
        return super.getChild(path);
    }

    /**
     * Displays the page: puts the view bean in the request and forwards to its JSP.
     */
    public void forwardTo(RequestContext context) throws ServletException, IOException {
        // The attribute is set before forwarding, so the JSP tags find the view bean in the
        // request.
        context.getRequest().setAttribute(REQUEST_ATTRIBUTE, this);
        // ServletContext.getRequestDispatcher needs a path that begins with "/", so the display
        // URL must be set in that form.
        context.getServletContext().getRequestDispatcher(getDisplayURL())
            .forward(context.getRequest(), context.getResponse());
    }
}

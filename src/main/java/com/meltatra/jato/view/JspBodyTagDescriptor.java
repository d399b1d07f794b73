package com.meltatra.jato.view;

/**
 * Describes a JSP tag written with body content.
 */
public class JspBodyTagDescriptor extends JspTagDescriptor {

    private JspTagContentDescriptor bodyContent;

    /** Describes the tag of the given MIME type, name, library, attributes and body. */
    public JspBodyTagDescriptor(String mimeType, String tagName, String taglibURI,
            JspTagAttributeDescriptor[] attributes, JspTagContentDescriptor bodyContent) {
        // JspTagDescriptor keeps the MIME type, name, library and attributes; only the body
        // content is held here.
        super(mimeType, tagName, taglibURI, attributes);
        // The body content is stored as given, so it may be null.
        this.bodyContent = bodyContent;
    }

    /** Returns the body content. */
    public JspTagContentDescriptor getBodyContent() {
        return bodyContent;
    }
}

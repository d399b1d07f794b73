package com.meltatra.jato.view;

/**
 * Describes a JSP tag that displays a component: its MIME type, tag name, tag library URI, the
 * attributes taken from the component's properties, and the text it needs in the page head.
 */
public class JspTagDescriptor {

    private String mimeType;
    private String tagName;
    private String taglibURI;
    private JspTagAttributeDescriptor[] attributes;
    /**
     * The head content is not set by the constructor, so it stays null until setHeadContent is
     * called.
     */
    private String headContent;

    /** Describes the tag of the given MIME type, name, library and attributes. */
    public JspTagDescriptor(String mimeType, String tagName, String taglibURI,
            JspTagAttributeDescriptor[] attributes) {
        this.mimeType = mimeType;
        this.tagName = tagName;
        this.taglibURI = taglibURI;
        // The array is stored without copying, so later changes to the caller's array show through
        // getAttributes.
        this.attributes = attributes;
    }

    /** Returns the MIME type of the page the tag is for. */
    public String getMimeType() {
        return mimeType;
    }

    /** Returns the tag name. */
    public String getTagName() {
        return tagName;
    }

    /** Returns the URI of the tag library. */
    public String getTaglibURI() {
        return taglibURI;
    }

    /** Returns the attributes. */
    public JspTagAttributeDescriptor[] getAttributes() {
        // Returns the stored array itself, not a copy.
        return attributes;
    }

    /** Returns the text to put in the page head, or null. */
    public String getHeadContent() {
        return headContent;
    }

    /** Sets the text to put in the page head. */
    public void setHeadContent(String value) {
        headContent = value;
    }
}

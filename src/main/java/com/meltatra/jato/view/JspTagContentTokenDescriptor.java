package com.meltatra.jato.view;

/**
 * Describes a token in a tag's content that stands for the value of one of the tag's attributes.
 */
public class JspTagContentTokenDescriptor {

    /**
     * The literal text that is searched for in the content.
     */
    private String token;
    private String attributeName;
    private String defaultValue;

    /** Describes the token standing for the attribute, with the value used when it has none. */
    public JspTagContentTokenDescriptor(String token, String attributeName, String defaultValue) {
        // All three values are stored as given. A null default leaves the token in the content
        // when the map has no value for it.
        this.token = token;
        this.attributeName = attributeName;
        this.defaultValue = defaultValue;
    }

    /** Returns the token text. */
    public String getToken() {
        return token;
    }

    /** Returns the name of the attribute whose value replaces the token. */
    public String getAttributeName() {
        return attributeName;
    }

    /** Returns the value used when the attribute has none, or null. */
    public String getDefaultValue() {
        return defaultValue;
    }
}

package com.meltatra.jato.view;

/**
 * Describes a tag attribute whose value is the named bean property of the component.
 */
public class JspTagAttributeDescriptor {

    /**
     * The attribute is written into the tag under this name. Its value comes from the component
     * property named by propertyName.
     */
    private String attributeName;
    private String propertyName;
    private String defaultValue;

    /** Describes the attribute taken from the property, with the value used when it has none. */
    public JspTagAttributeDescriptor(String attributeName, String propertyName, String defaultValue) {
        // All three values are stored as given. A null default leaves the attribute with no
        // fallback value.
        this.attributeName = attributeName;
        this.propertyName = propertyName;
        this.defaultValue = defaultValue;
    }

    /** Returns the attribute name. */
    public String getAttributeName() {
        return attributeName;
    }

    /** Returns the name of the component's bean property. */
    public String getPropertyName() {
        return propertyName;
    }

    /** Returns the value used when the property has none, or null. */
    public String getDefaultValue() {
        return defaultValue;
    }
}

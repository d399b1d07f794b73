package com.meltatra.jato.component;

import java.beans.FeatureDescriptor;

/**
 * Describes a bean property of a component that a design tool lets the user configure: its name
 * and type, the default the tool sets on a new component, and how the tool edits it.
 */
public class ConfigPropertyDescriptor extends FeatureDescriptor {

    /** Value policy: one value is shared rather than copied for each component instance. */
    public static final int SHARED_VALUE = 1;

    private Class propertyType;
    /**
     * Null means the tool sets no default.
     */
    private Object defaultValue;
    private boolean mandatory;
    /**
     * Starts as an empty array rather than null.
     */
    private String[] propertyDependencies = new String[0];
    private Class propertyEditorClass;
    /**
     * Starts at 0: each component gets its own copy of the value.
     */
    private int valuePolicy;

    /** Describes the bean property of the given name and type. */
    public ConfigPropertyDescriptor(String propertyName, Class propertyType) {
        // The feature name is the bean property's name.
        setName(propertyName);
        this.propertyType = propertyType;
    }

    /** Returns the property type. */
    public Class getPropertyType() {
        return propertyType;
    }

    /** Returns the value set on a new component, or null for none. */
    public Object getDefaultValue() {
        return defaultValue;
    }

    /** Sets the value set on a new component. */
    public void setDefaultValue(Object value) {
        defaultValue = value;
    }

    /** Tells whether the property must be given a value. */
    public boolean isMandatory() {
        return mandatory;
    }

    /** Sets whether the property must be given a value. */
    public void setMandatory(boolean value) {
        mandatory = value;
    }

    /** Returns the names of the properties this one is edited after (never null). */
    public String[] getPropertyDependencies() {
        return propertyDependencies;
    }

    /** Sets the names of the properties this one is edited after. */
    public void setPropertyDependencies(String[] propertyNames) {
        // The array is kept, not copied.
        propertyDependencies = propertyNames;
    }

    /** Returns the java.beans.PropertyEditor class that edits the property, or null. */
    public Class getPropertyEditorClass() {
        return propertyEditorClass;
    }

    /** Sets the java.beans.PropertyEditor class that edits the property. */
    public void setPropertyEditorClass(Class value) {
        propertyEditorClass = value;
    }

    /** Returns the value policy: 0 (each component its own value) or SHARED_VALUE. */
    public int getValuePolicy() {
        return valuePolicy;
    }

    /** Sets the value policy. */
    public void setValuePolicy(int value) {
        valuePolicy = value;
    }
}

package com.meltatra.jato.model;

/**
 * A named container of field values.
 */
public interface Model {

    /** Returns the name of the model. */
    public String getName();

    /** Sets the name of the model. */
    public void setName(String name);

    /** Returns the group of field descriptors of the model, or null. */
    public ModelFieldGroup getFieldGroup();

    /** Returns the value of the field. */
    public Object getValue(String name);

    /** Sets the value of the field. */
    public void setValue(String name, Object value);

    /** Returns the values of the field. */
    public Object[] getValues(String name);

    /** Sets the values of the field. */
    public void setValues(String name, Object[] values);
}

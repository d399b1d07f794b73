package com.meltatra.jato.view;

/**
 * A view that displays a value.
 */
public interface DisplayField extends View {

    /**
     * Returns the descriptor, or null when none was set.
     */
    public DisplayFieldDescriptor getDescriptor();

    public void setDescriptor(DisplayFieldDescriptor descriptor);

    /** Returns the displayed value. */
    public Object getValue();

    /** Sets the displayed value. */
    public void setValue(Object value);

    /**
     * Returns all the values the field holds.
     */
    public Object[] getValues();

    public void setValues(Object[] values);

    /** Returns the value as text, "" for null. */
    public String stringValue();

    /**
     * Tells whether the field is displayed.
     */
    public boolean isVisible();

    public void setVisible(boolean visible);
}

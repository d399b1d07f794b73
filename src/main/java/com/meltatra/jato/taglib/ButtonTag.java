package com.meltatra.jato.taglib;

import com.meltatra.jato.view.DisplayField;

/**
 * Displays the named button: a submit input named by its qualified name, so the submitted form
 * names the pressed button.
 */
public class ButtonTag extends FieldTagBase {

    private String value;
    private boolean disabled;

    /** Sets the button's label; the field's value when not set. */
    public void setValue(String value) {
        this.value = value;
    }

    /** Sets whether the button is disabled. */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    protected String render(DisplayField field) {
        // The qualified name lets the submitted form name the pressed button. Both values are
        // escaped because they sit in attributes, and the label falls back to the field's value.
        return "<input type=\"submit\" name=\"" + escape(field.getQualifiedName()) + "\" value=\""
            + escape(value != null ? value : field.stringValue()) + "\""
            + (disabled ? " disabled=\"disabled\"" : "") + "/>";
    }
}

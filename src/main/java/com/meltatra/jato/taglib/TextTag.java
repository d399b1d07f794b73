package com.meltatra.jato.taglib;

import com.meltatra.jato.view.DisplayField;

/**
 * Displays the value of the named field as escaped text.
 */
public class TextTag extends FieldTagBase {

    protected String render(DisplayField field) {
        // The value is escaped, so markup in it shows as text.
        return escape(field.stringValue());
    }
}

package com.meltatra.jato.taglib;

import com.meltatra.jato.view.BasicChoiceDisplayField;
import com.meltatra.jato.view.Choice;
import com.meltatra.jato.view.DisplayField;

/**
 * Displays the named choice field as a select of its choices, the one whose value equals the
 * field's value (compared as strings) selected.
 */
public class SelectTag extends FieldTagBase {

    /**
     * The choice whose value equals the field's value is selected. Equal choices are all selected,
     * and an empty list gives an empty select.
     */
    protected String render(DisplayField field) {
        String value = field.stringValue();
        // The field must be a BasicChoiceDisplayField, or this cast fails.
        Choice[] choices = ((BasicChoiceDisplayField)field).getChoices();
        StringBuffer html = new StringBuffer();
        html.append("<select name=\"").append(escape(field.getQualifiedName())).append("\">");
        for(int i = 0; i < choices.length; i++) {
            // String.valueOf turns a null choice value into "null" and compares the value as a
            // string.
            String choiceValue = String.valueOf(choices[i].getValue());
            html.append("<option value=\"").append(escape(choiceValue)).append("\"");
            if(choiceValue.equals(value)) {
                html.append(" selected=\"selected\"");
            }
            html.append(">").append(escape(choices[i].getLabel())).append("</option>");
        }
        return html.append("</select>").toString();
    }
}

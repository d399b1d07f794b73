package com.meltatra.jato.view;

/**
 * A display field whose value is one of a list of choices.
 */
public class BasicChoiceDisplayField extends BasicDisplayField {

    /**
     * Starts empty, not null, so a field without choices renders an empty list.
     */
    private Choice[] choices = new Choice[0];

    public BasicChoiceDisplayField(View parent, String name) {
        super(parent, name);
    }

    /** Returns the choices offered. */
    public Choice[] getChoices() {
        // The field's own array is returned, not a copy.
        return choices;
    }

    /** Sets the choices offered. */
    public void setChoices(Choice[] choices) {
        this.choices = choices;
    }
}

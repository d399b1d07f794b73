package com.meltatra.jato.view;

/**
 * One label and value offered by a choice field.
 */
public interface Choice {

    /**
     * Returns the label offered for this choice.
     */
    public String getLabel();

    public Object getValue();
}

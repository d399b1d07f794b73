package com.sun.jatox.view;

/**
 * Edits the int minuteInterval property of the time views: only the positive intervals that
 * divide an hour are offered, since the views step the minutes from 0 up to 59 by it.
 */
public class MinuteIntervalPropertyEditor extends TaggedPropertyEditor {

    /**
     * Every tag must parse as an int, since intervals() parses each one. Each also divides 60,
     * which the editor test checks.
     */
    private static final String[] TAGS =
        {"1", "2", "3", "4", "5", "6", "10", "12", "15", "20", "30", "60"};

    public MinuteIntervalPropertyEditor() {
        // The values are built in tag order, so tags[i] shows the Integer with the same digits.
        super(TAGS, intervals());
    }

    /** Returns the Integer of each tag. */
    private static Object[] intervals() {
        Object[] result = new Object[TAGS.length];
        for (int i = 0; i < TAGS.length; i++) {
            result[i] = new Integer(TAGS[i]);
        }
        return result;
    }
}

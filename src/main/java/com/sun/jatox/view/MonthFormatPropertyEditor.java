package com.sun.jatox.view;

/**
 * Edits the String monthFormat property of the date views: a SimpleDateFormat month pattern,
 * each offered as its own tag.
 */
public class MonthFormatPropertyEditor extends TaggedPropertyEditor {

    /** The full month name, e.g. "January"; the views' default. */
    public static final String FULL = "MMMM";

    /**
     * This one array serves as both tags and values, so each pattern shows as itself and getAsText
     * returns the pattern that was set.
     */
    private static final String[] PATTERNS = {FULL, "MMM", "MM", "M"};

    public MonthFormatPropertyEditor() {
        super(PATTERNS, PATTERNS);
    }
}

package com.sun.jatox.view;

/**
 * Edits the boolean militaryTime property of the time views as "12-hour" (false) or "24-hour"
 * (true).
 */
public class TimeFormatPropertyEditor extends TaggedPropertyEditor {

    /** Tag of the 12-hour clock (militaryTime false). */
    public static final String TWELVE_HOUR = "12-hour";

    /** Tag of the 24-hour clock (militaryTime true). */
    public static final String TWENTY_FOUR_HOUR = "24-hour";

    public TimeFormatPropertyEditor() {
        // FALSE pairs with 12-hour and TRUE with 24-hour by index. Reordering only one of the
        // arrays would invert militaryTime.
        super(new String[] {TWELVE_HOUR, TWENTY_FOUR_HOUR}, new Object[] {Boolean.FALSE, Boolean.TRUE});
    }
}

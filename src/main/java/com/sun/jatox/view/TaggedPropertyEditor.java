package com.sun.jatox.view;

import java.beans.PropertyEditorSupport;
import java.util.Arrays;

/**
 * A property editor offering a fixed list of values, each shown as its tag.
 */
abstract class TaggedPropertyEditor extends PropertyEditorSupport {

    private String[] tags;
    private Object[] values;

    /** Offers the values, tags[i] showing values[i]. */
    TaggedPropertyEditor(String[] tags, Object[] values) {
        // The arrays are kept as passed and must be the same length, because one index pairs a tag
        // with its value.
        this.tags = tags;
        this.values = values;
    }

    /** Returns the tags. */
    public String[] getTags() {
        return tags;
    }

    /** Returns the tag of the value, or null when the value is not one offered. */
    public String getAsText() {
        // indexOf compares with equals, so an equal value counts as offered. A value outside the
        // list, such as Integer 7 for the minute editor, gives null.
        int index = Arrays.asList(values).indexOf(getValue());
        return index == -1 ? null : tags[index];
    }

    /** Sets the value the tag shows; text that is not a tag is rejected. */
    public void setAsText(String text) {
        // Matching uses String.equals, so case and surrounding spaces count.
        int index = Arrays.asList(tags).indexOf(text);
        if (index == -1) {
            throw new IllegalArgumentException("Not one of " + Arrays.asList(tags) + ": " + text);
        }
        // setValue notifies PropertyEditorSupport listeners. Rejected text throws before this, so
        // the value and the listeners stay untouched.
        setValue(values[index]);
    }
}

package com.meltatra.jato.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A dataset model holding its rows in memory, each row a map of field name to values.
 * A new model holds one empty row and stands on it, so it takes values at once.
 */
public class DefaultModel implements DatasetModel {

    private String name;
    private ModelFieldGroup fieldGroup;
    private List rows = new ArrayList();
    private int location;
    private int locationOffset;

    public DefaultModel() {
        // The location field starts at 0, so the cursor stands on this row and setValue works at
        // once.
        rows.add(new HashMap());
    }

    /** Returns the name of the model. */
    public String getName() {
        return name;
    }

    /** Sets the name of the model. */
    public void setName(String name) {
        this.name = name;
    }

    /** Returns the group of field descriptors, or null. */
    public ModelFieldGroup getFieldGroup() {
        return fieldGroup;
    }

    /** Sets the group of field descriptors. */
    public void setFieldGroup(ModelFieldGroup fieldGroup) {
        this.fieldGroup = fieldGroup;
    }

    /** Returns the first value of the field in the current row, or null. */
    public Object getValue(String name) {
        Object[] values = getValues(name);
        // An empty array reads as null, just like a field that has no entry.
        return values == null || values.length == 0 ? null : values[0];
    }

    /** Sets the field in the current row to the one value. */
    public void setValue(String name, Object value) {
        // A null value is stored as a one-element array, so getValues gives [null] rather than
        // null.
        setValues(name, new Object[] {value});
    }

    /** Returns the values of the field in the current row, or null. */
    public Object[] getValues(String name) {
        Map row = getCurrentRow();
        return row == null ? null : (Object[])row.get(name);
    }

    /**
     * Sets the values of the field in the current row.
     * @throws ModelValueException when the cursor stands on no row
     */
    public void setValues(String name, Object[] values) {
        Map row = getCurrentRow();
        if(row == null) {
            // The message shows the cursor and the row count; after clear() it reads "row -1 of
            // 0".
            throw new ModelValueException("No current row to set field \"" + name + "\" in (row "
                + location + " of " + rows.size() + ")");
        }
        row.put(name, values);
    }

    /** Drops all rows and the location offset; the cursor stands before the first row. */
    public void clear() {
        rows.clear();
        // After this, getValue returns null and setValue throws until rows are added and the
        // cursor is moved onto one.
        location = -1;
        locationOffset = 0;
    }

    /** Sets the number of rows, adding empty rows at the end or dropping the last ones. */
    public void setNumRows(int numRows) {
        while(rows.size() < numRows) {
            rows.add(new HashMap());
        }
        while(rows.size() > numRows) {
            rows.remove(rows.size() - 1);
        }
        // A cursor past the new end is pulled back to the last row kept, or to -1 when no rows
        // remain. For example, standing on row 11 of 12, setNumRows(5) moves it to row 4.
        location = Math.min(location, numRows - 1);
    }

    /** Returns the zero-based current row, -1 before the first. */
    public int getRowIndex() {
        return location;
    }

    /** Returns the number of rows. */
    public int getSize() throws ModelControlException {
        return rows.size();
    }

    /** Sets the number of rows, as setNumRows does. */
    public void setSize(int size) throws ModelControlException {
        setNumRows(size);
    }

    /** Returns the zero-based current row, -1 before the first. */
    public int getLocation() throws ModelControlException {
        return location;
    }

    /** Moves the cursor to the row (-1: before the first). */
    public void setLocation(int location) throws ModelControlException {
        // -1 is allowed and puts the cursor before the first row.
        if(location < -1 || location >= rows.size()) {
            throw new ModelControlException("Location " + location + " is outside the "
                + rows.size() + " rows");
        }
        this.location = location;
    }

    /** Returns the zero-based first row of the page. */
    public int getLocationOffset() throws ModelControlException {
        return locationOffset;
    }

    /** Sets the zero-based first row of the page. */
    protected void setLocationOffset(int locationOffset) {
        // Protected, so only subclasses choose the page the model holds.
        this.locationOffset = locationOffset;
    }

    /** Moves the cursor to the row before the location offset. */
    public void beforeFirst() throws ModelControlException {
        // With an offset of 5 the cursor stands on row 4, so next() lands on row 5, the page's
        // first row.
        location = locationOffset - 1;
    }

    /** Moves to the row at the location offset; false when there is none. */
    public boolean first() throws ModelControlException {
        // Goes to the page's first row, not to row 0. last() instead goes to the last of all rows,
        // not the last row of the page.
        return moveTo(locationOffset);
    }

    /** Moves to the next row; false (not moving) when there is none. */
    public boolean next() throws ModelControlException {
        return moveTo(location + 1);
    }

    /** Moves to the previous row; false (not moving) when there is none. */
    public boolean previous() throws ModelControlException {
        return moveTo(location - 1);
    }

    /** Moves to the last row; false when there is none. */
    public boolean last() throws ModelControlException {
        return moveTo(rows.size() - 1);
    }

    private boolean moveTo(int row) {
        // The cursor stays where it was when the target row is out of range.
        if(row < 0 || row >= rows.size()) {
            return false;
        }
        location = row;
        return true;
    }

    private Map getCurrentRow() {
        // Any location outside the rows, -1 included, gives no current row.
        return location >= 0 && location < rows.size() ? (Map)rows.get(location) : null;
    }
}

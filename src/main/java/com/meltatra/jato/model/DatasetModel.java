package com.meltatra.jato.model;

/**
 * A model holding rows of values with a cursor over them. The location offset is the
 * zero-based first row of the page the model holds.
 */
public interface DatasetModel extends Model {

    /** Returns the number of rows. */
    public int getSize() throws ModelControlException;

    /** Sets the number of rows. */
    public void setSize(int size) throws ModelControlException;

    /** Returns the zero-based row the cursor stands on, -1 before the first. */
    public int getLocation() throws ModelControlException;

    /** Moves the cursor to the row. */
    public void setLocation(int location) throws ModelControlException;

    /** Returns the zero-based first row of the current page. */
    public int getLocationOffset() throws ModelControlException;

    /** Moves the cursor before the first row of the page. */
    public void beforeFirst() throws ModelControlException;

    /** Moves to the first row; false when there is none. */
    public boolean first() throws ModelControlException;

    /** Moves to the next row; false when there is none. */
    public boolean next() throws ModelControlException;

    /** Moves to the previous row; false when there is none. */
    public boolean previous() throws ModelControlException;

    /** Moves to the last row; false when there is none. */
    public boolean last() throws ModelControlException;
}

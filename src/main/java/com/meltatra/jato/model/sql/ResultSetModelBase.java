package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.WrapperRuntimeException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A dataset model over a scrollable ResultSet: its rows are the model's rows and its cursor the
 * model's cursor. A field is read from the column the field schema's QueryFieldDescriptor names,
 * or from the column labelled with the field name. Without a result set the model is empty.
 */
public abstract class ResultSetModelBase implements DatasetModel {

    private ResultSet resultSet;
    private QueryFieldSchema fieldSchema;
    /**
     * Zero-based first row of the current page. It is 0 until positionResultSet or after clear.
     */
    private int locationOffset;

    /** Returns the result set, or null. */
    public ResultSet getResultSet() {
        return resultSet;
    }

    /** Sets the result set the model reads; null leaves the model empty. */
    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    /** Sets the schema that maps field names to columns. */
    public void setFieldSchema(QueryFieldSchema fieldSchema) {
        this.fieldSchema = fieldSchema;
    }

    /** Drops the result set and the location offset. */
    public void clear() {
        resultSet = null;
        locationOffset = 0;
    }

    /**
     * Sets the location offset to the context's page (0 for a null context) and stands before it.
     */
    public void positionResultSet(DatasetModelExecutionContext context)
            throws SQLException, ModelControlException {
        // absolute(n) puts the cursor on one-based row n, and absolute(0) puts it before the first
        // row. So the cursor stands on the row before the page and the next next() reads its first
        // row. For example, offset 20 leaves the cursor on zero-based row 19.
        locationOffset = context == null ? 0
            : DatasetModelExecutionContextImpl.calculatePaginationOffset(this, context);
        if(resultSet != null) {
            resultSet.absolute(locationOffset);
        }
    }

    /** Returns the field's value in the current row, or null off a row. */
    public Object getValue(String name) {
        try {
            // getRow() is 0 before the first and after the last row, where there is no column to
            // read.
            if(resultSet == null || resultSet.getRow() == 0) {
                return null;
            }
            // Column reads throw SQLException, which getValue cannot declare, so it is carried out
            // in a WrapperRuntimeException.
            return resultSet.getObject(findColumn(name));
        } catch(SQLException e) {
            throw new WrapperRuntimeException("Cannot read field \"" + name + "\"", e);
        }
    }

    /** Returns the field's value in the current row as a one-element array. */
    public Object[] getValues(String name) {
        return new Object[] {getValue(name)};
    }

    /** Tells whether rows follow the current one. */
    public boolean hasMoreResults() {
        try {
            // Before the first row getRow() is 0, so this is true for any non-empty set. countRows
            // moves the cursor but puts it back.
            return resultSet != null && !resultSet.isAfterLast() && resultSet.getRow() < countRows();
        } catch(SQLException e) {
            throw new WrapperRuntimeException("Cannot read the result set", e);
        }
    }

    /** Returns the number of rows. */
    public int getSize() throws ModelControlException {
        try {
            return countRows();
        } catch(SQLException e) {
            throw new ModelControlException(e);
        }
    }

    /** Returns the zero-based current row, -1 off a row. */
    public int getLocation() throws ModelControlException {
        try {
            // JDBC rows are one-based. getRow() of 0 off a row gives -1.
            return resultSet == null ? -1 : resultSet.getRow() - 1;
        } catch(SQLException e) {
            throw new ModelControlException(e);
        }
    }

    /** Moves the cursor to the zero-based row (-1: before the first). */
    public void setLocation(int location) throws ModelControlException {
        // Zero-based to one-based: location 4 is row 5, and -1 is row 0, before the first.
        move(location + 1);
    }

    /** Returns the zero-based first row of the page. */
    public int getLocationOffset() throws ModelControlException {
        return locationOffset;
    }

    /** Moves the cursor to the row before the location offset. */
    public void beforeFirst() throws ModelControlException {
        // One-based row locationOffset is the zero-based row just before the page. With offset 0
        // this is absolute(0), before the first row.
        move(locationOffset);
    }

    /** Moves to the row at the location offset; false when there is none. */
    public boolean first() throws ModelControlException {
        // One-based locationOffset + 1 is the zero-based row locationOffset.
        return move(locationOffset + 1);
    }

    /** Moves to the next row; false when there is none. */
    public boolean next() throws ModelControlException {
        try {
            return resultSet != null && resultSet.next();
        } catch(SQLException e) {
            throw new ModelControlException(e);
        }
    }

    /** Moves to the previous row; false when there is none. */
    public boolean previous() throws ModelControlException {
        try {
            return resultSet != null && resultSet.previous();
        } catch(SQLException e) {
            throw new ModelControlException(e);
        }
    }

    /** Moves to the last row; false when there is none. */
    public boolean last() throws ModelControlException {
        try {
            return resultSet != null && resultSet.last();
        } catch(SQLException e) {
            throw new ModelControlException(e);
        }
    }

    /** Moves to the one-based row (0: before the first); false off a row. */
    private boolean move(int row) throws ModelControlException {
        try {
            return resultSet != null && resultSet.absolute(row);
        } catch(SQLException e) {
            throw new ModelControlException(e);
        }
    }

    /** Counts the rows, leaving the cursor where it stood. */
    private int countRows() throws SQLException {
        if(resultSet == null) {
            return 0;
        }
        // last() moves the cursor, so its position is saved first and restored below.
        int row = resultSet.getRow();
        boolean afterLast = resultSet.isAfterLast();
        // last() is false on an empty set, which counts 0 rows.
        int size = resultSet.last() ? resultSet.getRow() : 0;
        // After the last row getRow() is 0, and absolute(0) would go before the first row instead,
        // so that position is restored with afterLast(). Before the first row, absolute(0) is the
        // right restore.
        if(afterLast) {
            resultSet.afterLast();
        } else {
            resultSet.absolute(row);
        }
        return size;
    }

    /**
     * Returns the index of the field's column: the schema descriptor's column, told apart from
     * columns of the same name by its qualified name, else the column labelled with the field name.
     */
    private int findColumn(String name) throws SQLException {
        // Without a schema, or a descriptor for the name, the field name is taken as the column
        // label.
        QueryFieldDescriptor descriptor = fieldSchema == null ? null
            : (QueryFieldDescriptor)fieldSchema.getFieldDescriptor(name);
        if(descriptor == null) {
            return resultSet.findColumn(name);
        }
        ResultSetMetaData md = resultSet.getMetaData();
        for(int i = 1; i <= md.getColumnCount(); i++) {
            // Two columns of the same simple name are told apart by table. For example "ORDERS.ID"
            // picks the ORDERS column when two columns are named ID. The first match, ignoring
            // case, wins.
            String qualified = md.getTableName(i) + "." + md.getColumnName(i);
            if(qualified.equalsIgnoreCase(descriptor.getQualifiedColumnName())) {
                return i;
            }
        }
        // Without a qualified match, the simple column name is looked up instead.
        return resultSet.findColumn(descriptor.getColumnName());
    }
}

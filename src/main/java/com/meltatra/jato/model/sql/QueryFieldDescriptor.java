package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.ModelFieldDescriptor;

/**
 * Describes a model field read from a query column: the field name, the column's simple and
 * table-qualified names, its Java class and the query types (bit flags, 1 = select) it takes part in.
 */
public class QueryFieldDescriptor implements ModelFieldDescriptor {

    /**
     * Every field is set only by the constructor except queryTypes, which enableQueryType adds to.
     */
    private String name;
    private String columnName;
    private String qualifiedColumnName;
    private Class fieldClass;
    /**
     * Starts at 0, so a new descriptor takes part in no query type until one is enabled.
     */
    private int queryTypes;

    public QueryFieldDescriptor(String fieldName, String columnName, String qualifiedColumnName,
                                Class fieldClass) {
        this.name = fieldName;
        this.columnName = columnName;
        this.qualifiedColumnName = qualifiedColumnName;
        this.fieldClass = fieldClass;
    }

    /** Returns the field name. */
    public String getName() {
        return name;
    }

    /** Returns the column name. */
    public String getColumnName() {
        return columnName;
    }

    /** Returns the column name qualified by its table, "TABLE.COLUMN". */
    public String getQualifiedColumnName() {
        return qualifiedColumnName;
    }

    /** Returns the Java class of the column's values. */
    public Class getFieldClass() {
        return fieldClass;
    }

    /** Lets the field take part in queries of the type (a bit flag, 1 = select). */
    public void enableQueryType(int queryType) {
        // Types are only ever added. Enabling the same type twice changes nothing.
        queryTypes |= queryType;
    }

    /** Tells whether the field takes part in queries of the type. */
    public boolean isQueryTypeEnabled(int queryType) {
        // True only when every bit of the argument is set. A mask of two types asks for both, and
        // 0 always gives true.
        return (queryTypes & queryType) == queryType;
    }
}

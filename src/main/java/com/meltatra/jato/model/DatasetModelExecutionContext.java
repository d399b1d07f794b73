package com.meltatra.jato.model;

/**
 * An execution context that names the page of a dataset to retrieve.
 */
public interface DatasetModelExecutionContext extends ModelExecutionContext {

    /** Returns the zero-based first row of the page. */
    public int getDatasetOffset();

    /** Returns the number of rows in a page. */
    public int getDatasetSize();
}

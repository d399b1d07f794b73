package com.meltatra.jato.model;

/**
 * A dataset model that holds one page of a larger set of data.
 */
public interface PaginatingModel extends DatasetModel {

    /** Returns the size of the whole set of data, -1 when unknown. */
    public int getTotalDataSize() throws ModelControlException;

    /** Tells whether data follows the current page. */
    public boolean hasMoreData() throws ModelControlException;

    /** Tells whether data precedes the current page. */
    public boolean hasPreviousData() throws ModelControlException;
}

package com.meltatra.jato.model;

/**
 * A dataset model holding several named datasets, one of them current.
 */
public interface MultiDatasetModel extends DatasetModel {

    /** Returns the name of the current dataset, or null. */
    public String getCurrentDatasetName();

    /** Makes the named dataset current. */
    public void setCurrentDatasetName(String name) throws InvalidDatasetException;
}

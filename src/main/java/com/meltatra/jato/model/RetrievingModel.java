package com.meltatra.jato.model;

/**
 * A model that retrieves its data.
 */
public interface RetrievingModel extends Model {

    /** Retrieves the data; the context may be null or a DatasetModelExecutionContext. */
    public Object retrieve(ModelExecutionContext context) throws ModelControlException;
}

package com.meltatra.jato.model;

/**
 * A model that executes named operations.
 */
public interface ExecutingModel extends Model {

    /** Executes the operation the context names. */
    public Object execute(ModelExecutionContext context) throws ModelControlException;
}

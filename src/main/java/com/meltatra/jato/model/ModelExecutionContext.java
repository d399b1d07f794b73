package com.meltatra.jato.model;

/**
 * Says which operation a model is to execute.
 */
public interface ModelExecutionContext {

    /** Returns the name of the operation. */
    public String getOperationName();
}

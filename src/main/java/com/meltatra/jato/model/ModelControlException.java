package com.meltatra.jato.model;

/**
 * Thrown when a model cannot carry out an operation.
 */
public class ModelControlException extends Exception {

    /**
     * Checked, so every caller of execute, retrieve or the paging queries must handle it.
     */
    public ModelControlException(String message) {
        super(message);
    }

    public ModelControlException(String message, Throwable cause) {
        super(message, cause);
    }

    public ModelControlException(Throwable cause) {
        super(cause);
    }
}

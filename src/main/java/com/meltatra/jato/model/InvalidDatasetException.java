package com.meltatra.jato.model;

/**
 * Thrown when a dataset is not of a type a model can iterate.
 */
public class InvalidDatasetException extends RuntimeException {

    /**
     * Unchecked, so callers of the model need not declare or catch it.
     */
    public InvalidDatasetException(String message) {
        super(message);
    }

    public InvalidDatasetException(String message, Throwable cause) {
        super(message, cause);
    }
}

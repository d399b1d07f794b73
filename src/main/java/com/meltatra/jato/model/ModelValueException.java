package com.meltatra.jato.model;

/**
 * Thrown when a model cannot obtain its values.
 */
public class ModelValueException extends RuntimeException {

    /**
     * Unchecked, so it can pass through Model.getValue, which declares no exceptions.
     */
    public ModelValueException(String message) {
        super(message);
    }
}

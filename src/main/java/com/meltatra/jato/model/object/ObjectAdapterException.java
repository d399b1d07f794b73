package com.meltatra.jato.model.object;

/**
 * An unchecked failure of an ObjectAdapterModel or of a path evaluation.
 */
public class ObjectAdapterException extends RuntimeException {

    /**
     * Unchecked, so path evaluation can fail inside code that declares no exceptions.
     */
    public ObjectAdapterException(String message) {
        super(message);
    }

    public ObjectAdapterException(String message, Throwable cause) {
        super(message, cause);
    }

    public ObjectAdapterException(Throwable cause) {
        super(cause);
    }
}

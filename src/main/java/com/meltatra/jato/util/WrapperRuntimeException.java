package com.meltatra.jato.util;

/**
 * Carries a checked exception through code that cannot declare it.
 */
public class WrapperRuntimeException extends RuntimeException {

    public WrapperRuntimeException(String message, Throwable cause) {
        // The checked exception is kept as the cause, so getCause() returns it.
        super(message, cause);
    }
}

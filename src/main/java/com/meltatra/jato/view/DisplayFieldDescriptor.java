package com.meltatra.jato.view;

/**
 * Describes a display field to the tools that create it.
 */
public interface DisplayFieldDescriptor {

    /** Returns the name of the described field. */
    public String getName();
}

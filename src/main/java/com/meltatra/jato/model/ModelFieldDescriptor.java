package com.meltatra.jato.model;

/**
 * Describes one field of a model.
 */
public interface ModelFieldDescriptor {

    /** Returns the name of the field. */
    public String getName();
}

package com.meltatra.jato.model;

/**
 * Refers a view to the model holding its value.
 */
public interface ModelReference {

    /** Returns the model referred to, or null. */
    public Model getModel();
}

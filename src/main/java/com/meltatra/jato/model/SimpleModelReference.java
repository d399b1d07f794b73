package com.meltatra.jato.model;

/**
 * A reference to a given model instance.
 */
public class SimpleModelReference implements ModelReference {

    private Model model;

    /**
     * The model may be null; ModelFieldBinding then reads null and drops writes.
     */
    public SimpleModelReference(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }
}

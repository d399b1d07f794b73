package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;

/**
 * A view that holds named child views.
 */
public interface ContainerView extends View {

    /** Returns the named child, creating it on first use. */
    public View getChild(String name);

    /** Returns the model that keeps the values of the container's own fields. */
    public Model getDefaultModel();
}

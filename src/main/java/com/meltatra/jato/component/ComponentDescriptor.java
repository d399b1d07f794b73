package com.meltatra.jato.component;

import java.beans.FeatureDescriptor;

/**
 * Describes a component to a design tool: the class it names, its name, display name and short
 * description.
 */
public class ComponentDescriptor extends FeatureDescriptor {

    private String componentClassName;

    /** Makes a descriptor naming the given class. */
    public ComponentDescriptor(String componentClassName) {
        // Only the name is stored and the class is not loaded here; the name, display name and
        // description come from the FeatureDescriptor setters.
        this.componentClassName = componentClassName;
    }

    /** Returns the class name given to the constructor. */
    public String getComponentClassName() {
        return componentClassName;
    }
}

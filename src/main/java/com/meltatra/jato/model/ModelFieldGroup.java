package com.meltatra.jato.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered group of field descriptors, found by field name.
 */
public class ModelFieldGroup {

    private List fields = new ArrayList();

    /** Adds a field descriptor to the group. */
    public void addFieldDescriptor(ModelFieldDescriptor descriptor) {
        fields.add(descriptor);
    }

    /** Returns the descriptor of the named field, or null. */
    public ModelFieldDescriptor getFieldDescriptor(String name) {
        // Searches in insertion order, so with duplicate names the descriptor added first wins.
        for(int i = 0; i < fields.size(); i++) {
            ModelFieldDescriptor descriptor = (ModelFieldDescriptor)fields.get(i);
            // A descriptor with a null name never matches, not even a null name argument.
            if(descriptor.getName() != null && descriptor.getName().equals(name)) {
                return descriptor;
            }
        }
        return null;
    }

    /** Returns the number of fields. */
    public int getNumFields() {
        return fields.size();
    }
}

package com.sun.jatox.model.jndi;

import com.meltatra.jato.model.ModelFieldDescriptor;

/**
 * A field of DirectorySearchModel's "Fields" group, named by the ID of the directory attribute
 * whose values it holds.
 */
public class DirectorySearchModelFieldDescriptor implements ModelFieldDescriptor {

    /**
     * The name stays null until setName is called, and it must equal the directory attribute ID.
     */
    private String name;

    /** Returns the field name, the attribute ID. */
    public String getName() {
        return name;
    }

    /** Sets the field name, the attribute ID. */
    public void setName(String value) {
        name = value;
    }
}

package com.meltatra.jato.model.object;

import com.meltatra.jato.model.ModelFieldDescriptor;

/**
 * A model field whose value is read and written through a key path.
 */
public class KeyPathFieldDescriptor implements ModelFieldDescriptor {

    private String name;
    private String keyPath;

    public KeyPathFieldDescriptor(String name, String keyPath) {
        this.name = name;
        // The key path is kept as an unparsed string; nothing here checks its form.
        this.keyPath = keyPath;
    }

    /** Returns the field name. */
    public String getName() {
        return name;
    }

    /** Returns the key path the field stands for. */
    public String getKeyPath() {
        return keyPath;
    }
}

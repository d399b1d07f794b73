package com.meltatra.jato.model.object;

import java.util.HashMap;
import java.util.Map;

/**
 * The operations of an ObjectAdapterModel, found by id.
 */
public class Operations {

    private Map operations = new HashMap();

    /** Adds the operation under its name. */
    public void addOperation(Operation operation) {
        // A later operation with the same name replaces the earlier one.
        operations.put(operation.getName(), operation);
    }

    /** Returns the operation with the id, or null. */
    public Operation getOperation(String id) {
        return (Operation)operations.get(id);
    }
}

package com.meltatra.jato.model.object;

import java.util.HashMap;
import java.util.Map;

/**
 * A fillable map of names to names.
 */
public class Mappings {

    private Map mappings = new HashMap();

    /** Maps the name to the value; a null value removes the mapping. */
    public void addMapping(String from, String to) {
        // A null target removes the entry, so no name maps to null and map returns null only for
        // unmapped names.
        if(to == null) {
            mappings.remove(from);
        } else {
            mappings.put(from, to);
        }
    }

    /** Returns what the name maps to, or null when it is not mapped. */
    public String map(String from) {
        return (String)mappings.get(from);
    }
}

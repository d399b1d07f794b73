package com.meltatra.jato.model.object;

/**
 * Maps key path strings to the type names of their values.
 */
public class KeyTypeMappings extends Mappings {
}

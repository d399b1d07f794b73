package com.meltatra.jato.model.object;

/**
 * Maps local-storage keys to the key paths that hold their values.
 */
public class KeyMappings extends Mappings {
}

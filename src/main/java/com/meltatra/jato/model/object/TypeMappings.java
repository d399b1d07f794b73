package com.meltatra.jato.model.object;

/**
 * Maps logical type names to Java class names.
 */
public class TypeMappings extends Mappings {
}

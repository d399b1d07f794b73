package com.meltatra.jato.model;

import com.meltatra.jato.component.SimpleComponentInfo;

import java.io.InputStream;

/**
 * Base of a model's component info: besides the descriptor and config properties it gives the
 * model's field groups and the code template a design tool makes the user's subclass from.
 */
public abstract class ExtensibleModelComponentInfo extends SimpleComponentInfo {

    /** Returns the field groups of the model. */
    public abstract ModelFieldGroupDescriptor[] getModelFieldGroupDescriptors();

    /** Returns the code template of the model's subclass, or null when it is missing. */
    public abstract InputStream getPrimaryTemplateAsStream();

    /** Returns the character encoding of the code template. */
    public abstract String getPrimaryTemplateEncoding();
}

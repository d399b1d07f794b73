package com.meltatra.jato.model;

/**
 * Binds a view to a field of the model a ModelReference gives. With no model the
 * values read are null and the values set are dropped.
 */
public class ModelFieldBinding {

    private String fieldName;

    public ModelFieldBinding(String fieldName) {
        this.fieldName = fieldName;
    }

    /** Returns the name of the bound field. */
    public String getFieldName() {
        return fieldName;
    }

    /** Returns the field's value in the referenced model. */
    public Object getValue(ModelReference reference) {
        Model model = getModel(reference);
        // Null both when there is no model and when the model holds null, so callers cannot tell
        // them apart.
        return model == null ? null : model.getValue(fieldName);
    }

    /** Returns the field's values in the referenced model. */
    public Object[] getValues(ModelReference reference) {
        Model model = getModel(reference);
        return model == null ? null : model.getValues(fieldName);
    }

    /** Sets the field's value in the referenced model. */
    public void setValue(ModelReference reference, Object value) {
        Model model = getModel(reference);
        // Without a model the value is dropped with no exception.
        if(model != null) {
            model.setValue(fieldName, value);
        }
    }

    /** Sets the field's values in the referenced model. */
    public void setValues(ModelReference reference, Object[] values) {
        Model model = getModel(reference);
        if(model != null) {
            model.setValues(fieldName, values);
        }
    }

    /**
     * A null reference counts as no model, so every accessor below treats both cases alike.
     */
    private static Model getModel(ModelReference reference) {
        return reference == null ? null : reference.getModel();
    }
}

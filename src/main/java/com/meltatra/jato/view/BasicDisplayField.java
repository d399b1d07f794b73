/*
 * Keeps a display field's value in its parent container's default model. Each get or set of a
 * value builds a fresh reference to whatever default model the parent holds at that moment. It
 * then hands that reference to a binding made from the field's name. The qualified name joins the
 * parent's qualified name and this name with a dot. Visibility and descriptor are plain
 * properties.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.model.SimpleModelReference;

/**
 * A display field whose value is kept in its parent's default model, in the field of its own
 * name.
 */
public class BasicDisplayField implements DisplayField {

    private View parent;
    private String name;
    private DisplayFieldDescriptor descriptor;
    private ModelFieldBinding binding;
    private boolean visible = true;

    public BasicDisplayField(View parent, String name) {
        this.parent = parent;
        this.name = name;
        binding = new ModelFieldBinding(name);
    }

    public String getName() {
        return name;
    }

    public View getParent() {
        return parent;
    }

    public String getQualifiedName() {
        // For a parent qualified as "page.tile" and name "x", this gives "page.tile.x"; with no
        // parent, just the name.
        return parent == null ? name : parent.getQualifiedName() + "." + name;
    }

    public DisplayFieldDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(DisplayFieldDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public Object getValue() {
        return binding.getValue(getModelReference());
    }

    public void setValue(Object value) {
        binding.setValue(getModelReference(), value);
    }

    public Object[] getValues() {
        return binding.getValues(getModelReference());
    }

    public void setValues(Object[] values) {
        binding.setValues(getModelReference(), values);
    }

    public String stringValue() {
        Object value = getValue();
        return value == null ? "" : value.toString();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Refers to the parent's current default model. */
    private ModelReference getModelReference() {
        // Casts the parent, so value access fails for a null or non-container parent.
        return new SimpleModelReference(((ContainerView)parent).getDefaultModel());
    }
}

package com.meltatra.jato.model;

import com.meltatra.jato.component.ConfigPropertyDescriptor;

/**
 * Describes a group of model fields to a design tool: the tool makes an instance of the group
 * class, adds instances of the field class to it with the add-method, and installs it on the model
 * with the model's set-method.
 */
public class ModelFieldGroupDescriptor {

    private String name;
    private Class groupClass;
    private ConfigPropertyDescriptor[] groupPropertyDescriptors;
    private Class fieldClass;
    private String addFieldMethodName;
    private String setGroupMethodName;
    private String fieldBaseName;
    private String fieldTypeDisplayName;
    private String groupDisplayName;
    private Class fieldPropertyEditorClass;

    /** Describes the named group of the given classes, config properties and methods. */
    public ModelFieldGroupDescriptor(String name, Class groupClass,
            ConfigPropertyDescriptor[] groupPropertyDescriptors, Class fieldClass,
            String addFieldMethodName, String setGroupMethodName) {
        // Display names, field base name and editor class are not set here and stay null until
        // their setters are called.
        this.name = name;
        this.groupClass = groupClass;
        this.groupPropertyDescriptors = groupPropertyDescriptors;
        this.fieldClass = fieldClass;
        this.addFieldMethodName = addFieldMethodName;
        this.setGroupMethodName = setGroupMethodName;
    }

    /** Returns the group name. */
    public String getName() {
        return name;
    }

    /** Returns the class of the group. */
    public Class getGroupClass() {
        return groupClass;
    }

    /** Returns the config properties of the group. */
    public ConfigPropertyDescriptor[] getGroupPropertyDescriptors() {
        // The array passed to the constructor is kept and returned without a copy, so changes to
        // it by either side show through.
        return groupPropertyDescriptors;
    }

    /** Returns the class of a field. */
    public Class getFieldClass() {
        return fieldClass;
    }

    /** Returns the name of the group's method that adds a field. */
    public String getAddFieldMethodName() {
        // Only the name is kept; nothing here checks that the group class has such a method.
        return addFieldMethodName;
    }

    /** Returns the name of the model's method that installs the group. */
    public String getSetGroupMethodName() {
        // Names a method of the model, not of the group; nothing here checks that it exists.
        return setGroupMethodName;
    }

    /** Returns the base of the names of new fields, or null. */
    public String getFieldBaseName() {
        // Null until setFieldBaseName is called.
        return fieldBaseName;
    }

    /** Sets the base of the names of new fields. */
    public void setFieldBaseName(String value) {
        fieldBaseName = value;
    }

    /** Returns the display name of the field type. */
    public String getFieldTypeDisplayName() {
        return fieldTypeDisplayName;
    }

    /** Sets the display name of the field type. */
    public void setFieldTypeDisplayName(String value) {
        fieldTypeDisplayName = value;
    }

    /** Returns the display name of the group. */
    public String getGroupDisplayName() {
        return groupDisplayName;
    }

    /** Sets the display name of the group. */
    public void setGroupDisplayName(String value) {
        groupDisplayName = value;
    }

    /** Returns the java.beans.PropertyEditor class that edits a field, or null. */
    public Class getFieldPropertyEditorClass() {
        // Null until set; nothing here checks that the class is a PropertyEditor.
        return fieldPropertyEditorClass;
    }

    /** Sets the java.beans.PropertyEditor class that edits a field. */
    public void setFieldPropertyEditorClass(Class value) {
        fieldPropertyEditorClass = value;
    }
}

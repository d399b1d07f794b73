/*
 * A stand-in for the design tool. No design tool can be had, so this plain program does the
 * tool's part for each component info class named on its command line and prints what it read.
 */
package com.sun.jatox.tools;

import com.meltatra.jato.component.CommandConfigPropertyDescriptor;
import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.EventHandlerDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;
import com.meltatra.jato.model.ExtensibleModelComponentInfo;
import com.meltatra.jato.model.ModelFieldGroup;
import com.meltatra.jato.model.ModelFieldGroupDescriptor;
import com.meltatra.jato.view.JspBodyTagDescriptor;
import com.meltatra.jato.view.JspTagAttributeDescriptor;
import com.meltatra.jato.view.JspTagDescriptor;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewComponentInfo;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads each component info named on the command line as the design tool would, and prints it.
 */
public class DesignToolStandIn {

    public static void main(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            read(args[i]);
        }
    }

    /** Reads one info and a new instance of the component class its descriptor names. */
    static void read(String infoClassName) throws Exception {
        SimpleComponentInfo info = (SimpleComponentInfo)Class.forName(infoClassName).newInstance();
        ComponentDescriptor descriptor = info.getComponentDescriptor();
        System.out.println("== " + infoClassName);
        System.out.println("descriptor: class " + descriptor.getComponentClassName() + ", name "
            + descriptor.getName() + ", display name " + descriptor.getDisplayName()
            + ", description " + descriptor.getShortDescription());
        Class componentClass = Class.forName(descriptor.getComponentClassName());
        Object component = newComponent(componentClass);
        applyProperties(info.getConfigPropertyDescriptors(), component);
        if (info instanceof ViewComponentInfo) {
            printTags(((ViewComponentInfo)info).getJspTagDescriptors(), component);
        }
        System.out.println("icon: " + (info.getIconColor16() == null ? "none" : "present, "
            + info.getIconColor16()));
        if (info instanceof ExtensibleModelComponentInfo) {
            ExtensibleModelComponentInfo modelInfo = (ExtensibleModelComponentInfo)info;
            installFieldGroups(modelInfo.getModelFieldGroupDescriptors(), component);
            printTemplate(modelInfo);
        }
    }

    /** Makes a model with its no-arg constructor, a view with (no parent, a name). */
    static Object newComponent(Class componentClass) throws Exception {
        if (!View.class.isAssignableFrom(componentClass)) {
            return componentClass.newInstance();
        }
        String name = Introspector.decapitalize(componentClass.getName()
            .substring(componentClass.getName().lastIndexOf('.') + 1)) + "1";
        return componentClass.getConstructor(new Class[] {View.class, String.class})
            .newInstance(new Object[] {null, name});
    }

    /** Prints each config property and sets its default on the component with its bean setter. */
    static void applyProperties(ConfigPropertyDescriptor[] properties, Object component)
            throws Exception {
        for (int i = 0; i < properties.length; i++) {
            ConfigPropertyDescriptor property = properties[i];
            Object value = property.getDefaultValue();
            StringBuffer line = new StringBuffer("property " + property.getName() + " ("
                + show(property.getDisplayName()) + "): " + property.getPropertyType().getName()
                + ", default " + show(value));
            if (property.getPropertyEditorClass() != null) {
                PropertyEditor editor = (PropertyEditor)property.getPropertyEditorClass().newInstance();
                editor.setValue(value);
                line.append(" (" + show(editor.getAsText()) + "), editor "
                    + property.getPropertyEditorClass().getName() + " tags "
                    + Arrays.asList(editor.getTags()));
            }
            PropertyDescriptor bean = beanProperty(component.getClass(), property.getName());
            if (bean == null || bean.getWriteMethod() == null) {
                throw new IllegalStateException("no writable bean property " + property.getName());
            }
            if (value != null) {
                bean.getWriteMethod().invoke(component, new Object[] {value});
                line.append("; set, reads back " + (bean.getReadMethod() == null ? "-"
                    : show(bean.getReadMethod().invoke(component, new Object[0]))));
            }
            line.append("\n  hidden " + property.isHidden() + ", expert " + property.isExpert()
                + ", mandatory " + property.isMandatory() + ", value policy "
                + (property.getValuePolicy() == ConfigPropertyDescriptor.SHARED_VALUE ? "shared" : "own")
                + ", depends on " + Arrays.asList(property.getPropertyDependencies()));
            for (Enumeration names = property.attributeNames(); names.hasMoreElements();) {
                String name = (String)names.nextElement();
                line.append(", " + name + " " + show(property.getValue(name)));
            }
            System.out.println(line);
            if (property instanceof CommandConfigPropertyDescriptor) {
                printHandler(((CommandConfigPropertyDescriptor)property).getEventHandlerDescriptor(),
                    component);
            }
        }
    }

    /** Prints the handler method the tool writes into the page, named after the component. */
    static void printHandler(EventHandlerDescriptor handler, Object component) {
        String name = ((View)component).getName();
        System.out.println("  handler " + handler.getMethodNamePattern().replace("__NAME__", name)
            + ":\n  " + handler.getMethodDeclarationPattern().replace("__NAME__", name) + " {\n    "
            + handler.getMethodBodyPattern().replace("__NAME__", name).replace("\n", "\n    ")
            + "\n  }");
    }

    /** Prints each tag with the component's attribute values, its body expanded, and head text. */
    static void printTags(JspTagDescriptor[] tags, Object component) throws Exception {
        for (int i = 0; i < tags.length; i++) {
            JspTagDescriptor tag = tags[i];
            String uri = tag.getTaglibURI();
            String prefix = uri.substring(uri.lastIndexOf('/') + 1, uri.lastIndexOf('.'));
            Map values = new HashMap();
            StringBuffer text = new StringBuffer("<" + prefix + ":" + tag.getTagName());
            JspTagAttributeDescriptor[] attributes = tag.getAttributes();
            for (int j = 0; j < attributes.length; j++) {
                Object value = beanProperty(component.getClass(), attributes[j].getPropertyName())
                    .getReadMethod().invoke(component, new Object[0]);
                String attributeValue = value == null ? attributes[j].getDefaultValue() : value.toString();
                values.put(attributes[j].getAttributeName(), attributeValue);
                text.append(" " + attributes[j].getAttributeName() + "=\"" + attributeValue + "\"");
            }
            if (tag instanceof JspBodyTagDescriptor) {
                text.append(">" + ((JspBodyTagDescriptor)tag).getBodyContent().getContent(values)
                    + "</" + prefix + ":" + tag.getTagName() + ">");
            } else {
                text.append("/>");
            }
            System.out.println("tag " + tag.getMimeType() + ":\n  <%@ taglib uri=\"" + uri
                + "\" prefix=\"" + prefix + "\" %>\n  " + text);
            System.out.println("  head: " + (tag.getHeadContent() == null ? "none" : tag.getHeadContent()));
        }
    }

    /** Makes each group and one field, adds the field with the add-method, installs the group. */
    static void installFieldGroups(ModelFieldGroupDescriptor[] groups, Object model) throws Exception {
        for (int i = 0; i < groups.length; i++) {
            ModelFieldGroupDescriptor group = groups[i];
            System.out.println("field group " + group.getName() + " (" + group.getGroupDisplayName()
                + "): group " + group.getGroupClass().getName() + ", field "
                + group.getFieldClass().getName() + " (" + group.getFieldTypeDisplayName()
                + "), add " + group.getAddFieldMethodName() + ", set " + group.getSetGroupMethodName()
                + ", group properties " + group.getGroupPropertyDescriptors().length + ", field editor "
                + group.getFieldPropertyEditorClass());
            Object fieldGroup = group.getGroupClass().newInstance();
            String name = (group.getFieldBaseName() == null ? "field" : group.getFieldBaseName()) + "1";
            Object field = newField(group.getFieldClass(), name);
            method(group.getGroupClass(), group.getAddFieldMethodName(), group.getFieldClass())
                .invoke(fieldGroup, new Object[] {field});
            method(model.getClass(), group.getSetGroupMethodName(), group.getGroupClass())
                .invoke(model, new Object[] {fieldGroup});
            System.out.println("  added field " + name + " ("
                + ((ModelFieldGroup)fieldGroup).getNumFields() + " in group), installed on "
                + model.getClass().getName());
        }
    }

    /**
     * Makes a field with its first public constructor, passing the name for each String parameter
     * (null for others), then sets its name property when it has a setter.
     */
    static Object newField(Class fieldClass, String name) throws Exception {
        Constructor constructor = fieldClass.getConstructors()[0];
        Class[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == String.class ? name : null;
        }
        Object field = constructor.newInstance(args);
        PropertyDescriptor property = beanProperty(fieldClass, "name");
        if (property != null && property.getWriteMethod() != null) {
            property.getWriteMethod().invoke(field, new Object[] {name});
        }
        return field;
    }

    /** Prints the code template, read in its encoding. */
    static void printTemplate(ExtensibleModelComponentInfo info) throws Exception {
        InputStream in = info.getPrimaryTemplateAsStream();
        if (in == null) {
            throw new IllegalStateException("template not found");
        }
        Reader reader = new InputStreamReader(in, info.getPrimaryTemplateEncoding());
        StringBuffer text = new StringBuffer();
        for (int c = reader.read(); c != -1; c = reader.read()) {
            text.append((char)c);
        }
        reader.close();
        System.out.println("template (" + info.getPrimaryTemplateEncoding() + "):\n" + text);
    }

    /** Shows a String value quoted, any other as it prints. */
    static String show(Object value) {
        return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
    }

    /** Returns the public one-argument method of the name that takes the argument type. */
    static Method method(Class c, String name, Class argumentType) throws NoSuchMethodException {
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            if (methods[i].getName().equals(name) && types.length == 1
                    && types[0].isAssignableFrom(argumentType)) {
                return methods[i];
            }
        }
        throw new NoSuchMethodException(c.getName() + "." + name + "(" + argumentType.getName() + ")");
    }

    /** Returns the named bean property of the class, or null. */
    static PropertyDescriptor beanProperty(Class c, String name) throws Exception {
        PropertyDescriptor[] properties = Introspector.getBeanInfo(c).getPropertyDescriptors();
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].getName().equals(name)) {
                return properties[i];
            }
        }
        return null;
    }
}

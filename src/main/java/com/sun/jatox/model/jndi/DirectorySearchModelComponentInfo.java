/*
 * Describes DirectorySearchModel to a design-time component framework: its identity, its source
 * template, the configuration properties a user can edit, and one field group. Both descriptor
 * arrays are built on the first request and kept in fields, so later calls return the same array.
 * Display strings come from the resource bundle through getString and fall back to the English
 * defaults given here. The defaults of the configuration properties come from the model's
 * constants, so design-time defaults match what the model's constructor sets.
 */
package com.sun.jatox.model.jndi;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.model.ExtensibleModelComponentInfo;
import com.meltatra.jato.model.ModelFieldGroup;
import com.meltatra.jato.model.ModelFieldGroupDescriptor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Directory Server Search Model Info class
 */
public class DirectorySearchModelComponentInfo
       extends ExtensibleModelComponentInfo
{
    /**
     * Both arrays are null until their getter runs for the first time; they are cached after that.
     */
    private ModelFieldGroupDescriptor[] modelFieldGroupDescriptors;
    private ConfigPropertyDescriptor[] configPropertyDescriptors;

    public ComponentDescriptor getComponentDescriptor()
    {
        ComponentDescriptor result;
		
        // Names the model class by its fully qualified name as a string.
        result = new ComponentDescriptor(
                "com.sun.jatox.model.jndi.DirectorySearchModel");
		
	    result.setName(this.getString("name", "Directory Search Model"));
		
        result.setDisplayName(
                this.getString("displayname", "Directory Search Model"));
        result.setShortDescription(
                this.getString("shortdescription", "Search Directory Server"));
        return result;
    }//getComponentDescriptor

    public String getPrimaryTemplateEncoding()
    {
        // Defaults to ascii unless the bundle supplies SOURCE_TEMPLATE_ENCODING.
        return this.getString("SOURCE_TEMPLATE_ENCODING", "ascii");
    }//getPrimaryTemplateEncoding

    public InputStream getPrimaryTemplateAsStream()
    {
        // Loads the template as a resource through this class's class loader; the bundle key
        // SOURCE_TEMPLATE can change the path. getResourceAsStream returns null if the resource is
        // not found.
        return DirectorySearchModelComponentInfo.class.getClassLoader().getResourceAsStream(
            this.getString(
                "SOURCE_TEMPLATE",
                "com/sun/jatox/model/jndi/resources/DirectorySearchModel_java.template"
            )
        );
    }//getPrimaryTemplateAsStream

    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors()
    {
        if (null != this.configPropertyDescriptors)
        {
            return this.configPropertyDescriptors;
        }

        // The inherited descriptors come first, then six model-specific ones are added. They are
        // copied into a LinkedList because the list from Arrays.asList has a fixed size and add
        // would throw.
        this.configPropertyDescriptors =
                super.getConfigPropertyDescriptors();

        List descriptors = new LinkedList(
                Arrays.asList(this.configPropertyDescriptors));
        ConfigPropertyDescriptor descriptor = null;
	
	

        // Add Specific Properties
        descriptor = new ConfigPropertyDescriptor
            (
                "delimiter",
                String.class
				);
        // Each property name below matches a setter on DirectorySearchModel: delimiter,
        // spifactory, provideruri, querystring, filter and appendMultipleValuedAttributes.
        descriptor.setDisplayName(
                this.getString("delimiter", "Multiple Value Delimiter"));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setDefaultValue(new String(","));
        descriptors.add(descriptor);
		
		
        descriptor = new ConfigPropertyDescriptor
            (
                "spifactory",
                String.class
				);
        descriptor.setDisplayName(
                this.getString("SpiProvider", "Directory Server SPI Provider"));
        descriptor.setHidden(false);
        // The SPI provider and the server URL are marked expert; the other added properties are
        // not.
        descriptor.setExpert(true);
        descriptor.setDefaultValue(DirectorySearchModel.LDAP_CONTEXT_FACTORY);
        descriptors.add(descriptor);
		
        descriptor = new ConfigPropertyDescriptor
            (
                "provideruri",
                String.class
				);					
        descriptor.setDisplayName(
                this.getString("url", "Directory Server URL"));
        descriptor.setHidden(false);
        descriptor.setExpert(true);
        descriptor.setDefaultValue(DirectorySearchModel.DIRECTORY_URL);
        descriptors.add(descriptor);
		
        descriptor = new ConfigPropertyDescriptor
            (
                "querystring",
                String.class
				);					
        descriptor.setDisplayName(
                this.getString("RootContext", "Root Context"));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setDefaultValue(DirectorySearchModel.INITIAL_CONTEXT);
        descriptors.add(descriptor);
		
        descriptor = new ConfigPropertyDescriptor
            (
                "filter",
                String.class
				);					
        descriptor.setDisplayName(
                this.getString("SearchFilter", "Search Filter"));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setDefaultValue(DirectorySearchModel.FILTER);
        descriptors.add(descriptor);
		

        descriptor = new ConfigPropertyDescriptor("appendMultipleValuedAttributes", boolean.class);
        descriptor.setDisplayName(
                this.getString("AppendAttributes", "Append Multiple Valued Attributes"));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        // The default is a Boolean object, while the property type is the primitive boolean.
        descriptor.setDefaultValue(DirectorySearchModel.APPEND_ATTRIBUTES);
        descriptors.add(descriptor);

        // Replaces the cached array with the combined list, so this build runs only once per
        // instance.
        this.configPropertyDescriptors = (ConfigPropertyDescriptor[])
                descriptors.toArray(
                        new ConfigPropertyDescriptor[descriptors.size()]);
        return this.configPropertyDescriptors;
    }//getConfigPropertyDescriptors

    public ModelFieldGroupDescriptor[] getModelFieldGroupDescriptors()
    {
        if (null != this.modelFieldGroupDescriptors)
        {
            return this.modelFieldGroupDescriptors;
        }

        List descriptors = new ArrayList();
        ModelFieldGroupDescriptor descriptor = null;

        // Declares one group named "Fields" whose fields are described by
        // DirectorySearchModelFieldDescriptor. The method names are given as strings, and
        // "setFieldGroup" matches the model's setter.
        descriptor = new ModelFieldGroupDescriptor(
                "Fields",
                ModelFieldGroup.class,
                new ConfigPropertyDescriptor[0],
                DirectorySearchModelFieldDescriptor.class,
                "addFieldDescriptor",
                "setFieldGroup");

        descriptor.setFieldBaseName("field");
        descriptor.setFieldTypeDisplayName("Field");
        descriptor.setGroupDisplayName("Fields");
        descriptor.setFieldPropertyEditorClass(null);

        descriptors.add(descriptor);

        this.modelFieldGroupDescriptors =
            (ModelFieldGroupDescriptor[]) descriptors.toArray(
                    new ModelFieldGroupDescriptor
                            [descriptors.size()]);
        return this.modelFieldGroupDescriptors;
    }//getModelFieldGroupDescriptors

    /**
     * Method for retrieving a localized value from the component's resource
     * bundle.
     */                    
    protected String getString(String key, String defaultValue)
    {
        // Adds a fixed prefix to every key; for example, getString("url", ...) looks up
        // DirectorySerachModelComponentInfo_url and falls back to the default given.
        return ExtensibleModelComponentInfo.getResourceString(
                DirectorySearchModelComponentInfo.class,
                "DirectorySerachModelComponentInfo_" + key,
                defaultValue);
    }//getString

}//class DirectorySearchModelComponentInfo

package com.sun.jatox.view;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;
import com.meltatra.jato.view.BasicDisplayFieldComponentInfo;
import com.meltatra.jato.view.JspBodyTagDescriptor;
import com.meltatra.jato.view.JspTagAttributeDescriptor;
import com.meltatra.jato.view.JspTagContentDescriptor;
import com.meltatra.jato.view.JspTagContentTokenDescriptor;
import com.meltatra.jato.view.JspTagDescriptor;
import com.meltatra.jato.view.ViewComponentInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Component information for the Dataset Locator Component, which displays the dataset status locator
 * ("Records xx to yy of zz") for a target container view.
 * <P>
 * It describes the component, its configuration properties ("showTotal", "targetContainerViewPath"
 * and "visible") and the JSP tag used to render it.
 */
public class DatasetLocatorComponentInfo extends SimpleComponentInfo implements ViewComponentInfo {
    
    /** Component descriptor. */
    private ComponentDescriptor componentDescriptor;
    
    /** Property Descriptor array. */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    
    /** Tag Descriptor array. */
    private JspTagDescriptor[] tagDescriptors;
    
    /** JSP tag body include directive. */
    protected static final String TAG_BODY_INCLUDE_DIRECTIVE =
    "<jato:containerView name=\"__NAME__\"><%@ include file=\"/com/sun/jatox/view/DatasetLocator.jsp\" %></jato:containerView>";
    
    /** Constructor. */
    public DatasetLocatorComponentInfo() {
        // The constructor only calls getIconColor16; its return value is not used.
        getIconColor16("DatasetLocator.gif");
      
    }
    
    /**
     * Returns the ComponentDescriptor for this component.
     *
     * @return component descriptor
     */
    public ComponentDescriptor getComponentDescriptor() {
        ComponentDescriptor result =
        new ComponentDescriptor("com.sun.jatox.view.DatasetLocator");
        result.setName("DatasetLocator");
        result.setDisplayName("Dataset Locator");
        result.setShortDescription("A component that automatically displays dataset paging status data (\"Records x to y of z\"");
        return result;
    }
    
    /**
     * Returns the Configuration Property Descriptors for this component.
     * The property descriptors include the inherited ones plus
     * showTotal, targetContainerViewPath and visible.
     *
     * @return Config Property Descriptor array
     */
    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        // Built once and cached, so repeated calls return the same array instance.
        if (configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        }
        
        // Start from the inherited descriptors so the three properties below are added to them
        // rather than replacing them.
        configPropertyDescriptors = super.getConfigPropertyDescriptors();
        List descriptors = new LinkedList(Arrays.asList(configPropertyDescriptors));
        
        ConfigPropertyDescriptor descriptor = null;
        
        descriptor = new ConfigPropertyDescriptor("showTotal", boolean.class);
        descriptor.setDisplayName("Show Dataset Total");
        descriptor.setDefaultValue(new Boolean(true));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptors.add(descriptor);
              
        descriptor = new ConfigPropertyDescriptor("targetContainerViewPath", String.class);
        descriptor.setDisplayName("Target Container View Path");
        // The default "/" matches the constructor's default and resolves to the parent container
        // in getWebActionHandler.
        descriptor.setDefaultValue("/");
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptors.add(descriptor);

        // Visible property
        descriptor = new ConfigPropertyDescriptor("visible", boolean.class);
        // The display name is taken from the resource bundle of the BasicDisplayFieldComponentInfo
        // package, with "Visible" used when no entry is found.
        descriptor.setDisplayName(
            getResourceString(BasicDisplayFieldComponentInfo.class, "PROP_Visible", "Visible"
                )
            );
        
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setMandatory(false);
        descriptor.setDefaultValue(Boolean.TRUE);
        descriptors.add(descriptor);
               
        configPropertyDescriptors = (ConfigPropertyDescriptor[])
        descriptors.toArray(new ConfigPropertyDescriptor[descriptors.size()]);
        return configPropertyDescriptors;
    }
    
    /**
     * Returns the Tag descriptors for this component.
     * There is a single body tag, datasetLocator, whose content includes
     * DatasetLocator.jsp inside a containerView tag.
     *
     * @return JspTagDescriptor array.
     */
    public JspTagDescriptor[] getJspTagDescriptors() {
        if (tagDescriptors != null) {
            return tagDescriptors;
        }
        
        tagDescriptors = new JspTagDescriptor[1];
        
        JspTagAttributeDescriptor[] attrs = new JspTagAttributeDescriptor[1];
        attrs[0] = new JspTagAttributeDescriptor("name", "name", null);
        
        JspTagContentTokenDescriptor[] tokens = new JspTagContentTokenDescriptor[1];
        // The "__NAME__" token in TAG_BODY_INCLUDE_DIRECTIVE is filled from the tag's "name"
        // attribute. The token text must match the placeholder exactly.
        tokens[0] = new JspTagContentTokenDescriptor("__NAME__", "name", null);
        
        JspTagContentDescriptor contentDescr = new JspTagContentDescriptor(
            TAG_BODY_INCLUDE_DIRECTIVE,
            true, tokens);
        
        JspTagDescriptor htmlTagDescriptor = new JspBodyTagDescriptor("text/html","datasetLocator", "/WEB-INF/jatox.tld", attrs, contentDescr);
        tagDescriptors[0] = htmlTagDescriptor;
        
        return tagDescriptors;
    }

}

/*
 * Describes the dataset navigator component to a design tool: its identity and localized display
 * strings, the configuration properties it exposes, and the JSP tag that renders it. Both
 * descriptor getters build their array on the first call, keep it in a field, and return that same
 * array on every later call, so all callers share one instance. The property list extends the
 * superclass descriptors with navigation settings and a request-handler command whose generated
 * handler reads the navigate action. The tag descriptor emits a body tag whose content includes a
 * fixed JSP page inside a container view named after the component.
 */
package com.sun.jatox.view;

import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.component.CommandConfigPropertyDescriptor;
import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.EventHandlerDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;
import com.meltatra.jato.view.BasicDisplayFieldComponentInfo;
import com.meltatra.jato.view.ViewComponentInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DatasetNavigatorComponentInfo extends SimpleComponentInfo
    implements ViewComponentInfo
{
    /**
     * Null until the first getConfigPropertyDescriptors call fills it.
     */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private com.meltatra.jato.view.JspTagDescriptor[] tagDescriptors;
    /**
     * The __NAME__ placeholder is filled from the tag's name attribute through the content token
     * set up in getJspTagDescriptors, so the included page sits inside a container view carrying
     * the component's own name.
     */
    protected static final String TAG_BODY_INCLUDE_DIRECTIVE =
        "<jato:containerView name=\"__NAME__\"><%@ include file=\"" +
            "/com/sun/jatox/view/DatasetNavigator.jsp\" %></jato:containerView>";
    public DatasetNavigatorComponentInfo()
    {
	getIconColor16("DatasetNavigator.gif");
    }

    public ComponentDescriptor getComponentDescriptor()
    {
	ComponentDescriptor result =
	    new ComponentDescriptor("com.sun.jatox.view.DatasetNavigator");
	result.setName("DatasetNavigator");
	// Each getResourceString call passes the class to look up against, a resource key and a
	// default text.
	result.setDisplayName(getResourceString(DatasetNavigatorComponentInfo.class,"COMP_DISPLAY_NAME_DatasetNavigator","Dataset Navigator"));
	result.setShortDescription(getResourceString(DatasetNavigatorComponentInfo.class,"COMP_SHORT_DESC_DatasetNavigator","A component with four command fields configured to perform First, Previous, Next, Last web actions"));
	return result;
    }

    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors()
    {
	if(configPropertyDescriptors != null )
	    return configPropertyDescriptors;
	else {
	    configPropertyDescriptors = super.getConfigPropertyDescriptors();
	    // Copied into a LinkedList because the list from Arrays.asList has a fixed size and would
	    // reject add.
	    List descriptors = new LinkedList( Arrays.asList(configPropertyDescriptors) );
	    ConfigPropertyDescriptor descriptor= null;
	    descriptor = new ConfigPropertyDescriptor("autoDisable", boolean.class);
	    descriptor.setDisplayName(getResourceString(DatasetNavigatorComponentInfo.class,"PROP_AutoDisable","Auto Disable"));
	    descriptor.setDefaultValue(new Boolean (true));
	    descriptor.setHidden(false);
	    descriptor.setExpert(false);
	    descriptors.add(descriptor);
	    descriptor = new ConfigPropertyDescriptor("hideDisabled", boolean.class);
	    descriptor.setDisplayName(getResourceString(DatasetNavigatorComponentInfo.class,"PROP_HideDisabled","Hide When Disabled"));
	    descriptor.setHidden(false);
	    descriptor.setExpert(false);
	    descriptor.setDefaultValue(new Boolean (false));
	    descriptors.add(descriptor);
	    descriptor = new ConfigPropertyDescriptor("targetContainerViewPath", String.class);
	    descriptor.setDisplayName(getResourceString(DatasetNavigatorComponentInfo.class,"PROP_TargetContainerPath","Target Container View Path"));
	    descriptor.setDefaultValue("/");
	    descriptor.setHidden(false);
	    descriptor.setExpert(false);
	    descriptors.add(descriptor);

	    // The label comes from BasicDisplayFieldComponentInfo's resource key, not from this
	    // class's.
	    descriptor = new ConfigPropertyDescriptor ("visible", boolean.class);
	    descriptor.setDisplayName (getResourceString (BasicDisplayFieldComponentInfo.class,
						   "PROP_Visible",
						   "Visible"));
	    descriptor.setHidden (false);
	    descriptor.setExpert (false);
	    descriptor.setMandatory (false);
	    descriptor.setDefaultValue (java.lang.Boolean.TRUE);
	    descriptors.add(descriptor);

	    descriptor = new CommandConfigPropertyDescriptor ("requestHandler", CommandDescriptor.class, null);
	    descriptor.setDisplayName (getResourceString (DatasetNavigatorComponentInfo.class,
						   "PROP_RequestHandler",
						   "Request Handler"));
	    descriptor.setHidden (false);
	    descriptor.setExpert (false);
	    descriptor.setMandatory (false);
	    EventHandlerDescriptor eventDescriptor = new EventHandlerDescriptor("handleRequest","handleRequest");
	    // For a component named Nav, replacing __NAME__ gives the method public void
	    // handleNavRequest(CommandEvent event) throws Exception, matching the name pattern set
	    // below.
	    eventDescriptor.setMethodDeclarationPattern("public void handle__NAME__Request(CommandEvent event) throws Exception");
	    // The template casts the event to DatasetNavigatorCommandEvent so the generated body can
	    // call getNavigateAction; that cast holds only when the event passed in is of that type.
	    eventDescriptor.setMethodBodyPattern("// cast the event to access specific pagin information\n" +
						 "com.sun.jatox.view.event.DatasetNavigatorCommandEvent ncevent = \n" +
						 "    (com.sun.jatox.view.event.DatasetNavigatorCommandEvent)event;\n" +
						 "int action = ncevent.getNavigateAction();"
						 );
	    eventDescriptor.setMethodNamePattern("handle__NAME__Request");
	    ((CommandConfigPropertyDescriptor)descriptor).setEventHandlerDescriptor(eventDescriptor);
	    descriptors.add(descriptor);

	    // The superclass descriptors stay first, followed by autoDisable, hideDisabled,
	    // targetContainerViewPath, visible and requestHandler in that order.
	    configPropertyDescriptors = (ConfigPropertyDescriptor [])descriptors.toArray(new ConfigPropertyDescriptor[descriptors.size()]);
	    return configPropertyDescriptors;
	}
    }

    public com.meltatra.jato.view.JspTagDescriptor[] getJspTagDescriptors()
    {
	if(tagDescriptors != null )
	    return tagDescriptors;
	else {
	    // A single descriptor, for text/html output.
	    tagDescriptors = new com.meltatra.jato.view.JspTagDescriptor[1];
	    com.meltatra.jato.view.JspTagAttributeDescriptor attrs[] = new com.meltatra.jato.view.JspTagAttributeDescriptor[1];
	    // The name attribute and the __NAME__ token both read the component's name property, so
	    // the tag attribute and the container view name always match.
	    attrs[0] = new com.meltatra.jato.view.JspTagAttributeDescriptor("name","name",null);
	    com.meltatra.jato.view.JspTagContentTokenDescriptor[] tokens = new com.meltatra.jato.view.JspTagContentTokenDescriptor[1];
	    tokens[0] = new com.meltatra.jato.view.JspTagContentTokenDescriptor("__NAME__","name",null);
	    com.meltatra.jato.view.JspTagContentDescriptor contentDescr =
		new com.meltatra.jato.view.JspTagContentDescriptor(
		    TAG_BODY_INCLUDE_DIRECTIVE, true, tokens
				  );

	    // The tag is datasetNavigator, declared in /WEB-INF/jatox.tld.
	    com.meltatra.jato.view.JspTagDescriptor htmlTagDescriptor =
		new com.meltatra.jato.view.JspBodyTagDescriptor("text/html",
					  "datasetNavigator",
					  "/WEB-INF/jatox.tld",
					  attrs,
					  contentDescr);
	    tagDescriptors[0] = htmlTagDescriptor;
	    return tagDescriptors;
	}
    }
}

/*
 * Describes a date-and-time view component to tooling that reads component metadata: its class,
 * name and localized labels, its editable configuration properties, and the JSP tag that renders
 * it. Each label is looked up with getResourceString, and the given text is used when the key has
 * no entry. The property array and the tag array are built on first request, stored in fields and
 * returned as the same arrays afterwards, while the component descriptor is rebuilt on every call.
 * None of the methods depends on another having been called first.
 */
package com.sun.jatox.view;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;
import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.view.BasicDisplayFieldComponentInfo;
import com.meltatra.jato.view.JspTagAttributeDescriptor;
import com.meltatra.jato.view.JspTagDescriptor;
import com.meltatra.jato.view.ViewComponentInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Component info for the DateTimeView.
 */
public class DateTimeViewComponentInfo extends SimpleComponentInfo
        implements ViewComponentInfo {

    // Component Descriptor.
    private ComponentDescriptor componentDescriptor;
    /**
     * Null until the first call to getConfigPropertyDescriptors, which then stores the inherited
     * descriptors followed by the ten added here.
     */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    /**
     * Null until the first call to getJspTagDescriptors, which then stores a one-element array.
     */
    private JspTagDescriptor[] tagDescriptors;

    // DateTimeView specific properties.
    public static final String PROP_MODEL_FIELD_BINDING = "modelFieldBinding";
    /**
     * The binding property declares a dependency on this name, so both must keep matching the
     * strings used in the descriptors.
     */
    public static final String PROP_MODEL_REFERENCE = "modelReference";
    public static final String PROP_VISIBLE = "visible";

    /**
     * Constructs a DateTimeViewComponentInfo.
     */
    public DateTimeViewComponentInfo () {
        // Passes the image name of this component's icon to the inherited icon lookup.
        getIconColor16("DateTime.gif");
    }

    /**
     * Returns the component descriptor.
     *
     * @return the component descriptor.
     */
    public ComponentDescriptor getComponentDescriptor() {
        // A new descriptor is created on each call, so changes a caller makes to it are not seen
        // by later callers.
        ComponentDescriptor result = new ComponentDescriptor
                ("com.sun.jatox.view.DateTimeView");
        result.setName("DateTimeView");
        result.setDisplayName(
                getResourceString(DateTimeViewComponentInfo.class,
                "DateTimeViewComponentInfo_DisplayName",
                "DateTime View"));
        // Falls back to an empty description when the resource key is missing.
        result.setShortDescription(
                getResourceString(DateTimeViewComponentInfo.class,
                "DateTimeViewComponentInfo_Desc",
                ""));
        return result;
    }

    /**
     * Returns the config property descriptors.
     *
     * @return ConfigPropertyDescriptor array.
     */
    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        
        // Later calls return the same array instance, so every caller shares it and any change one
        // makes to it is seen by the others.
        if (configPropertyDescriptors != null) return configPropertyDescriptors;

        configPropertyDescriptors = super.getConfigPropertyDescriptors();

        // Arrays.asList returns a fixed-size list whose add throws UnsupportedOperationException,
        // so it is copied into a LinkedList before the new descriptors are appended after the
        // inherited ones.
        List descriptors = new LinkedList(Arrays.asList(configPropertyDescriptors));

        ConfigPropertyDescriptor descriptor = null;

        descriptor = new ConfigPropertyDescriptor("yearChoiceMin", 
                int.class);
        descriptor.setDisplayName(getResourceString(
                DateTimeViewComponentInfo.class,
                "DateViewComponentInfo_YearChoiceMin",
                "Min Year Choice Display Value"));
        // Each number default is boxed as an Integer to match the int property type; the year
        // range and minute interval defaults come from constants on the view class.
        descriptor.setDefaultValue(new Integer(DateTimeView.DEFAULT_MIN_YEAR_VAL));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptors.add(descriptor);

        descriptor = new ConfigPropertyDescriptor("yearChoiceMax", 
                int.class);
        descriptor.setDisplayName(getResourceString(
                DateTimeViewComponentInfo.class,
                "DateViewComponentInfo_YearChoiceMax",
                "Max Year Choice Display Value"));
        descriptor.setDefaultValue(new Integer(DateTimeView.DEFAULT_MAX_YEAR_VAL));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptors.add(descriptor);

        descriptor = new ConfigPropertyDescriptor("miniCalVisible", 
                boolean.class);
        descriptor.setDisplayName(getResourceString(
                DateTimeViewComponentInfo.class,
                "DateViewComponentInfo_MiniCalVisible",
                "Show Mini-Calendar"));
        descriptor.setDefaultValue(new Boolean (false));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptors.add(descriptor);

        descriptor = new ConfigPropertyDescriptor("militaryTime", 
                boolean.class);
        descriptor.setDisplayName(getResourceString(
                DateTimeViewComponentInfo.class,
                "TimeViewComponentInfo_MilitaryTime",
                "is Military Time?"));
        descriptor.setDefaultValue(new Boolean(false));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        // A dedicated property editor is attached, so the tooling edits this boolean through that
        // editor rather than a plain checkbox.
        descriptor.setPropertyEditorClass(TimeFormatPropertyEditor.class);
        descriptors.add(descriptor);

        descriptor = new ConfigPropertyDescriptor("minuteInterval", 
                int.class);
        descriptor.setDisplayName(getResourceString(
                DateTimeViewComponentInfo.class,
                "TimeViewComponentInfo_MinuteInterval",
                "Minute Interval Display"));
        descriptor.setDefaultValue(new Integer(DateTimeView.DEFAULT_MINUTE_INTERVAL));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setPropertyEditorClass(MinuteIntervalPropertyEditor.class);
        descriptors.add(descriptor);

        descriptor = new ConfigPropertyDescriptor(
                "pageletURL", String.class);
        descriptor.setDisplayName(getResourceString(
                DateTimeViewComponentInfo.class,
                "PROP_PageletURL", "Pagelet URL"));
        // The default points at the JSP that renders the view. The setValue call below names a
        // preferred editor by class name only, so the editor class need not be loadable here.
        descriptor.setDefaultValue("/com/sun/jatox/view/DateTimeView.jsp");
        descriptor.setValue("preferredPropertyEditor", 
                    "com.sun.jato.tools.sunone.common.editors.JspURIEditor");
        descriptor.setHidden(false);
        // Marked expert, unlike the other added properties, so the tooling can keep the pagelet
        // path apart from everyday settings.
        descriptor.setExpert(true);
        descriptors.add(descriptor);

        descriptor = new ConfigPropertyDescriptor(
                "monthFormat", String.class);
        descriptor.setDisplayName(getResourceString(
                DateTimeViewComponentInfo.class,
                "PROP_MONTH_FORMAT_STR", "Month Format"));
        descriptor.setDefaultValue(MonthFormatPropertyEditor.FULL);
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setPropertyEditorClass(MonthFormatPropertyEditor.class);
        descriptors.add(descriptor);

        descriptor = new ConfigPropertyDescriptor(
                PROP_MODEL_REFERENCE,
                ModelReference.class);
        // The labels for the model reference, model binding and visible properties come from the
        // resource keys of BasicDisplayFieldComponentInfo, so those labels match that component's
        // wording.
        descriptor.setDisplayName(getResourceString(
                BasicDisplayFieldComponentInfo.class,
                "PROP_ModelReference", "Model Reference"));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setMandatory(false);
 
        // The unset label set below is shown even when a model reference is chosen, because
        // alwaysShowUnsetValueLabel is TRUE. Leaving the reference unset means the parent's
        // default model is used, as that label says.
        descriptor.setValuePolicy(ConfigPropertyDescriptor.SHARED_VALUE);
        descriptor.setValue(
                "unsetValueLabel",
                getResourceString(
                BasicDisplayFieldComponentInfo.class,
                "PROP_BasicDisplayField_UnsetValueLabel",
                "Default (use parent's default model)"));
        descriptor.setValue("alwaysShowUnsetValueLabel", Boolean.TRUE);
        descriptors.add(descriptor);

        // Set up as subproperty depending on modelReference.
        descriptor = new ConfigPropertyDescriptor(
                PROP_MODEL_FIELD_BINDING,
                ModelFieldBinding.class);
        descriptor.setDisplayName(getResourceString(
                BasicDisplayFieldComponentInfo.class,
                "PROP_ModelBinding", "Model Field Binding"));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setMandatory(false);
         
        // Declares modelFieldBinding as dependent on modelReference, so tooling can base the
        // binding choices on the chosen reference.
        descriptor.setPropertyDependencies(new String[] { PROP_MODEL_REFERENCE });
        descriptors.add(descriptor);
        
        descriptor = new ConfigPropertyDescriptor(
                PROP_VISIBLE, boolean.class);
        descriptor.setDisplayName(getResourceString(
                BasicDisplayFieldComponentInfo.class,
                "PROP_Visible", "Visible"));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setMandatory(false);
        descriptor.setDefaultValue(Boolean.TRUE);
        descriptors.add(descriptor);
        
        // Passing an array sized to the list makes toArray fill and return that typed array, which
        // makes the cast valid; the result replaces the inherited array stored earlier.
        configPropertyDescriptors = (ConfigPropertyDescriptor[]) descriptors.toArray (new ConfigPropertyDescriptor[descriptors.size ()]);

        return configPropertyDescriptors;
    }

    /**
     * Returns the JSP tag descriptors.
     *
     * @return JspTagDescriptor array.
     */
    public JspTagDescriptor[] getJspTagDescriptors() {
        
        if (tagDescriptors != null) return tagDescriptors;
        // Only one tag is described, for HTML output.
        tagDescriptors = new JspTagDescriptor[1];
        JspTagAttributeDescriptor[] attrs = new JspTagAttributeDescriptor[] {
            new JspTagAttributeDescriptor("name", "name", null)
        };

        // The tag is dateTimeView from the library at /WEB-INF/jatox.tld, and it takes a single
        // attribute, name.
        JspTagDescriptor htmlTagDescriptor = new JspTagDescriptor( "text/html", "dateTimeView", "/WEB-INF/jatox.tld", attrs);
        // Adds a script include for the popup mini-calendar code to the page head. The JSP
        // expression puts request.getContextPath() in front of the path, so the script loads under
        // the web application's context root.
        htmlTagDescriptor.setHeadContent("<script language=\"JavaScript\" type=\"text/javascript\" src='<%= request.getContextPath()+ \"/com/sun/jatox/view/popupminicalendar.js\"%>'></script>");
        tagDescriptors[0] = htmlTagDescriptor;

        return tagDescriptors;
    }

}

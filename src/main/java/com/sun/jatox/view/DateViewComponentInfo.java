/*
 * Describes DateView to a design tool: its name and description, the properties a page author may
 * configure, and the JSP tag used to place it. Property descriptors and tag descriptors are built
 * on first request and cached in fields. The component descriptor is rebuilt on every call.
 * Display strings come from resource lookups, with the given English text as the fallback.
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

public class DateViewComponentInfo extends SimpleComponentInfo
implements ViewComponentInfo
{
    private ComponentDescriptor componentDescriptor;
    /**
     * Null until the first getConfigPropertyDescriptors call; afterwards the same array is
     * returned.
     */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private JspTagDescriptor[] tagDescriptors;

    public  static final String PROP_MODEL_FIELD_BINDING = "modelFieldBinding";
    public  static final String PROP_MODEL_REFERENCE
        = "modelReference";
    public  static final String PROP_VISIBLE
        = "visible";

    public DateViewComponentInfo() {
        getIconColor16("Date.gif");
    }

    /**
     * A new descriptor is made on each call, naming DateView's class as the component.
     */
    public ComponentDescriptor getComponentDescriptor() {
        ComponentDescriptor result
            = new ComponentDescriptor(DateView.class.getName());
        result.setName("DateView");
        result.setDisplayName(
            getResourceString (
                DateViewComponentInfo.class,
                "DateViewComponentInfo_DisplayName",
                "Date View"));
        result.setShortDescription(
            getResourceString(
                DateViewComponentInfo.class,
                "DateViewComponentInfo_Desc",
                    "A component with Month, Date, Year choice "
                    + "fields.  Also configurable thru the mini-calendar"));
        return result;
    }

    /**
     * Appends DateView-specific entries to the superclass's list, and each property name matches a
     * getter and setter pair on DateView.
     */
    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors()
    {
        if (configPropertyDescriptors != null)
            return configPropertyDescriptors;
        configPropertyDescriptors = super.getConfigPropertyDescriptors();
        // The superclass array is copied into a LinkedList because Arrays.asList returns a
        // fixed-size list that cannot take the added entries.
        List descriptors = new LinkedList(Arrays.asList(configPropertyDescriptors));
        ConfigPropertyDescriptor descriptor = null;

            // Defaults reuse DateView's constants, so the tool shows the same range of the
            // load-time year minus and plus 50 that the view starts with.
            descriptor
                = new ConfigPropertyDescriptor(
                                            "yearChoiceMin",
                                            int.class);
            descriptor.setDisplayName(getResourceString(DateViewComponentInfo.class,
                "DateViewComponentInfo_YearChoiceMin",
                "Min Year Choice Display Value"));
            descriptor.setDefaultValue
                            (new Integer(DateView.DEFAULT_MIN_YEAR_VAL));
            descriptor.setHidden(false);
            descriptor.setExpert(false);
            descriptors.add(descriptor);

            descriptor
                = new ConfigPropertyDescriptor(
                                            "yearChoiceMax",
                                            int.class);
            descriptor.setDisplayName(getResourceString(DateViewComponentInfo.class,
                "DateViewComponentInfo_YearChoiceMax",
                "Max Year Choice Display Value"));
            descriptor.setDefaultValue
                            (new Integer(DateView.DEFAULT_MAX_YEAR_VAL));
            descriptor.setHidden(false);
            descriptor.setExpert(false);
            descriptors.add(descriptor);

            // A default of false matches DateView.DEFAULT_MINICAL_DISPLAY_VAL and the view's
            // initial flag.
            descriptor
                = new ConfigPropertyDescriptor(
                                            "miniCalVisible",
                                            boolean.class);
            descriptor.setDisplayName(getResourceString(DateViewComponentInfo.class,
                "DateViewComponentInfo_MiniCalVisible",
                    "Show Mini-Calendar"));
            descriptor.setDefaultValue
                            (new Boolean(false));
            descriptor.setHidden(false);
            descriptor.setExpert(false);
            descriptors.add(descriptor);

            // Marked expert and given a preferred editor by class name; its default is
            // DateView.DEFAULT_URL.
            descriptor
                = new ConfigPropertyDescriptor(
                                            "pageletURL",
                                            String.class);
            descriptor.setDisplayName(getResourceString(DateViewComponentInfo.class,
                "PROP_PageletURL", "Pagelet URL"));
            descriptor.setDefaultValue(DateView.DEFAULT_URL);
            descriptor.setValue(
                "preferredPropertyEditor",
                "com.sun.jato.tools.sunone.common.editors.JspURIEditor");
            descriptor.setHidden(false);
            descriptor.setExpert(true);
            descriptors.add(descriptor);
            // Edited with MonthFormatPropertyEditor, and its default is that editor's FULL
            // constant.
            descriptor
                = new ConfigPropertyDescriptor(
                                            "monthFormat",
                                            String.class);
            descriptor.setDisplayName(getResourceString(DateViewComponentInfo.class,
                "PROP_MONTH_FORMAT_STR", "Month Format"));
            descriptor.setDefaultValue(MonthFormatPropertyEditor.FULL);
            descriptor.setHidden(false);
            descriptor.setExpert(false);
            descriptor.setPropertyEditorClass(MonthFormatPropertyEditor.class);
            descriptors.add(descriptor);

            // When this is left unset, DateView falls back to its parent's default model, which
            // the unset label states.
            descriptor = new ConfigPropertyDescriptor
                (PROP_MODEL_REFERENCE, ModelReference.class);
            descriptor.setDisplayName(getResourceString
                (BasicDisplayFieldComponentInfo.class, "PROP_ModelReference", "Model Reference"));
            descriptor.setHidden(false);
            descriptor.setExpert(false);
            descriptor.setMandatory(false);
            descriptor.setValuePolicy(ConfigPropertyDescriptor.SHARED_VALUE);
            descriptor.setValue
                ("unsetValueLabel", getResourceString
                 (BasicDisplayFieldComponentInfo.class, "PROP_BasicDisplayField_UnsetValueLabel",
                  "Default (use parent's default model)"));
            descriptor.setValue
                ("alwaysShowUnsetValueLabel", Boolean.TRUE);
            descriptors.add(descriptor);

            // Declared dependent on the model reference because DateView resolves the field
            // binding against that reference's model.
            descriptor = new ConfigPropertyDescriptor
                (PROP_MODEL_FIELD_BINDING, ModelFieldBinding.class);
            descriptor.setDisplayName(getResourceString
                                  (BasicDisplayFieldComponentInfo.class, "PROP_ModelBinding", "Model Field Binding"));
            descriptor.setHidden(false);
            descriptor.setExpert(false);
            descriptor.setMandatory(false);
            descriptor.setPropertyDependencies(
                new String[] { PROP_MODEL_REFERENCE } );
            descriptors.add(descriptor);

            // A default of true matches the visible flag that the DateView constructor sets.
            descriptor = new ConfigPropertyDescriptor
                (PROP_VISIBLE, boolean.class);
            descriptor.setDisplayName(getResourceString
                                 (BasicDisplayFieldComponentInfo.class, "PROP_Visible", "Visible"));
            descriptor.setHidden(false);
            descriptor.setExpert(false);
            descriptor.setMandatory(false);
            descriptor.setDefaultValue(Boolean.TRUE);
            descriptors.add(descriptor);

        // Storing the finished array in the field lets later calls return it without rebuilding.
        configPropertyDescriptors
            = (ConfigPropertyDescriptor[])descriptors.toArray
                (new ConfigPropertyDescriptor[descriptors.size()]);
        return configPropertyDescriptors;
    }

    /**
     * Declares one HTML tag, "dateView" from /WEB-INF/jatox.tld, with a single "name" attribute;
     * it is built once and cached.
     */
    public JspTagDescriptor[] getJspTagDescriptors() {
        if (tagDescriptors != null)
            return tagDescriptors;
        tagDescriptors = new JspTagDescriptor[1];
        JspTagAttributeDescriptor[] attrs
            = new JspTagAttributeDescriptor[1];
        attrs[0] = new JspTagAttributeDescriptor("name", "name", null);
        JspTagDescriptor htmlTagDescriptor = new JspTagDescriptor
            ("text/html", "dateView", "/WEB-INF/jatox.tld", attrs);
        // The head content holds a JSP expression, so the script path is prefixed with the web
        // application's context path when the page runs.
        htmlTagDescriptor.setHeadContent
            (
            "<script language=\"JavaScript\" type=\"text/javascript\" "
                + "src='<%= request.getContextPath()"
                + "+ \"/com/sun/jatox/view/popupminicalendar.js\"%>'"
                + "></script>");
        tagDescriptors[0] = htmlTagDescriptor;
        return tagDescriptors;
    }
}

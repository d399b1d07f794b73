/*
 * Supplies designer metadata for the time view: a descriptor naming the component class, the
 * configurable properties, and the JSP tag that renders it. getConfigPropertyDescriptors starts
 * from the superclass descriptors and appends three time-specific properties and three binding and
 * visibility properties. It stores the result in a field, so later calls return that same array.
 * getJspTagDescriptors caches its one-element tag array the same way. Each display string is
 * looked up by resource key, with a literal default text passed alongside.
 */
package com.sun.jatox.view;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;
import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.view.JspTagAttributeDescriptor;
import com.meltatra.jato.view.JspTagDescriptor;
import com.meltatra.jato.view.ViewComponentInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Component metadata class
 */
public class TimeViewComponentInfo extends SimpleComponentInfo
                                   implements ViewComponentInfo {
  // instance fields

  private ComponentDescriptor componentDescriptor;
  /** Cached config property descriptors. */
  private ConfigPropertyDescriptor[] configPropertyDescriptors;
  /** Cached tag descriptors. */
  private JspTagDescriptor[] tagDescriptors;

  // built-in and custom propery names

  public static final String PROP_MODEL_FIELD_BINDING = "modelFieldBinding";
  /**
   * These names match the modelFieldBinding, modelReference and visible properties that TimeView
   * exposes through its setters and getters.
   */
  public static final String PROP_MODEL_REFERENCE = "modelReference";
  public static final String PROP_VISIBLE = "visible";

  // constructor(s)

  /** Construct the metadata class for TimeView. */
  public TimeViewComponentInfo() {
    getIconColor16("Time.gif");
  }

  // ComponentInfo interface methods
  
  /**
   * Get the component descriptor. Contains information about a component,
   * like its name and display name.
   */
  public ComponentDescriptor getComponentDescriptor() {
    // Unlike the two descriptor getters below, this builds a new descriptor on every call instead
    // of caching it.
    ComponentDescriptor result = new ComponentDescriptor(
      "com.sun.jatox.view.TimeView");
    result.setName("TimeView");
    result.setDisplayName(getResourceString(
     com.sun.jatox.view.TimeViewComponentInfo.class,
      "TimeViewComponentInfo_DisplayName", "Time View"));
    result.setShortDescription(getResourceString(
      com.sun.jatox.view.TimeViewComponentInfo.class, 
      "TimeViewComponentInfo_Desc",
      "A component with Hour and Minute choice fields."));
    return result;
  }

  /**
   * Get all the descriptors for all properties which are configurable
   * in the component designer. The descriptors are built once and the
   * same array is returned in all future invocations.
   */
  public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
    // Once the array is built and stored at the end of this method, every later call returns it
    // here without rebuilding.
    if (configPropertyDescriptors != null) {
      return configPropertyDescriptors;
    }
    
    configPropertyDescriptors = super.getConfigPropertyDescriptors();
    // Arrays.asList gives a fixed-size list whose add throws UnsupportedOperationException, so the
    // entries are copied into a LinkedList before the new descriptors are appended.
    List descriptors = new LinkedList(Arrays.asList(configPropertyDescriptors));
    ConfigPropertyDescriptor descriptor = null;

    // custom properties

    descriptor = new ConfigPropertyDescriptor("militaryTime", boolean.class);
    descriptor.setDisplayName(getResourceString(
     com.sun.jatox.view.TimeViewComponentInfo.class, 
     "TimeViewComponentInfo_MilitaryTime", "is Military Time?"));
    // Mirrors TimeView's field initializer (false), so the designer default agrees with a freshly
    // constructed view showing 12-hour choices plus AM/PM.
    descriptor.setDefaultValue(new Boolean(TimeView.DEFAULT_MILITARY_TIME));
    descriptor.setHidden(false);
    descriptor.setExpert(false);
    descriptor.setPropertyEditorClass(com.sun.jatox.view.TimeFormatPropertyEditor.class);
    descriptors.add(descriptor);

    descriptor = new ConfigPropertyDescriptor("minuteInterval", int.class);
    descriptor.setDisplayName(getResourceString(
     com.sun.jatox.view.TimeViewComponentInfo.class, 
     "TimeViewComponentInfo_MinuteInterval", "Minute Interval Display"));
    // The default of 1 makes TimeView.beginDisplay offer every minute from 00 to 59; an interval
    // of 15 would step i through 0, 15, 30 and 45, giving the labels 00, 15, 30 and 45.
    descriptor.setDefaultValue(new Integer(TimeView.DEFAULT_MINUTE_INTERVAL));
    descriptor.setHidden(false);
    descriptor.setExpert(false);
    descriptor.setPropertyEditorClass(com.sun.jatox.view.MinuteIntervalPropertyEditor.class);
    descriptors.add(descriptor);

    descriptor = new ConfigPropertyDescriptor(
      "pageletURL", String.class);
    descriptor.setDisplayName(getResourceString(
     com.sun.jatox.view.TimeViewComponentInfo.class, 
     "PROP_PageletURL", "Pagelet URL"));
    // Same value as the pageletURL field's initializer in TimeView.
    descriptor.setDefaultValue(TimeView.DEFAULT_URL);
    // use the Jsp URI Editor for this property
    descriptor.setValue("preferredPropertyEditor", "com.sun.jato.tools.sunone.common.editors.JspURIEditor");
    descriptor.setHidden(false);
    // Unlike the other properties here, the pagelet URL is marked expert.
    descriptor.setExpert(true);
    descriptors.add(descriptor);

    // built-in properties

    descriptor = new ConfigPropertyDescriptor(
      PROP_MODEL_REFERENCE, ModelReference.class);
    descriptor.setDisplayName(getResourceString(
      com.meltatra.jato.view.BasicDisplayFieldComponentInfo.class, 
      "PROP_ModelReference", "Model Reference"));
    descriptor.setHidden(false);
    descriptor.setExpert(false);
    descriptor.setMandatory(false);
    descriptor.setValuePolicy(ConfigPropertyDescriptor.SHARED_VALUE);
    // The unset label describes the null case: TimeView.getModelReference then builds a reference
    // to the parent's default model when the parent is a ContainerView.
    descriptor.setValue("unsetValueLabel",
                        getResourceString(
                          com.meltatra.jato.view.BasicDisplayFieldComponentInfo.class, 
                          "PROP_BasicDisplayField_UnsetValueLabel",
                          "Default (use parent's default model)"));
    descriptor.setValue("alwaysShowUnsetValueLabel", Boolean.TRUE);
    descriptors.add(descriptor);

    descriptor = new ConfigPropertyDescriptor(
      PROP_MODEL_FIELD_BINDING, ModelFieldBinding.class);
    descriptor.setDisplayName(getResourceString(
      com.meltatra.jato.view.BasicDisplayFieldComponentInfo.class, 
      "PROP_ModelBinding", "Model Field Binding"));
    descriptor.setHidden(false);
    descriptor.setExpert(false);
    descriptor.setMandatory(false);
    // Listed as depending on the model reference, since TimeView reads and writes the binding's
    // value through getModelReference.
    descriptor.setPropertyDependencies(
      new String[] { PROP_MODEL_REFERENCE });
    descriptors.add(descriptor);

    descriptor = new ConfigPropertyDescriptor(
      PROP_VISIBLE, boolean.class);
    descriptor.setDisplayName(getResourceString(
      com.meltatra.jato.view.BasicDisplayFieldComponentInfo.class,
     "PROP_Visible", "Visible"));
    descriptor.setHidden(false);
    descriptor.setExpert(false);
    descriptor.setMandatory(false);
    // Matches TimeView's constructor, which sets visible to true.
    descriptor.setDefaultValue(Boolean.TRUE);
    descriptors.add(descriptor);

    // Overwrites the field, which briefly held only the superclass array, with the full list. This
    // makes the early return above serve the complete set.
    configPropertyDescriptors =
      (ConfigPropertyDescriptor[])
        descriptors.toArray(
          new ConfigPropertyDescriptor[descriptors.size()]);
    return configPropertyDescriptors;
  }

  /**
   * Gets the array of descriptors for the custom JSP tags which this
   * component can use. The descriptors are built once and cached.
   */
  public JspTagDescriptor[] getJspTagDescriptors() {
    if (tagDescriptors != null) {
      return tagDescriptors;
    } else {
      // Only one tag is described: HTML output through the timeView tag of /WEB-INF/jatox.tld,
      // with a single name attribute.
      tagDescriptors = new JspTagDescriptor[1];
      JspTagAttributeDescriptor[] attrs = new JspTagAttributeDescriptor[1];
      attrs[0] = new JspTagAttributeDescriptor("name", "name", null);
      JspTagDescriptor htmlTagDescriptor =
        new JspTagDescriptor("text/html", "timeView", "/WEB-INF/jatox.tld",
                             attrs);
      tagDescriptors[0] = htmlTagDescriptor;
      return tagDescriptors;
    }
  }
}

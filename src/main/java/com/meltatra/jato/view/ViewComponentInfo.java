package com.meltatra.jato.view;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;

/**
 * Describes a view component to a design tool, with the JSP tags that display it.
 */
public interface ViewComponentInfo {

    /** Returns the descriptor of the component. */
    public ComponentDescriptor getComponentDescriptor();

    /** Returns the properties the tool lets the user configure. */
    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors();

    /** Returns the JSP tags the tool writes into a page to display the component. */
    public JspTagDescriptor[] getJspTagDescriptors();
}

package com.meltatra.jato.taglib;

import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.event.ChildDisplayEvent;

/**
 * Base of the field tags: the named field of the current container is rendered when the
 * container's begin display of it says so and the field is visible; what the container's end
 * display makes of the rendering is written.
 */
public abstract class FieldTagBase extends ViewTagBase {

    protected void display() throws Exception {
        BasicContainerView parent = getContainer();
        DisplayField field = (DisplayField)parent.getChild(getName());
        // The begin display runs before the visibility check, so a begin method that hides the
        // field takes effect. An invisible field is still offered to its begin method.
        if(parent.beginChildDisplay(new ChildDisplayEvent(parent, getName())) && field.isVisible()) {
            // The rendered HTML is written only as the container's end display returns it.
            writeContent(parent, render(field));
        }
    }

    /** Returns the HTML of the field. */
    protected abstract String render(DisplayField field) throws Exception;
}

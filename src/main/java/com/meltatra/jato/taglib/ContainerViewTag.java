package com.meltatra.jato.taglib;

import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.event.DisplayEvent;

/**
 * Displays the named child container of the current container, when it is visible: begins its
 * display and writes the body with it current.
 */
public class ContainerViewTag extends ViewTagBase {

    protected void display() throws Exception {
        // The named child must be a BasicContainerView; any other view fails this cast.
        BasicContainerView view = (BasicContainerView)getContainer().getChild(getName());
        // An invisible container gets neither its begin display nor its body.
        if(view.isVisible()) {
            // The display begins before the body, so the container has prepared its children
            // before the body's tags read them.
            view.beginDisplay(new DisplayEvent(view));
            displayBody(view);
        }
    }

    /** Writes the body with the view current. */
    protected void displayBody(BasicContainerView view) throws Exception {
        invokeBody(view);
    }
}

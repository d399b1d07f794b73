package com.meltatra.jato.view.event;

import com.meltatra.jato.view.View;

/**
 * Invokes the request handler of the child view that was activated (a pressed button).
 */
public class ViewRequestInvocationEvent extends RequestInvocationEvent {

    private View child;

    public ViewRequestInvocationEvent(Object source, View child) {
        // EventObject rejects a null source. The child is stored as given.
        super(source);
        this.child = child;
    }

    /** Returns the activated child. */
    public View getChild() {
        return child;
    }
}

package com.sun.jatox.view.event;

import com.meltatra.jato.view.event.ViewRequestInvocationEvent;

/**
 * A pressed dataset navigator button, with the web action it asks for (1 first, 2 next,
 * 3 previous, 4 last).
 */
public class DatasetNavigatorRequestInvocationEvent extends ViewRequestInvocationEvent {

    private int navigateAction;

    /**
     * Wraps the invocation event of the pressed button; the navigator is its source, so its
     * name is not kept again.
     */
    public DatasetNavigatorRequestInvocationEvent(ViewRequestInvocationEvent wrapped,
            String navigatorName, int navigateAction) {
        // Only the source and child carry over from the wrapped event. The wrapped event itself is
        // not kept.
        super(wrapped.getSource(), wrapped.getChild());
        this.navigateAction = navigateAction;
    }

    /** Returns the web action: 1 first, 2 next, 3 previous, 4 last. */
    public int getNavigateAction() {
        return navigateAction;
    }
}

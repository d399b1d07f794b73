package com.sun.jatox.view.event;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.CommandEvent;

import java.util.Map;

/**
 * The command event a dataset navigator (its source) hands its request handler command, with
 * the web action asked for (1 first, 2 next, 3 previous, 4 last).
 */
public class DatasetNavigatorCommandEvent extends CommandEvent {

    /**
     * Stored as given. Values outside 1 to 4 are not rejected here.
     */
    private int navigateAction;

    /**
     * Creates the event for the navigator (the source, so its name is not kept again) and the
     * action of its pressed button.
     */
    public DatasetNavigatorCommandEvent(Object source, RequestContext requestContext,
            String operationName, Map parameters, String navigatorName, int navigateAction) {
        super(source, requestContext, operationName, parameters);
        // The navigator name is not stored. Handlers reach the navigator through the source.
        this.navigateAction = navigateAction;
    }

    /** Returns the web action: 1 first, 2 next, 3 previous, 4 last. */
    public int getNavigateAction() {
        return navigateAction;
    }
}

package com.meltatra.jato.view.event;

import java.util.EventObject;

/**
 * Tells a view that it is being displayed.
 */
public class DisplayEvent extends EventObject {

    public DisplayEvent(Object source) {
        // EventObject throws IllegalArgumentException for a null source.
        super(source);
    }
}

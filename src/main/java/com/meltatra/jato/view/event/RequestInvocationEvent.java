/*
 * Carries only its source object; the view subclass adds the activated child.
 */
package com.meltatra.jato.view.event;

import java.util.EventObject;

/**
 * Invokes a request handler.
 */
public class RequestInvocationEvent extends EventObject {

    public RequestInvocationEvent(Object source) {
        super(source);
    }
}

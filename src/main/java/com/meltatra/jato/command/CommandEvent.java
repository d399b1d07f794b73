/*
 * Carries one command run's data: the request context, plus the descriptor's operation name and
 * parameters. The constructor copies them into fields, and the getters only return them.
 */
package com.meltatra.jato.command;

import com.meltatra.jato.RequestContext;

import java.util.EventObject;
import java.util.Map;

/**
 * The request a command is executed for, with the operation and parameters of its descriptor.
 */
public class CommandEvent extends EventObject {

    private RequestContext requestContext;
    private String operationName;
    private Map parameters;

    /**
     * EventObject rejects a null source with IllegalArgumentException, so every event needs a
     * source object.
     */
    public CommandEvent(Object source, RequestContext requestContext, String operationName, Map parameters) {
        super(source);
        this.requestContext = requestContext;
        this.operationName = operationName;
        this.parameters = parameters;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public String getOperationName() {
        return operationName;
    }

    public Map getParameters() {
        return parameters;
    }
}

package com.meltatra.jato;

/**
 * An object that is handed the context of the request it takes part in.
 */
public interface RequestParticipant {

    /**
     * Sets the context of the current request.
     */
    public void setRequestContext(RequestContext context);
}

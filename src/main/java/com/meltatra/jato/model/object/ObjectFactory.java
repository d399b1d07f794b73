package com.meltatra.jato.model.object;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;

/**
 * Supplies the object an ObjectAdapterModel adapts when none is set.
 */
public interface ObjectFactory {

    /** Returns the object to adapt for the request. */
    public Object getObject(RequestContext context) throws ModelControlException;
}

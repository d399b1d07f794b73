package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;

/**
 * A view that moves through its models on web actions: 1 first, 2 next, 3 previous, 4 last page.
 */
public interface WebActionHandler {

    /** Returns the models of the given type (0 = the automatically retrieved models). */
    public Model[] getWebActionModels(int modelType);

    /** Carries out the web action on the models. */
    public void handleWebAction(int action) throws ModelControlException;
}

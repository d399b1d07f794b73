package com.meltatra.jato.taglib;

import com.meltatra.jato.view.BasicContainerView;

/**
 * Displays the named child container of the current container through its own pagelet: when
 * it is visible, begins its display and includes the JSP its getPageletURL() names, with it
 * current.
 */
public class PageletViewTag extends ContainerViewTag {

    protected void displayBody(BasicContainerView view) throws Exception {
        // getPageletURL is called by reflection because BasicContainerView does not declare it. A
        // view without a public one fails here, and doTag passes that on in a JspException.
        String url = (String)view.getClass().getMethod("getPageletURL", new Class[0])
            .invoke(view, new Object[0]);
        // The pagelet's tags find the current container in a request attribute. The previous
        // container is restored in finally, even when the include fails.
        BasicContainerView previous = setContainer(view);
        try {
            getPageContext().include(url, false);
        }
        finally {
            setContainer(previous);
        }
    }
}

package com.meltatra.jato.taglib;

/**
 * A component tag that only writes its body: the component's containerView tag with its
 * included pagelet. Its name attribute names the component for the design tool.
 */
public class BodyOnlyTag extends ViewTagBase {

    protected void display() throws Exception {
        // Without a body nothing is written. The body goes straight to the page's output.
        if(getJspBody() != null) {
            getJspBody().invoke(null);
        }
    }
}

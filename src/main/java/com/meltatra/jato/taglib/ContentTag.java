package com.meltatra.jato.taglib;

import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.event.ChildDisplayEvent;

import java.io.StringWriter;

/**
 * Displays its body when the current container's begin display of the named content says so
 * (or, with negate, when it says not); the container's end display may replace the body.
 */
public class ContentTag extends ViewTagBase {

    private boolean negate;

    /** Sets whether the body shows when the begin display decides false. */
    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    protected void display() throws Exception {
        BasicContainerView parent = getContainer();
        // The body shows when the decision differs from negate: a true decision without negate, or
        // a false one with it.
        if(parent.beginChildDisplay(new ChildDisplayEvent(parent, getName())) != negate) {
            // The body is written into a buffer rather than the page, so the end display can
            // replace it before anything is written.
            StringWriter body = new StringWriter();
            if(getJspBody() != null) {
                getJspBody().invoke(body);
            }
            writeContent(parent, body.toString());
        }
    }
}

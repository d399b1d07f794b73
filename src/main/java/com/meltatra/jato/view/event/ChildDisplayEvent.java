package com.meltatra.jato.view.event;

/**
 * Tells a container that one of its children (or a named content) is about to be displayed.
 */
public class ChildDisplayEvent extends DisplayEvent {

    private String childName;

    public ChildDisplayEvent(Object source, String childName) {
        // EventObject rejects a null source. The child name is not checked.
        super(source);
        this.childName = childName;
    }

    /** Returns the name of the child or content. */
    public String getChildName() {
        return childName;
    }
}

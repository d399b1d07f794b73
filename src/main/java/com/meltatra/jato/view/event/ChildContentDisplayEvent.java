package com.meltatra.jato.view.event;

/**
 * Hands a container the content rendered for one of its children, to keep or replace.
 */
public class ChildContentDisplayEvent extends ChildDisplayEvent {

    private String content;

    public ChildContentDisplayEvent(Object source, String childName, String content) {
        // EventObject rejects a null source. The content is stored as given.
        super(source, childName);
        this.content = content;
    }

    /** Returns the rendered content. */
    public String getContent() {
        return content;
    }
}

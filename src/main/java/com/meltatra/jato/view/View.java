package com.meltatra.jato.view;

/**
 * A named element of a page, held by its parent container.
 */
public interface View {

    /** Returns the name of the view within its parent. */
    public String getName();

    /** Returns the parent container, or null for the root. */
    public View getParent();

    /** Returns the names from the root to this view, joined with ".". */
    public String getQualifiedName();
}

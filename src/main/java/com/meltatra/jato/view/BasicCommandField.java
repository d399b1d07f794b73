package com.meltatra.jato.view;

/**
 * A button. A submitted form names the pressed button by its qualified name, and the
 * button's parent handles it in handle&lt;Name&gt;Request.
 */
public class BasicCommandField extends BasicDisplayField {

    public BasicCommandField(View parent, String name) {
        // A button keeps no state of its own. Its parent's handler is found by the button's name.
        super(parent, name);
    }
}

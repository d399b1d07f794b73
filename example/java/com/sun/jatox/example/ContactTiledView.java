package com.sun.jatox.example;

import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;

/**
 * The contacts table: one tile a contact, five a page, its fields reading the current row.
 */
public class ContactTiledView extends RequestHandlingTiledViewBase {

    public static final String CHILD_NAME = "name";
    public static final String CHILD_EMAIL = "email";

    public ContactTiledView(View parent, String name) {
        super(parent, name);
        // These child names equal the contact model's field names "name" and "email".
        registerChild(CHILD_NAME, BasicDisplayField.class);
        registerChild(CHILD_EMAIL, BasicDisplayField.class);
        // Twelve contacts at five tiles a page make pages starting at rows 0, 5 and 10.
        setMaxDisplayTiles(5);
    }
}

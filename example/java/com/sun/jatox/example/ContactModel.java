package com.sun.jatox.example;

import com.meltatra.jato.model.ModelFieldGroup;
import com.meltatra.jato.model.object.KeyPathFieldDescriptor;
import com.meltatra.jato.model.object.ObjectAdapterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a list of twelve contacts; the fields "name" and "email" read the current row's
 * properties. The list itself is the dataset ("/").
 */
public class ContactModel extends ObjectAdapterModel {

    private static final String[] NAMES = {"Alice", "Bob", "Carol", "Dave", "Erin", "Frank",
        "Grace", "Heidi", "Ivan", "Judy", "Mallory", "Oscar"};

    public ContactModel() {
        ModelFieldGroup fields = new ModelFieldGroup();
        // The key path "/[]/name" reads the name property of the current element of the list set
        // below.
        fields.addFieldDescriptor(new KeyPathFieldDescriptor("name", "/[]/name"));
        fields.addFieldDescriptor(new KeyPathFieldDescriptor("email", "/[]/email"));
        setFieldGroup(fields);
        List contacts = new ArrayList();
        for(int i = 0; i < NAMES.length; i++) {
            contacts.add(new Contact(NAMES[i], NAMES[i].toLowerCase() + "@example.com"));
        }
        setObject(contacts);
        // The dataset name "/" is the list itself.
        setDefaultDatasetName("/");
    }
}

package com.sun.jatox.example;

/**
 * A contact shown in the example's table: a name and an e-mail address.
 */
public class Contact {

    private String name;
    private String email;

    /**
     * Leaves both properties null until the setters fill them.
     */
    public Contact() {
    }

    public Contact(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

package com.meltatra.jato.component;

import java.beans.FeatureDescriptor;

/**
 * Describes the event handler method a design tool writes into the page for a component. In each
 * pattern the token "__NAME__" stands for the component's name.
 */
public class EventHandlerDescriptor extends FeatureDescriptor {

    /**
     * All three patterns stay null until set; this class does not replace "__NAME__" itself.
     */
    private String methodNamePattern;
    private String methodDeclarationPattern;
    private String methodBodyPattern;

    /** Describes the handler of the given name and display name. */
    public EventHandlerDescriptor(String name, String displayName) {
        // The name identifies the handler; the display name is what the tool shows.
        setName(name);
        setDisplayName(displayName);
    }

    /** Returns the pattern of the handler method's name. */
    public String getMethodNamePattern() {
        return methodNamePattern;
    }

    /** Sets the pattern of the handler method's name. */
    public void setMethodNamePattern(String value) {
        methodNamePattern = value;
    }

    /** Returns the pattern of the handler method's declaration. */
    public String getMethodDeclarationPattern() {
        return methodDeclarationPattern;
    }

    /** Sets the pattern of the handler method's declaration. */
    public void setMethodDeclarationPattern(String value) {
        methodDeclarationPattern = value;
    }

    /** Returns the pattern of the handler method's body. */
    public String getMethodBodyPattern() {
        return methodBodyPattern;
    }

    /** Sets the pattern of the handler method's body. */
    public void setMethodBodyPattern(String value) {
        methodBodyPattern = value;
    }
}

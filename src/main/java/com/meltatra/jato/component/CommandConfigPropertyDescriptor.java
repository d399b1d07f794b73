package com.meltatra.jato.component;

/**
 * Describes a configurable property whose value is a command descriptor, with the event handler
 * a design tool writes into the page to handle the command.
 */
public class CommandConfigPropertyDescriptor extends ConfigPropertyDescriptor {

    /**
     * Null when the design tool writes no handler for the property.
     */
    private EventHandlerDescriptor eventHandlerDescriptor;

    /** Describes the property of the given name and type, with its event handler or null. */
    public CommandConfigPropertyDescriptor(String propertyName, Class propertyType,
            EventHandlerDescriptor eventHandlerDescriptor) {
        // The name and type are held by ConfigPropertyDescriptor.
        super(propertyName, propertyType);
        this.eventHandlerDescriptor = eventHandlerDescriptor;
    }

    /** Returns the event handler, or null. */
    public EventHandlerDescriptor getEventHandlerDescriptor() {
        return eventHandlerDescriptor;
    }

    /** Sets the event handler. */
    public void setEventHandlerDescriptor(EventHandlerDescriptor value) {
        eventHandlerDescriptor = value;
    }
}

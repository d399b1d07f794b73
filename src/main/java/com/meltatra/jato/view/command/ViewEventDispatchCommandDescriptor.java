package com.meltatra.jato.view.command;

import com.meltatra.jato.command.CommandDescriptor;

/**
 * Describes the command that hands a view's request to its page: a ViewEventDispatchCommand.
 */
public class ViewEventDispatchCommandDescriptor extends CommandDescriptor {

    public ViewEventDispatchCommandDescriptor() {
        // Each command created from this descriptor is a ViewEventDispatchCommand.
        setCommandClass(ViewEventDispatchCommand.class);
    }
}

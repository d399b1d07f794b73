package com.meltatra.jato.command;

/**
 * Handles a request in place of the default handling.
 */
public interface Command {

    /** Carries out the command for the event. */
    public void execute(CommandEvent event) throws CommandException;
}

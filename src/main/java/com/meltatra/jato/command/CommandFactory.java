package com.meltatra.jato.command;

/**
 * Makes command instances from their classes.
 */
public class CommandFactory {

    private CommandFactory() {
    }

    /**
     * Returns a new instance of the command class, or null for a null class.
     */
    public static Command getCommand(Class commandClass) throws CommandException {
        if(commandClass == null) {
            return null;
        }
        try {
            // Needs a public no-argument constructor. A class that is not a Command fails the cast
            // inside the try, so it is reported as a CommandException as well.
            return (Command)commandClass.newInstance();
        } catch(Exception e) {
            throw new CommandException("Cannot create command " + commandClass.getName(), e);
        }
    }
}

package com.meltatra.jato.command;

import java.util.Map;

/**
 * Names the command that handles a request: a command instance or its class, with the
 * operation name and parameters handed to it.
 */
public class CommandDescriptor {

    /**
     * A ready command; commandClass is the other way to name one, through
     * CommandFactory.getCommand.
     */
    private Command command;
    private Class commandClass;
    private String operationName;
    /**
     * Kept as given rather than copied, so later changes to the map show here.
     */
    private Map parameters;

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public Class getCommandClass() {
        return commandClass;
    }

    public void setCommandClass(Class commandClass) {
        this.commandClass = commandClass;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public Map getParameters() {
        return parameters;
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }
}

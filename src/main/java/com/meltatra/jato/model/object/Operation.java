package com.meltatra.jato.model.object;

/**
 * A method of the adapted object that an ObjectAdapterModel may execute.
 */
public class Operation {

    private String name;
    private String operationName;
    private Parameter[] parameters;

    /**
     * @param name the id of the operation, also the local-storage prefix of its parameters
     * and of its result
     * @param operationName the name of the Java method
     * @param parameters the method's parameters in order
     */
    public Operation(String name, String operationName, Parameter[] parameters) {
        // The id and the method name are separate, so two ids may run the same Java method.
        this.name = name;
        this.operationName = operationName;
        // A null list becomes an empty array, so getParameters never returns null.
        this.parameters = parameters == null ? new Parameter[0] : parameters;
    }

    /** Returns the id of the operation. */
    public String getName() {
        return name;
    }

    /** Returns the name of the Java method. */
    public String getOperationName() {
        return operationName;
    }

    /** Returns the parameters. */
    public Parameter[] getParameters() {
        return parameters;
    }
}

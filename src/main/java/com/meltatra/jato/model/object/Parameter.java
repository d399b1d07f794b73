package com.meltatra.jato.model.object;

import com.meltatra.jato.util.ClassUtil;

/**
 * A named, typed parameter of an Operation.
 */
public class Parameter {

    private String name;
    private String typeName;

    public Parameter(String name, String typeName) {
        this.name = name;
        this.typeName = typeName;
    }

    /** Returns the name; the value is read from local storage under "operation id.name". */
    public String getName() {
        return name;
    }

    /** Returns the class of the parameter's type name. */
    public Class getType() throws ClassNotFoundException {
        // The type name is resolved on every call, so a wrong name only fails when the type is
        // asked for.
        return ClassUtil.getClass(typeName);
    }
}

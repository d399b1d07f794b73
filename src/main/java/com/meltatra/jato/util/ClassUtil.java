package com.meltatra.jato.util;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads classes by name, makes instances and boxes primitive arrays.
 */
public class ClassUtil {

    /** The primitive types by name. */
    private static final Map PRIMITIVES = new HashMap();

    static {
        // Void.TYPE is included, so "void" resolves too.
        Class[] types = {Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE, Integer.TYPE,
            Long.TYPE, Float.TYPE, Double.TYPE, Void.TYPE};
        for(int i = 0; i < types.length; i++) {
            // Keyed by the names the classes report, such as "int" and "boolean".
            PRIMITIVES.put(types[i].getName(), types[i]);
        }
    }

    private ClassUtil() {
    }

    /**
     * Returns the class of the given name: a primitive name such as "int", a class name,
     * a JVM array name such as "[B" or a name ending in "[]" such as "java.lang.String[]".
     * Classes are loaded by the thread's context class loader when there is one.
     */
    public static Class getClass(String name) throws ClassNotFoundException {
        if(name == null) {
            throw new ClassNotFoundException("null class name");
        }
        // Surrounding spaces are ignored, so " int " is int.
        name = name.trim();
        if(name.endsWith("[]")) {
            // Recursion strips one "[]" at a time. For example "int[][]" resolves int, then int[],
            // then int[][].
            Class component = getClass(name.substring(0, name.length() - 2));
            // A zero-length array is made only to obtain its array class.
            return Array.newInstance(component, 0).getClass();
        }
        Class primitive = (Class)PRIMITIVES.get(name);
        if(primitive != null) {
            return primitive;
        }
        // The context class loader finds classes of the running application. This class's own
        // loader is used when the thread has none.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if(loader == null) {
            loader = ClassUtil.class.getClassLoader();
        }
        // Passing true initializes the class, running its static initializers.
        return Class.forName(name, true, loader);
    }

    /**
     * Returns a new instance of the class made by its public no-argument constructor.
     */
    public static Object instantiate(Class type) throws InstantiationException {
        try {
            return type.newInstance();
        } catch(IllegalAccessException e) {
            // A missing or non-public constructor is reported as an InstantiationException.
            throw new InstantiationException("no public no-argument constructor in " + type.getName());
        }
    }

    /**
     * Returns the elements of an array, primitive ones boxed, as an Object array.
     */
    public static Object[] primitiveArrayToObjectArray(Object array) {
        // An Object array is returned as it is, not copied, so writes to the result change it.
        if(array instanceof Object[]) {
            return (Object[])array;
        }
        Object[] result = new Object[Array.getLength(array)];
        for(int i = 0; i < result.length; i++) {
            // Array.get boxes primitive elements. For example an int[] {1, 2} gives Integer 1 and
            // Integer 2.
            result[i] = Array.get(array, i);
        }
        return result;
    }
}

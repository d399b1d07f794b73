package com.meltatra.jato.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts values between strings, numbers, booleans and dates.
 */
public class TypeConverter {

    /** The classes of the short type names and the wrappers of the primitive types. */
    private static final Map TYPES = new HashMap();

    static {
        // The map holds two kinds of key: short type-name strings and primitive Class objects.
        TYPES.put("sqldate", java.sql.Date.class);
        TYPES.put("sqltime", java.sql.Time.class);
        TYPES.put("sqltimestamp", java.sql.Timestamp.class);
        // isInstance is false for every value against a primitive class, so a primitive type is
        // swapped for its wrapper before any check.
        TYPES.put(Boolean.TYPE, Boolean.class);
        TYPES.put(Byte.TYPE, Byte.class);
        TYPES.put(Character.TYPE, Character.class);
        TYPES.put(Short.TYPE, Short.class);
        TYPES.put(Integer.TYPE, Integer.class);
        TYPES.put(Long.TYPE, Long.class);
        TYPES.put(Float.TYPE, Float.class);
        TYPES.put(Double.TYPE, Double.class);
    }

    private TypeConverter() {
    }

    /**
     * Converts the value to the named type: "sqldate", "sqltime", "sqltimestamp" (the
     * java.sql date types) or a class name as ClassUtil.getClass takes it.
     */
    public static Object asType(String typeName, Object value) {
        // Short names are tried before class names. A name such as "int" resolves to the
        // primitive, and the Class overload then swaps it for Integer.
        Class type = (Class)TYPES.get(typeName);
        if(type == null) {
            try {
                type = ClassUtil.getClass(typeName);
            } catch(ClassNotFoundException e) {
                throw new IllegalArgumentException("unknown type " + typeName, e);
            }
        }
        return asType(type, value);
    }

    /**
     * Converts the value to the type (a primitive type gives its wrapper). Null stays null.
     * Any value gives a String by toString(); a Number gives the other number types; a Date,
     * Calendar or Number (milliseconds) gives a date type; a String gives any type with a
     * static valueOf(String) (numbers, Boolean, the java.sql date types in their JDBC
     * escape format) or a String constructor.
     *
     * @throws IllegalArgumentException if the value cannot be converted
     */
    public static Object asType(Class type, Object value) {
        // Swaps a primitive type for its wrapper.
        if(TYPES.containsKey(type)) {
            type = (Class)TYPES.get(type);
        }
        // A value already of the type is returned unchanged, not copied.
        if(value == null || type.isInstance(value)) {
            return value;
        }
        if(type == String.class) {
            return value.toString();
        }
        try {
            // Narrowing truncates or wraps around. For example Double 2.9 gives Integer 2, and
            // Long 3000000000 gives Integer -1294967296. Number types not listed here, such as
            // BigDecimal, fall through to the string conversion below.
            if(value instanceof Number && Number.class.isAssignableFrom(type)) {
                Number number = (Number)value;
                if(type == Integer.class) {
                    return new Integer(number.intValue());
                } else if(type == Long.class) {
                    return new Long(number.longValue());
                } else if(type == Double.class) {
                    return new Double(number.doubleValue());
                } else if(type == Float.class) {
                    return new Float(number.floatValue());
                } else if(type == Short.class) {
                    return new Short(number.shortValue());
                } else if(type == Byte.class) {
                    return new Byte(number.byteValue());
                }
            }
            // Strings are left to valueOf below, such as java.sql.Date.valueOf("2000-01-31"). The
            // date type needs a public (long) constructor, and a value other than a Date, Calendar
            // or Number fails the cast to Number.
            if(Date.class.isAssignableFrom(type) && !(value instanceof String)) {
                long millis;
                if(value instanceof Date) {
                    millis = ((Date)value).getTime();
                } else if(value instanceof Calendar) {
                    millis = ((Calendar)value).getTimeInMillis();
                } else {
                    millis = ((Number)value).longValue();
                }
                return type.getConstructor(new Class[] {Long.TYPE})
                        .newInstance(new Object[] {new Long(millis)});
            }
            // Surrounding spaces are dropped before parsing, so " 42 " gives Integer 42.
            String text = value.toString().trim();
            try {
                Method valueOf = type.getMethod("valueOf", new Class[] {String.class});
                // A valueOf that is not static, or that returns another type, is not used, and the
                // String constructor is tried instead.
                if(Modifier.isStatic(valueOf.getModifiers()) && type.isAssignableFrom(valueOf.getReturnType())) {
                    return valueOf.invoke(null, new Object[] {text});
                }
            } catch(NoSuchMethodException e) {
                // no valueOf(String): the String constructor below
            }
            return type.getConstructor(new Class[] {String.class}).newInstance(new Object[] {text});
        } catch(Exception e) {
            // Every failure, including a parse error such as NumberFormatException, is reported as
            // IllegalArgumentException with the value and the target type.
            throw new IllegalArgumentException("cannot convert " + value.getClass().getName()
                    + " \"" + value + "\" to " + type.getName(), e);
        }
    }

    /**
     * Returns the value as an int: a Number's int value or a String parsed.
     *
     * @throws NumberFormatException if the value is null or not a number
     */
    public static int asInt(Object value) {
        // A Number is truncated toward zero: 2.9 gives 2 and -2.9 gives -2.
        if(value instanceof Number) {
            return ((Number)value).intValue();
        }
        if(value == null) {
            throw new NumberFormatException("null is not a number");
        }
        // Surrounding spaces are dropped, so " 42 " gives 42. Decimals such as "2.5" throw
        // NumberFormatException.
        return Integer.parseInt(value.toString().trim());
    }
}

/*
 * Checks TypeConverter.asType and asInt conversions and ClassUtil's lookup of classes by name.
 */
package com.meltatra.jato.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.jupiter.api.Test;

public class TypeConverterTest {

    @Test
    void convertsStringsNumbersAndDates() {
        // A null input stays null. The string " 42 " is trimmed before parsing, 3.7 becomes 3 as a
        // Long, and the target type may be given as a class name string. Text that does not parse
        // throws IllegalArgumentException.
        assertNull(TypeConverter.asType(Integer.class, null));
        assertEquals(42, TypeConverter.asType(int.class, " 42 "));
        assertEquals(3L, TypeConverter.asType(Long.class, 3.7));
        assertEquals(Boolean.TRUE, TypeConverter.asType("java.lang.Boolean", "true"));
        assertEquals("12", TypeConverter.asType(String.class, 12));
        assertThrows(IllegalArgumentException.class, () -> TypeConverter.asType(Integer.class, "x"));

        // The type names "sqldate", "sqltime" and "sqltimestamp" accept a Calendar, a long or a
        // java.util.Date, and each result carries the same millisecond value as its input. Strings
        // are parsed in the forms that the java.sql valueOf methods read.
        Calendar calendar = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 5, 0);
        long millis = calendar.getTimeInMillis();
        assertEquals(new java.sql.Date(millis), TypeConverter.asType("sqldate", calendar));
        assertEquals(new Time(millis), TypeConverter.asType("sqltime", millis));
        assertEquals(new Timestamp(millis), TypeConverter.asType("sqltimestamp", new java.util.Date(millis)));
        assertEquals(java.sql.Date.valueOf("2024-02-29"), TypeConverter.asType("sqldate", "2024-02-29"));
        assertEquals(Time.valueOf("13:05:00"), TypeConverter.asType("sqltime", "13:05:00"));

        // asInt trims its input, cuts 7.9 down to 7, and throws NumberFormatException on null.
        assertEquals(7, TypeConverter.asInt(" 7"));
        assertEquals(7, TypeConverter.asInt(7.9));
        assertThrows(NumberFormatException.class, () -> TypeConverter.asInt(null));
    }

    @Test
    void classUtilLoadsPrimitiveArrayAndJdbcNames() throws Exception {
        // Primitive names, "java.lang.String[]" array syntax and the JVM descriptor "[B" all
        // resolve to classes; primitiveArrayToObjectArray boxes each element.
        assertEquals(int.class, ClassUtil.getClass("int"));
        assertEquals(String[].class, ClassUtil.getClass("java.lang.String[]"));
        assertEquals(byte[].class, ClassUtil.getClass("[B"));
        assertThrows(ClassNotFoundException.class, () -> ClassUtil.getClass("no.Such"));
        assertArrayEquals(new Object[] {1, 2}, ClassUtil.primitiveArrayToObjectArray(new int[] {1, 2}));
    }
}

package com.meltatra.jato.model.object;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.ClassUtil;
import com.meltatra.jato.util.TypeConverter;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and sets values along an ObjectPath from a root object. A segment reads a bean
 * property (or a Map entry); "[]" takes the current row the PathContext gives for the key
 * path up to it, "[n]" row n of an array, List or Collection.
 */
public class PathEvaluator {

    private PathContext context;
    private Object root;
    /**
     * Null for the adapted object; otherwise the local-storage key whose value is root. Used only
     * to build the key paths given to the context and in messages.
     */
    private String key;

    /** Evaluates paths on the adapted object. */
    public PathEvaluator(PathContext context, Object root) {
        this(context, root, null);
    }

    /** Evaluates paths on the value stored under the local-storage key. */
    public PathEvaluator(PathContext context, Object root, String key) {
        this.context = context;
        this.root = root;
        this.key = key;
    }

    /** Returns the value at the path, or null when an object on the way is null. */
    public Object eval(ObjectPath path) {
        // Never creates objects; a null on the way ends the walk with null.
        return walk(path, path.getSegmentCount(), false);
    }

    /**
     * Returns the value at the path; with createIfMissing a null object on the way (and at
     * the end) is made from the context's Java type of its key path and set in place.
     */
    public Object eval(ObjectPath path, boolean createIfMissing) {
        return walk(path, path.getSegmentCount(), createIfMissing);
    }

    /**
     * Sets the value at the path, making missing objects on the way. A value that is not of
     * the property's type is converted to it.
     */
    public void setValue(ObjectPath path, Object value) {
        // The last segment is set on its parent, so the empty path has nothing to set.
        int last = path.getSegmentCount() - 1;
        if(last < 0) {
            throw new IllegalArgumentException("cannot set the root of a path");
        }
        // The parent is walked with creation, so setting "a/b/c" first makes a and b when the
        // context maps a type for them.
        Object parent = walk(path, last, true);
        if(parent == null) {
            throw new ObjectAdapterException("no object at " + new KeyPath(key, path.toString(last)));
        }
        String segment = path.getSegment(last);
        String name = nameOf(segment);
        if(name.length() == segment.length()) {
            setProperty(parent, name, value);
        } else {
            // For a bare "[]" the parent itself is the dataset. A named dataset is read but not
            // created, and setElement throws when it is null.
            Object dataset = name.length() == 0 ? parent : getProperty(parent, name);
            setElement(dataset, indexOf(path, last), value);
        }
    }

    /** Returns the array, or a copy grown with nulls to the size. */
    public static Object[] ensureArraySize(Object[] array, int size) {
        // Returns the same array when it is large enough, otherwise a new one of the same
        // component type. Example: size 3 on [x] gives [x, null, null], so callers must use the
        // result.
        if(array.length >= size) {
            return array;
        }
        Object[] result = (Object[])Array.newInstance(array.getClass().getComponentType(), size);
        System.arraycopy(array, 0, result, 0, array.length);
        return result;
    }

    /** Grows the list with nulls to the size and returns it. */
    public static List ensureListSize(List list, int size) {
        // Grows the list in place, so it must be modifiable and accept nulls.
        while(list.size() < size) {
            list.add(null);
        }
        return list;
    }

    /** Walks the first count segments of the path. */
    private Object walk(ObjectPath path, int count, boolean create) {
        Object current = root;
        // A null on the way stops the walk, and null is returned.
        for(int i = 0; i < count && current != null; i++) {
            String segment = path.getSegment(i);
            String name = nameOf(segment);
            // A bare "[]" segment has an empty name and indexes the current object itself.
            if(name.length() > 0) {
                Object next = getProperty(current, name);
                if(next == null && create) {
                    // For segment "b[]" of "a/b[]/c", the property is made from the type mapped to
                    // "a/b", and the row from "a/b[]".
                    String prefix = path.toString(i);
                    next = create(prefix.length() == 0 ? name : prefix + "/" + name);
                    if(next != null) {
                        // The new object is set in place before the walk goes on, so later
                        // segments fill it in.
                        setProperty(current, name, next);
                    }
                }
                current = next;
            }
            // The index is applied after the name: "b[2]" reads property b, then row 2 of it.
            if(name.length() < segment.length() && current != null) {
                int index = indexOf(path, i);
                Object next = getElement(current, index);
                if(next == null && create) {
                    next = create(path.toString(i + 1));
                    if(next != null) {
                        setElement(current, index, next);
                    }
                }
                current = next;
            }
        }
        return current;
    }

    /** Returns a new object of the context's type for the path on the key, or null. */
    private Object create(String path) {
        try {
            Class type = context.getJavaType(new KeyPath(key, path));
            // With no mapped type nothing is created, and the walk ends with null.
            return type == null ? null : ClassUtil.instantiate(type);
        } catch(ModelControlException e) {
            // Wrapped unchecked so eval and setValue declare no checked exceptions.
            throw new ObjectAdapterException(e);
        } catch(InstantiationException e) {
            throw new ObjectAdapterException("cannot create the object at " + new KeyPath(key, path), e);
        }
    }

    /** Returns the segment without its index. */
    private static String nameOf(String segment) {
        int bracket = segment.indexOf('[');
        return bracket < 0 ? segment : segment.substring(0, bracket);
    }

    /** Returns the row the segment at i stands for: its number, or the context's current row. */
    private int indexOf(ObjectPath path, int i) {
        String segment = path.getSegment(i);
        // Takes the text between the first "[" and the last character: "b[3]" gives 3, while "b[]"
        // and "b[ ]" give the current row.
        String number = segment.substring(segment.indexOf('[') + 1, segment.length() - 1).trim();
        if(number.length() > 0) {
            return Integer.parseInt(number);
        }
        try {
            // The current row is asked for by the key path up to and including this segment, such
            // as "a/b[]" on the key.
            return context.getIndex(new KeyPath(key, path.toString(i + 1)));
        } catch(ModelControlException e) {
            throw new ObjectAdapterException(e);
        }
    }

    private static Object getProperty(Object bean, String name) {
        // A Map is read by key, not as a bean, so its own bean properties cannot be reached by a
        // path.
        if(bean instanceof Map) {
            return ((Map)bean).get(name);
        }
        // An unknown or unreadable property throws, while a null value only ends the walk.
        return invoke(property(bean, name).getReadMethod(), bean, new Object[0], name);
    }

    private static void setProperty(Object bean, String name, Object value) {
        if(bean instanceof Map) {
            ((Map)bean).put(name, value);
            return;
        }
        Method setter = property(bean, name).getWriteMethod();
        if(setter != null) {
            // Converted to the setter's parameter type. With no setter, invoke throws before the
            // value is used.
            value = TypeConverter.asType(setter.getParameterTypes()[0], value);
        }
        invoke(setter, bean, new Object[] {value}, name);
    }

    private static PropertyDescriptor property(Object bean, String name) {
        try {
            // Introspects on every call; names follow bean naming, so "firstName" matches
            // getFirstName.
            PropertyDescriptor[] properties = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for(int i = 0; i < properties.length; i++) {
                if(properties[i].getName().equals(name)) {
                    return properties[i];
                }
            }
        } catch(IntrospectionException e) {
            throw new ObjectAdapterException("cannot inspect " + bean.getClass().getName(), e);
        }
        throw new ObjectAdapterException("no property " + name + " in " + bean.getClass().getName());
    }

    private static Object invoke(Method method, Object bean, Object[] args, String name) {
        if(method == null) {
            throw new ObjectAdapterException("property " + name + " of " + bean.getClass().getName()
                    + " cannot be " + (args.length == 0 ? "read" : "written"));
        }
        try {
            return method.invoke(bean, args);
        } catch(Exception e) {
            throw new ObjectAdapterException("cannot access property " + name + " of " + bean.getClass().getName(), e);
        }
    }

    /** Returns row index of an array, List or Collection, or null past its end. */
    private static Object getElement(Object dataset, int index) {
        if(dataset.getClass().isArray()) {
            // Reading past the end gives null, so a creating walk makes the row instead of
            // failing.
            return index < Array.getLength(dataset) ? Array.get(dataset, index) : null;
        }
        if(dataset instanceof List) {
            List list = (List)dataset;
            return index < list.size() ? list.get(index) : null;
        }
        if(dataset instanceof Collection) {
            // A plain Collection is read in iterator order, at the cost of a pass up to the index.
            Iterator rows = ((Collection)dataset).iterator();
            for(int i = 0; rows.hasNext(); i++) {
                Object row = rows.next();
                if(i == index) {
                    return row;
                }
            }
            return null;
        }
        throw new ObjectAdapterException("cannot index a " + dataset.getClass().getName());
    }

    /** Sets row index of an array or of a List (grown to hold it). */
    private static void setElement(Object dataset, int index, Object value) {
        // A List grows with nulls to hold the index. An array must already be long enough, since
        // it cannot grow in place.
        if(dataset instanceof List) {
            ensureListSize((List)dataset, index + 1).set(index, value);
        } else if(dataset != null && dataset.getClass().isArray()) {
            Array.set(dataset, index, value);
        } else {
            throw new ObjectAdapterException("cannot set row " + index + " of " + dataset);
        }
    }
}

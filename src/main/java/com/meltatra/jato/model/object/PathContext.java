package com.meltatra.jato.model.object;

import com.meltatra.jato.model.InvalidDatasetException;
import com.meltatra.jato.model.ModelControlException;

/**
 * What a PathEvaluator asks of its model.
 */
public interface PathContext {

    /** Returns the current row of the dataset of an indexed key path ("x[]"). */
    public int getIndex(KeyPath keypath) throws InvalidDatasetException, ModelControlException;

    /** Returns the Java type of the value at the key path, or null when none is mapped. */
    public Class getJavaType(KeyPath keypath) throws ModelControlException;
}

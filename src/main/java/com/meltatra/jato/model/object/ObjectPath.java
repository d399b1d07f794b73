package com.meltatra.jato.model.object;

import java.util.ArrayList;
import java.util.List;

/**
 * A path into an object graph: segments separated by "/", each a property name (or a Map
 * key) optionally followed by "[]" (the current row of that dataset) or "[n]" (row n); a
 * segment "[]" alone indexes the object reached so far. The empty path is the root.
 */
public class ObjectPath {

    /** The suffix of a segment that stands for the current row of a dataset. */
    public static final String INDEXED_PATH_SUFFIX = "[]";

    private String[] segments;

    /** Parses the path; null, "" and "/" give the root. */
    public ObjectPath(String path) {
        List list = new ArrayList();
        if(path != null) {
            // Empty and blank parts are dropped, so "/a//b/" and "a/b" give the same two segments.
            String[] parts = path.split("/");
            for(int i = 0; i < parts.length; i++) {
                if(parts[i].trim().length() > 0) {
                    // Segments are trimmed, so " a / b " equals "a/b".
                    list.add(parts[i].trim());
                }
            }
        }
        segments = (String[])list.toArray(new String[list.size()]);
    }

    /** Returns true for the root path. */
    public boolean isRoot() {
        return segments.length == 0;
    }

    /** Returns true when the path ends in INDEXED_PATH_SUFFIX. */
    public boolean isIndexed() {
        // Only the last segment counts: "a/b[]" is indexed, "a[]/b" is not.
        return toString().endsWith(INDEXED_PATH_SUFFIX);
    }

    /** Returns the number of segments. */
    public int getSegmentCount() {
        return segments.length;
    }

    /** Returns the segment at the index. */
    public String getSegment(int index) {
        return segments[index];
    }

    /** Returns the first count segments joined by "/". */
    public String toString(int count) {
        StringBuffer result = new StringBuffer();
        for(int i = 0; i < count; i++) {
            if(i > 0) {
                result.append('/');
            }
            result.append(segments[i]);
        }
        return result.toString();
    }

    /** Returns the segments joined by "/" ("" for the root). */
    public String toString() {
        return toString(segments.length);
    }
}

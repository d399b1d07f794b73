package com.meltatra.jato.model.object;

/**
 * A local-storage key and an ObjectPath on its value. "/a/b" is the path a/b on the adapted
 * object (key null; "/" is the adapted object itself), "k" the local-storage key k and
 * "k/a/b" or "k[]/a" a path on the object stored under k. The key ends at the first "/" or
 * "[", so it may hold dots ("find.RESULT").
 */
public class KeyPath {

    private String key;
    private ObjectPath path;

    /** Parses a key path string. */
    public KeyPath(String keyPath) {
        // keyPath must not be null; it is trimmed first, so " /a" is still a path on the adapted
        // object.
        String text = keyPath.trim();
        if(text.startsWith("/")) {
            key = null;
            path = new ObjectPath(text);
            return;
        }
        int end = text.length();
        int slash = text.indexOf('/');
        int bracket = text.indexOf('[');
        if(slash >= 0) {
            end = slash;
        }
        // Whichever of "/" and "[" comes first ends the key: "k[]/a" gives key k and path "[]/a",
        // and "k/a[0]" gives key k and path "a[0]".
        if(bracket >= 0 && bracket < end) {
            end = bracket;
        }
        // With neither character the whole text is the key and the path is the root.
        key = text.substring(0, end);
        path = new ObjectPath(text.substring(end));
    }

    /**
     * @param key the local-storage key, or null for the adapted object
     * @param path the path on the key's value, or null for the value itself
     */
    public KeyPath(String key, String path) {
        this.key = key;
        this.path = new ObjectPath(path);
    }

    /** Returns the local-storage key, or null for a path on the adapted object. */
    public String getKey() {
        return key;
    }

    /** Returns the path on the key's value. */
    public ObjectPath getPath() {
        return path;
    }

    /** Returns this key path without a trailing INDEXED_PATH_SUFFIX. */
    public KeyPath getUnindexedKeyPath() {
        String text = path.toString();
        if(!path.isIndexed()) {
            return this;
        }
        // Example: "k/a[]" gives "k/a", and "k[]" gives key k with the root path.
        return new KeyPath(key, text.substring(0, text.length() - ObjectPath.INDEXED_PATH_SUFFIX.length()));
    }

    /**
     * Returns the canonical form: "/" plus the path for the adapted object, the key followed
     * by its path otherwise, so a key's string is a prefix of the strings of all its paths.
     */
    public String toString() {
        String text = path.toString();
        if(key == null) {
            return "/" + text;
        }
        // An index-first path is joined to the key without "/" ("k[]"), which is the form the
        // parser reads back.
        if(text.length() == 0 || text.startsWith("[")) {
            return key + text;
        }
        return key + "/" + text;
    }
}

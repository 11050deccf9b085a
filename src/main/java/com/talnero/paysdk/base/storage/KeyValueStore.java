package com.talnero.paysdk.base.storage;

/**
 * A key-value store the web page's storage actions read and write.
 */
public interface KeyValueStore {

    Object get(String key);

    void put(String key, Object value);

    /** Removes every entry; false if the store could not be cleared. */
    boolean clear();

    /**
     * Removes the entry for key; false if the store could not be changed.
     */
    boolean remove(String key);

    /** Removes the entries whose key starts with prefix. */
    boolean clearStartsWith(String prefix);
}

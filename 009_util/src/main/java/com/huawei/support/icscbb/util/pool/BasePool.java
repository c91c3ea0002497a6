package com.huawei.support.icscbb.util.pool;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory pool of objects by key, in insertion order. A key that is not held yet is handed to
 * createPool, which may load and add it.
 *
 * @param <T> pooled object
 */
public abstract class BasePool<T> {
    protected final Map<String, T> objectMap = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Loads the object of a key the pool does not hold yet, and adds it with addPool.
     */
    protected abstract void createPool(String key);

    public T getPool(String key) {
        if (!objectMap.containsKey(key)) {
            createPool(key);
        }
        return objectMap.get(key);
    }

    public void addPool(String key, T value) {
        objectMap.put(key, value);
    }

    public T delPool(String key) {
        return objectMap.remove(key);
    }

    /**
     * Removes the oldest entries while the pool holds more than maxSize.
     */
    public void checkPool(int maxSize) {
        synchronized (objectMap) {
            Iterator<String> keys = objectMap.keySet().iterator();
            while (objectMap.size() > maxSize && keys.hasNext()) {
                keys.next();
                keys.remove();
            }
        }
    }
}

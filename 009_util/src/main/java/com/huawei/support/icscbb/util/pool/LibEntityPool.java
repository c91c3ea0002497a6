package com.huawei.support.icscbb.util.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of library records, filled from the database by initPool.
 *
 * @param <T> library record
 */
public abstract class LibEntityPool<T> extends BasePool<T> {
    public abstract void initPool();

    public int poolSize() {
        return objectMap.size();
    }

    public int poolOldSize() {
        return objectMap.size();
    }

    /**
     * The records from position start, at most len of them, in insertion order.
     */
    public List<T> getAllOldPool(int start, int len) {
        List<T> all;
        synchronized (objectMap) {
            all = new ArrayList<>(objectMap.values());
        }
        int from = Math.max(0, Math.min(start, all.size()));
        int to = Math.max(from, Math.min(all.size(), from + Math.max(0, len)));
        return new ArrayList<>(all.subList(from, to));
    }
}

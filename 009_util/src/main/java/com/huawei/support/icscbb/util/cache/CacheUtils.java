package com.huawei.support.icscbb.util.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

/**
 * Guava cache factory.
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    /**
     * A cache whose entries expire the given time after their last access, holding at most
     * maximumSize entries.
     */
    public static <K, V> Cache<K, V> newCacheInstance(long duration, TimeUnit unit, long maximumSize) {
        return CacheBuilder.newBuilder().expireAfterAccess(duration, unit).maximumSize(maximumSize).build();
    }
}

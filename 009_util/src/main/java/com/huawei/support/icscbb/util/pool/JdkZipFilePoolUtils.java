/*
 * Keeps opened ZipFile objects in one process-wide Guava cache keyed by a string, each held
 * through a SoftReference so the garbage collector may clear it when memory runs low. Callers
 * store an archive with putZipFileToPool and read it back with getZipFile. A read returns null for
 * a blank key, for a missing entry, or for an entry whose referent has been cleared.
 */
package com.huawei.support.icscbb.util.pool;

import com.google.common.cache.Cache;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.cache.CacheUtils;
import com.huawei.support.icscbb.util.constant.CommonConstants;

import java.lang.ref.SoftReference;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.StringUtils;

public class JdkZipFilePoolUtils {

    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(JdkZipFilePoolUtils.class);

    private JdkZipFilePoolUtils() {}

    /**
     * 池：zip文件
     *
     */
    private static class JdkZipFilePoolCacheHolder {
        /**
         * The nested holder class is initialized only when getInstance first reads this field, so
         * the JVM builds the cache lazily and exactly once.
         */
        private final static Cache<String, SoftReference<ZipFile>> INSTANCE =
                CacheUtils.newCacheInstance(60, CommonConstants.POOL_RETAIN_TIME_UNIT, 50);
    }

    private static Cache<String,SoftReference<ZipFile>> getInstance(){
        return JdkZipFilePoolUtils.JdkZipFilePoolCacheHolder.INSTANCE;
    }

    /** 从池中获取缓存的文件 */
    public static ZipFile getZipFile(String key) {
        ZipFile zipFile = null;
        if (StringUtils.isBlank(key)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "zipFile key is empty");
            return zipFile;
        }
        SoftReference<ZipFile> softReferenceZipFile = getInstance().getIfPresent(key);
        if (softReferenceZipFile == null) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "no data in zipFile pool! key: {0}", new Object[]{key});
            return zipFile;
        }
        // An entry that is present can still give null here once the collector has cleared its
        // soft reference; the stale entry stays in the cache until it is replaced.
        return softReferenceZipFile.get();

    }

    public static void putZipFileToPool(String key, ZipFile zipFile) {
        if (StringUtils.isBlank(key) || zipFile == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Illegal parameter");
            return;
        }
        // A second put under the same key replaces the earlier reference, and the replaced ZipFile
        // is not closed here.
        getInstance().put(key, new SoftReference<>(zipFile));
    }
}

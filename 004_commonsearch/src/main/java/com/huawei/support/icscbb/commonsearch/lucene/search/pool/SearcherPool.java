/*
 * Caches one Lucene DirectoryReader per index directory and hands out IndexSearchers over them,
 * merging several directories into a MultiReader. getSearcher expands each given path into index
 * directories and looks up or opens a reader for each. It takes a reference on each reader for the
 * search and, when update checking is on, swaps in a reopened reader if the index changed. Callers
 * must pass the searcher to release afterwards to give that reference back. The Guava cache limits
 * readers by count and idle time, and its removal listener closes each reader and its directory as
 * the entry leaves.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.pool;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.huawei.support.icscbb.commonsearch.lucene.search.constant.SearchConstants;
import com.huawei.support.icscbb.commonsearch.lucene.search.exception.SearchException;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.SearchUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.file.IcsFileUtils;
import com.huawei.support.icscbb.util.file.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;

/**
 * general search pool
 *
 */
public class SearcherPool {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(SearcherPool.class);
    /**
     * Keys are index directory paths; each cached reader holds one reference that belongs to the
     * cache.
     */
    private Cache<String, IndexReader> cachePool;

    /**
     * 是否检查索引更新true-检查更新，false-不检查更新
     */
    private boolean checkUpdateFlag;

    public SearcherPool() {
        // Defaults are 20 readers, 30 minutes idle expiry, and update checking on.
        this(SearchConstants.MAX_CACHE_SIZE, SearchConstants.CACHE_EXPIRE_TIME, true);
    }

    public SearcherPool(int maxCacheSize, int cacheExpireTime, boolean checkUpdateFlag) {
        this.cachePool = initCachePool(maxCacheSize, cacheExpireTime);
        this.checkUpdateFlag = checkUpdateFlag;
    }

    /**
     * 初始化缓存区
     *
      */
    private Cache<String, IndexReader> initCachePool(int maxCacheSize, int cacheExpireTime) {
        // 移出缓存的索引reader需要关闭
        RemovalListener<String, IndexReader> listener = notification -> {
            // The key is treated as a file path only to log its last name element.
            File file = FileUtils.getFile(notification.getKey());
            String fileName = file.getName();
            CodeCCUtils.INSTANCE.debugLog(LOGGER, "data key:" + fileName + " is removed from localrecord!");
            IndexReader value = notification.getValue();
            // Runs on size eviction, idle expiry, invalidate and replacement by put, so every
            // reader that leaves the cache drops the cache's reference; a search still holding its
            // own reference keeps the reader open until it releases it.
            if (value != null) {
                StreamUtils.closeCloseable(value);
                // A replacing reader shares the directory, so it is closed only when the key leaves.
                if (value instanceof DirectoryReader && notification.getCause() != RemovalCause.REPLACED) {
                    StreamUtils.closeCloseable(((DirectoryReader) value).directory());
                }
            }
        };
        // Expiry counts from the last read or write of an entry, so a reader that is searched
        // often stays cached.
        return CacheBuilder.newBuilder().maximumSize(maxCacheSize).expireAfterAccess(cacheExpireTime, TimeUnit.MINUTES)
                .removalListener(listener).build();
    }

    /**
     * 创建IndexSearcher
     *
     * @param paths 路径集合
     * @return IndexSearcher, which the caller gives back with release after the search
     * @throws SearchException
     */
    public Optional<IndexSearcher> getSearcher(Collection<String> paths) throws SearchException {
        // Each path is expanded by SearchUtils.getIndexDirs, and duplicate directories collapse in
        // the set.
        HashSet<String> pathSet = removeIllegalPaths(paths);
        if (CollectionUtils.isEmpty(pathSet)) {
            // No usable directory gives an empty result rather than an exception.
            return Optional.empty();
        }
        Optional<IndexReader> indexReaderOpt = getIndexReader(pathSet);
        // The searcher wraps a reader that already carries the search's reference.
        return indexReaderOpt.map(IndexSearcher::new);
    }

    /**
     * Gives back the reference that getSearcher took on the searcher's reader for the search.
     *
     * @param indexSearcher searcher from getSearcher
     */
    public static void release(IndexSearcher indexSearcher) {
        try {
            // For a MultiReader this drops its count from 1 to 0, which closes it and gives back
            // its references on the sub-readers.
            indexSearcher.getIndexReader().decRef();
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[release]IOException", e);
        }
    }

    public void removeIndexReader(String path) {
        // A blank path is ignored.
        if (StringUtils.isBlank(path)) {
            return;
        }
        File file = FileUtils.getFile(path);
        // Keys are matched against the canonical form of the path, so cached keys must be in the
        // same form to be found.
        String filePath = IcsFileUtils.getCanonicalPath(file);
        // Readers are cached per sub-index directory, so a library root drops its index<i> too.
        cachePool.invalidateAll(cachePool.asMap().keySet().stream()
                .filter(key -> key.equals(filePath) || key.startsWith(filePath + File.separator))
                .collect(Collectors.toList()));
    }

    /**
     * 删除不存在的索引
     *
     * @param paths 原索引路径集合
     * @return 正确的索引路径集合
     */
    private HashSet<String> removeIllegalPaths(Collection<String> paths) {
        // Null or empty input gives an empty set.
        if (CollectionUtils.isEmpty(paths)) {
            return new HashSet<>();
        }
        HashSet<String> pathSet = new HashSet<>();
        int cpuNums = Runtime.getRuntime().availableProcessors();
        for (String path : paths) {
            pathSet.addAll(SearchUtils.getIndexDirs(path, cpuNums));
        }
        return pathSet;
    }

    /**
     * 从路径集合中创建IndexReader列表
     *
     * @param paths 路径集合
     * @return 索引reader列表
     * @throws SearchException
     */
    private Optional<IndexReader> getIndexReader(Set<String> paths) throws SearchException {
        List<IndexReader> indexReaderList = new ArrayList<>();
        for (String path : paths) {
            Optional<IndexReader> readerOpt = Optional.empty();
            try {
                readerOpt = getIndexReader(path);
            } catch (IOException e) {
                // A failing directory is logged and skipped; the search goes on over the rest.
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "get IndexReader failed, maybe not illegal index dir.", e);
            }
            if (!readerOpt.isPresent()) {
                // Also reached when the reader could not be opened and null came back.
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Failed to get IndexReader.");
                continue;
            }
            indexReaderList.add(readerOpt.get());
        }
        if (CollectionUtils.isEmpty(indexReaderList)) {
            // Thrown only when every directory failed; for example, with three directories of
            // which two fail, the search runs over the remaining one.
            throw new SearchException("Create IndexReader from all paths failed.");
        }
        if (indexReaderList.size() == 1) {
            // A single reader is returned directly, still carrying the search's reference.
            return Optional.of(indexReaderList.get(0));
        }
        return getMultiReader(indexReaderList.toArray(new IndexReader[0]));
    }

    /**
     * 单索引目录获取IndexReader
     *
     * @param path 路径
     * @return 索引reader
     */
    private Optional<IndexReader> getIndexReader(String path) throws IOException {
        // The fast path takes no lock.
        IndexReader reader = cachePool.getIfPresent(path);
        if (reader == null) {
            // The second check under the lock stops concurrent misses on one path from opening two
            // readers; the lock is class-wide, so it also serializes opening across all pools.
            synchronized (SearcherPool.class) {
                reader = cachePool.getIfPresent(path);
                if (reader == null) {
                    reader = createIndexReader(path);
                }
            }
        }

        // Null means createIndexReader failed to open the index.
        if (reader == null) {
            return Optional.empty();
        }
        // The search's own reference; a reader that left the cache and was closed meanwhile is
        // looked up again.
        if (!reader.tryIncRef()) {
            // The next lookup finds a replacement reader or opens a new one.
            return getIndexReader(path);
        }

        if (checkUpdateFlag) {
            // Returns null when the index is unchanged; the cast holds because only
            // DirectoryReaders are put in the cache.
            DirectoryReader changedReader = DirectoryReader.openIfChanged((DirectoryReader) reader);
            if (changedReader != null) {
                // The new reader opens with count 1 and is raised to 2: one reference for the
                // cache and one for this search.
                changedReader.incRef();
                cachePool.put(path, changedReader);
                // The old reader had 2 references (cache and search); replacing it closes the
                // cache's reference, and this call drops the search's, so the old reader shuts
                // once no other search holds it.
                reader.decRef();
                reader = changedReader;
            }
        }

        return Optional.of(reader);
    }

    private IndexReader createIndexReader(String path) {
        FSDirectory fsDirectory = null;
        DirectoryReader reader = null;
        try {
            fsDirectory = FSDirectory.open(Paths.get(path));
            reader = DirectoryReader.open(fsDirectory);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Failed to create IndexReader.");
        } finally {
            // On failure the directory is closed so its files are not left open; on success the
            // reader's initial reference becomes the cache's.
            if (reader == null) {
                StreamUtils.closeCloseable(fsDirectory);
            } else {
                cachePool.put(path, reader);
            }
        }
        // Null when opening failed.
        return reader;
    }

    /**
     * 多索引IndexReader合并
     *
     * @param indexReaders 索引reader列表
     * @return 混合索引reader
     */
    private Optional<IndexReader> getMultiReader(IndexReader[] indexReaders) throws SearchException {
        try {
            // The MultiReader takes its own reference on each reader, so the search's pass to it.
            MultiReader multiReader = new MultiReader(indexReaders, false);
            for (IndexReader indexReader : indexReaders) {
                // For example, a sub-reader held by the cache, the search and the MultiReader goes
                // from 3 references to 2; the MultiReader itself starts at 1, which release later
                // drops.
                indexReader.decRef();
            }
            return Optional.of(multiReader);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[getMultiReader]IOException", e);
            throw new SearchException("Create multiReader failed.");
        }
    }
}

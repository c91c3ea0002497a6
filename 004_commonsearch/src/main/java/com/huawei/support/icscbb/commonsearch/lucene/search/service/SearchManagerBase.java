/*
 * Runs Lucene searches over one or more index directories and leaves building the result to a
 * hook. getSearchResult calls preProcess, borrows an IndexSearcher from the pool that
 * getSearchPool returns, builds the query from QueryBase, counts all hits and fetches top docs up
 * to the end of the requested page. It then hands them to parseHits and releases the searcher in
 * finally. searchDocuments returns every matching Document instead, and opens its own
 * SearcherManager when given exactly one directory. The page helpers share getFirstPageSize, where
 * 0 means the first page is as large as the others, and the keyword helpers order and cap keyword
 * sets.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.service;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.ParamBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchResult;
import com.huawei.support.icscbb.commonsearch.lucene.search.exception.SearchException;
import com.huawei.support.icscbb.commonsearch.lucene.search.pool.SearcherPool;
import com.huawei.support.icscbb.commonsearch.lucene.search.pool.SearcherPoolFactory;
import com.huawei.support.icscbb.commonsearch.lucene.search.query.QueryBase;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.IOUtils;

/**
 * SearchManagerBase
 * 实现通用的索引搜索接口，规范化后续开发业务使用
 *
 */
public class SearchManagerBase {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(SearchManagerBase.class);

    /**
     * Upper bound on how many keywords subSet keeps.
     */
    private static final int KEYWORDS_MAX_NUM = 30;

    private static final int ARRAY_DEFAULT_SIZE = 50;

    private static final int SORT_MINUS_ONE = -1;

    /**
     * 通用的索引库查询接口
     *
     * @param paramBase 检索DTO
     * @param queryBase 构建查询query接口
     * @param indexDirs 库索引库列表
     * @return 检索结果
     * @throws SearchException
     * @throws ParseException
     */
    public SearchResult getSearchResult(ParamBase paramBase, QueryBase queryBase, Collection<String> indexDirs) throws SearchException, ParseException {
        // The hook runs before the searcher is taken and the query is built, so it can adjust
        // paramBase first.
        preProcess(paramBase);
        Optional<IndexSearcher> searcherOpt = getSearchPool(paramBase).getSearcher(indexDirs);
        if (!searcherOpt.isPresent()) {
            throw new SearchException("Get Searcher failed.");
        }
        IndexSearcher indexSearcher = searcherOpt.get();
        try {
            Query query = queryBase.create(paramBase);
            // The total comes from a separate count over the whole index, not from the top docs,
            // which stop at the page end.
            int count = getTotalNumber(indexSearcher, query);
            // Fetches every hit from the first through the end of the requested page; getPageStart
            // and getPageEnd give the bounds of the page slice within it.
            TopDocs hits = getTopDocs(indexSearcher, query, getSearchRange(paramBase));
            return parseHits(indexSearcher, hits, count, paramBase);
        } finally {
            // The release runs even when query building or parseHits throws, so the pooled
            // searcher goes back either way.
            SearcherPool.release(indexSearcher);
        }
    }

    /**
     * 获取搜索命中的结果数量
     *
     * @param paramBase 检索参数
     * @param queryBase 构建查询query接口
     * @param indexDirs 索引列表
     * @return 结果数量
     */
    public int count(ParamBase paramBase, QueryBase queryBase, Collection<String> indexDirs) throws SearchException {
        // Unlike getSearchResult, this does not call preProcess before building the query.
        Optional<IndexSearcher> searcherOpt = getSearchPool(paramBase).getSearcher(indexDirs);
        if (!searcherOpt.isPresent()) {
            throw new SearchException("Get Searcher failed.");
        }
        try {
            return getTotalNumber(searcherOpt.get(), queryBase.create(paramBase));
        } finally {
            SearcherPool.release(searcherOpt.get());
        }
    }

    /**
     * 获取查询范围
     *
     * @param paramBase 检索参数
     * @return 查询范围
     */
    private int getSearchRange(ParamBase paramBase) {
        // Gives the number of hits needed to reach the end of the requested page. Example:
        // pageIndex 3, pageSize 10 and firstPageSize 5 give (3-1)*10+5 = 25; with firstPageSize 0
        // the first page uses pageSize, giving 30.
        int pageIndex = paramBase.getPageIndex();
        int pageSize = paramBase.getPageSize();
        int firstPageSize = getFirstPageSize(paramBase.getFirstPageSize(), pageSize);
        if (pageIndex == 1) {
            return firstPageSize;
        }
        return (pageIndex - 1) * pageSize + firstPageSize;
    }

    /**
     * 获取Searcher所在的池子(采用默认的池子)
     *
     * @param paramBase 检索DTO
     * @return Searcher池
     */
    protected SearcherPool getSearchPool(ParamBase paramBase) {
        // Each call asks the factory for the pool named "default", with size and expiry taken from
        // paramBase; being protected, it can be overridden to use another pool.
        return SearcherPoolFactory.getInstance().getPool("default", paramBase.getPoolSize(), paramBase.getExpireTime());
    }

    /**
     * 后处理函数，与前置处理函数
     * 有需要的语系做预处理
     *
     * @param paramBase 搜索DTO
     */
    protected void preProcess(ParamBase paramBase) {
    }

    /**
     * 检索Document文档列表
     *
     * @param paramBase 搜索Dto
     * @param queryBase 构建query类
     * @param indexDirs 搜索目录
     * @return Document文档列表
     * @throws SearchException 异常
     */
    public List<Document> searchDocuments(ParamBase paramBase, QueryBase queryBase, Collection<String> indexDirs) throws SearchException, IOException {
        IndexSearcher indexSearcher = null;
        SearcherManager searcherMr = null;
        try {
            // A single directory opens a fresh SearcherManager that is closed in finally. Several
            // directories use a pooled searcher, which closeSearcherMr gives back to the pool
            // because searcherMr stays null.
            if (indexDirs.size() == 1) {
                searcherMr = getSearcherMr(indexDirs);
                indexSearcher = searcherMr.acquire();
            } else {
                Optional<IndexSearcher> searcherOpt = getSearchPool(paramBase).getSearcher(indexDirs);
                if (searcherOpt.isPresent()) {
                    indexSearcher = searcherOpt.get();
                }
            }
            // Reached when the pool has no searcher; closeSearcherMr then finds nothing to
            // release.
            if (indexSearcher == null) {
                throw new SearchException("Get indexSearcher fail.");
            }
            // Passing maxDoc as the range asks for every matching document rather than one page;
            // getTopDocs rejects an index with no documents.
            TopDocs hits = getTopDocs(indexSearcher, queryBase.create(paramBase), indexSearcher.getIndexReader().maxDoc());
            return getDocuments(indexSearcher, hits);
        } finally {
            closeSearcherMr(searcherMr, indexSearcher);
        }
    }

    private SearcherManager getSearcherMr(Collection<String> indexDirs) throws IOException {
        // Only the first directory in iteration order is opened; this path is taken only when the
        // collection has one element.
        String indexDir = new ArrayList<>(indexDirs).get(0);
        FSDirectory fsDirectory = FSDirectory.open(Paths.get(indexDir));
        SearcherManager searchManager = null;
        try {
            // A null SearcherFactory makes the manager create plain IndexSearchers.
            searchManager = new SearcherManager(fsDirectory, null);
            // 需要刷新IndexSearcher以查询最新的索引
            searchManager.maybeRefresh();
            return searchManager;
        } catch (IOException | RuntimeException e) {
            // Closes the directory and, if it was built, the manager, without letting a close
            // error hide the original exception, which is rethrown.
            IOUtils.closeWhileHandlingException(searchManager, fsDirectory);
            throw e;
        }
    }

    private void closeSearcherMr(SearcherManager searcherMr, IndexSearcher indexSearcher) throws SearchException {
        // No manager means the searcher came from the pool, so it goes back there instead.
        if (searcherMr == null) {
            if (indexSearcher != null) {
                SearcherPool.release(indexSearcher);
            }
            return;
        }
        // The reader's directory is taken first and closed last by the try block, after the
        // searcher is released and the manager closed; this closes the FSDirectory opened in
        // getSearcherMr.
        try (Directory directory = ((DirectoryReader) indexSearcher.getIndexReader()).directory()) {
            searcherMr.release(indexSearcher);
            searcherMr.close();
        } catch (IOException e) {
            // A close failure is logged and turned into a SearchException, so callers see one
            // exception type.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[closeSearcherMr]IOException", e);
            throw new SearchException("searcherManager close error.");
        }
    }

    private List<Document> getDocuments(IndexSearcher indexSearcher, TopDocs hits) {
        // No hits give an immutable empty list.
        if (hits == null || ArrayUtils.isEmpty(hits.scoreDocs)) {
            return Collections.emptyList();
        }
        return Arrays.stream(hits.scoreDocs)
                .map(scoreDoc -> {
                    Document doc = null;
                    try {
                        // A document that fails to load is logged and then removed by the nonNull
                        // filter, so the list can be shorter than the hit array.
                        doc = indexSearcher.doc(scoreDoc.doc);
                    } catch (IOException e) {
                        CodeCCUtils.INSTANCE.errorLog(LOGGER, "[getDocuments]IOException", e);
                    }

                    return doc;
                }).filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * 返回检索到的文档列表
     * @param indexSearcher 检索器
     * @param query 查询条件
     * @param range 命中范围
     * @return 文档列表
     */
    protected TopDocs getTopDocs(IndexSearcher indexSearcher, Query query, int range) throws SearchException {
        // An index with no documents counts as a failure, the same as a missing query.
        if (query == null || indexSearcher.getIndexReader().maxDoc() == 0) {
            throw new SearchException("Init query failed.");
        }
        try {
            // Returns at most range hits, ordered by score.
            return indexSearcher.search(query, range);
        } catch (IOException e) {
            throw new SearchException("Search failed. ", e);
        }
    }

    /**
     * 返回检索命中的总数
     * @param indexSearcher 检索器
     * @param query 查询条件
     * @return 命中总数
     */
    protected int getTotalNumber(IndexSearcher indexSearcher, Query query) throws SearchException {
        if (query == null) {
            throw new SearchException("Init query failed.");
        }
        try {
            // count visits every match, so the total is exact whatever the page range is.
            return indexSearcher.count(query);
        } catch (IOException e) {
            throw new SearchException("Search failed. ", e);
        }
    }

    /**
     * 获取首页页面的开始索引
     * @param pageIndex 开始索引
     * @param pageSize 页面大小
     * @return 其实索引
     */
    protected int getPageStart(int pageIndex, int pageSize, int firstPageSize) {
        // Zero-based start of a page. Page 1 starts at 0; page 3 with pageSize 10 and
        // firstPageSize 5 starts at (3-2)*10+5 = 15.
        if (pageIndex == 1) {
            return 0;
        }
        return (pageIndex - 2) * pageSize + getFirstPageSize(firstPageSize, pageSize);
    }

    /**
     * 获取页面几束的索引
     * @param pageIndex 当前页
     * @param pageSize 页面大小
     * @param totalHits 搜索命中数量
     * @return 页尾索引
     */
    protected int getPageEnd(int pageIndex, int pageSize, int totalHits, int firstPageSize) {
        // Gives the index one past the last hit of the page, capped at totalHits: page 3 with
        // pageSize 10, firstPageSize 5 and 22 hits ends at min(25, 22) = 22.
        firstPageSize = getFirstPageSize(firstPageSize, pageSize);
        if (pageIndex == 1) {
            return Math.min(firstPageSize, totalHits);
        }
        return Math.min((pageIndex - 1) * pageSize + firstPageSize, totalHits);
    }

    /**
     * 首页大小逻辑，为数字指时用数字值，否则使用默认
     *
     * @param firstPageSize 专门的首页大小值
     * @param defaultPageSize 默认的页面大小值
     *
     * @return 首页大小值
     */
    private int getFirstPageSize(int firstPageSize, int defaultPageSize) {
        // Only 0 counts as unset; any other value, negatives included, is used as given.
        return (firstPageSize == 0 ? defaultPageSize : firstPageSize);
    }

    /**
     * 结果分析，默认为空
     * @param searcher 检索器
     * @param hits 搜索命中
     * @param count 命中总数
     * @param paramBase 检索参数
     * @return 搜索结果
     * @throws SearchException 检索异常
     */
    protected SearchResult parseHits(IndexSearcher searcher, TopDocs hits, int count, ParamBase paramBase) throws SearchException, ParseException {
        // Returns null here, and getSearchResult passes that back unchanged; an override builds
        // the real result from the hits.
        return null;
    }

    /**
     * 返回关键字列表排序，按关键字长短进行排序
     *
     * @param keywords 关键字列表
     * @return 排序后的关键字列表
     */
    protected Set<String> keywordsSort(Set<String> keywords) {
        // The comparator never returns 0, so no two keywords count as equal. Longer keywords come
        // first, and keywords of equal length keep the input's iteration order; for example, ab,
        // c, de inserted in that order become [ab, de, c].
        Set<String> resultSet = new TreeSet<>((o1, o2) -> o1.length() > o2.length() ? -1 : 1);
        resultSet.addAll(keywords);
        return resultSet;
    }

    /**
     * 获取关键字子列表
     *
     * @param objSet 关键字列表
     * @return 子关键字列表
     */
    protected Set<String> subSet(Set<String> objSet) {
        if (CollectionUtils.isEmpty(objSet)) {
            return Collections.emptySet();
        }
        // Keeps the first KEYWORDS_MAX_NUM elements in the input's iteration order, so after
        // keywordsSort these are the 30 longest; the copy is immutable and keeps that order.
        return ImmutableSet.copyOf(Iterables.limit(objSet, KEYWORDS_MAX_NUM));
    }
}

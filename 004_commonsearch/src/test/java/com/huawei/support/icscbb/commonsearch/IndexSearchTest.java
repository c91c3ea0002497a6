/*
 * Integration tests that build Lucene indexes from sample libraries generated by TestLibs in a
 * JUnit temporary directory. They then query those indexes through IndexFacade,
 * SearchManagerFactory and QueryFactory. Each test writes to the idx folder of its own temp dir,
 * so index files are not shared between tests. Searcher pools come from the shared
 * SearcherPoolFactory instance. Helpers describe an HDX or ICS library, list the raw documents of
 * a library by a metadata field, and run a paged library search where title matches weigh ten
 * times content matches.
 */
package com.huawei.support.icscbb.commonsearch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.commonsearch.index.entity.HdxLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.IndexConfigDo;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsQueryDto;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsRelationDo;
import com.huawei.support.icscbb.commonsearch.index.entity.TripleInfo;
import com.huawei.support.icscbb.commonsearch.index.query.HwIcsMetaQuery;
import com.huawei.support.icscbb.commonsearch.index.service.IndexFacade;
import com.huawei.support.icscbb.commonsearch.lucene.index.dto.FieldInfoDto;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchDocDto;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchField;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchResult;
import com.huawei.support.icscbb.commonsearch.lucene.search.exception.SearchException;
import com.huawei.support.icscbb.commonsearch.lucene.search.pool.SearcherPool;
import com.huawei.support.icscbb.commonsearch.lucene.search.pool.SearcherPoolFactory;
import com.huawei.support.icscbb.commonsearch.lucene.search.query.QueryCondition;
import com.huawei.support.icscbb.commonsearch.lucene.search.service.SearchManagerBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.SearchUtils;
import com.huawei.support.icscbb.commonsearch.search.entity.LibSearchParam;
import com.huawei.support.icscbb.commonsearch.search.manager.factory.SearchManagerFactory;
import com.huawei.support.icscbb.commonsearch.search.query.QueryFactory;
import com.huawei.support.icscbb.commonsearch.search.util.HwicsSearchUtils;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

class IndexSearchTest {
    @TempDir
    Path dir;

    /**
     * Single index root for a test. The same path is used for indexing, searching and deleting.
     */
    private String root() {
        return dir.resolve("idx").toString();
    }

    private HdxLibDo hdxLib() throws Exception {
        // The HDX sample is indexed under docId HD1 and libId L1, in English, into root().
        HdxLibDo lib = new HdxLibDo();
        lib.setDocId("HD1").setLibId("L1").setLibV("1.0").setIndexLang("en").setPath(TestLibs.hdx(dir).toString())
                .setIndexDir(root());
        return lib;
    }

    private HwIcsLibDo icsLib() throws Exception {
        // Two pids and one relation library D2 are attached. The ICS test later expects topic T9
        // to come from that relation library.
        HwIcsLibDo lib = new HwIcsLibDo().setPids(List.of("P1", "PX"))
                .setRelationLibInfos(List.of(new HwIcsRelationDo().setDocId("D2").setPath(dir.resolve("rel.hwics").toString())));
        lib.setDocId("D1").setLibId("LIB1").setIndexLang("en").setPath(TestLibs.ics(dir).toString()).setIndexDir(root())
                .setIndexConfigDo(new IndexConfigDo("1", 50, 75));
        return lib;
    }

    private List<Document> docsOf(String libField, String libId) throws Exception {
        // Returns the raw Lucene documents whose libField equals libId. It searches the index dirs
        // that SearchUtils derives from root() and the processor count, not a paged SearchResult.
        return new SearchManagerBase().searchDocuments(new HwIcsQueryDto(libId, "en", new SearchField(libField, 1f, false)),
                new HwIcsMetaQuery(), SearchUtils.getIndexDirs(root(), Runtime.getRuntime().availableProcessors()));
    }

    private static LibSearchParam param(String text, String lang, int pageIndex, int pageSize) {
        LibSearchParam param = new LibSearchParam();
        param.setSearchText(text);
        param.setLang(lang);
        param.setPageIndex(pageIndex);
        param.setPageSize(pageSize);
        // Title matches are boosted ten times content matches.
        param.addSearchField(new SearchField("t_title", 10f, true));
        param.addSearchField(new SearchField("t_content", 1f, true));
        return param;
    }

    private SearchResult search(LibSearchParam param) throws Exception {
        // Searches only root(), using the manager and the query registered for libtasktype.
        return SearchManagerFactory.getSearchManager("libtasktype")
                .getSearchResult(param, QueryFactory.buildQuery("libtasktype"), List.of(root()));
    }

    private static String field(SearchDocDto doc, String name) {
        // Multi-valued fields are joined with commas. A missing field gives the empty string.
        return String.join(",", doc.getFields().getOrDefault(name, new String[0]));
    }

    @Test
    void hdxIndexSearchAndIncrementalRun() throws Exception {
        HdxLibDo lib = hdxLib();
        assertTrue(IndexFacade.create(lib, "hdxtask"));
        // t1, t2, t3 (navi entry without libId) and md5 topic m1; the .png item has no parser
        List<String> ids = docsOf("libId", "L1").stream().map(d -> d.get("topicid")).sorted().collect(Collectors.toList());
        assertEquals(List.of("m1", "t1", "t2", "t3"), ids);
        // After indexing, the test requires that no navi.xml exists in the index root.
        assertFalse(new File(root(), "navi.xml").exists());

        SearchResult result = search(param("router", "en", 1, 10));
        // Two topics contain router.
        assertEquals(2, result.getCount());
        SearchDocDto intro = result.getResults().stream().filter(d -> field(d, "topicid").equals("t1")).findFirst().get();
        // Matched words in t_content come back wrapped in a span with class h_en.
        assertTrue(field(intro, "t_content").contains("<span class=\"h_en\">router</span>"), field(intro, "t_content"));
        assertEquals("Introduction", field(intro, "navipath"));
        assertTrue(intro.getKeywords().contains("router"));

        // A second run on the same library still leaves four documents, so re-indexing does not
        // duplicate them.
        assertTrue(IndexFacade.create(lib, "hdxtask"));
        assertEquals(4, docsOf("libId", "L1").size());
    }

    @Test
    void searchRules() throws Exception {
        assertTrue(IndexFacade.create(hdxLib(), "hdxtask"));
        // lower-cased operators are turned back into QueryParser operators
        assertEquals(3, search(param("gateway or router", "en", 1, 10)).getCount());
        // The word and becomes AND, and no topic holds both words, so the count is 0.
        assertEquals(0, search(param("gateway and router", "en", 1, 10)).getCount());
        // a leading plus stays on its word
        LibSearchParam required = param("+router or gateway", "en", 1, 10);
        // preHandleSearchKey rewrites the text in place. The plus sign stays on router and or
        // becomes OR.
        HwicsSearchUtils.preHandleSearchKey(required);
        assertEquals("+router OR gateway", required.getSearchText());
        // a field prefix restricts the search to that field
        assertEquals(2, search(param("contents:router", "en", 1, 10)).getCount());
        // No topic has router in its title.
        assertEquals(0, search(param("title:router", "en", 1, 10)).getCount());
        // A plain word and a title-restricted word together match one topic.
        assertEquals(1, search(param("router title:gateway", "en", 1, 10)).getCount());
        // a blank language falls back to zh
        assertEquals(2, search(param("router", "", 1, 10)).getCount());
        // paging
        assertEquals(1, search(param("router", "en", 2, 1)).getResults().size());
        SearchResult beyond = search(param("router", "en", 5, 1));
        // Past the last page, the count still reports the total while the result list is empty.
        assertEquals(2, beyond.getCount());
        assertTrue(beyond.getResults().isEmpty());
        // only stop words
        assertThrows(SearchException.class, () -> search(param("the and", "en", 1, 10)));
    }

    private int numDocs(SearcherPool pool) throws Exception {
        // The searcher is released in finally, so the pool gets it back even when numDocs throws.
        IndexSearcher searcher = pool.getSearcher(List.of(root())).get();
        try {
            return searcher.getIndexReader().numDocs();
        } finally {
            SearcherPool.release(searcher);
        }
    }

    @Test
    void deleteByFieldSearcherCacheAndWholeIndex() throws Exception {
        HdxLibDo lib = hdxLib();
        assertTrue(IndexFacade.create(lib, "hdxtask"));
        SearcherPoolFactory factory = SearcherPoolFactory.getInstance();
        // The flag is switched around each getPool call. The later assertions show that each pool
        // keeps the setting it was created with, and the flag is left on.
        factory.setCheckUpdateFlag(false);
        SearcherPool unchecked = factory.getPool("uncheckedtest", 5, 5);
        factory.setCheckUpdateFlag(true);
        SearcherPool checked = factory.getPool("checkedtest", 5, 5);
        assertEquals(4, numDocs(unchecked));
        assertEquals(4, numDocs(checked));
        // Deletes by exact topicurl. The return value is the number of documents removed, here 1.
        assertEquals(1, IndexFacade.deleteIndex(new FieldInfoDto("topicurl", "doc/install.html"), root(), "en"));
        assertEquals(3, docsOf("libId", "L1").size());
        // the update check reopens a changed index; without it the cached reader stays until deleteCache drops the root
        assertEquals(3, numDocs(checked));
        assertEquals(4, numDocs(unchecked));
        // a search under way keeps its reader when the cache drops it
        IndexSearcher held = unchecked.getSearcher(List.of(root())).get();
        // deleteCache returns true because the named pool had this root cached.
        assertTrue(factory.deleteCache(root(), "uncheckedtest"));
        assertEquals(4, held.search(new HwIcsMetaQuery().create(new HwIcsQueryDto("L1", "en",
                new SearchField("libId", 1f, false))), 10).scoreDocs.length);
        SearcherPool.release(held);
        // After release, the next searcher is opened fresh and sees the deletion.
        assertEquals(3, numDocs(unchecked));
        // A pool name that was never created gives false.
        assertFalse(factory.deleteCache(root(), "nopool"));
        // Deleting a URL that is not indexed returns 0.
        assertEquals(0, IndexFacade.deleteIndex(new FieldInfoDto("topicurl", "doc/none.html"), root(), "en"));
        // delete removes the whole index folder, which the next assertion checks.
        assertTrue(IndexFacade.delete(root()));
        assertFalse(new File(root()).exists());
        // a new index in the deleted folder is not answered from the old cached reader
        assertTrue(IndexFacade.create(lib, "hdxtask"));
        // The count is 4 for the new index, not the 3 seen before the folder was deleted.
        assertEquals(4, numDocs(unchecked));
    }

    @Test
    void unknownTaskTypeIndexesNothing() throws Exception {
        // An unregistered task type fails and creates no index folder.
        assertFalse(IndexFacade.create(hdxLib(), "othertask"));
        assertFalse(new File(root()).exists());
    }

    @Test
    void icsIndexWithRelationLibraryAndIncrementalRun() throws Exception {
        HwIcsLibDo lib = icsLib();
        assertTrue(IndexFacade.create(lib, "hwicstask"));
        // Documents are found by s_projectid, which holds the library id LIB1.
        List<Document> docs = docsOf("s_projectid", "LIB1");
        // T1, T2, T9 (from the relation library), the pid document and the docNav document; container T3 is skipped
        assertEquals(5, docs.size());
        Document t2 = docs.stream().filter(d -> "T2".equals(d.get("t_id"))).findFirst().get();
        // T2 carries its position, its navigation path joined with the > sign, and metadata copied
        // from the pids.
        assertEquals("1.1", t2.get("t_position"));
        assertEquals("Overview>Configure", t2.get("t_topicpath"));
        assertEquals("AR", t2.get("pp_series"));
        assertEquals("linux", t2.get("pt_os"));
        Document t9 = docs.stream().filter(d -> "T9".equals(d.get("t_id"))).findFirst().get();
        // T9 comes from relation library D2. refflag names the main library, and s_reldocid lists
        // both libraries in order.
        assertEquals("D1", t9.get("refflag"));
        assertArrayEquals(new String[] {"D1", "D2"}, t9.getValues("s_reldocid"));
        assertTrue(t9.get("t_content").contains("firewall"));
        Document nav = docs.stream().filter(d -> "docNav".equals(d.get("type"))).findFirst().get();
        // The docNav document keeps the full navigation path in pIdEntity.
        assertTrue(nav.get("pIdEntity").contains("Guides>Routers>Product Guide"));

        LibSearchParam filtered = param("router", "en", 1, 10);
        // The filter on s_reldocid D2 narrows the router search to T9, the only document from the
        // relation library.
        filtered.getExtraConditions().add(new QueryCondition("s_reldocid", List.of("D2")));
        SearchResult result = search(filtered);
        assertEquals(1, result.getCount());
        assertEquals("T9", field(result.getResults().get(0), "t_id"));

        // Re-indexing the ICS library keeps the count at 5.
        assertTrue(IndexFacade.create(lib, "hwicstask"));
        assertEquals(5, docsOf("s_projectid", "LIB1").size());
    }

    @Test
    void tripleIndexAndSearch() throws Exception {
        TripleInfo tripleInfo = new TripleInfo();
        tripleInfo.setDocId("KG1").setLanguage("en").setPath(TestLibs.triples(dir).toString()).setIndexDir(root());
        // Indexes the sample triples from TestLibs into root() under docId KG1.
        assertTrue(IndexFacade.createTripleIndex(tripleInfo));

        LibSearchParam param = new LibSearchParam();
        param.setSearchText("AR6300");
        param.setPageIndex(1);
        param.setPageSize(10);
        // Only the head field is searched, with weight 1.
        param.addSearchField(new SearchField("head", 1f, false));
        SearchResult result = SearchManagerFactory.getSearchManager("tripletasktype")
                .getSearchResult(param, QueryFactory.buildQuery("tripletasktype"), List.of(root()));
        // Two triples have the head AR6300, and their tails are IPv6 and fan.
        assertEquals(2, result.getCount());
        assertEquals("IPv6|fan", result.getResults().stream().map(d -> field(d, "tail")).sorted()
                .collect(Collectors.joining("|")));
        param.setSearchText("X");
        // count runs the same query but returns only the total. Text X matches no head, so it
        // returns 0.
        assertEquals(0, SearchManagerFactory.getSearchManager("tripletasktype")
                .count(param, QueryFactory.buildQuery("tripletasktype"), List.of(root())));
    }
}

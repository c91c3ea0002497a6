/*
 * Exercises the pool-backed singleton services on small sample libraries written to a temporary
 * directory. It covers content registration and lookups, docnav filters, pid lookups and paging,
 * version relations, meta names and values, and deletion per document or across all pools. Every
 * table is created once before the tests. Most tests first import a library through importLib,
 * then build and add other services' rows from the stored content row. Expected values such as
 * "dn1", "m1", "v9" or "P1" come from the entries TestLibs.sample writes.
 */
package com.huawei.support.icscbb.hwics.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.hwics.common.content.service.impl.IcsContentPoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.docnav.dto.IcsDocnavDo;
import com.huawei.support.icscbb.hwics.common.docnav.service.impl.IcsDocnavPoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.icspid.dto.IcsPidDo;
import com.huawei.support.icscbb.hwics.common.icspid.service.impl.IcsPidPoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dao.IcsVersionRelationProductDaoHandler;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper.IcsVersionRelationProductMapper;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.service.impl.IcsVersionRelationPoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.meta.service.impl.IcsMetaNamePoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.meta.service.impl.IcsMetaValuePoolServiceHandler;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the lite singletons on small libraries.
 */
class IcsLiteTest {
    /**
     * The six singletons are shared by all tests, so each test uses a fresh project id from
     * TestLibs.uniqueId to keep its rows apart.
     */
    private static final IcsContentPoolServiceHandler CONTENT = IcsContentPoolServiceHandler.getInstance();

    private static final IcsDocnavPoolServiceHandler DOCNAV = IcsDocnavPoolServiceHandler.getInstance();

    private static final IcsPidPoolServiceHandler PID = IcsPidPoolServiceHandler.getInstance();

    private static final IcsVersionRelationPoolServiceHandler RELATION = IcsVersionRelationPoolServiceHandler.getInstance();

    private static final IcsMetaNamePoolServiceHandler META_NAME = IcsMetaNamePoolServiceHandler.getInstance();

    private static final IcsMetaValuePoolServiceHandler META_VALUE = IcsMetaValuePoolServiceHandler.getInstance();

    @TempDir
    Path dir;

    @BeforeAll
    static void createTables() {
        CONTENT.createTb();
        DOCNAV.createTb();
        PID.createTb();
        RELATION.createTb();
        META_NAME.createTb();
        META_VALUE.createTb();
    }

    /**
     * Creates and registers a library, failing the test if add refuses it. The returned object
     * carries the new docId.
     */
    static IcsContentDo importLib(File file) {
        IcsContentDo ics = CONTENT.create(file);
        assertTrue(CONTENT.add(ics));
        return ics;
    }

    @Test
    void registersAndAnswersLibrary() throws IOException {
        String prj = TestLibs.uniqueId();
        File file = TestLibs.write(dir, "a", TestLibs.sample(prj, "V1", "PB"));
        IcsContentDo ics = CONTENT.create(file);
        assertTrue(ics.isFlag());
        // findIcs is false before add and true afterwards for a newly created object of the same
        // file.
        assertFalse(CONTENT.findIcs(ics));
        assertTrue(CONTENT.add(ics));
        assertTrue(CONTENT.findIcs(CONTENT.create(file)), "same project, version, language and date is a duplicate");
        String docId = ics.getDocId();
        assertEquals("Guide", CONTENT.get(docId).getLibName());
        // Looked up with the file's canonical path, the form getByPath is expected to match.
        assertEquals(docId, CONTENT.getByPath(file.getCanonicalPath()).getDocId());
        assertEquals(docId, CONTENT.getByProjectid(prj, "en").get(0).getDocId());
        // The sample profile's product id is "PID-" followed by the project id.
        assertEquals("PID-" + prj, CONTENT.getByProjectidAndVer(prj, "V1", "en").get(0).getProductid());
        assertTrue(CONTENT.getAll("Prod", "V1").contains(ics));
        assertTrue(CONTENT.getAllDocId().contains(docId));
        Map<String, Set<String>> products = new HashMap<>();
        // getAllProduct fills the caller's map from product name to its set of versions.
        CONTENT.getAllProduct(products);
        assertTrue(products.get("Prod").contains("V1"));
        assertEquals(docId, CONTENT.getIcsList(List.of(ics)).get(0).getDocId());
        // The key is first set to k1, then every k1 is replaced by a per-test value, so
        // getByVerify finds only this document.
        CONTENT.updateVerify(docId, "k1");
        CONTENT.updateAllVerify("k1", "k2-" + prj);
        assertEquals(docId, CONTENT.getByVerify("k2-" + prj).getDocId());
        // del reports success, and get then returns null for the docId.
        assertTrue(CONTENT.del(docId));
        assertNull(CONTENT.get(docId));
    }

    @Test
    void storesDocnavFilters() throws IOException {
        String docId = importLib(TestLibs.write(dir, "a", TestLibs.sample(TestLibs.uniqueId(), "V1", "PB"))).getDocId();
        // create reads the docnav entries of the stored library, in library order.
        List<IcsDocnavDo> navs = DOCNAV.create(CONTENT.get(docId));
        assertEquals(List.of("dn1", "docnav1"), navs.stream().map(IcsDocnavDo::getDocnavId).collect(Collectors.toList()),
                "a repeated id falls back to the file name");
        assertTrue(DOCNAV.add(navs));
        assertEquals("title", DOCNAV.getByDocNavId(docId, "dn1").getDocnavName());
        // The filter JSON lists each meta name with its id, display name and value ids joined by
        // ';'.
        assertEquals("[{\"metanameid\":\"m1\",\"name\":\"OS\",\"topicfilter\":\"true\",\"nometanamepolicy\":\"appear\","
                + "\"metavalueidlist\":\"v1;v2\"}]", DOCNAV.getFilterByDocNaviId(docId, "dn1"));
        assertEquals("[{\"title\":\"T\",\"metanameid\":\"m1\",\"metavalueidlist\":\"v1\"}]",
                DOCNAV.getFilterRelationByDocNaviId(docId, "dn1"));
        // updateFilterJson replaces the stored filter, and the next read returns the new text
        // unchanged.
        DOCNAV.updateFilterJson(docId, "dn1", "[]");
        assertEquals("[]", DOCNAV.getFilterByDocNaviId(docId, "dn1"));
    }

    @Test
    void answersPidsByMetaNameAndValue() throws IOException {
        String docId = importLib(TestLibs.write(dir, "a", TestLibs.sample(TestLibs.uniqueId(), "V1", "PB"))).getDocId();
        assertTrue(PID.add(PID.create(CONTENT.get(docId))));
        IcsPidDo p1 = PID.getOne(docId, "P1");
        // Tags JSON maps a meta name id to its value ids; properties JSON maps property names to
        // values.
        assertEquals("{\"m1\":[\"v1\",\"v2\"]}", p1.getTagsJson());
        assertEquals("{\"os\":\"linux\"}", p1.getPropertysJson());
        assertEquals(List.of("P1"), pidIds(PID.getbyMetaName(docId, "m1")));
        assertEquals(List.of(), pidIds(PID.getbyMetaName(docId, "m")), "only whole ids match");
        // Values also match by whole id: "v10" finds only P2, and "v1" does not match it.
        assertEquals(List.of("P2"), pidIds(PID.getbyMetaValue(docId, "v10")));
        assertEquals(List.of("P1"), pidIds(PID.getbyMetaValue(docId, "v1")));
    }

    @Test
    void pagesPidsWithinBounds() throws IOException {
        Map<String, String> entries = TestLibs.sample(TestLibs.uniqueId(), "V1", "PB");
        StringBuilder pids = new StringBuilder("<pids>");
        // Twelve pids, P10 to P21, replace the sample pid_meta.xml.
        for (int i = 10; i < 22; i++) {
            pids.append("<pid id=\"P").append(i).append("\" name=\"n\"/>");
        }
        entries.put(TestLibs.META + "pid_meta.xml", pids.append("</pids>").toString());
        String docId = importLib(TestLibs.write(dir, "a", entries)).getDocId();
        assertTrue(PID.add(PID.create(CONTENT.get(docId))));
        // Both arguments are out of range here: start -3 and length 0.
        List<IcsPidDo> first = PID.getAll(docId, -3, 0);
        assertEquals(10, first.size(), "len <= 0 gives 10");
        assertEquals("P10", first.get(0).getPidId(), "start < 0 gives 0");
        // Start 10 with the length clamped to 10 leaves only the last two of the twelve pids.
        assertEquals(List.of("P20", "P21"), pidIds(PID.getAll(docId, 10, 500)), "len > 100 gives 10");
        // Start 1 and length 2 return the second and third pids.
        assertEquals(List.of("P11", "P12"), pidIds(PID.getAll(docId, 1, 2)));
    }

    @Test
    void relatesLibraryVersions() throws IOException {
        String prjA = TestLibs.uniqueId();
        String prjB = TestLibs.uniqueId();
        // Library A names prjB as its third sample argument, and B names "NONE", so after both
        // adds A relates to B.
        IcsContentDo a = importLib(TestLibs.write(dir, "a", TestLibs.sample(prjA, "V1", prjB)));
        IcsContentDo b = importLib(TestLibs.write(dir, "b", TestLibs.sample(prjB, "V2", "NONE")));
        assertTrue(RELATION.add(a));
        assertTrue(RELATION.add(b));
        assertEquals(List.of(b.getDocId()), RELATION.getRelationDocIcList(a.getDocId()));
        // A main document resolves to itself.
        assertEquals(a.getDocId(), RELATION.getMainDocId(a.getDocId()));
        assertEquals(List.of(a.getDocId()), RELATION.getMainDocIdList(b.getDocId()));
        // Looking up B's project, version and language returns the main document A.
        assertEquals(List.of(a.getDocId()), RELATION.getDocIdByProjectidAndVer(prjB, "V2", "en"));
        // Deleting A must also clear its product-relation rows.
        assertTrue(RELATION.del(a.getDocId()));
        assertNull(RELATION.getMainDocId(a.getDocId()));
        // Read through the DAO and mapper directly instead of through the pool.
        assertTrue(IcsVersionRelationProductDaoHandler.getInstance()
                .get(DbMapperUtils.getMapper(IcsVersionRelationProductMapper.class), a.getDocId()).isEmpty());
    }

    @Test
    void looksUpMetaNamesAndValues() throws IOException {
        Map<String, String> entries = TestLibs.sample(TestLibs.uniqueId(), "V1", "PB");
        String docId = importLib(TestLibs.write(dir, "a", entries)).getDocId();
        assertTrue(META_NAME.add(CONTENT.get(docId)));
        assertTrue(META_VALUE.add(CONTENT.get(docId)));
        assertEquals("OS", META_NAME.get(docId, "m1").getMetaName());
        // m9 and v7 are not in the sample, so both lookups return null.
        assertNull(META_NAME.get(docId, "m9"));
        assertEquals(2, META_VALUE.getByMetaNameId(docId, "m1").size());
        assertEquals("Admin", META_VALUE.get(docId, "v9").getMetaValue());
        assertNull(META_VALUE.get(docId, "v7"));
        // delPool clears this document from the pool only.
        META_NAME.delPool(docId);
        assertEquals("Role", META_NAME.get(docId, "m2").getMetaName(), "read back from the table");
        // The same entries without meta_name_list.xml are imported as a second library.
        entries.remove(TestLibs.META + "meta_name_list.xml");
        String other = importLib(TestLibs.write(dir, "b", entries)).getDocId();
        assertFalse(META_NAME.add(CONTENT.get(other)), "a library without names adds nothing");
    }

    @Test
    void deletesDocIdFromEveryTable() throws IOException {
        String docId = importLib(TestLibs.write(dir, "a", TestLibs.sample(TestLibs.uniqueId(), "V1", "PB"))).getDocId();
        IcsContentDo lib = CONTENT.get(docId);
        // && stops at the first false, so a failed add skips the later adds and fails the
        // assertion.
        assertTrue(DOCNAV.add(DOCNAV.create(lib)) && PID.add(PID.create(lib)) && RELATION.add(lib)
                && META_NAME.add(lib) && META_VALUE.add(lib));
        assertTrue(CONTENT.del(docId) && DOCNAV.del(docId) && PID.del(docId) && RELATION.del(docId)
                && META_NAME.del(docId) && META_VALUE.del(docId));
        // getAllDocId of every service must leave out the deleted docId.
        for (Set<String> docIds : List.of(CONTENT.getAllDocId(), DOCNAV.getAllDocId(), PID.getAllDocId(),
                RELATION.getAllDocId(), META_NAME.getAllDocId(), META_VALUE.getAllDocId())) {
            assertFalse(docIds.contains(docId));
        }
        assertTrue(DOCNAV.get(docId).isEmpty() && PID.get(docId).isEmpty()
                && META_VALUE.getByMetaNameId(docId, "m1").isEmpty());
    }

    @Test
    void deleteAllLeavesNothingPooled() throws IOException {
        String docId = importLib(TestLibs.write(dir, "a", TestLibs.sample(TestLibs.uniqueId(), "V1", "PB"))).getDocId();
        IcsContentDo lib = CONTENT.get(docId);
        assertTrue(DOCNAV.add(DOCNAV.create(lib)) && PID.add(PID.create(lib)) && META_NAME.add(lib)
                && META_VALUE.add(lib));
        assertFalse(DOCNAV.get(docId).isEmpty() || PID.get(docId).isEmpty() || META_NAME.get(docId, "m1") == null
                || META_VALUE.getByMetaNameId(docId, "m1").isEmpty());
        // delAll takes no docId and empties each service. Afterwards the same lookups as above
        // must all find nothing.
        assertTrue(DOCNAV.delAll() && PID.delAll() && META_NAME.delAll() && META_VALUE.delAll());
        assertTrue(DOCNAV.get(docId).isEmpty() && PID.get(docId).isEmpty() && META_NAME.get(docId, "m1") == null
                && META_VALUE.getByMetaNameId(docId, "m1").isEmpty());
    }

    /**
     * Keeps the list order, so the assertions check order as well as content.
     */
    private static List<String> pidIds(List<IcsPidDo> pids) {
        return pids.stream().map(IcsPidDo::getPidId).collect(Collectors.toList());
    }
}

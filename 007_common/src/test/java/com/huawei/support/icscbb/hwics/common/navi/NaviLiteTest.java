/*
 * Imports one library through the singleton handlers of the lite stack, then checks the merged
 * navigation file, the topic table and the status records. importLib runs once: it points the lite
 * adapter's navigation directory at a temporary folder, writes the library and creates the tables.
 * It then loads topics with initNaviToDb and builds navigation files with initNavi, keeping both
 * results for the first test. Most tests read that shared import under DOC; a few import their own
 * library under a fresh doc id so their records stay apart. field turns the JSON strings returned
 * by the queries into one column for comparison.
 */
package com.huawei.support.icscbb.hwics.common.navi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.huawei.support.icscbb.adapter.storage.adapter.IcsLiteStorageAdapter;
import com.huawei.support.icscbb.hwics.common.TestLibs;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicPageDto;
import com.huawei.support.icscbb.hwics.common.navi.dto.NaviComponentsDto;
import com.huawei.support.icscbb.hwics.common.navi.dto.QueryMetaAndFilterDto;
import com.huawei.support.icscbb.hwics.common.navi.parse.IcsNaviXmlDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviTopicService;
import com.huawei.support.icscbb.hwics.common.navi.service.impl.IcsNaviStatusServiceHandler;
import com.huawei.support.icscbb.hwics.common.navi.service.impl.IcsNaviTopicMetaServiceHandler;
import com.huawei.support.icscbb.hwics.common.navi.service.impl.IcsNaviTopicServiceHandler;
import com.huawei.support.icscbb.hwics.common.navi.service.impl.NaviInitServiceHandler;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Navigation import and queries through the lite stack on one library with maps P1 and P2.
 */
class NaviLiteTest {
    @TempDir
    static Path dir;

    static final String DOC = TestLibs.uniqueId();

    static final IcsLiteStorageAdapter ADAPTER = IcsLiteStorageAdapter.INSTANCE;

    /**
     * Set once in importLib and read by several tests.
     */
    static File lib;

    /**
     * Results of the two import steps, asserted in the first test rather than in importLib.
     */
    static boolean toDb;

    static boolean navi;

    @BeforeAll
    static void importLib() throws Exception {
        // Set before any import so navigation files land under the temporary folder; clear removes
        // it again.
        System.setProperty(IcsLiteStorageAdapter.NAV_DIR_PROPERTY, dir.resolve("nav").toString());
        lib = NaviLibs.write(dir, "lib", NaviLibs.P1, NaviLibs.P2);
        NaviInitServiceHandler init = NaviInitServiceHandler.getInstance();
        // Tables must exist before initNaviToDb inserts rows.
        init.createNaviTb();
        toDb = init.initNaviToDb(lib.getPath(), NaviLibs.profile(DOC), Arrays.asList("P1", "P2"));
        // initNavi resolves P1's pid_id reference through the map from doc id to library path,
        // here holding only DOC itself.
        navi = init.initNavi(NaviLibs.profile(DOC), Arrays.asList("P1", "P2"), Map.of(DOC, lib.getPath()));
    }

    @AfterAll
    static void clear() {
        System.clearProperty(IcsLiteStorageAdapter.NAV_DIR_PROPERTY);
    }

    /**
     * A null first argument addresses pid's nav file within DOC itself. NaviSpringTest passes a
     * second doc id there for a related library.
     */
    static String navFile(String pid) {
        return IcsNaviUtil.getPidXmlPath(null, DOC, pid, ADAPTER.getIcsNavPath());
    }

    /**
     * Each array element must be an object holding key, or toString throws NullPointerException.
     * For [{"topicId":"t1"},{"topicId":"r1"}] and "topicId" the result is [t1, r1].
     */
    static List<String> field(String json, String key) {
        return JSON.parseArray(json).stream().map(o -> ((Map<?, ?>) o).get(key).toString()).collect(Collectors.toList());
    }

    @Test
    void importWritesMergedNavFileWithPositionsAfterIncludedMap() {
        assertTrue(toDb);
        assertTrue(navi);
        List<IcsTopicDo> topics = IcsNaviTopicDaoHandler.getNaviListByPidXmlPath(navFile("P1"));
        // The reference to P2 is replaced by P2's topics: r1 takes position 2 with r2 as 2.1, and
        // t9, the third entry of the map, ends at position 3.
        assertEquals("t1@1 t2@1.1 r1@2 r2@2.1 t9@3", topics.stream().map(t -> t.getTopicId() + "@" + t.getPosition())
                .collect(Collectors.joining(" ")));
        // Index 2 is r1, whose url comes from its content element.
        assertEquals("topics/r1.html", topics.get(2).getTopicUrl());
        assertEquals(3, IcsNaviTopicDaoHandler.getCountByPosition(navFile("P1"), "1@0|2@1$1"));
        // The included map P2 gets its own status record under DOC.
        assertEquals("100", IcsNaviStatusServiceHandler.getInstance().getPidByDocId(DOC, "P2").getStatus());
    }

    @Test
    void topicMetaQueries() {
        IcsNaviTopicMetaServiceHandler meta = IcsNaviTopicMetaServiceHandler.getInstance();
        // Only the topics of P1's own map count here: t1, t2 and t9.
        assertEquals(3, meta.getTopicMetaList(DOC, "P1").size());
        IcsTopicDo r2 = meta.getTopicByDocId(DOC, "r2");
        assertEquals("P2", r2.getPidId());
        // Tags are grouped by meta name, so two m1 tags become one entry holding both value ids.
        assertEquals("[{\"nameId\":\"m1\",\"valueIds\":[\"v1\",\"v2\"]}]", r2.getTagsJson());
        assertEquals("t2", meta.getTopicByTopicUrl(DOC, "topics/t2.html").getTopicId());
        // Five topics in pages of 2 give 3 pages. Page 3 holds the fifth topic alone, and page 4
        // lies beyond the end and yields null.
        IcsTopicPageDto page = meta.getTopicMetasByPage(DOC, 3, 2);
        assertEquals(1, page.getDatas().size());
        assertEquals(3, page.getTotalPageCount());
        assertNull(meta.getTopicMetasByPage(DOC, 4, 2));
    }

    @Test
    void navFileQueries() {
        // The first floor lists top-level positions only: t1, r1 standing in for the reference,
        // and t9.
        assertEquals(Arrays.asList("t1", "r1", "t9"), field(IcsNaviXmlDaoHandler.getFirstFloor(ADAPTER, null, DOC, "P1"), "topicId"));
        // "1" is t1's position, so its only child t2 comes back.
        assertEquals(Arrays.asList("t2"), field(IcsNaviXmlDaoHandler.getChilds(ADAPTER, null, DOC, "P1", "1"), "topicId"));
        // Asking for r2 returns the first floor plus r1's children, opening the tree down to r2.
        assertEquals(Arrays.asList("t1", "r1", "r2", "t9"),
                field(IcsNaviXmlDaoHandler.getByTopicId(ADAPTER, null, DOC, "P1", "r2"), "topicId"));
        assertEquals(Arrays.asList("t1", "t2", "r1", "t9"),
                field(IcsNaviXmlDaoHandler.getByTopicUrl(ADAPTER, null, DOC, "P1", "topics/t2.html"), "topicId"));
        // An unknown topic id yields an empty string; a pid with no map yields "3", as the next
        // line checks.
        assertEquals("", IcsNaviXmlDaoHandler.getByTopicId(ADAPTER, null, DOC, "P1", "unknown"));
        assertEquals("3", IcsNaviXmlDaoHandler.getFirstFloor(ADAPTER, null, DOC, "P404"));
        String all = IcsNaviXmlDaoHandler.getAll(ADAPTER, null, DOC, "P1", null);
        // The line feed in t9's name must appear escaped as \n in the JSON text.
        assertFalse(all.contains("\n"), "control characters must be escaped in JSON");
        // getAll lists t1, t2, r1, r2, t9 in that order, so index 4 is t9.
        assertEquals("Line\nBreak", field(all, "name").get(4));
    }

    /**
     * Filter on meta name m1; policy sets how a topic with no m1 tag is handled, as the next test
     * shows.
     */
    static QueryMetaAndFilterDto filter(String policy, String... values) {
        QueryMetaAndFilterDto dto = new QueryMetaAndFilterDto();
        dto.setNameId("m1");
        dto.setValueIds(Arrays.asList(values));
        dto.setTopicFilter("true");
        dto.setNoMetaNamePolicy(policy);
        return dto;
    }

    @Test
    void filtersKeepAndDropTopicsAndRenumber() {
        // With disappear and v1, t2 and t9 have only v2 and r1 has no m1 tag, so all three go. t1
        // and r2 remain, renumbered 1 and 2 at top level, and neither is a parent.
        String kept = IcsNaviXmlDaoHandler.getAll(ADAPTER, null, DOC, "P1",
                Collections.singletonList(filter("disappear", "v1")));
        assertEquals(Arrays.asList("t1", "r2"), field(kept, "topicId"));
        assertEquals(Arrays.asList("1", "2"), field(kept, "position"));
        assertEquals(Arrays.asList("false", "false"), field(kept, "isParent"));
        // With appear, r1 stays despite lacking an m1 tag, so r2 keeps its parent and the result
        // is t1, r1, r2.
        assertEquals(Arrays.asList("t1", "r1", "r2"), field(IcsNaviXmlDaoHandler.getAll(ADAPTER, null, DOC, "P1",
                Collections.singletonList(filter("appear", "v1"))), "topicId"));
        QueryMetaAndFilterDto inactive = filter("disappear", "v1");
        // topicFilter "false" switches the filter off, so all five topics come back.
        inactive.setTopicFilter("false");
        assertEquals(5, JSON.parseArray(IcsNaviXmlDaoHandler.getAll(ADAPTER, null, DOC, "P1",
                Collections.singletonList(inactive))).size());
    }

    @Test
    void filterKeepsParentWhoseFirstChildIsDropped() throws Exception {
        String doc = TestLibs.uniqueId();
        // t1 has children t2 (v2) and r2 (v1, v2). Filtering on v1 drops t2, so r2 must move up to
        // 1.1 under a t1 that is still a parent.
        File nested = NaviLibs.write(dir, "nested", "<map><topic id=\"t1\" name=\"Overview\"><topic id=\"t2\" name=\"Install\"/>"
                + "<topic id=\"r2\" name=\"Ref Two\"/></topic></map>", null);
        NaviInitServiceHandler init = NaviInitServiceHandler.getInstance();
        assertTrue(init.initNaviToDb(nested.getPath(), NaviLibs.profile(doc), Arrays.asList("P1")));
        assertTrue(init.initNavi(NaviLibs.profile(doc), Arrays.asList("P1"), Map.of(doc, nested.getPath())));
        String kept = IcsNaviXmlDaoHandler.getAll(ADAPTER, null, doc, "P1",
                Collections.singletonList(filter("appear", "v1")));
        assertEquals(Arrays.asList("t1", "r2"), field(kept, "topicId"));
        assertEquals(Arrays.asList("1", "1.1"), field(kept, "position"));
        assertEquals(Arrays.asList("true", "false"), field(kept, "isParent"));
    }

    @Test
    void referenceToMapWithoutTopicsLeavesItsParentWhole() throws Exception {
        String doc = TestLibs.uniqueId();
        // P2's map is empty, so the reference inside t1 contributes nothing. Only t1 and t2
        // remain, at positions 1 and 2.
        File empty = NaviLibs.write(dir, "empty", "<map><topic id=\"t1\" name=\"Overview\"><topic pid_id=\"P2\" name=\"None\"/>"
                + "</topic><topic id=\"t2\" name=\"Install\"/></map>", "<map/>");
        NaviInitServiceHandler init = NaviInitServiceHandler.getInstance();
        assertTrue(init.initNaviToDb(empty.getPath(), NaviLibs.profile(doc), Arrays.asList("P1")));
        assertTrue(init.initNavi(NaviLibs.profile(doc), Arrays.asList("P1"), Map.of(doc, empty.getPath())));
        String all = IcsNaviXmlDaoHandler.getAll(ADAPTER, null, doc, "P1", null);
        assertEquals(Arrays.asList("t1", "t2"), field(all, "topicId"));
        assertEquals(Arrays.asList("1", "2"), field(all, "position"));
    }

    @Test
    void statusCodesOfRepeatedAndMissingMaps() {
        NaviInitServiceHandler init = NaviInitServiceHandler.getInstance();
        String doc = TestLibs.uniqueId();
        // Importing the same pid twice still succeeds, and the status afterwards is "200".
        assertTrue(init.initNavi(NaviLibs.profile(doc), Arrays.asList("P1"), Map.of(doc, lib.getPath())));
        assertTrue(init.initNavi(NaviLibs.profile(doc), Arrays.asList("P1"), Map.of(doc, lib.getPath())));
        assertEquals("200", IcsNaviStatusServiceHandler.getInstance().getPidByDocId(doc, "P1").getStatus());
        // P404 has no map in the library, so initNavi fails and records status "103".
        assertFalse(init.initNavi(NaviLibs.profile(doc), Arrays.asList("P404"), Map.of(doc, lib.getPath())));
        assertEquals("103", IcsNaviStatusServiceHandler.getInstance().getPidByDocId(doc, "P404").getStatus());
        // remove deletes the doc's folder under the navigation path, which the next line checks on
        // disk.
        assertTrue(IcsNaviXmlDaoHandler.remove(ADAPTER, doc));
        assertFalse(new File(IcsNaviUtil.getDocDirPath(doc, ADAPTER.getIcsNavPath())).exists());
    }

    @Test
    void topicServiceJoinsTableAndNavFile() {
        IcsNaviTopicService service = IcsNaviTopicServiceHandler.getInstance();
        // getNaviComponents returns P1's first floor together with the pids referenced from its
        // map, here P2.
        NaviComponentsDto components = service.getNaviComponents(DOC, "P1", true);
        assertEquals(Arrays.asList("t1", "r1", "t9"), field(components.getNavis(), "topicId"));
        assertEquals("P2", components.getTopicPids().get(0).getTopicPidId());
        assertEquals("P2", service.getTopicPids(DOC, "r1").get(0).getPidId());
        assertEquals("topics/t2.html", service.getOneTopicInNavi(DOC, "P1", "t2", null).getTopicUrl());
        IcsTopicDo topic = service.getTopic(DOC, "t2");
        // A fresh doc id lets init insert a copy of t2 without clashing with DOC. deleteByDocId
        // then removes that one row, so the lookup afterwards finds nothing.
        topic.setDocId(TestLibs.uniqueId());
        assertEquals(1, service.init(Collections.singletonList(topic)));
        assertEquals(1, service.deleteByDocId(topic.getDocId()));
        assertNull(service.getTopic(topic.getDocId(), "t2"));
    }
}

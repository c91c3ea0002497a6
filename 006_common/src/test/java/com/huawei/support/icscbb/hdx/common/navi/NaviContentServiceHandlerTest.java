/*
 * Builds a navigation tree before every test from a base library with two extend libraries, then
 * checks what NaviContentServiceHandler answers on it. The checks include answers for missing
 * files, unknown ids and failed builds, and a tree built over a patch library. Query answers are
 * JSON array text, read here with fastjson.
 */
package com.huawei.support.icscbb.hdx.common.navi;

import static com.huawei.support.icscbb.hdx.common.HdxFiles.hdx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviBaseDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviContentDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviExpandDo;
import com.huawei.support.icscbb.hdx.common.navi.service.impl.NaviContentServiceHandler;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NaviContentServiceHandlerTest {
    private static final NaviContentServiceHandler NAVI = NaviContentServiceHandler.getInstance();

    /**
     * The base tree is t1 with child t11, then t2; the root attribute quickComparison shows up on
     * first-level answers.
     */
    private static final String BASE_NAVI = "<topics quickComparison=\"qc\">"
        + "<topic id=\"t1\" txt=\"Intro\" url=\"intro.html\" libId=\"NAV\" libVersion=\"1.0\">"
        + "<topic id=\"t11\" txt=\"Intro A\" url=\"a.html\" libId=\"NAV\" libVersion=\"1.0\"/></topic>"
        + "<topic id=\"t2\" txt=\"Second\" url=\"second.pdf\" libId=\"NAV\" libVersion=\"1.0\"/></topics>";

    @TempDir
    Path dir;

    private NaviBaseDo base;

    private String tree;

    /**
     * Generic, so the helper returns the subtype it received and a NaviExpandDo can go on to take
     * its target fields.
     */
    private static <T extends NaviBaseDo> T lib(T lib, String docId, String libV, Path file) {
        lib.setDocId(docId);
        lib.setLibV(libV);
        lib.setDocPath(file.toString());
        return lib;
    }

    /**
     * Each extend library holds one topic of library EXT 1.0, with id topicId and url
     * topicId.html; its docId is HDX plus name.
     */
    private NaviExpandDo expand(String name, String topicId, String targetId, String targetPosition) throws Exception {
        String navi = "<topics><topic id=\"" + topicId + "\" txt=\"Ext\" url=\"" + topicId + ".html\" libId=\"EXT\" libVersion=\"1.0\"/></topics>";
        NaviExpandDo ext = lib(new NaviExpandDo(), "HDX" + name, "1.0", hdx(dir, name + ".hdx", navi).toPath());
        ext.setTargetTopicId(targetId);
        ext.setTargetPosition(targetPosition);
        return ext;
    }

    private static String ids(String json) {
        return JSON.parseArray(json, JSONObject.class).stream().map(o -> o.getString("topicId")).collect(Collectors.joining(","));
    }

    @BeforeEach
    void build() throws Exception {
        base = lib(new NaviBaseDo(), "HDXNAV_1.0_en", "1.0", hdx(dir, "nav.hdx", BASE_NAVI).toPath());
        // The out/nav directories do not exist in the fresh temp directory, yet the build is
        // expected to succeed.
        tree = dir.resolve("out/nav/newnavi.xml").toString();
        // ex2 names no topic, so its position 1 puts e2 under t1; ex1 names t2, so its position 9
        // is never used. The tree becomes t1(t11, e2), t2(e1), paged 1 to 5 in that order, five
        // topics in all.
        List<NaviExpandDo> expands = new ArrayList<>(List.of(expand("ex2", "e2", null, "1"), expand("ex1", "e1", "t2", "9")));
        assertEquals(10100000, NAVI.init(tree, base, expands));
    }

    @Test
    void buildAndQueryTree() {
        List<JSONObject> first = JSON.parseArray(NAVI.get(tree), JSONObject.class);
        assertEquals("t1,t2", first.stream().map(o -> o.getString("topicId")).collect(Collectors.joining(",")));
        assertEquals("qc", first.get(0).getString("quickComparison"));
        assertEquals("true", first.get(0).getString("isParent"));
        assertEquals(5, NAVI.getTotal(tree));

        // The answer lists the first-level topics and places the children of each topic on the
        // path to the match after it: t1, t2, e1. That puts e1 at index 2, with position 2.1 under
        // parent 2 and on page 5.
        List<JSONObject> byId = JSON.parseArray(NAVI.getByTopicId("e1", tree), JSONObject.class);
        JSONObject e1 = byId.get(2);
        assertEquals("e1", e1.getString("topicId"));
        assertEquals("2.1", e1.getString("position"));
        assertEquals("2", e1.getString("parentPosition"));
        assertEquals("HDXex1", e1.getString("topicDocId"));
        assertEquals("HDXNAV_1.0_en", e1.getString("docId"));
        assertEquals("5", e1.getString("pageNum"));

        // T11 matches t11 only because case is ignored, and the branch under t1 follows t1, before
        // t2. Page 2 and the url e2.html lead to the same branch.
        assertEquals("t1,t11,e2,t2", ids(NAVI.getByTopicIdIgnoreCase("T11", tree)));
        assertEquals("t1,t11,e2,t2", ids(NAVI.getByTopicUrl("e2.html", tree)));
        assertEquals("t1,t11,e2,t2", ids(NAVI.getByPageNum("2", tree)));
        // The url is matched only together with libId EXT and version 1.0; with version 2.0 the
        // next test finds nothing.
        assertEquals("t1,t2,e1", ids(NAVI.getTreeByTopicUrlWithLib(tree, "e1.html", "EXT", "1.0")));
        assertEquals("t1,t11,e2,t2", ids(NAVI.getNavis(null, "a.html", tree)));
        // With neither id nor url, getNavis answers only the first level.
        assertEquals("t1,t2", ids(NAVI.getNavis(null, null, tree)));
        assertEquals("t11,e2", ids(NAVI.getSublist("1", tree)));
        // The neighbours of 1.1 are taken in page order: page 1 is Intro and page 3 is Ext.
        assertEquals(Map.of("preName", "Intro", "nextName", "Ext"), NAVI.getUpDownName("1.1", tree));

        List<NaviContentDo> html = NAVI.getNaviByPosition(tree, "1@0|2@1|$0");
        assertEquals("t1,t11,e2", html.stream().map(NaviContentDo::getTopicId).collect(Collectors.joining(",")));
        assertEquals(3, NAVI.getCountByPosition(tree, "1@0|2@1|$0"));
        assertEquals(2, NAVI.getCountByPosition(tree, "1@1|2@1|$1"));
    }

    @Test
    void emptyAndNotFoundAnswers() {
        String missing = dir.resolve("none.xml").toString();
        // Text queries that find nothing answer an empty string, getSublist answers [] and the
        // total of a missing file is 0.
        assertEquals("", NAVI.get(""));
        assertEquals("", NAVI.get(missing));
        assertEquals("", NAVI.getByTopicId("nope", tree));
        assertEquals("", NAVI.getByTopicIdIgnoreCase("NOPE", tree));
        assertEquals("", NAVI.getByTopicUrl("nope.html", tree));
        assertEquals("", NAVI.getByPageNum("99", tree));
        assertEquals("", NAVI.getTreeByTopicUrlWithLib(tree, "e1.html", "EXT", "2.0"));
        assertEquals("[]", NAVI.getSublist("9", tree));
        assertEquals(0, NAVI.getTotal(missing));
        // A blank position gives an empty map, while an unknown one gives both names empty.
        assertTrue(NAVI.getUpDownName("", tree).isEmpty());
        assertEquals(Map.of("preName", "", "nextName", ""), NAVI.getUpDownName("9", tree));
        assertTrue(NAVI.getNaviByPosition(missing, "1@0|$1").isEmpty());
        assertEquals(0, NAVI.getCountByPosition(tree, "1@0"));

        // A library without docId or file fails the build, and so does an extend library whose
        // file is missing.
        assertEquals(10100001, NAVI.init(tree, new NaviBaseDo(), null));
        NaviBaseDo noNavi = lib(new NaviBaseDo(), "HDXX", "1.0", dir.resolve("nav.hdx.missing"));
        assertEquals(10100001, NAVI.initExpand(tree, noNavi));

        assertEquals(10100000, NAVI.remove(tree));
        assertFalse(new java.io.File(tree).exists());
        // Removing a file that is already gone still answers success.
        assertEquals(10100000, NAVI.remove(tree));
    }

    @Test
    void patchTreeTakesPatchTopicsFromPatchLibrary() throws Exception {
        String navi = "<topics><topic id=\"t1\" txt=\"Intro\" url=\"intro.html\" libId=\"NAV\" libVersion=\"1.0\"/>"
            + "<topic id=\"p1\" txt=\"Fix\" url=\"fix.html\" libId=\"NAV\" libVersion=\"1.1\"/></topics>";
        // The patch is version 1.1, so p1 (libVersion 1.1) takes the patch docId while t1 (1.0)
        // keeps the base docId. e3 is grafted under p1 because its target names p1.
        NaviBaseDo patch = lib(new NaviBaseDo(), "HDXNAV_1.1_en", "1.1", hdx(dir, "patch.hdx", navi).toPath());
        String patched = dir.resolve("patched.xml").toString();
        assertEquals(10100000, NAVI.initPatch(patched, base, patch, List.of(expand("ex3", "e3", "p1", null))));
        List<JSONObject> topics = JSON.parseArray(NAVI.getByTopicId("e3", patched), JSONObject.class);
        assertEquals("t1,p1,e3", topics.stream().map(o -> o.getString("topicId")).collect(Collectors.joining(",")));
        assertEquals("HDXNAV_1.0_en", topics.get(0).getString("topicDocId"));
        assertEquals("HDXNAV_1.1_en", topics.get(1).getString("topicDocId"));
        assertEquals("HDXex3", topics.get(2).getString("topicDocId"));
        assertEquals(3, NAVI.getTotal(patched));
        assertEquals("t1,p1,e3", ids(NAVI.getTreeByTopicUrlWithLib(patched, "fix.html", "NAV", "1.1")));
        // Without a patch library, initPatch fails.
        assertEquals(10100001, NAVI.initPatch(patched, base, null, null));
    }
}

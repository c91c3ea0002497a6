/*
 * Adds navigation maps and topic metadata on top of a TestLibs.sample library and writes it as a
 * .hwics file. write takes the P1 and P2 map contents, either the constants here or custom XML,
 * always adds TOPIC_META, and uses a new project id on each call. profile builds the
 * IcsTopicBaseDo that the import methods take for a given doc id.
 */
package com.huawei.support.icscbb.hwics.common.navi;

import com.huawei.support.icscbb.hwics.common.TestLibs;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicBaseDo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

/**
 * Navigation entries for the tiny test libraries: map/P1.xml (t1 with child t2, a pid_id
 * reference to P2, t9 whose name has a line break), map/P2.xml (r1 with child r2) and
 * topic_meta.xml.
 */
final class NaviLibs {
    /**
     * Map folder; each map entry is named after its pid, e.g. map/P1.xml.
     */
    static final String MAP = TestLibs.SERVICE + "map/";

    /**
     * &#10; is the XML reference for a line feed, so a parser reads t9's name as "Line\nBreak".
     * The topic with pid_id and no id stands for the whole P2 map at that place.
     */
    static final String P1 = "<map><topic id=\"t1\" name=\"Overview\"><topic id=\"t2\" name=\"Install\"/></topic>"
            + "<topic pid_id=\"P2\" name=\"Reference\"/><topic id=\"t9\" name=\"Line&#10;Break\"/></map>";

    static final String P2 = "<map><topic id=\"r1\" name=\"Ref One\"><topic id=\"r2\" name=\"Ref Two\"/></topic></map>";

    /**
     * r1 gives its url in a nested content element instead of a url attribute. r1 has no tags, so
     * m1 filters treat it as lacking that meta name.
     */
    static final String TOPIC_META = "<topics>"
            + "<topic id=\"t1\" name=\"Overview\" url=\"topics/t1.html\"><tags><tag metanameid=\"m1\" valueid=\"v1\"/></tags>"
            + "<relations><relation pid_id=\"P2\" projectid=\"PRJ2\" name=\"Ref\"/></relations></topic>"
            + "<topic id=\"t2\" name=\"Install\" url=\"topics/t2.html\"><tags><tag metanameid=\"m1\" valueid=\"v2\"/></tags></topic>"
            + "<topic id=\"r1\" name=\"Ref One\"><content url=\"topics/r1.html\"/></topic>"
            + "<topic id=\"r2\" name=\"Ref Two\" url=\"topics/r2.html\"><tags><tag metanameid=\"m1\" valueid=\"v1\"/>"
            + "<tag metanameid=\"m1\" valueid=\"v2\"/></tags></topic>"
            + "<topic id=\"t9\" name=\"Line\" url=\"topics/t9.html\"><tags><tag metanameid=\"m1\" valueid=\"v2\"/></tags></topic>"
            + "</topics>";

    private NaviLibs() {
    }

    /**
     * A sample library with the given maps (null leaves a map out) and topic_meta.xml.
     */
    static File write(Path dir, String name, String p1, String p2) throws IOException {
        // Each call gets a new project id, product version V1 and related project PRJ2.
        Map<String, String> entries = TestLibs.sample(TestLibs.uniqueId(), "V1", "PRJ2");
        if (p1 != null) {
            entries.put(MAP + "P1.xml", p1);
        }
        if (p2 != null) {
            entries.put(MAP + "P2.xml", p2);
        }
        entries.put(TestLibs.META + "topic_meta.xml", TOPIC_META);
        return TestLibs.write(dir, name, entries);
    }

    /**
     * The project id is fixed at PRJ1 whatever project id the written library has; only docId
     * varies.
     */
    static IcsTopicBaseDo profile(String docId) {
        IcsTopicBaseDo profile = new IcsTopicBaseDo();
        profile.setDocId(docId);
        profile.setProjectId("PRJ1");
        profile.setLang("en");
        profile.setIssuedate("2024-01-01");
        return profile;
    }
}

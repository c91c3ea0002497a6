/*
 * Runs the navigation import through Spring beans across two libraries: A holds only map P1, and
 * its P2 reference must be resolved from library B, which holds only map P2. The test sets the
 * navigation directory and builds an annotation context from the database mapper config, the
 * adapter config and a scan of the navi package. It loads both libraries into the tables, then
 * calls initNavi for A with both doc paths. It checks the merged nav file, the nav file and status
 * kept for B's map under A, topic relations, and topic metadata paging and deletion. The system
 * property is cleared in finally, even when an assertion fails.
 */
package com.huawei.support.icscbb.hwics.common.navi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.adapter.storage.adapter.IcsLiteStorageAdapter;
import com.huawei.support.icscbb.hwics.common.TestLibs;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicRelationDo;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviStatusService;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviTopicMetaService;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviTopicRelationService;
import com.huawei.support.icscbb.hwics.common.navi.service.NaviInitService;
import com.huawei.support.icscbb.hwics.common.navi.service.impl.IcsNaviTopicMetaServiceImpl;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.util.db.DbMapperConfig;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Navigation import and queries through the Spring stack, with the pid_id reference of library A
 * resolved in the related library B.
 */
class NaviSpringTest {
    /**
     * Instance field, so each test gets its own directory.
     */
    @TempDir
    Path dir;

    @Test
    void importAcrossRelatedLibrariesAndQueries() throws Exception {
        // Set before the context is refreshed and before any import writes nav files.
        System.setProperty(IcsLiteStorageAdapter.NAV_DIR_PROPERTY, dir.resolve("nav").toString());
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.register(DbMapperConfig.class, IcsLiteStorageAdapter.AdapterConfig.class);
            context.scan("com.huawei.support.icscbb.hwics.common.navi");
            context.refresh();
            String docA = TestLibs.uniqueId();
            String docB = TestLibs.uniqueId();
            // A has P1 only and B has P2 only, so P2 can be found only through B's path.
            File libA = NaviLibs.write(dir, "a", NaviLibs.P1, null);
            File libB = NaviLibs.write(dir, "b", null, NaviLibs.P2);
            NaviInitService init = context.getBean(NaviInitService.class);
            init.createNaviTb();
            assertTrue(init.initNaviToDb(libA.getPath(), NaviLibs.profile(docA), Arrays.asList("P1")));
            assertTrue(init.initNaviToDb(libB.getPath(), NaviLibs.profile(docB), Arrays.asList("P2")));
            // Both doc ids map to their library paths, so initNavi for A can read P2 from B.
            Map<String, String> paths = new LinkedHashMap<>();
            paths.put(docA, libA.getPath());
            paths.put(docB, libB.getPath());
            assertTrue(init.initNavi(NaviLibs.profile(docA), Arrays.asList("P1"), paths));
            // The bean provided by the adapter config is the same singleton that the static calls
            // below use.
            assertTrue(context.getBean(IcsLiteStorageAdapter.class) == IcsLiteStorageAdapter.INSTANCE);

            String navPath = IcsLiteStorageAdapter.INSTANCE.getIcsNavPath();
            List<IcsTopicDo> topics = IcsNaviTopicDaoHandler
                    .getNaviListByPidXmlPath(IcsNaviUtil.getPidXmlPath(null, docA, "P1", navPath));
            // Same positions as in the single-library import, with r1 and r2 taken from B.
            assertEquals("t1@1 t2@1.1 r1@2 r2@2.1 t9@3", topics.stream().map(t -> t.getTopicId() + "@" + t.getPosition())
                    .collect(Collectors.joining(" ")));
            // B's P2 map is stored as its own nav file addressed by both doc ids, and it holds r1
            // and r2.
            assertEquals(2, IcsNaviTopicDaoHandler
                    .getNaviListByPidXmlPath(IcsNaviUtil.getPidXmlPath(docA, docB, "P2", navPath)).size());
            IcsNaviStatusService status = context.getBean(IcsNaviStatusService.class);
            // Its status is kept under the key docA + "_" + docB.
            assertEquals("100", status.getPidByDocId(docA + "_" + docB, "P2").getStatus());

            List<IcsTopicRelationDo> relations = context.getBean(IcsNaviTopicRelationService.class)
                    .getRelationsByTopicId(docA, "t1");
            // t1's one relation from topic_meta.xml, joined with no separator because only one is
            // expected.
            assertEquals("P2 PRJ2 Ref", relations.stream().map(r -> r.getRelationPidId() + " " + r.getRelationProjectId()
                    + " " + r.getName()).collect(Collectors.joining()));
            IcsNaviTopicMetaService meta = context.getBean(IcsNaviTopicMetaServiceImpl.class);
            // All five topics of topic_meta.xml are stored under docA and fit on one page of 10.
            assertEquals(5, meta.getTopicMetasByPage(docA, 1, 10).getDatas().size());
            assertEquals(30100020, meta.deleteByDocId(docA));
            // After deletion no topic of docA remains for P1.
            assertEquals(0, meta.getTopicMetaList(docA, "P1").size());
        } finally {
            System.clearProperty(IcsLiteStorageAdapter.NAV_DIR_PROPERTY);
        }
    }
}

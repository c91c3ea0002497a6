/*
 * Runs the same import, lookup and delete flow through the Spring-managed service interfaces
 * instead of the singletons. An annotation context registers DbMapperConfig and scans the content,
 * docnav, icspid, icsversionrelation and meta packages, so each interface resolves to the bean
 * found there. One sample library and its related rows are created, added, queried and deleted.
 * The context is closed by try-with-resources even when an assertion fails.
 */
package com.huawei.support.icscbb.hwics.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.hwics.common.content.service.IcsContentService;
import com.huawei.support.icscbb.hwics.common.docnav.service.IcsDocnavService;
import com.huawei.support.icscbb.hwics.common.icspid.service.IcsPidService;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationGroupDo;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.service.IcsVersionRelationGroupService;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaNameService;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaValueRelationService;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaValueService;
import com.huawei.support.icscbb.util.db.DbMapperConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The same jobs through the Spring services over the shared database.
 */
class IcsSpringTest {
    /**
     * Package prefix joined with each sub-package name for the scan.
     */
    private static final String BASE = "com.huawei.support.icscbb.hwics.common.";

    @Test
    void importsAndAnswersThroughSpringServices(@TempDir Path dir) throws IOException {
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
            ctx.register(DbMapperConfig.class);
            ctx.scan(BASE + "content", BASE + "docnav", BASE + "icspid", BASE + "icsversionrelation", BASE + "meta");
            // refresh must follow register and scan; getBean only works after it.
            ctx.refresh();
            IcsContentService content = ctx.getBean(IcsContentService.class);
            IcsDocnavService docnav = ctx.getBean(IcsDocnavService.class);
            IcsPidService pid = ctx.getBean(IcsPidService.class);
            IcsVersionRelationGroupService group = ctx.getBean(IcsVersionRelationGroupService.class);
            IcsMetaNameService metaName = ctx.getBean(IcsMetaNameService.class);
            IcsMetaValueService metaValue = ctx.getBean(IcsMetaValueService.class);
            IcsMetaValueRelationService relation = ctx.getBean(IcsMetaValueRelationService.class);
            // Every table the test touches is created before any add.
            content.createTb();
            docnav.createTb();
            pid.createTb();
            group.createTb();
            metaName.createTb();
            metaValue.createTb();
            relation.createTb();

            String prj = TestLibs.uniqueId();
            File file = TestLibs.write(dir, "a", TestLibs.sample(prj, "V1", "PB"));
            IcsContentDo lib = content.create(file);
            assertTrue(content.add(lib));
            String docId = lib.getDocId();
            // A group relation naming project "PB" at version "V2", passed in a new ArrayList so
            // the service receives a modifiable list.
            IcsVersionRelationGroupDo rel = new IcsVersionRelationGroupDo();
            rel.setRelationProjectid("PB");
            rel.setVersion("V2");
            // && stops at the first false, so one failed add skips the rest and fails the
            // assertion.
            assertTrue(docnav.add(docnav.create(lib)) && pid.add(pid.create(lib)) && group.add(new ArrayList<>(List.of(rel)), lib)
                    && metaName.add(lib) && metaValue.add(lib) && relation.add(lib));

            assertEquals(prj, content.get(docId).getProjectid());
            assertTrue(content.getAll("Prod", "V1").stream().anyMatch(ics -> docId.equals(ics.getDocId())));
            assertEquals(docId, content.getByProjectidAndVer(prj, "V1", "en").get(0).getDocId());
            // "[{}]" overwrites the docnav filter read back on the next line.
            docnav.updateFilterJson(docId, "dn1", "[{}]");
            assertEquals("[{}]", docnav.getFilterByDocNaviId(docId, "dn1"));
            assertEquals("P2", pid.getbyMetaValue(docId, "v10").get(0).getPidId());
            // The page starting at 0 gives P1 first, and the plain list gives P2 second.
            assertEquals(List.of("P1", "P2"), List.of(pid.getAll(docId, 0, 5).get(0).getPidId(), pid.get(docId).get(1).getPidId()));
            // The group relation added above makes this library the main document for PB at V2.
            assertEquals(List.of(docId), group.getDocIdByProjectidAndVer("PB", "V2", "en"));
            assertEquals("PB", group.getListByProjectIdAndLang(prj, "en").get(0).getRelationProjectid());
            assertEquals(docId, group.getMainDocId(docId));
            assertEquals("OS", metaName.get(docId, "m1").getMetaName());
            assertEquals(2, metaValue.getByMetaNameId(docId, "m1").size());
            // The sample relates value v1 to v9.
            assertEquals("v9", relation.getByDocIdAndStartMetaValueId(docId, "v1").get(0).getEndMetaValueId());

            // Every service deletes the docId; && stops at the first one that fails.
            assertTrue(content.del(docId) && docnav.del(docId) && pid.del(docId) && group.del(docId) && metaName.del(docId)
                    && metaValue.del(docId) && relation.del(docId));
            // Reads from four services confirm the rows are gone.
            assertTrue(relation.getByDocIdAndStartMetaValueId(docId, "v1").isEmpty() && metaName.getMetaNameListByDocId(docId).isEmpty()
                    && group.getVersionRelationsByDocId(docId).isEmpty() && pid.get(docId).isEmpty());
        }
    }
}

/*
 * Starts a Spring context with DbMapperConfig and the content and navi dao packages, then drives
 * the hdxContentServiceImpl bean through import, duplicate refusal, lookup, tree building and
 * deletion. The bean works on the same pool as the singleton HdxContentPoolServiceHandler, so a
 * library added through one is found through the other.
 */
package com.huawei.support.icscbb.hdx.common.content;

import static com.huawei.support.icscbb.hdx.common.HdxFiles.hdx;
import static com.huawei.support.icscbb.hdx.common.HdxFiles.profile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.hdx.common.content.service.HdxContentService;
import com.huawei.support.icscbb.hdx.common.content.service.impl.HdxContentPoolServiceHandler;
import com.huawei.support.icscbb.hdx.common.navi.dao.HdxNaviContentDao;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviBaseDo;
import com.huawei.support.icscbb.util.db.DbMapperConfig;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.dom4j.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class HdxContentServiceImplTest {
    @TempDir
    Path dir;

    @Test
    void springTwinsRunOverTheSameDatabase() throws Exception {
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
            ctx.register(DbMapperConfig.class);
            ctx.scan("com.huawei.support.icscbb.hdx.common.content", "com.huawei.support.icscbb.hdx.common.navi.dao");
            ctx.refresh();
            HdxContentService service = ctx.getBean("hdxContentServiceImpl", HdxContentService.class);
            service.createTb();
            File file = hdx(dir, "spr.hdx", "<topics><topic id=\"a\" txt=\"A\" url=\"a.html\"><topic id=\"b\" txt=\"B\"/></topic></topics>",
                profile("SPR", "1.0", "0", "productName=SP"));
            HdxContentDo hdx = service.create(file);
            assertTrue(service.check(hdx, "spr.hdx"));
            assertTrue(service.add(hdx));
            // Once the library is added its docId is already present, so a second check refuses
            // it.
            assertFalse(service.check(hdx, "spr.hdx"));
            // A null version, like an empty one, matches the library of any version of product SP.
            assertEquals(List.of(hdx), service.getAll("SP", null));
            assertEquals(hdx, HdxContentPoolServiceHandler.getInstance().get("HDXSPR_1.0_en"));

            NaviBaseDo lib = new NaviBaseDo();
            lib.setDocId(hdx.getDocId());
            lib.setDocPath(hdx.getPath());
            // The library's navi.xml nests topic b inside a, so b is numbered 1.1, and topicTotal
            // counts both topics as 2.
            Document tree = ctx.getBean(HdxNaviContentDao.class).init(lib);
            assertEquals("1.1", tree.getRootElement().element("topic").element("topic").attributeValue("position"));
            assertEquals("2", tree.getRootElement().element("topicTotal").attributeValue("topicTotal"));

            assertEquals(hdx, service.del(hdx.getDocId()));
            assertNull(service.get(hdx.getDocId()));
        }
    }
}

/*
 * Checks the rules of the content pool singleton against real tables. create rejects libraries
 * whose profile is blank, absent, or whose file does not exist. Pooled reads drop rows that lack
 * product data. updateIcsLibData moves every old-table row into the current table. Both the
 * current and the old tables are created once before all tests, ids come from TestLibs.uniqueId,
 * and tests that insert rows delete them again.
 */
package com.huawei.support.icscbb.hwics.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.hwics.common.content.dao.IcsContentDaoHandler;
import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.hwics.common.content.mapper.IcsContentMapper;
import com.huawei.support.icscbb.hwics.common.content.service.impl.IcsContentPoolServiceHandler;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Library registry rules: refused files, pooled rows without product, migration of old tables.
 */
class IcsContentRulesTest {
    /**
     * One shared singleton for all tests, so each test's rows need unique docIds.
     */
    private static final IcsContentPoolServiceHandler CONTENT = IcsContentPoolServiceHandler.getInstance();

    private static final IcsContentMapper MAPPER = DbMapperUtils.getMapper(IcsContentMapper.class);

    @TempDir
    Path dir;

    @BeforeAll
    static void createTables() {
        CONTENT.createTb();
        CONTENT.createOldTb();
    }

    @Test
    void refusesLibraryWithoutProfileOrWithBlankAttribute() throws IOException {
        Map<String, String> entries = TestLibs.sample(TestLibs.uniqueId(), "V1", "PB");
        // The profile is present, but productName is a single space, so one required attribute is
        // blank.
        entries.put(TestLibs.SERVICE + "profile.xml", TestLibs.profile("productid", "x", "productName", " ",
                "productV", "V1", "libName", "L", "issueDate", "2024-01-01"));
        assertFalse(CONTENT.create(TestLibs.write(dir, "blank", entries)).isFlag());
        entries.remove(TestLibs.SERVICE + "profile.xml");
        // The same entries with profile.xml removed give a library without any profile.
        assertFalse(CONTENT.create(TestLibs.write(dir, "none", entries)).isFlag());
        // A path that was never written must also be refused.
        assertFalse(CONTENT.create(dir.resolve("missing.hwics").toFile()).isFlag());
        // add must return false for a library that create marked as refused.
        assertFalse(CONTENT.add(CONTENT.create(TestLibs.write(dir, "none", entries))));
    }

    @Test
    void poolFiltersRowsWithoutProduct() {
        IcsContentDo row = new IcsContentDo();
        row.setDocId("NOPRODUCT" + TestLibs.uniqueId());
        // Only docId and the in-use flag are set, leaving product name and version null.
        row.setbUse(true);
        assertTrue(CONTENT.addBatch(List.of(row)));
        // The pool is re-initialised after the insert, so getAll reads a pool that was built after
        // the row was stored.
        CONTENT.initPool();
        try {
            // Checked with a product name and with a null name; neither may return rows whose
            // product fields are null.
            assertFalse(CONTENT.getAll("Prod", "V1").stream().anyMatch(ics -> ics.getProductName() == null));
            assertFalse(CONTENT.getAll(null, "V1").stream().anyMatch(ics -> ics.getProductV() == null));
        } finally {
            // In finally so the row is removed even when an assertion fails.
            CONTENT.del(row.getDocId());
        }
    }

    @Test
    void migratesEveryOldRow() throws IOException {
        File file = TestLibs.write(dir, "old", TestLibs.sample(TestLibs.uniqueId(), "V1", "PB"));
        String prefix = "OLD" + TestLibs.uniqueId();
        List<IcsContentDo> oldRows = new ArrayList<>();
        // 105 rows, docIds prefix+100 to prefix+204, all pointing at the same library file.
        for (int i = 100; i < 205; i++) {
            IcsContentDo row = new IcsContentDo();
            row.setDocId(prefix + i);
            row.setPath(file.getPath());
            oldRows.add(row);
        }
        assertTrue(CONTENT.addOldBatch(oldRows));
        CONTENT.updateIcsLibData();
        IcsContentDaoHandler handler = IcsContentDaoHandler.getInstance();
        // Reading the old table from offset 0 for up to 1000 rows must find none with this test's
        // prefix.
        assertTrue(handler.getOldData(MAPPER, 0, 1000).stream().noneMatch(row -> row.getDocId().startsWith(prefix)));
        for (IcsContentDo row : oldRows) {
            // Every old docId must now exist in the current table; the docId is the failure
            // message.
            assertNotNull(handler.get(MAPPER, row.getDocId()), row.getDocId());
            CONTENT.del(row.getDocId());
        }
    }
}

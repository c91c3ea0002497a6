/*
 * Runs the singleton HdxContentPoolServiceHandler against the real tables. The tests import
 * libraries built by HdxFiles, then check lookups, verify and use updates, deletion, the links
 * between base, patch and extend libraries, pool reloading and the migration of old rows. The
 * tables are emptied once before all tests and never between them, so each test uses its own
 * libIds to keep docIds apart.
 */
package com.huawei.support.icscbb.hdx.common.content;

import static com.huawei.support.icscbb.hdx.common.HdxFiles.hdx;
import static com.huawei.support.icscbb.hdx.common.HdxFiles.profile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.hdx.common.content.dao.HdxContentDaoHandler;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxOldContentDo;
import com.huawei.support.icscbb.hdx.common.content.mapper.HdxContentMapper;
import com.huawei.support.icscbb.hdx.common.content.service.impl.HdxContentPoolServiceHandler;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HdxContentPoolServiceHandlerTest {
    private static final HdxContentPoolServiceHandler SERVICE = HdxContentPoolServiceHandler.getInstance();

    @TempDir
    Path dir;

    @BeforeAll
    static void tables() {
        // Both tables are created and then emptied, because a row left from an earlier run would
        // make check refuse the same docId again.
        SERVICE.createTb();
        SERVICE.createOldTb();
        SERVICE.delAll();
        SERVICE.delOldAll();
    }

    /**
     * Imports in the order create, check under the file name, add. The tests show check refusing a
     * blank libName and a docId that is already present.
     */
    private HdxContentDo load(String name, String... props) throws Exception {
        File file = hdx(dir, name, null, props);
        HdxContentDo hdx = SERVICE.create(file);
        assertTrue(SERVICE.check(hdx, name));
        assertTrue(SERVICE.add(hdx));
        return hdx;
    }

    @Test
    void importKeepsLibraryInDatabaseAndPool() throws Exception {
        SERVICE.createTb();
        HdxContentDo hdx = load("reg.hdx", profile("REG", "1.0", "0", "productName=PR", "productVersion=V9"));
        // The expected docId joins HDX with libId, libVersion and language: REG, 1.0 and en give
        // HDXREG_1.0_en.
        String docId = "HDXREG_1.0_en";
        assertEquals(docId, hdx.getDocId());
        assertEquals(docId, SERVICE.getByPath(hdx.getPath()).getDocId());
        assertEquals(List.of(hdx), SERVICE.getAll("PR", "V9"));
        // An empty version counts the libraries of every version of product PR, here the one of
        // V9.
        assertEquals(1, SERVICE.size("PR", ""));
        Map<String, Set<String>> products = new HashMap<>();
        SERVICE.getAllProduct(products);
        assertEquals(Set.of("V9"), products.get("PR"));
        assertTrue(SERVICE.getAllDocId().contains(docId));
        assertEquals(List.of(hdx), SERVICE.getHdxList(List.of(hdx)));

        SERVICE.updateVerify(docId, "v1");
        // updateAllVerify rewrites every verify of v1 to v2, so the lookup by v2 finds the library
        // that was set to v1 just before.
        SERVICE.updateAllVerify("v1", "v2");
        assertEquals(docId, SERVICE.getByVerify("v2").getDocId());
        hdx.setbUse(false);
        SERVICE.update(hdx);
        assertFalse(SERVICE.getByPath(hdx.getPath()).isbUse());

        // del returns the removed record, which is equal to hdx because equality uses docId only,
        // and afterwards the record is found neither by id nor by path.
        assertEquals(hdx, SERVICE.del(docId));
        assertNull(SERVICE.get(docId));
        assertNull(SERVICE.getByPath(hdx.getPath()));
    }

    @Test
    void createAndCheckRefuseBadLibraries() throws Exception {
        // A zip without profile.xml and a file that is no zip at all both give null from create.
        assertNull(SERVICE.create(hdx(dir, "noprofile.hdx", "<topics/>")));
        Path notZip = Files.writeString(dir.resolve("bad.hdx"), "text");
        assertNull(SERVICE.create(notZip.toFile()));

        // SaxHdxLib trims the value " " to empty, so check refuses the blank libName.
        HdxContentDo blank = SERVICE.create(hdx(dir, "blank.hdx", null, profile("BLK", "1.0", "0", "libName= ")));
        assertFalse(SERVICE.check(blank, "blank.hdx"));

        load("dup.hdx", profile("DUP", "1.0", "0"));
        HdxContentDo again = SERVICE.create(hdx(dir, "dup2.hdx", null, profile("DUP", "1.0", "0")));
        assertFalse(SERVICE.check(again, "dup2.hdx"));
    }

    @Test
    void relationsOfBasePatchAndExtend() throws Exception {
        // The patch (type 1) names only baseLibVersion 1.0, so it belongs to REL 1.0. EXA is
        // pinned to REL 1.0, while EXF, with versionAvailability 0 and no base version, fits both
        // REL 1.0 and REL 2.0.
        HdxContentDo base1 = load("b1.hdx", profile("REL", "1.0", "0"));
        HdxContentDo base2 = load("b2.hdx", profile("REL", "2.0", "0"));
        HdxContentDo mend = load("m.hdx", profile("REL", "1.0.1", "1", "baseLibVersion=1.0"));
        HdxContentDo exact = load("e1.hdx", profile("EXA", "1.0", "2", "baseLibId=REL", "baseLibVersion=1.0"));
        HdxContentDo free = load("e2.hdx", profile("EXF", "1.0", "2", "baseLibId=REL", "versionAvailability=0"));

        assertEquals(base1, SERVICE.getBaseByMend(mend.getDocId()));
        assertEquals(List.of(base1), SERVICE.getBaseByExtend(exact));
        assertEquals(Set.of(base1, base2), Set.copyOf(SERVICE.getBaseByExtend(free.getDocId())));
        assertEquals(List.of(mend), SERVICE.getMendList(base1));
        assertEquals(Set.of(exact, free), Set.copyOf(SERVICE.getExtendList(base1)));
        assertEquals(List.of(free), SERVICE.getExtendList(base2));

        // After these deletions the pool drops the removed patch and extend from base1, and drops
        // the removed base2 from the bases of free.
        SERVICE.del(mend.getDocId());
        SERVICE.del(exact.getDocId());
        SERVICE.del(base2.getDocId());
        assertEquals(List.of(), SERVICE.getMendList(base1));
        assertEquals(List.of(free), SERVICE.getExtendList(base1));
        assertEquals(List.of(base1), SERVICE.getBaseByExtend(free));
    }

    @Test
    void initPoolLoadsRelationsOfStoredRows() throws Exception {
        HdxContentDo base = SERVICE.create(hdx(dir, "ib.hdx", null, profile("INI", "1.0", "0")));
        HdxContentDo mend = SERVICE.create(hdx(dir, "im.hdx", null, profile("INI", "1.1", "1", "baseLibVersion=1.0")));
        // addBatch writes the rows but links nothing in the pool; only initPool rebuilds the patch
        // relation from the stored rows.
        assertTrue(SERVICE.addBatch(List.of(base, mend)));
        assertEquals(List.of(), SERVICE.getMendList(base));
        SERVICE.initPool();
        assertEquals(List.of(mend), SERVICE.getMendList(base));
        assertEquals(base, SERVICE.getBaseByMend(mend));
    }

    @Test
    void oldDataMigratesEveryPageUnderOldDocIdAndUnused() throws Exception {
        List<HdxOldContentDo> olds = new ArrayList<>();
        // Builds 101 old rows, HDXOLD_100 to HDXOLD_200, each pointing to a real library file, and
        // one more row whose file does not exist.
        for (int i = 100; i <= 200; i++) {
            HdxOldContentDo old = new HdxOldContentDo();
            old.setDocId("HDXOLD_" + i);
            old.setPath(hdx(dir, i + ".hdx", null, profile("MIG" + i, "1.0", "0", "productName=MP")).getPath());
            olds.add(old);
        }
        HdxOldContentDo missing = new HdxOldContentDo();
        missing.setDocId("OLDGONE");
        missing.setPath(dir.resolve("gone.hdx").toString());
        olds.add(missing);
        assertTrue(SERVICE.addOldBatch(olds));

        SERVICE.updateHdxLibData();
        // The migrated record keeps the old docId, takes libId from its profile and is not in use,
        // so getAll for product MP returns none. The row whose file is missing is the only one
        // still read back as old data.
        HdxContentDo migrated = SERVICE.get("HDXOLD_200");
        assertEquals("MIG200", migrated.getLibId());
        assertFalse(migrated.isbUse());
        assertEquals(0, SERVICE.getAll("MP", "").size());
        HdxContentMapper mapper = DbMapperUtils.getMapper(HdxContentMapper.class);
        assertEquals(List.of("OLDGONE"), HdxContentDaoHandler.getInstance().getOldData(mapper, 0, 10)
            .stream().map(HdxContentDo::getDocId).toList());
    }
}

/*
 * Exercises the index bookkeeping service against its table: it creates the table twice, empties
 * it, inserts one main row and two reference rows, and then checks the queries, updates, counts
 * from the global service and deletions. Every step works on the same shared table and runs in
 * order, so each assertion depends on the rows that the earlier steps left behind.
 */
package com.huawei.support.icscbb.commonsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.commonsearch.searchdb.dto.IcsIndexDo;
import com.huawei.support.icscbb.commonsearch.searchdb.service.impl.GlobalIndexServiceHandler;
import com.huawei.support.icscbb.commonsearch.searchdb.service.impl.IcsIndexServiceHandler;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class SearchDbTest {
    @Test
    void icsIndexBookkeeping() {
        // The handler comes from a static getInstance, and the global service below reads the same
        // table that this handler writes.
        IcsIndexServiceHandler service = IcsIndexServiceHandler.getInstance();
        service.createIndexTb();
        // a second create only logs that the table exists
        service.createIndexTb();
        // Emptying the table first makes the counts below start from zero; rows left over from an
        // earlier run would change every count.
        service.deleteAll();
        IcsIndexDo main = new IcsIndexDo();
        main.setDocId("D1");
        main.setIndexDir("/idx/D1");
        main.setStatus("101");
        assertEquals(1, service.addIndex(main));
        // Returns one inserted row per reference id, so two for D2 and D3; the check at selectRef
        // expects each reference row to carry the main row's index dir.
        assertEquals(2, service.addIndexRef(main, Set.of("D2", "D3")));
        // the same row twice is refused and reported as 0
        assertEquals(0, service.addIndex(main));
        // Expects the main row (whose ref id is its own doc id) first and then the references, in
        // this exact order.
        assertEquals(List.of("D1", "D2", "D3"),
                service.selectIndex("D1").stream().map(IcsIndexDo::getRefDocId).collect(Collectors.toList()));
        assertEquals("/idx/D1", service.selectRef("D1", "D2").getIndexDir());

        // Three rows change, the main row plus both references, because the update is keyed on the
        // doc id alone.
        assertEquals(3, service.updateIndex("D1", "100", null));
        assertEquals(3, service.updateProgress("D1", "50"));
        // Only the row for D2 is listed, so only one row changes; the next line shows that the
        // second argument is stored as the soft version.
        assertEquals(1, service.updateIndexDir("D1", "2.1", List.of("D2")));
        assertEquals("2.1", service.selectRef("D1", "D2").getSoftVersion());
        // D9 has no rows, and D1 yields one result although it has three rows, so only main rows
        // come back here.
        List<IcsIndexDo> mains = service.selectByDodIds(List.of("D1", "D9"));
        assertEquals(1, mains.size());
        assertEquals("50", mains.get(0).getProcessRate());
        assertEquals(List.of("D1"), service.selectAllIndex());

        GlobalIndexServiceHandler global = GlobalIndexServiceHandler.getInstance();
        // The count of finished rows expects to see the main row, whose status was set to "100"
        // above, and only that row.
        assertEquals(1, global.selectNumOfFinished());
        assertEquals(1, global.selectTotal());
        // Expects one dir rather than three, even though the reference rows share the same dir.
        assertEquals(List.of("/idx/D1"), global.selectIndexDirs());

        assertEquals(1, service.deleteRefIndex("D1", "D3"));
        assertNull(service.selectRef("D1", "D3"));
        // Only the main row and D2 remain at this point, so two rows are removed.
        assertEquals(2, service.deleteIndex("D1"));
        assertTrue(service.selectIndex("D1").isEmpty());
    }
}

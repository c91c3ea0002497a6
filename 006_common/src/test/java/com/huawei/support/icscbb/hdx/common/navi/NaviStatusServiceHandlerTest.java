/*
 * Drives the navigation build-status store through its singleton in a single test whose steps
 * depend on one another: it creates the table twice, clears it, inserts rows singly and in a
 * batch, checks lookups and the unfinished set, then updates and deletes rows. Each assertion
 * relies on the rows that earlier steps left, so the order of calls must be kept.
 */
package com.huawei.support.icscbb.hdx.common.navi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.hdx.common.navi.dto.HdxNaviStatusDo;
import com.huawei.support.icscbb.hdx.common.navi.service.impl.NaviStatusServiceHandler;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class NaviStatusServiceHandlerTest {
    /**
     * The handler is a shared singleton, so rows from earlier runs can be visible; the test clears
     * the table before it relies on the contents.
     */
    private static final NaviStatusServiceHandler STATUS = NaviStatusServiceHandler.getInstance();

    /**
     * The path comes from the docId: for example, "S1" gives "/libs/S1.hdx", which a later lookup
     * checks.
     */
    private static HdxNaviStatusDo status(String docId, String code) {
        HdxNaviStatusDo status = new HdxNaviStatusDo();
        status.setDocId(docId);
        status.setDocPath("/libs/" + docId + ".hdx");
        status.setStatus(code);
        return status;
    }

    /**
     * Reduces the rows to their docIds, so comparisons ignore order and the other fields.
     */
    private static Set<String> unfinished() {
        return STATUS.getUnfinishedDoc().stream().map(HdxNaviStatusDo::getDocId).collect(Collectors.toSet());
    }

    @Test
    void keepsAndAnswersBuildStatus() {
        STATUS.createTb();
        // A second creation on an existing table must not throw, or the test fails here.
        STATUS.createTb();
        assertTrue(STATUS.deleteAll());

        STATUS.add(status("S1", "101"));
        STATUS.add(status("S0", ""));
        // This second S1 insert is expected not to replace the first row, since S1 still reads
        // "101" afterwards.
        STATUS.add(status("S1", "103"));
        assertTrue(STATUS.addBatch(List.of(status("S2", "102"), status("S3", "100"))));
        assertEquals("101", STATUS.getByDocId("S1").getStatus());
        assertEquals("/libs/S1.hdx", STATUS.getByDocId("S1").getDocPath());
        // A row added with an empty status is expected to be unreadable.
        assertNull(STATUS.getByDocId("S0"));
        assertNull(STATUS.getByDocId(""));
        // S3 with "100" counts as finished, while S1 ("101") and S2 ("102") count as unfinished.
        assertEquals(Set.of("S1", "S2"), unfinished());

        HdxNaviStatusDo done = status("S1", "100");
        done.setCtime("2024-01-02");
        STATUS.updateStatus(done);
        // An update with an empty status is expected to leave S2 unfinished.
        STATUS.updateStatus(status("S2", ""));
        assertEquals("2024-01-02", STATUS.getByDocId("S1").getCtime());
        assertEquals(Set.of("S2"), unfinished());

        STATUS.delete("S2");
        assertNull(STATUS.getByDocId("S2"));
        assertTrue(STATUS.deleteAll());
        assertNull(STATUS.getByDocId("S3"));
    }
}

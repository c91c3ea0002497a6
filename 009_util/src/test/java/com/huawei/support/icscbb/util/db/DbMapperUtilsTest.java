/*
 * Checks that DbMapperUtils hands out working ProbeMapper instances over a database in a temporary
 * folder: create a table, insert a row, read it back through a second mapper, and see a repeated
 * create surface as Spring's DataIntegrityViolationException.
 */
package com.huawei.support.icscbb.util.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.dao.DataIntegrityViolationException;

class DbMapperUtilsTest {
    @Test
    void mapperRunsItsXmlOverDerbyWithSpringErrors(@TempDir Path dir) {
        // Set before the first getMapper call, so the mapper works in this test's own folder.
        System.setProperty(DbMapperUtils.DB_DIR_PROPERTY, dir.resolve("db").toString());
        ProbeMapper mapper = DbMapperUtils.getMapper(ProbeMapper.class);
        mapper.createTb();
        assertEquals(1, mapper.insert("it's"));
        assertEquals(List.of("it's"), DbMapperUtils.getMapper(ProbeMapper.class).names());
        assertThrows(DataIntegrityViolationException.class, mapper::createTb);
    }
}

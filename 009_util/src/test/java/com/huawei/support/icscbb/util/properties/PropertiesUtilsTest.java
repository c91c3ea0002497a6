/*
 * Checks the round trip of PropertiesUtils. A Properties object is stored into a file whose
 * subfolder does not exist yet, and a key is read back. The test also shows how a lookup reports
 * an absent key differently from an absent file.
 */
package com.huawei.support.icscbb.util.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesUtilsTest {
    @Test
    void storesAndLoadsAndTellsMissingKeyFromMissingFile(@TempDir Path dir) {
        // The folder "sub" does not exist yet, so the store only succeeds, and the read-back only
        // finds the value, if storeProperties creates missing parent folders.
        String file = dir.resolve("sub/app.properties").toString();
        Properties properties = new Properties();
        properties.setProperty("db.dir", "C:\\icsdb");
        assertTrue(PropertiesUtils.storeProperties(properties, file));
        assertEquals("C:\\icsdb", PropertiesUtils.getPropertyValue(file, "db.dir"));
        // A missing key gives null, but a missing file gives "" (next assertion), so a caller can
        // tell the two cases apart.
        assertNull(PropertiesUtils.getPropertyValue(file, "none"));
        assertEquals("", PropertiesUtils.getPropertyValue(dir.resolve("none.properties").toString(), "db.dir"));
        // Passing a directory instead of a properties file yields an empty result rather than an
        // exception.
        assertTrue(PropertiesUtils.getPropertiesByFileName(dir.toString()).isEmpty());
    }
}

/*
 * Assembles .hwics test libraries as zip archives whose entry names are paths and whose contents
 * are XML strings. sample returns an ordered map describing a full library: profile, doc
 * navigation, pid metadata, meta name and value lists, meta relations and version relation.
 * Callers may edit that map and then pass it to write, which stores each entry as UTF-8 in map
 * order. uniqueId gives fresh project ids, so several libraries can be imported into one shared
 * database without colliding.
 */
package com.huawei.support.icscbb.hwics.common;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds tiny .hwics libraries (zip files) for the tests.
 */
public final class TestLibs {
    /**
     * Root folder inside the archive; every entry name built here starts with it.
     */
    public static final String SERVICE = "resources/infocenter_service/";

    /**
     * Metadata folder nested under SERVICE, giving "resources/infocenter_service/metadata/".
     */
    public static final String META = SERVICE + "metadata/";

    private TestLibs() {
    }

    /**
     * profile.xml with the given key/value pairs.
     */
    public static String profile(String... keyValues) {
        // Arguments are read as key, value pairs. An odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException, and keys and values are inserted without XML escaping.
        StringBuilder xml = new StringBuilder("<profile>");
        for (int i = 0; i < keyValues.length; i += 2) {
            // For profile("lang", "en") the result is <profile><property key="lang"
            // value="en"/></profile>.
            xml.append("<property key=\"").append(keyValues[i]).append("\" value=\"").append(keyValues[i + 1])
                    .append("\"/>");
        }
        return xml.append("</profile>").toString();
    }

    /**
     * Entries of a complete small library of project projectid, product version productV, language
     * en, whose version relation names project relProjectid version V2. Callers may add or replace
     * entries before writing.
     */
    public static Map<String, String> sample(String projectid, String productV, String relProjectid) {
        // LinkedHashMap keeps insertion order, which write uses as the zip entry order. Putting an
        // existing key again replaces its content but keeps its original position.
        Map<String, String> entries = new LinkedHashMap<>();
        // productid is "PID-" followed by the project id, so sample("PRJ1", ...) gives PID-PRJ1.
        // projectid and productV recur in version_relation.xml below.
        entries.put(SERVICE + "profile.xml", profile("productid", "PID-" + projectid, "productName", "Prod",
                "productV", productV, "libName", "Guide", "libV", "1.0", "issueDate", "2024-01-01", "projectid",
                projectid, "lang", "en"));
        entries.put(META + "docnav.xml", "<docNav id=\"dn1\" type=\"title\"><filters><filter metanameid=\"m1\" name=\"OS\""
                + " topicfilter=\"true\" nometanamepolicy=\"appear\"><metalist metavalueidlist=\"v1;v2\"/></filter>"
                + "</filters><filterwithrelations><filterwithrelation title=\"T\" metanameid=\"m1\" metavalueidlist=\"v1\"/>"
                + "</filterwithrelations><navItem id=\"n1\" value=\"x\"/></docNav>");
        entries.put(META + "docnav1.xml", "<docNav id=\"dn1\" type=\"second\"/>");
        // P1 carries two m1 tags and a relation to P2 in the related project. P2 is tagged with
        // m10/v10, which appear in neither the name list nor the value list below.
        entries.put(META + "pid_meta.xml", "<pids><pid id=\"P1\" name=\"User Guide\"><propertys><property key=\"os\""
                + " value=\"linux\"/></propertys><tags><tag metanameid=\"m1\" valueid=\"v1\"/><tag metanameid=\"m1\""
                + " valueid=\"v2\"/></tags><relations><relation pid_id=\"P2\" projectid=\"" + relProjectid
                + "\" url=\"\" name=\"Ref\"/></relations></pid><pid id=\"P2\" name=\"Reference\"><tags><tag metanameid=\"m10\""
                + " valueid=\"v10\"/></tags></pid></pids>");
        entries.put(META + "meta_name_list.xml", "<metanames><metaname metanameid=\"m1\" name=\"OS\"/>"
                + "<metaname metanameid=\"m2\" name=\"Role\"/></metanames>");
        // v1 and v2 belong to m1 with priorities 1 and 2; v9 belongs to m2.
        entries.put(META + "meta_value_list.xml", "<metavalues><metavalue valueid=\"v1\" value=\"Linux\" parent=\"\""
                + " metanameid=\"m1\" priority=\"1\"/><metavalue valueid=\"v2\" value=\"Windows\" parent=\"\""
                + " metanameid=\"m1\" priority=\"2\"/><metavalue valueid=\"v9\" value=\"Admin\" parent=\"\""
                + " metanameid=\"m2\" priority=\"1\"/></metavalues>");
        // One include relation, from m1/v1 to m2/v9.
        entries.put(META + "metavalue_relation.xml", "<metarelations><metarelation startmetanameid=\"m1\""
                + " startmetavalueid=\"v1\" relationtype=\"include\" endmetanameid=\"m2\" endmetavalueid=\"v9\"/>"
                + "</metarelations>");
        // The product element repeats projectid and productV; the related project always gets
        // version V2.
        entries.put(META + "version_relation.xml", "<versionrelation><product category=\"c\" name=\"Prod\" projectid=\""
                + projectid + "\" version=\"" + productV + "\"/><relation projectid=\"" + relProjectid
                + "\" name=\"Other\" version=\"V2\"/></versionrelation>");
        return entries;
    }

    /**
     * Writes the entries as a zip file name.hwics in dir.
     */
    public static File write(Path dir, String name, Map<String, String> entries) throws IOException {
        // Files.newOutputStream with no options creates or truncates, so writing the same name
        // twice in one directory replaces the earlier archive.
        File file = dir.resolve(name + ".hwics").toFile();
        // Resources close in reverse order, so the zip stream writes its central directory before
        // the file stream closes.
        try (OutputStream os = Files.newOutputStream(file.toPath()); ZipOutputStream zip = new ZipOutputStream(os)) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }

    /**
     * A project id not used by any other test of the shared database.
     */
    public static String uniqueId() {
        // Takes the first eight characters of a random UUID string, giving an 11-character id: PRJ
        // followed by eight hex digits.
        return "PRJ" + UUID.randomUUID().toString().substring(0, 8);
    }
}

/*
 * Writes small zip archives to disk for other tests to index: a general zip writer plus three
 * fixtures, namely an hdx library with navigation and md5 items, an ics main library with a
 * relation library, and a triples archive of entity CSVs. Each fixture returns the path of the
 * archive it wrote. The ics fixture also writes rel.hwics into the same directory as a side
 * effect. Entries are written in map iteration order, which is insertion order for the
 * LinkedHashMap fixtures but unspecified for Map.of.
 */
package com.huawei.support.icscbb.commonsearch;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the tiny libraries the tests index.
 */
public final class TestLibs {
    private TestLibs() {
    }

    /**
     * Creates or overwrites the file. A byte[] value is stored as it is; any other value is stored
     * as the UTF-8 bytes of its toString, so a null value throws.
     */
    public static Path zip(Path file, Map<String, ?> entries) throws IOException {
        // The zip stream closes before the file stream, and closing it finishes the archive, so
        // the path is returned only after both are closed.
        try (OutputStream out = Files.newOutputStream(file); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                Object value = entry.getValue();
                // For example, the String "abc" becomes three UTF-8 bytes, while the byte array of
                // an image is copied unchanged.
                zip.write(value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }

    /** navi topics t1 (with child t2) and t3 without libId, md5 topic m1 */
    public static Path hdx(Path dir) throws IOException {
        // A LinkedHashMap keeps the entries in the order they are put.
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("resources/navi.xml", "<navi><topic id=\"t1\" txt=\"Introduction\" url=\"doc/intro.html\" libId=\"L1\""
                + " libVersion=\"1.0\"><topic id=\"t2\" txt=\"Installation\" url=\"doc/install.html\" libId=\"L1\""
                + " libVersion=\"1.0\"/></topic><topic id=\"t3\" txt=\"Gateway\" url=\"doc/gateway.html\"/></navi>");
        // Item m1 points at notes.txt, which is written below; no entry in this archive matches
        // the url of m2.
        e.put("resources/md5.xml", "<items><item id=\"m1\" url=\"doc/notes.txt\"/><item id=\"m2\" url=\"doc/image.png\"/></items>");
        // Only the intro page carries keywords and description meta tags; the other pages have
        // just a title and a body.
        e.put("resources/doc/intro.html", "<html><head><title>Intro page</title><meta name=\"keywords\" content=\"router,switch\">"
                + "<meta name=\"description\" content=\"About the router\"></head><body><p>The router forwards packets.</p></body></html>");
        e.put("resources/doc/install.html", "<html><head><title>Install</title></head><body><p>Mount the switch in a rack.</p></body></html>");
        e.put("resources/doc/gateway.html", "<html><head><title>Gateway</title></head><body><p>A gateway joins networks.</p></body></html>");
        e.put("resources/doc/notes.txt", "Release notes: the router firmware was updated.");
        return zip(dir.resolve("demo.hdx"), e);
    }

    /** main library D1 (pid P1 with topics T1, T2 and a reference to P9 of relation library D2) */
    public static Path ics(Path dir) throws IOException {
        Map<String, Object> e = new LinkedHashMap<>();
        // Prefix shared by the metadata entries; the map and topic files sit outside it.
        String meta = "resources/infocenter_service/metadata/";
        e.put(meta + "pid_meta.xml", "<pids><pid id=\"P1\" name=\"Product Guide\"><propertys><property key=\"Series\" value=\"AR\"/>"
                + "</propertys><tags><tag metanameid=\"OS\" valueid=\"linux\"/></tags></pid></pids>");
        // T1 gives its url directly, T2 gives its url through a nested content element, and T3 is
        // a container that points at the same page as T1.
        e.put(meta + "topic_meta.xml", "<topics><topic id=\"T1\" name=\"Overview\" url=\"topics/overview.html\"/>"
                + "<topic id=\"T2\" name=\"Configure\"><content url=\"topics/config.txt\"/></topic>"
                + "<topic id=\"T3\" name=\"Folder\" type=\"container\" url=\"topics/overview.html\"/></topics>");
        // Nests T2 and T3 under T1 and ends with a pid_id reference to P9, which only the relation
        // archive written below defines.
        e.put("resources/infocenter_service/map/P1.xml", "<map><topic id=\"T1\" name=\"Overview\"><topic id=\"T2\" name=\"Configure\"/>"
                + "<topic id=\"T3\" name=\"Folder\"/></topic><topic pid_id=\"P9\"/></map>");
        // One doc under the nav item has a type but no id, and the other names P1.
        e.put(meta + "docnav.xml", "<docNav id=\"dn1\" type=\"Guides\"><navItem value=\"Routers\"><doc type=\"dynamic\"/><doc id=\"P1\" name=\"PG\"/></navItem></docNav>");
        e.put("resources/topics/overview.html", "<html><head><title>Overview page</title></head><body><p>The router overview.</p></body></html>");
        e.put("resources/topics/config.txt", "Configure the gateway address.");
        // The relation library is written as a separate file before the main archive, and its
        // returned path is not used.
        zip(dir.resolve("rel.hwics"), Map.of(meta + "pid_meta.xml", "<pids><pid id=\"P9\" name=\"Extra\"/></pids>",
                meta + "topic_meta.xml", "<topics><topic id=\"T9\" name=\"Firewall\" url=\"topics/fw.html\"/></topics>",
                "resources/infocenter_service/map/P9.xml", "<map><topic id=\"T9\" name=\"Firewall\"/></map>",
                "resources/topics/fw.html", "<html><body><p>The firewall filters router traffic.</p></body></html>"));
        return zip(dir.resolve("demo.hwics"), e);
    }

    /** one entity CSV in the fixed folder and one outside it */
    public static Path triples(Path dir) throws IOException {
        // rel.csv sits under the fixed kgdata/entity folder and holds two four-field rows plus one
        // malformed "bad,line" row; x.csv sits under a different entity folder.
        return zip(dir.resolve("kg.zip"), Map.of(
                "resources/infocenter_service/kgdata/entity/rel.csv", "\"AR6300\",\"supports\",\"IPv6\",1\n\"AR6300\",\"has\",\"fan\",1\nbad,line\n",
                "other/entity/x.csv", "\"X\",\"y\",\"z\",1\n"));
    }
}

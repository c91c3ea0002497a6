/*
 * Indexes the library given as the first argument and then searches that index for the remaining
 * arguments, joined as one query. A folder is read as triple CSV files: they are zipped into a
 * package and indexed through createTripleIndex. A .hwics file gets its pids from the map entries
 * inside the zip, and any other file is indexed as an hdx library. The index folder comes from the
 * input's name under the search.out property and goes through IndexFacade.delete before indexing.
 * Whether the input is a folder picks the task type, the search fields and the printed fields.
 */
package examples;

import com.huawei.support.icscbb.commonsearch.index.entity.HdxLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.LibBaseDo;
import com.huawei.support.icscbb.commonsearch.index.entity.TripleInfo;
import com.huawei.support.icscbb.commonsearch.index.service.IndexFacade;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchDocDto;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchField;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchResult;
import com.huawei.support.icscbb.commonsearch.search.entity.LibSearchParam;
import com.huawei.support.icscbb.commonsearch.search.manager.factory.SearchManagerFactory;
import com.huawei.support.icscbb.commonsearch.search.query.QueryFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 004_commonsearch: indexes the library named first on the command line (.hdx or .hwics zip, or a
 * folder of triple CSV files) into a folder under -Dsearch.out (default target/search-example),
 * then searches it for the remaining words and prints the hits with their highlights.
 */
public final class SearchExample {
    private SearchExample() {
    }

    public static void main(String[] args) throws Exception {
        // With no arguments, args[0] throws ArrayIndexOutOfBoundsException.
        File input = new File(args[0]).getAbsoluteFile();
        // With only the path given, copyOfRange yields an empty array, so the search text is
        // empty.
        String words = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        // Each non-word character becomes an underscore, so my-lib.hdx gives my_lib_hdx. This
        // names the index folder and also serves as the doc id and lib id.
        String name = input.getName().replaceAll("\\W", "_");
        String indexDir = new File(System.getProperty("search.out", "target/search-example"), name).getAbsolutePath();
        IndexFacade.delete(indexDir);
        // This type drives only the search side; indexing uses tripleIndex, hwicstask or hdxtask
        // instead.
        String taskType = input.isDirectory() ? "tripletasktype" : "libtasktype";
        boolean indexed;
        if (input.isDirectory()) {
            TripleInfo triples = new TripleInfo();
            // The zip is written beside the index folder, as indexDir plus .zip.
            triples.setDocId(name).setLanguage("en").setPath(zipTriples(input, indexDir)).setIndexDir(indexDir);
            indexed = IndexFacade.createTripleIndex(triples);
        } else if (input.getName().endsWith(".hwics")) {
            HwIcsLibDo ics = new HwIcsLibDo().setPids(pids(input));
            indexed = IndexFacade.create(lib(ics, name, input, indexDir), "hwicstask");
        } else {
            // Any file that is not a folder and does not end in .hwics lands here, since endsWith
            // is case-sensitive; X.HWICS is indexed as hdx.
            indexed = IndexFacade.create(lib(new HdxLibDo(), name, input, indexDir), "hdxtask");
        }
        System.out.println("indexed " + input + " into " + indexDir + ": " + indexed);

        LibSearchParam param = new LibSearchParam();
        param.setSearchText(words);
        param.setLang("en");
        param.setPageIndex(1);
        param.setPageSize(10);
        for (String field : input.isDirectory() ? List.of("head", "relation", "tail") : List.of("t_title", "t_content")) {
            // Each field gets weight 1. The third argument is true for library fields and false
            // for triple fields.
            param.addSearchField(new SearchField(field, 1f, !input.isDirectory()));
        }
        SearchResult result = SearchManagerFactory.getSearchManager(taskType)
                .getSearchResult(param, QueryFactory.buildQuery(taskType), List.of(indexDir));
        System.out.println("search \"" + words + "\": " + result.getCount() + " hit(s)");
        for (SearchDocDto doc : result.getResults()) {
            Map<String, String[]> fields = doc.getFields();
            if (input.isDirectory()) {
                System.out.printf("  %s %s %s%n", first(fields, "head"), first(fields, "relation"), first(fields, "tail"));
            } else {
                System.out.printf("  [%.2f] %s (%s)%n    %s%n    keywords %s%n", doc.getScore(), first(fields, "t_title"),
                        first(fields, fields.containsKey("navipath") ? "navipath" : "t_topicpath"),
                        first(fields, "t_content"), doc.getKeywords());
            }
        }
    }

    private static LibBaseDo lib(LibBaseDo lib, String name, File input, String indexDir) {
        // The version is fixed at 1.0 and the language at en.
        return lib.setDocId(name).setLibId(name).setLibV("1.0").setIndexLang("en").setPath(input.getPath())
                .setIndexDir(indexDir);
    }

    /** every map of the library is one pid */
    private static List<String> pids(File ics) throws Exception {
        List<String> pids = new ArrayList<>();
        try (ZipFile zip = new ZipFile(ics)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String path = entry.getName();
                if (path.startsWith("resources/infocenter_service/map/") && path.endsWith(".xml")) {
                    // The pid is the file name without the four-character .xml suffix, so
                    // resources/infocenter_service/map/abc.xml gives abc. Entries in subfolders of
                    // map also match.
                    pids.add(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
                }
            }
        }
        return pids;
    }

    /** packs the CSV files into the knowledge package layout the triple index reads */
    private static String zipTriples(File folder, String indexDir) throws Exception {
        File zip = new File(indexDir + ".zip");
        // The parent is created here because the zip is written before any index exists under it.
        Files.createDirectories(zip.getParentFile().toPath());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Only names ending in .csv, case-sensitive, are packed. Each is placed flat under
            // kgdata/entity with its own file name, in listFiles order.
            for (File csv : folder.listFiles((dir, file) -> file.endsWith(".csv"))) {
                out.putNextEntry(new ZipEntry("resources/infocenter_service/kgdata/entity/" + csv.getName()));
                out.write(Files.readAllBytes(csv.toPath()));
                out.closeEntry();
            }
        }
        return zip.getPath();
    }

    private static String first(Map<String, String[]> fields, String name) {
        String[] values = fields.get(name);
        // A missing or empty field prints as an empty string rather than null.
        return values == null || values.length == 0 ? "" : values[0];
    }
}

/*
 * Runs HtmlConverter end to end on a zip of topic HTML built in a temporary folder, then reads the
 * output back with PDFBox, POI or jsoup to check the cover, contents, topic text and progress
 * file. Before each conversion, dto() creates the temp folder and sets up the progress file with
 * the topic count; progress() reads keys from that same file afterwards. Further tests cover the
 * language fallback, a topic absent from the zip, rejected requests, progress counting and the
 * renumbering of navigation positions.
 */
package com.huawei.support.icscbb.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.convert.constant.ProgressConstants;
import com.huawei.support.icscbb.convert.converter.HtmlConverter;
import com.huawei.support.icscbb.convert.dto.HtmlConvertDto;
import com.huawei.support.icscbb.convert.dto.HtmlDocumentDto;
import com.huawei.support.icscbb.convert.helper.ConvertPathHelper;
import com.huawei.support.icscbb.convert.util.ProgressPropertyUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class HtmlConverterTest {
    /**
     * The h1 and the familylinks div are what the format test expects to disappear; the image path
     * resolves against the topic's own topics/en folder.
     */
    private static final String TOPIC = "<html><head><title>x</title><link href=\"a.css\" rel=\"stylesheet\"/></head>"
            + "<body><h1>Dropped title</h1><p>Topic text <b>bold</b></p><img src=\"images/pic.png\"/>"
            + "<table><tr><th>Head cell</th></tr><tr><td>Body cell</td></tr></table>"
            + "<div class=\"familylinks\">Parent topic</div></body></html>";

    @TempDir
    Path dir;

    /**
     * Rewrites the same zip each time it is called.
     */
    private Path zip() throws Exception {
        Path zip = dir.resolve("topics.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("topics/en/t1.html"));
            out.write(TOPIC.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("topics/en/images/pic.png"));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A blank 40 by 20 PNG; the same bytes are stored under three entry names.
            ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
            out.write(png.toByteArray());
            out.putNextEntry(new ZipEntry("root.html"));
            // Root refers to both the .png entry and the entry without an extension; the
            // missing-topic test expects only one jpeg data image in the output.
            out.write(("<html><head></head><body><p>Root topic <img src=\"images/pic.png\"/>"
                    + "<img src=\"images/pic\"/></p></body></html>").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("images/pic.png"));
            out.write(png.toByteArray());
            out.putNextEntry(new ZipEntry("images/pic"));
            out.write(png.toByteArray());
        }
        return zip;
    }

    private HtmlConvertDto dto(String saveName, HtmlDocumentDto... topics) throws Exception {
        // CreateDirectories does not fail when the folder exists, so several dto() calls in one
        // test reuse it.
        Path temp = Files.createDirectories(dir.resolve("temp"));
        // Resets the progress file with the topic count as its total, so a call with no topics
        // stores "0".
        ProgressPropertyUtils.initConvertProgressProperty(progressFile(), String.valueOf(topics.length));
        return new HtmlConvertDto().setDocumentDtoList(new ArrayList<>(Arrays.asList(topics)))
                .setZipFilePath(zip().toString()).setSaveFileName(dir.resolve(saveName).toString())
                .setTempDirectory(temp.toString()).setLang("en").setFileName("Sample Manual")
                .setProductName("Sample Product").setTaskType("pid").setFontName("Arial");
    }

    private String progressFile() {
        // Plain concatenation works because the constant starts with a separator, giving
        // dir/temp/convertProgress.properties.
        return dir.resolve("temp") + ProgressConstants.CONVERT_PROGRESS_FILE_NAME;
    }

    private String progress(String key) {
        return ProgressPropertyUtils.getConvertProgressByProperty(progressFile(), key);
    }

    private static HtmlDocumentDto[] chapterAndTopic() {
        // The chapter has an empty url, so it is a heading only, and the 1.1 topic points at
        // t1.html in the zip.
        return new HtmlDocumentDto[] {new HtmlDocumentDto(null, "1", "Overview", ""),
            new HtmlDocumentDto(null, "1.1", "Intro", "topics/en/t1.html")};
    }

    private static String text(File file, String suffix) throws Exception {
        switch (suffix) {
            case "pdf":
                try (PDDocument pdf = PDDocument.load(file)) {
                    List<String> outline = new ArrayList<>();
                    for (PDOutlineItem item : pdf.getDocumentCatalog().getDocumentOutline().children()) {
                        outline.add(item.getTitle());
                        item.children().forEach(child -> outline.add("- " + child.getTitle()));
                    }
                    // The bookmarks must list Contents first, then the chapter with the topic as
                    // its only child.
                    assertEquals(Arrays.asList("Contents", "1 Overview", "- 1.1 Intro"), outline);
                    PDFTextStripper stripper = new PDFTextStripper();
                    // Starting at the last page limits this stripper to that page, which must hold
                    // the file name and a yyyy-mm-dd date; a fresh stripper then reads the whole
                    // document.
                    stripper.setStartPage(pdf.getNumberOfPages());
                    String lastPage = stripper.getText(pdf);
                    assertTrue(lastPage.contains("Sample Manual") && lastPage.matches("(?s).*\\d{4}-\\d{2}-\\d{2}.*"),
                            lastPage);
                    return new PDFTextStripper().getText(pdf);
                }
            case "docx":
                try (InputStream in = new FileInputStream(file); XWPFDocument docx = new XWPFDocument(in);
                     XWPFWordExtractor extractor = new XWPFWordExtractor(docx)) {
                    // Exactly one picture larger than 200 bytes, the topic image, is expected;
                    // smaller pictures are allowed.
                    assertEquals(1, docx.getAllPictures().stream().filter(p -> p.getData().length > 200).count());
                    return extractor.getText();
                }
            default:
                // Both the "doc" and "html" outputs land in this branch and are parsed with jsoup;
                // at least one image must be inlined as a jpeg data URI.
                org.jsoup.nodes.Document html = Jsoup.parse(file, "UTF-8");
                assertTrue(html.select("img[src^=data:image/jpeg]").size() > 0);
                return html.text();
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"doc", "docx", "pdf", "html"})
    void convertsTopicsIntoEachFormat(String suffix) throws Exception {
        HtmlConvertDto dto = dto("manual." + suffix, chapterAndTopic()).setHuaweiMail("docs@example.org");
        HtmlConverter.htmlConvert(dto);

        // Both entries count as finished, the heading-only chapter included, so finishNum is "2".
        assertEquals("1", progress("successFlag"));
        assertEquals("2", progress("finishNum"));
        String text = text(new File(dto.getSaveFileName()), suffix);
        for (String expected : Arrays.asList("Sample Product", "Copyright", "Contents", "1 Overview", "1.1 Intro",
                "Topic text bold", "Head cell", "Body cell", "docs@example.org")) {
            assertTrue(text.contains(expected), expected + " missing in " + suffix + ":\n" + text);
        }
        // The h1 and the familylinks text must not reach any format.
        assertFalse(text.contains("Dropped title") || text.contains("Parent topic"), text);
        // Splitting with limit -1 keeps trailing parts, so three parts means "1.1 Intro" appears
        // exactly twice: once in the contents and once as the heading.
        assertEquals(3, text.split("1\\.1 Intro", -1).length, text);
    }

    @Test
    void customizeTaskInChineseWritesDisclaimerLines() throws Exception {
        // Checks for the Chinese contents and disclaimer headings, and for both disclaimer lines,
        // which jsoup's text joins with a space.
        HtmlConvertDto dto = dto("manual.html", chapterAndTopic()).setLang("zh").setTaskType("customize")
                .setDisclaimer("First line\nSecond line");
        HtmlConverter.htmlConvert(dto);

        String text = Jsoup.parse(new File(dto.getSaveFileName()), "UTF-8").text();
        assertTrue(text.contains("目录") && text.contains("免责声明") && text.contains("First line Second line"), text);
    }

    @Test
    void otherLanguageFallsBackToEnglish() throws Exception {
        // An unsupported language uses the English statement, which "Trademarks" detects.
        HtmlConvertDto dto = dto("manual.html", chapterAndTopic()).setLang("fr");
        HtmlConverter.htmlConvert(dto);

        assertEquals("1", progress("successFlag"));
        assertTrue(Files.readString(Path.of(dto.getSaveFileName())).contains("Trademarks"));
    }

    @Test
    void topicMissingFromZipKeepsHeadingAndSucceeds() throws Exception {
        // Ghost names an entry that is not in the zip; its heading is still written and it still
        // counts toward finishNum.
        HtmlConvertDto dto = dto("manual.html", new HtmlDocumentDto(null, "1", "Ghost", "topics/en/none.html"),
                new HtmlDocumentDto(null, "2", "Root", "root.html"));
        HtmlConverter.htmlConvert(dto);

        assertEquals("1", progress("successFlag"));
        assertEquals("2", progress("finishNum"));
        org.jsoup.nodes.Document html = Jsoup.parse(new File(dto.getSaveFileName()), "UTF-8");
        assertTrue(html.text().contains("1 Ghost") && html.text().contains("Root topic"), html.text());
        assertEquals(1, html.select("img[src^=data:image/jpeg]").size());
    }

    @Test
    void rejectedRequestsWriteNothing() throws Exception {
        // An upper-case suffix is refused, so no output file appears and successFlag is never
        // written.
        HtmlConvertDto upperCase = dto("manual.PDF", chapterAndTopic());
        HtmlConverter.htmlConvert(upperCase);
        assertFalse(new File(upperCase.getSaveFileName()).exists());
        assertNull(progress("successFlag"));
        // No topics at all: dto() resets the progress total to "0" and nothing is written.
        HtmlConvertDto empty = dto("manual.pdf");
        HtmlConverter.htmlConvert(empty);
        assertFalse(new File(empty.getSaveFileName()).exists());

        // The converter must neither write output nor create the absent temp folder; progress()
        // still reads dir/temp, where dto() reset finishNum to "0".
        HtmlConvertDto noTemp = dto("manual.pdf", chapterAndTopic()).setTempDirectory(dir.resolve("absent").toString());
        HtmlConverter.htmlConvert(noTemp);
        assertFalse(new File(noTemp.getSaveFileName()).exists());
        assertFalse(dir.resolve("absent").toFile().exists());
        assertEquals("0", progress("finishNum"));
    }

    @Test
    void progressFileCountsAndNeedsInit() throws Exception {
        String file = dir.resolve("p/progress.properties").toString();
        // Updating before the file is set up returns false.
        assertFalse(ProgressPropertyUtils.updateFinishedNum(file));
        // Setting up creates the file inside the missing p folder, and an empty total is read back
        // later as "0".
        assertTrue(ProgressPropertyUtils.initConvertProgressProperty(file, ""));
        assertTrue(ProgressPropertyUtils.updateFinishedNum(file));
        assertTrue(ProgressPropertyUtils.updateFinishedNum(file));
        assertEquals("0", ProgressPropertyUtils.getConvertProgressByProperty(file, "totalNum"));
        assertEquals("2", ProgressPropertyUtils.getConvertProgressByProperty(file, "finishNum"));
        // Setting up again resets finishNum from 2 to 0.
        assertTrue(ProgressPropertyUtils.initConvertProgressProperty(file, "7"));
        assertEquals("0", ProgressPropertyUtils.getConvertProgressByProperty(file, "finishNum"));
    }

    @Test
    void renumbersPositions() {
        // Top-level numbers become consecutive in list order while lower segments are kept: 3
        // becomes 1, 3.2 becomes 1.2, 3.2.1 becomes 1.2.1, 5 becomes 2 and 50 becomes 3.
        List<HtmlDocumentDto> list = Arrays.asList("3", "3.2", "3.2.1", "5", "50").stream()
                .map(p -> new HtmlDocumentDto(null, p, "t", "")).collect(Collectors.toList());
        ConvertPathHelper.normalizeNumber(list);
        assertEquals(Arrays.asList("1", "1.2", "1.2.1", "2", "3"),
                list.stream().map(HtmlDocumentDto::getNaviPosition).collect(Collectors.toList()));
    }
}

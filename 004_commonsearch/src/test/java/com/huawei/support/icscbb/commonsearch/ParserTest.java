package com.huawei.support.icscbb.commonsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.icscbb.commonsearch.index.parser.DocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.ParserFactory;
import com.huawei.support.icscbb.commonsearch.lucene.analyzer.SimpleAnalyzerFactory;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Field;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ParserTest {
    /**
     * Every generated file carries this text, so a single contains check covers all formats.
     */
    private static final String TEXT = "router manual";

    @TempDir
    Path dir;

    private static byte[] docx() throws IOException {
        try (XWPFDocument doc = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            doc.createParagraph().createRun().setText(TEXT);
            doc.write(out);
            return out.toByteArray();
        }
    }

    private static byte[] workbook(Workbook workbook) throws IOException {
        // The Java 9 form try (workbook; ...) also closes the workbook passed in. That works for
        // both the HSSF and XSSF callers.
        try (workbook; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet();
            // A header row comes first, then the row with the shared text.
            sheet.createRow(0).createCell(0).setCellValue("name");
            sheet.createRow(1).createCell(0).setCellValue(TEXT);
            workbook.write(out);
            return out.toByteArray();
        }
    }

    private static byte[] pptx() throws IOException {
        try (XMLSlideShow show = new XMLSlideShow(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            show.createSlide().createTextBox().setText(TEXT);
            show.write(out);
            return out.toByteArray();
        }
    }

    private static byte[] ppt() throws IOException {
        // HSLF writes the legacy binary .ppt format, unlike the XML-based pptx helper above.
        try (HSLFSlideShow show = new HSLFSlideShow(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            show.createSlide().createTextBox().setText(TEXT);
            show.write(out);
            return out.toByteArray();
        }
    }

    private static byte[] pdf() throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            // The content stream must be closed before save so that the page text is written into
            // the page.
            try (PDPageContentStream stream = new PDPageContentStream(doc, page)) {
                stream.beginText();
                stream.setFont(PDType1Font.HELVETICA, 12);
                // The text starts 50 points from the left edge and 700 from the bottom, as PDF
                // coordinates run upward.
                stream.newLineAtOffset(50, 700);
                stream.showText(TEXT);
                stream.endText();
            }
            // The keywords are stored in the document information. The PDF parser is later
            // expected to emit them as tp_keywords.
            doc.getDocumentInformation().setKeywords("gateway");
            doc.save(out);
            return out.toByteArray();
        }
    }

    @Test
    void everyMappedTypeIsExtracted() throws Exception {
        // LinkedHashMap keeps insertion order, so the parse loop visits files in the order they
        // were added.
        Map<String, Object> files = new LinkedHashMap<>();
        files.put("resources/f.html", "<html><head><title>Page</title></head><body><p>" + TEXT
                + "</p><div class=\"hwcopyright\">copyright</div></body></html>");
        files.put("resources/f.txt", TEXT);
        files.put("resources/f.pdf", pdf());
        files.put("resources/f.docx", docx());
        // A docx payload under a .doc name. getDocType must report .docx from the content, not
        // from the extension.
        files.put("resources/fake.doc", docx());
        // router.doc must be on the test classpath. Otherwise getResourceAsStream returns null and
        // this line throws.
        files.put("resources/f.doc", ParserTest.class.getResourceAsStream("/router.doc").readAllBytes());
        files.put("resources/f.pptx", pptx());
        files.put("resources/f.ppt", ppt());
        files.put("resources/f.xls", workbook(new HSSFWorkbook()));
        files.put("resources/f.xlsx", workbook(new XSSFWorkbook()));
        String lib = TestLibs.zip(dir.resolve("p.hdx"), files).toString();
        assertEquals(".docx", IndexUtils.getDocType(lib, "resources/fake.doc"));
        assertEquals(".doc", IndexUtils.getDocType(lib, "resources/f.doc"));
        for (String url : files.keySet()) {
            // The parser is chosen by task type plus detected extension. A null parser would fail
            // on the next line.
            DocumentParser parser = ParserFactory.getInstance().get("hdxtask", IndexUtils.getDocType(lib, url));
            // The third argument is a given title. The checks below show that hdxtask uses the
            // page's own title while hwicstask returns the given one.
            List<Field> fields = parser.extract(url, lib, "Given");
            String content = fields.stream().filter(f -> f.name().equals("t_content")).findFirst().get().stringValue();
            assertTrue(content.contains(TEXT), url + ": " + content);
            assertTrue(fields.stream().anyMatch(f -> f.name().equals("t_title")), url);
        }
        // reading spreadsheets leaves POI's zip-bomb ratio check at its default for the whole process
        assertEquals(0.01d, ZipSecureFile.getMinInflateRatio());
        List<Field> html = ParserFactory.getInstance().get("hdxtask", ".html").extract("resources/f.html", lib, "Given");
        // The first field holds the title from the title tag, and the second holds the body text.
        assertEquals("Page", html.get(0).stringValue());
        assertTrue(!html.get(1).stringValue().contains("copyright"));
        // With hwicstask and the upper-case .HTM extension, the first field is the passed-in title
        // Given.
        assertEquals("Given", ParserFactory.getInstance().get("hwicstask", ".HTM").extract("resources/f.html", lib, "Given")
                .get(0).stringValue());
        // A null given title is accepted for PDF.
        List<Field> pdf = ParserFactory.getInstance().get("hdxtask", ".pdf").extract("resources/f.pdf", lib, null);
        assertTrue(pdf.stream().anyMatch(f -> f.name().equals("tp_keywords") && f.stringValue().equals("gateway")));
    }

    @Test
    void unsupportedTypeHasNoParser() {
        // An unmapped extension or an unknown task type makes get return null rather than throw.
        assertNull(ParserFactory.getInstance().get("hdxtask", ".png"));
        assertNull(ParserFactory.getInstance().get("othertask", ".html"));
    }

    private static List<String> tokens(Analyzer analyzer, String text) throws IOException {
        List<String> tokens = new ArrayList<>();
        // The analyzer passed in is closed together with the stream.
        try (analyzer; TokenStream stream = analyzer.tokenStream("f", text)) {
            CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
            // Lucene's TokenStream contract requires reset before the first incrementToken and end
            // after the last token.
            stream.reset();
            while (stream.incrementToken()) {
                tokens.add(term.toString());
            }
            stream.end();
        }
        return tokens;
    }

    @Test
    void analyzers() throws Exception {
        List<String> zh = tokens(SimpleAnalyzerFactory.getInstance().getAnalyzer("ZH"), "配置路由器，Routers");
        // Chinese analysis splits the words, lowercases and stems the Latin token Routers to
        // router, and drops the full-width comma. The language code ZH is accepted in upper case.
        assertTrue(zh.containsAll(List.of("配置", "路由器", "router")), zh.toString());
        assertTrue(!zh.contains("，"), zh.toString());
        // English analysis keeps the, lowercases and stems, so configuration becomes configur.
        assertEquals(List.of("the", "router", "v2", "configur"),
                tokens(SimpleAnalyzerFactory.getInstance().getAnalyzer("en"), "The routers V2 configuration"));
        // isStopWord still reports the as a stop word, even though the analyzer above emitted it
        // as a token.
        assertTrue(SimpleAnalyzerFactory.getInstance().isStopWord(SimpleAnalyzerFactory.getInstance().getAnalyzer("en"), "the"));
    }
}

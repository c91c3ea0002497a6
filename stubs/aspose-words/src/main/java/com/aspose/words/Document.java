/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A document: sections of paragraphs and tables. Saved as PDF (PDFBox), DOCX (Apache POI), HTML, and as DOC in its
 * plainest form: the same HTML under the .doc name (no package writes the binary Word format), which Word opens.
 */
public class Document extends CompositeNode {
    private static final Pattern TOC_LEVELS = Pattern.compile("\\\\o\\s*\"(\\d)-(\\d)\"");

    private final StyleCollection styles = new StyleCollection();
    final ListCollection lists = new ListCollection();
    private final CompatibilityOptions compatibilityOptions = new CompatibilityOptions();

    public Document() {
        Section section = new Section();
        section.appendChild(new Paragraph(new ParagraphFormat(this)));
        appendChild(section);
    }

    @Override
    public int getNodeType() {
        return NodeType.DOCUMENT;
    }

    public StyleCollection getStyles() {
        return styles;
    }

    public ListCollection getLists() {
        return lists;
    }

    public CompatibilityOptions getCompatibilityOptions() {
        return compatibilityOptions;
    }

    /** Copies the sections of the source to the end of this document. */
    public void appendDocument(Document srcDoc, int importFormatMode) {
        for (Section section : srcDoc.sections()) {
            appendChild(section.copy(this));
        }
        lists.lists.addAll(srcDoc.lists.lists);
    }

    /** TOC gets the heading paragraphs of its levels, DATE today's date; PAGE is numbered when paged. */
    public void updateFields() {
        for (Object node : getChildNodes(NodeType.FIELD, true)) {
            FieldNode field = (FieldNode) node;
            if ("TOC".equals(field.kind())) {
                Matcher levels = TOC_LEVELS.matcher(field.code);
                boolean ranged = levels.find();
                int min = ranged ? Integer.parseInt(levels.group(1)) : 1;
                int max = ranged ? Integer.parseInt(levels.group(2)) : 9;
                field.tocEntries = new ArrayList<>();
                for (Object p : getChildNodes(NodeType.PARAGRAPH, true)) {
                    Paragraph paragraph = (Paragraph) p;
                    int level = paragraph.format.headingLevel();
                    if (level >= min && level <= max && !paragraph.text().isBlank() && !inHeaderFooter(paragraph)) {
                        field.tocEntries.add(paragraph);
                    }
                }
            } else if ("DATE".equals(field.kind())) {
                String pattern = field.quoted();
                field.result = new SimpleDateFormat(pattern == null ? "yyyy-MM-dd" : pattern).format(new Date());
            }
        }
    }

    /** No page layout model: pages exist only while the PDF writer lays the document out. */
    public void updatePageLayout() {
    }

    public void save(String fileName, SaveOptions saveOptions) throws Exception {
        File file = new File(fileName);
        if (saveOptions.getSaveFormat() == SaveFormat.PDF) {
            new PdfWriter(this, (PdfSaveOptions) saveOptions).write(file);
        } else if (saveOptions.getSaveFormat() == SaveFormat.DOCX) {
            new DocxWriter(this).write(file);
        } else {
            new HtmlWriter(this).write(file);
        }
    }

    java.util.List<Section> sections() {
        return childrenOf(Section.class);
    }

    static boolean inHeaderFooter(Node node) {
        for (Node n = node.parent; n != null; n = n.parent) {
            if (n instanceof HeaderFooter) {
                return true;
            }
        }
        return false;
    }

    @Override
    Node copy(Document target) {
        throw new UnsupportedOperationException("A document is imported with appendDocument or insertDocument.");
    }
}

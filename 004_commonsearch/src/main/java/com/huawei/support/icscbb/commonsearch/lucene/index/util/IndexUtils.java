/*
 * Static helpers that prepare text and Lucene documents for indexing. The text helpers map control
 * characters 1 to 32 to spaces through a map filled in the static initializer, collapse line
 * breaks and repeated whitespace, and turn full-width commas into ASCII commas before values are
 * wrapped as FieldInfoDto entries. getDocType reads a file's magic bytes through ZipFilePool to
 * tell whether a .doc, .ppt or .xls name holds an OLE2 file. createTripleIndexDocs opens a zip
 * archive, size-checks one CSV entry, parses its rows into TripleDto objects and turns each row
 * into a Document with head, relation and tail string fields.
 */
package com.huawei.support.icscbb.commonsearch.lucene.index.util;

import com.huawei.support.icscbb.commonsearch.lucene.index.dto.FieldInfoDto;
import com.huawei.support.icscbb.commonsearch.lucene.index.dto.TripleDto;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.pool.ZipFilePool;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class IndexUtils {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IndexUtils.class);
    private static final int SPECIAL_CHARACTER_ENCODEMAX = 32;
    /**
     * Matches a meta tag whose content attribute carries charset=...; the two alternatives in the
     * first group require whitespace before content. The charset value is capture group 4, as
     * recorded in CHARSET_VAL_POS.
     */
    private static final Pattern PATTEN_META_CHARSET = Pattern.compile("<meta((\\s)|(\\s[^>]*\\s))content=\\s*[\"\'][^>]+?charset=([^>]+?)[\"\'][^>]*>", Pattern.CASE_INSENSITIVE);
    private static final int CHARSET_VAL_POS = 4;
    private static final int INDEX_OVER = -1;
    private static final int INDEX_TWO = 2;
    private static final String FIELD_STRING = "String";
    /**
     * Keys are decimal code points stored as strings ("1" to "32"), and each value is a single
     * space. It is filled once by the static initializer and read by both replace methods.
     */
    private static Map<String, String> specialCharacter = new HashMap<>();
    private static final Pattern TEXT_REPLACE_PATTERN = Pattern.compile("[，]");

    private IndexUtils() {
    }

    /**
     * Blank input, including null, is returned unchanged rather than as "". Each key is parsed and
     * cast to a char, then used as the replaceAll pattern; for example, key "9" turns every tab
     * into a space.
     */
    public static String replaceSpecialCharacter(String result) {
        if (StringUtils.isBlank(result)) {
            return result;
        } else {
            for (Map.Entry<String, String> entry : specialCharacter.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                result = result.replaceAll(String.valueOf((char)Integer.parseInt(key)), value);
            }

            return result;
        }
    }

    /**
     * The character class is built from System.lineSeparator(), so on Windows both \r and \n are
     * matched, while elsewhere only \n is. The next step then squeezes any run of two or more
     * whitespace characters, so "a\n\n  b" becomes "a b".
     */
    public static String outBlankLine(String str) {
        if (StringUtils.isBlank(str)) {
            return "";
        } else {
            String temp = str.replaceAll("[" + System.lineSeparator() + "]+", " ");
            temp = temp.replaceAll("\\s{2,}", " ");
            return temp;
        }
    }

    /**
     * Because \n (10) and \r (13) fall within 1 to 32, the first loop already turns line breaks
     * into spaces, and the \s{2,} step does the collapsing. For example, "a\r\nb" becomes "a  b"
     * and then "a b". Unlike replaceSpecialCharacter, blank input yields "".
     */
    public static String replaceSpecialAndBlank(String text) {
        if (StringUtils.isBlank(text)) {
            return "";
        } else {
            for (Map.Entry<String, String> entry : specialCharacter.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                text = text.replaceAll(String.valueOf((char)Integer.parseInt(key)), value);
            }

            text = text.replaceAll("[" + System.lineSeparator() + "]+", " ");
            text = text.replaceAll("\\s{2,}", " ");
            return text;
        }
    }

    /**
     * getBaseName drops both the directory part and the extension, so "docs/topic.html" gives
     * "topic".
     */
    public static String getFileNameNotSuffix(String topicUrl) {
        return StringUtils.isBlank(topicUrl) ? "" : FilenameUtils.getBaseName(topicUrl);
    }

    /**
     * Returns the suffix starting at the last dot in the whole string, including the dot:
     * "x/y.htm" gives ".htm", and a string without a dot gives "".
     */
    public static String getDocType(String url) {
        if (StringUtils.isBlank(url)) {
            return "";
        } else {
            int index = StringUtils.lastIndexOf(url, ".");
            return index == -1 ? "" : StringUtils.substring(url, index);
        }
    }

    /**
     * Only .doc, .ppt and .xls are checked further; any other extension is returned directly. If
     * either argument is blank, the result is "". The nested try/finally blocks close both streams
     * and attach any close failure as a suppressed exception on the primary error. An IOException
     * is logged, and the extension taken from the URL is returned unchanged.
     */
    public static String getDocType(String docPath, String url) {
        if (!StringUtils.isAnyBlank(new CharSequence[]{docPath, url})) {
            String docType = getDocType(url);
            if (!StringUtils.equalsAny(docType, new CharSequence[]{".doc", ".ppt", ".xls"})) {
                return docType;
            }

            try {
                InputStream inputStream = ZipFilePool.getInputStream(docPath, url);
                Throwable inputStreamError = null;

                try {
                    // prepareToCheckMagic wraps the stream so that the leading magic bytes can be
                    // peeked before FileMagic.valueOf inspects them.
                    InputStream is = FileMagic.prepareToCheckMagic(inputStream);
                    Throwable magicStreamError = null;

                    try {
                        // an Office 97-2003 extension holding a non-OLE2 file is really the newer format
                        FileMagic fm = FileMagic.valueOf(is);
                        if (fm != FileMagic.OLE2) {
                            // For example, ".xls" becomes ".xlsx" when the content is not an OLE2
                            // container.
                            docType = docType + "x";
                            Object[] logArgs = new Object[]{url, docType};
                            CodeCCUtils.INSTANCE.infoLog(LOGGER, "[index]real doc type of [{0}] is [{1}].", logArgs);
                        }
                    } catch (Throwable throwable) {
                        // The throwable is recorded before rethrowing so that the finally block
                        // can tell a failed body from a normal exit and keep the original error
                        // when close() also fails.
                        magicStreamError = throwable;
                        throw throwable;
                    } finally {
                        if (is != null) {
                            if (magicStreamError != null) {
                                try {
                                    is.close();
                                } catch (Throwable closeError) {
                                    magicStreamError.addSuppressed(closeError);
                                }
                            } else {
                                is.close();
                            }
                        }

                    }
                } catch (Throwable throwable) {
                    inputStreamError = throwable;
                    throw throwable;
                } finally {
                    if (inputStream != null) {
                        if (inputStreamError != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable closeError) {
                                inputStreamError.addSuppressed(closeError);
                            }
                        } else {
                            inputStream.close();
                        }
                    }

                }
            } catch (IOException e) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while get Doc Type.");
            }

            return docType;
        } else {
            return "";
        }
    }

    /**
     * A blank field name is silently dropped. A null or blank value is stored as "" so that the
     * DTO never receives null. fieldInfos must be non-null.
     */
    public static void addFieldToFieldInfos(String fieldName, String fieldValue, Collection<FieldInfoDto> fieldInfos) {
        if (StringUtils.isBlank(fieldName)) {
            return;
        }

        String value = fieldValue;
        if (StringUtils.isBlank(fieldValue)) {
            value = "";
        }

        FieldInfoDto field = new FieldInfoDto(fieldName, value);
        fieldInfos.add(field);
    }

    /**
     * str must be non-null, because textReplace passes it straight to a Matcher.
     */
    public static void addContents(String fieldName, String str, Collection<FieldInfoDto> fieldInfos) {
        String result = textReplace(str);
        addFieldToFieldInfos(fieldName, result, fieldInfos);
    }

    /**
     * Same path as addContents: the full-width commas are normalised first, then the value is
     * added as a FieldInfoDto.
     */
    public static void addTitle(String fieldName, String str, Collection<FieldInfoDto> fieldInfos) {
        String result = textReplace(str);
        addFieldToFieldInfos(fieldName, result, fieldInfos);
    }

    /**
     * Only the exact string "TextField" selects a tokenized TextField. Any other fieldType,
     * including "String" or null, gives a StringField, which is indexed as one untokenized term. A
     * blank value is indexed as "".
     */
    public static Field getField(String name, String value, Field.Store store, String fieldType) {
        if (StringUtils.equals(fieldType, TextField.class.getSimpleName())) {
            return new TextField(name, StringUtils.isBlank(value) ? "" : value, store);
        } else {
            return new StringField(name, StringUtils.isBlank(value) ? "" : value, store);
        }
    }

    /**
     * Only direct children are visited. Text nodes and child elements each contribute their text,
     * joined by single spaces, and other node kinds such as comments are skipped. For example,
     * <p>a<b>c d</b>e</p> yields "a c d e".
     */
    public static String getElementText(Element element) {
        if (element == null) {
            return "";
        } else {
            StringJoiner stringJoiner = new StringJoiner(" ");
            List<Node> nodes = element.childNodes();
            if (CollectionUtils.isEmpty(nodes)) {
                return stringJoiner.toString();
            } else {
                for (Node item : nodes) {
                    if (item instanceof TextNode) {
                        stringJoiner.add(((TextNode)item).text());
                    } else if (item instanceof Element) {
                        stringJoiner.add(((Element)item).text());
                    }
                }

                return stringJoiner.toString();
            }
        }
    }

    /**
     * Returns an empty list when a path is blank, the entry is missing, the stream is null or the
     * entry is too large. I/O failures are wrapped in IndexException.
     */
    public static ArrayList<Document> createTripleIndexDocs(String sourcePath, String indexPath) throws IndexException {
        ArrayList<Document> documents = new ArrayList<>();
        if (StringUtils.isAnyBlank(new CharSequence[]{sourcePath, indexPath})) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "sourcePath or indexPath is empty.");
            return documents;
        } else {
            // Entry names in the archive are decoded as GBK, while the CSV content is read as
            // UTF-8.
            try (ZipFile zipFile = new ZipFile(new File(sourcePath), "GBK")) {
                ZipArchiveEntry entry = zipFile.getEntry(indexPath);
                if (entry == null) {
                    CodeCCUtils.INSTANCE.errorLog(LOGGER, "entry is empty.");
                    return documents;
                }

                // the first stream is only used for the size check, the second one is read as CSV
                try (InputStream in = zipFile.getInputStream(entry);
                    InputStreamReader zipInput = new InputStreamReader(zipFile.getInputStream(entry), "UTF-8");
                    BufferedReader zipBuffer = new BufferedReader(zipInput)) {
                    if (in == null) {
                        CodeCCUtils.INSTANCE.errorLog(LOGGER, "in is empty.");
                        return documents;
                    }

                    // checkFileSize reads `in` to its end, which is why parsing uses the separate
                    // zipBuffer stream over the same entry.
                    boolean check = checkFileSize(in);
                    if (!check) {
                        CodeCCUtils.INSTANCE.errorLog(LOGGER, "file is too big.");
                        return documents;
                    }

                    ArrayList<TripleDto> tripleDtos = readCsv(zipBuffer);
                    for (TripleDto tripleDto : tripleDtos) {
                        Document doc = new Document();
                        // Passing "String" makes getField return a StringField, so head, relation
                        // and tail are each matched only as whole exact values.
                        doc.add(getField("head", tripleDto.getHeadEntity(), Field.Store.YES, "String"));
                        doc.add(getField("relation", tripleDto.getRelation(), Field.Store.YES, "String"));
                        doc.add(getField("tail", tripleDto.getTailEntity(), Field.Store.YES, "String"));
                        documents.add(doc);
                    }
                } catch (IOException e) {
                    throw new IndexException("InputStream fail.", e);
                }

                return documents;
            } catch (IOException e) {
                throw new IndexException("zipFile fail.", e);
            }
        }
    }

    /**
     * Counts bytes in 512-byte reads and stops as soon as the total exceeds 104857600 (100 × 1024
     * × 1024). An entry of exactly that size is accepted. The early return also keeps the int
     * total far from overflow.
     */
    private static boolean checkFileSize(InputStream inputStream) throws IOException {
        int total = 0;
        byte[] buffer = new byte[512];

        // reject entries larger than 100 MB
        for(int count = inputStream.read(buffer, 0, 512); count != -1; count = inputStream.read(buffer, 0, 512)) {
            total += count;
            if (total > 104857600) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each line is split on every comma and quote characters are stripped. Rows with fewer than
     * four fields are logged and skipped, and fields after the third are ignored. For example,
     * "A","likes","B",1 gives head A, relation likes and tail B. String.split drops trailing empty
     * strings, so "A,r,B," has only three fields and is skipped.
     */
    private static ArrayList<TripleDto> readCsv(BufferedReader reader) throws IndexException {
        ArrayList<TripleDto> tripleDtos = new ArrayList<>();
        String line = "";

        try {
            while((line = reader.readLine()) != null) {
                String[] fields = line.split(",");
                if (fields.length < 4) {
                    CodeCCUtils.INSTANCE.errorLog(LOGGER, "file is out of limit.");
                } else {
                    String head = fields[0].replace("\"", "");
                    String relation = fields[1].replace("\"", "");
                    String tail = fields[2].replace("\"", "");
                    TripleDto tripleDto = new TripleDto();
                    tripleDto.setHeadEntity(head);
                    tripleDto.setRelation(relation);
                    tripleDto.setTailEntity(tail);
                    tripleDtos.add(tripleDto);
                }
            }

            return tripleDtos;
        } catch (IOException e) {
            throw new IndexException("create TripleIndexDocs.", e);
        }
    }

    /**
     * Replaces each full-width comma with an ASCII comma, so "a，b" becomes "a,b". text must be
     * non-null.
     */
    public static String textReplace(String text) {
        String result = text;
        Matcher matcher = TEXT_REPLACE_PATTERN.matcher(text);
        result = matcher.replaceAll(",");
        return result;
    }

    static {
        // Fills specialCharacter before any static method can run, covering control characters 1
        // to 31 and the space character 32.
        for(int index = 1; index <= 32; ++index) {
            specialCharacter.put(String.valueOf(index), " ");
        }

    }
}

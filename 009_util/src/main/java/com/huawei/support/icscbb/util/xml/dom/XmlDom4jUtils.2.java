package com.huawei.support.icscbb.util.xml.dom;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import javax.xml.XMLConstants;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * xml util
 *
 */
public class XmlDom4jUtils {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(XmlDom4jUtils.class);

    /**
     * Holds static helpers only and cannot be instantiated.
     */
    private XmlDom4jUtils() {
    }

    /**
     * get document from inputstream
     *
     * @param inputStream file inputstream
     * @return the document
     */
    public static Document getDocument(InputStream inputStream) throws SAXException, DocumentException {
        SAXReader saxReader = new SAXReader();
        // The no-op entity resolver and the features below stop the parser from fetching external
        // DTDs or entities. An unrecognised feature makes setFeature throw SAXException, which
        // goes to the caller.
        saxReader.setEntityResolver(EntityResolverUtils.getNoEntityResolver());
        // Disable support of external DTD
        saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // disable external entities
        saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // fatal error when detect DOCTYPE declaration
        saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        saxReader.setFeature("http://xml.org/sax/features/validation", true);
        saxReader.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // This method never closes the caller's stream; it only wraps it.
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        // Parse xml
        return saxReader.read(bis);
    }

    /**
     * get document from xml file
     *
     * @param xmlFile the xml file
     * @return the document
     */
    @SuppressWarnings({"PMD.NPathComplexity", "squid:S2093", "squid:S2259"})
    public static Document getDocument(File xmlFile) {
        // Stays null when the file cannot be opened or parsed. Failures are logged, not thrown, so
        // callers must check for null.
        Document document = null;
        SAXReader saxReader = new SAXReader();
        try (
                // Load the file into inputStream
                FileInputStream fis = new FileInputStream(xmlFile);

                BufferedInputStream bis = new BufferedInputStream(fis);) {
            saxReader.setEntityResolver(EntityResolverUtils.getNoEntityResolver());
            // disable external entities
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // fatal error when detect DOCTYPE declaration
            saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            saxReader.setFeature("http://xml.org/sax/features/validation", true);
            // Parse xml
            document = saxReader.read(bis);
        } catch (DocumentException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "DocumentException. filename:" + xmlFile.getName(), ex);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "GetDocument error. filename:" + xmlFile.getName());
        } catch (SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "SAXException. filename:" + xmlFile.getName(), e);
        }
        return document;
    }

    /**
     * get document
     *
     * @param filePath xml file path
     * @return the xml document
     */
    public static Document getDocument(String filePath) {
        Document document = null;
        File file = FileUtils.getFile(filePath);
        // Parsing goes through the stream overload, which has the full feature set.
        // Try-with-resources closes the file even when parsing fails.
        try (FileInputStream fis = FileUtils.openInputStream(file)) {
            document = getDocument(fis);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getDocument error. filename:" + file.getName());
        } catch (SAXException | DocumentException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getDocument error. filename:" + file.getName(), e);
        }
        return document;
    }

    /**
     * write document to xml file
     *
     * @param document xml document
     * @param filePath xml file path
     */
    public static void writeXml(Document document, String filePath) {
        // A null document or path is ignored without writing or logging anything.
        if (document == null || filePath == null) {
            return;
        }
        OutputFormat format = OutputFormat.createPrettyPrint();
        // The output keeps the document's own declared encoding.
        format.setEncoding(document.getXMLEncoding());
        format.setNewLineAfterDeclaration(false);
        XMLWriter writer = null;
        File xmlFile = FileUtils.getFile(filePath);
        try {
            // The old file is removed first. If deletion fails, only an info line is logged, and
            // the write still goes ahead over the existing file.
            if (xmlFile.exists()) {
                boolean isDelete = xmlFile.delete();
                if (!isDelete) {
                    CodeCCUtils.INSTANCE.infoLog(LOGGER, "Delete file fail. filename:" + xmlFile.getName());
                }
                CodeCCUtils.INSTANCE.infoLog(LOGGER, "Delete xmlFile. filename:" + xmlFile.getName());
            }
            // openOutputStream creates missing parent directories, and throws IOException if the
            // path is a directory or cannot be written.
            writer = new XMLWriter(FileUtils.openOutputStream(xmlFile), format);
            writer.write(document);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "WriteXml occur error. filename:" + xmlFile.getName());
        } finally {
            // The writer is null when opening the stream failed, so there is nothing to close.
            // Closing the writer also closes its file stream.
            if (Objects.nonNull(writer)) {
                try {
                    writer.close();
                } catch (IOException e) {
                    CodeCCUtils.INSTANCE.errorLog(LOGGER, "XmlWriter close fail.filename:" + xmlFile.getName());
                }
            }
        }
    }
}

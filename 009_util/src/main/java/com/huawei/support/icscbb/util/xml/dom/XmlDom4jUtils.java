/*
 * Reads XML into dom4j documents from a stream, a file or a path, and writes a document back to a
 * path with pretty-printing. Each reader gets the resolver from EntityResolverUtils, has external
 * entities switched off, rejects DOCTYPE declarations and has validation on. The stream overload
 * throws parse errors to its caller. The path overload opens the file, hands it to the stream
 * overload and turns failures into a logged null, as the file overload does with its own reader
 * setup. writeXml removes any existing target before writing and logs I/O failures instead of
 * throwing them.
 */
package com.huawei.support.icscbb.util.xml.dom;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
    /**
     * Logger
     */
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(XmlDom4jUtils.class);

    private XmlDom4jUtils() {
    }

    /**
     * get dom4j document from xml file
     *
     * @param inputStream xml file inputStream
     * @return dom4j document
     * @throws SAXException      SAXException
     * @throws DocumentException DocumentException
     */
    public static Document getDocument(InputStream inputStream) throws SAXException, DocumentException {
        // A new reader is built for every call, so feature settings never carry over between
        // parses.
        SAXReader saxReader = new SAXReader();
        // 设置 XMLReader 是否在读取文档时处理外部 DTD 的值。默认情况下为 true
        saxReader.setEntityResolver(EntityResolverUtils.getNoEntityResolver());
        // Keeps an external DTD from being loaded even when the parser is not validating.
        saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // 禁止外部实体
        saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // A document with any DOCTYPE declaration fails to parse and surfaces as a
        // DocumentException.
        saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // 打开校验特征
        saxReader.setFeature("http://xml.org/sax/features/validation", true);
        // Turns on the JAXP processing limits; a feature the underlying parser does not know makes
        // setFeature throw SAXException to the caller.
        saxReader.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // the caller's stream stays open
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        // Malformed XML, or XML with a DOCTYPE, reaches the caller as a DocumentException.
        return saxReader.read(bis);
    }

    /**
     * get dom4j document from xml file
     *
     * @param xmlFile xml file
     * @return dom4j document
     */
    @SuppressWarnings({"PMD.NPathComplexity", "squid:S2093", "squid:S2259"})
    public static Document getDocument(File xmlFile) {
        // Stays null unless parsing succeeds, so callers must check the result for null.
        Document document = null;
        SAXReader saxReader = new SAXReader();
        // Both streams close on every exit path, the buffered one first.
        try (FileInputStream fis = new FileInputStream(xmlFile);
             BufferedInputStream bis = new BufferedInputStream(fis)) {
            // Same rules as the stream overload, except that the external-DTD and processing-limit
            // features are not set here.
            saxReader.setEntityResolver(EntityResolverUtils.getNoEntityResolver());
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            saxReader.setFeature("http://xml.org/sax/features/validation", true);
            document = saxReader.read(bis);
        } catch (DocumentException ex) {
            // A missing or unreadable file takes the IOException branch, which logs the name
            // without the exception; parse and feature errors keep it.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "DocumentException. filename:" + xmlFile.getName(), ex);
        } catch (IOException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "GetDocument error. filename:" + xmlFile.getName());
        } catch (SAXException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "SAXException. filename:" + xmlFile.getName(), ex);
        }
        return document;
    }

    /**
     * get dom4j document from xml file
     *
     * @param filePath xml file path
     * @return dom4j document
     */
    public static Document getDocument(String filePath) {
        Document document = null;
        // getFile only builds the File; a missing file fails in openInputStream with an
        // IOException, which is logged below.
        File file = FileUtils.getFile(filePath);
        try (FileInputStream fis = FileUtils.openInputStream(file)) {
            // Delegates parsing so both overloads share one reader setup; the try block closes fis
            // once parsing ends.
            document = getDocument(fis);
        } catch (IOException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getDocument error. filename:" + file.getName());
        } catch (SAXException | DocumentException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getDocument error. filename:" + file.getName(), ex);
        }
        return document;
    }

    /**
     * dom4j document write to xml file
     *
     * @param document dom4j document
     * @param filePath xml file path
     */
    public static void writeXml(Document document, String filePath) {
        // A null document or path makes the call a silent no-op.
        if (document == null || filePath == null) {
            return;
        }
        // standardize output format
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding(document.getXMLEncoding());
        // Suppresses the extra line break dom4j would otherwise write after the XML declaration.
        format.setNewLineAfterDeclaration(false);
        File xmlFile = FileUtils.getFile(filePath);
        XMLWriter writer = null;
        try {
            // if target file exist, delete it
            if (xmlFile.exists()) {
                // A failed delete is only logged; the write below still goes ahead.
                boolean isDelete = xmlFile.delete();
                if (!isDelete) {
                    CodeCCUtils.INSTANCE.infoLog(LOGGER, "Delete file fail. filename:" + xmlFile.getName());
                }
                CodeCCUtils.INSTANCE.infoLog(LOGGER, "Delete xmlFile. filename:" + xmlFile.getName());
            }
            // openOutputStream creates missing parent directories and overwrites existing content;
            // the writer owns the stream and closes it in the finally block.
            writer = new XMLWriter(FileUtils.openOutputStream(xmlFile), format);
            writer.write(document);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "WriteXml occur error. filename:" + xmlFile.getName());
        } finally {
            // Closing flushes buffered output and closes the file stream; it is skipped when the
            // writer was never built.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    CodeCCUtils.INSTANCE.errorLog(LOGGER, "XmlWriter close fail.filename:" + xmlFile.getName());
                }
            }
        }
    }
}

/*
 * Covers the XML helpers. XmlDom4jUtils parses a stream, writes to a path whose folder does not
 * exist yet, reads back by path or File, and returns null for a document with a DOCTYPE.
 * SAXParserUtils drives an XmlSaxParser that forwards each element start and end to an
 * EventListener along with a shared ParserContext. A handler's own SAXException reaches the caller
 * as the same object.
 */
package com.huawei.support.icscbb.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.support.icscbb.util.xml.context.ParserContext;
import com.huawei.support.icscbb.util.xml.dom.XmlDom4jUtils;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;
import com.huawei.support.icscbb.util.xml.sax.XmlSaxParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dom4j.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class XmlUtilsTest {
    /**
     * Encoded as UTF-8 to match the declared encoding, so the non-ASCII attribute value survives
     * parsing.
     */
    private static InputStream in(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void dom4jLoadsSavesAndRejectsDoctype(@TempDir Path dir) throws Exception {
        Document document = XmlDom4jUtils.getDocument(in("<?xml version=\"1.0\" encoding=\"UTF-8\"?><navi><bigtype id=\"é\"/></navi>"));
        String path = dir.resolve("out/navi.xml").toString();
        XmlDom4jUtils.writeXml(document, path);
        // The "é" check shows that the character survives writeXml and a fresh parse of the saved
        // file.
        assertEquals("é", XmlDom4jUtils.getDocument(path).getRootElement().element("bigtype").attributeValue("id"));
        assertEquals("é", XmlDom4jUtils.getDocument(dir.resolve("out/navi.xml").toFile())
            .getRootElement().element("bigtype").attributeValue("id"));
        Files.writeString(dir.resolve("dtd.xml"), "<!DOCTYPE navi SYSTEM \"navi.dtd\"><navi/>");
        // The document declares a DOCTYPE, so getDocument by path returns null instead of
        // throwing.
        assertNull(XmlDom4jUtils.getDocument(dir.resolve("dtd.xml").toString()));
    }

    @Test
    void saxParserHandsElementsToListener() throws Exception {
        StringBuilder events = new StringBuilder();
        EventListener listener = new EventListener() {
            @Override
            public void invoke(String name, Attributes attributes, ParserContext parserContext) {
                // Appends '<', the element name, its id attribute (null when absent, as on topics)
                // and the context value stored under "doc".
                events.append('<').append(name).append(attributes.getValue("id")).append(parserContext.getStringValue("doc"));
            }

            @Override
            public void invokeAfter(String name, ParserContext parserContext) {
                events.append("</").append(name).append('>');
            }
        };
        // The SAX path goes on parsing although the document's DOCTYPE names an x.dtd that does
        // not exist.
        SAXParserUtils.parseXml(in("<!DOCTYPE topics SYSTEM \"x.dtd\"><topics><topic id=\"t1\">text</topic></topics>"),
            new XmlSaxParser(listener, new ParserContext().add("doc", "D")));
        // Trace: topics starts ("<topicsnullD"), topic starts ("<topict1D"), then the elements end
        // innermost first; the text "text" adds no event.
        assertEquals("<topicsnullD<topict1D</topic></topics>", events.toString());
    }

    @Test
    void handlersStopSignalPassesThroughUnchanged() {
        SAXException stop = new SAXException("stop");
        DefaultHandler handler = new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
                throw stop;
            }
        };
        // assertSame proves that the exception thrown in startElement reaches the caller itself,
        // not wrapped in another exception.
        assertSame(stop, assertThrows(SAXException.class, () -> SAXParserUtils.parseXml(in("<a/>"), handler)));
    }
}

/*
 * Forwards SAX element events to an EventListener, handing every call the same ParserContext so
 * listener state spans the whole document. Start events pass the qualified name and attributes to
 * invoke; end events pass the name to invokeAfter.
 */
package com.huawei.support.icscbb.util.xml.sax;

import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlSaxParser extends DefaultHandler {

    EventListener eventListener;

    ParserContext parserContext;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        eventListener.invoke(qName, attributes, parserContext);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        eventListener.invokeAfter(qName, parserContext);
    }

    public XmlSaxParser(final EventListener eventListener, final ParserContext parserContext) {
        this.eventListener = eventListener;
        this.parserContext = parserContext;
    }
}

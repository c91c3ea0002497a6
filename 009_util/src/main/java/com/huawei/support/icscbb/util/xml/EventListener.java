package com.huawei.support.icscbb.util.xml;

import com.huawei.support.icscbb.util.xml.context.ParserContext;

import org.xml.sax.Attributes;

/**
 * Receives the element events of an XmlSaxParser.
 */
public interface EventListener {
    /**
     * An element starts.
     */
    void invoke(String name, Attributes attributes, ParserContext parserContext);

    /**
     * An element ends.
     */
    void invokeAfter(String name, ParserContext parserContext);
}

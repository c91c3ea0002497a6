package com.huawei.support.icscbb.commonsearch.index.parser.hdxmeta.strategy;

import org.apache.lucene.document.Field;
import org.jsoup.nodes.Element;

import java.util.List;

/**
 * Process one meta element of a html document.
 */
public interface Strategy {
    /**
     * process
     *
     * @param element    meta element
     * @param textFields fields of the document
     */
    void process(Element element, List<Field> textFields);
}

package com.huawei.support.icscbb.commonsearch.index.parser;

import org.apache.lucene.document.Field;

import java.util.List;

/**
 * document parser.
 */
public interface DocumentParser {
    /**
     * extract the fields of a topic.
     *
     * @param topicUrl topic path in the library zip
     * @param path     library path
     * @param title    title
     * @return fields
     */
    List<Field> extract(String topicUrl, String path, String title);
}

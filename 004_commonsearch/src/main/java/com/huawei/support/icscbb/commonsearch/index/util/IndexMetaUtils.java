/*
 * Static helpers that add stored text fields to a Lucene document, including the library id by
 * which a library's existing documents are found.
 */
package com.huawei.support.icscbb.commonsearch.index.util;

import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;

/**
 * ICS索引文档字段工具
 */
public class IndexMetaUtils {
    private IndexMetaUtils() {
    }

    public static void addToDocument(String key, String value, Document document) {
        // Blank keys are skipped silently; the value is not checked here.
        if (StringUtils.isBlank(key)) {
            return;
        }
        // Asks IndexUtils for a stored field of the TextField kind, so the value is returned with
        // hits.
        document.add(IndexUtils.getField(key, value, Field.Store.YES, TextField.class.getSimpleName()));
    }

    /**
     * 添加库信息，s_projectid 即库id，增量建索引时以其查出已有文档
     */
    public static void addProfileToDocument(HwIcsLibDo hwIcsLibDo, Document document) {
        addToDocument("s_projectid", hwIcsLibDo.getLibId(), document);
    }
}

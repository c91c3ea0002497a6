/*
 * Adds an "infotype" field from an HTML meta element. The trimmed, lower-cased content attribute
 * is normally mapped to a small-type value through HdxMetaConfig. When the element's name is
 * "documentName", the content itself is used instead, and any infotype field added by earlier
 * elements is removed first so that only this one remains.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.hdxmeta.strategy.impl;

import com.huawei.support.icscbb.commonsearch.index.parser.hdxmeta.strategy.Strategy;
import com.huawei.support.icscbb.commonsearch.lucene.config.HdxMetaConfig;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.jsoup.nodes.Element;

/**
 * Process the category of document.
 */
public class InfoTypeStrategy implements Strategy {

    @Override
    public void process(Element element, List<Field> textFields) {
        String attrContent = StringUtils.trim(StringUtils.toRootLowerCase(IndexUtils.outBlankLine(element.attr("content"))));
        // Blank content adds no field at all, so an earlier infotype field is left in place.
        if (StringUtils.isBlank(attrContent)) {
            return;
        }
        String attrName = element.attr("name");
        String smallType = HdxMetaConfig.INSTANCE.getSmallTypeValue(attrContent);
        // Incase there are two InfoType exists
        if (StringUtils.equals("documentName", attrName)) {
            smallType = attrContent;
            textFields.removeIf(textField -> StringUtils.equals(textField.name(), "infotype"));
        }
        textFields.add(IndexUtils.getField("infotype", smallType, Field.Store.YES,
                                           TextField.class.getSimpleName()));
    }
}

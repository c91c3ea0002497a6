/*
 * Bloom filter handler for ICS libraries. Its key joins topic id, parent id and position, read
 * from the stored fields t_id, p_id and t_position or from the attributes id, pid and position,
 * and old documents are selected through s_projectid.
 */
package com.huawei.support.icscbb.commonsearch.index.bloom;

import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchField;

import org.apache.lucene.document.Document;
import org.xml.sax.Attributes;

public class IcsBloomFilterHandler extends BloomFilterHandler {
    @Override
    protected String getKey(Document document) {
        return document.get("t_id") + document.get("p_id") + document.get("t_position");
    }

    @Override
    protected String getKey(Attributes attributes) {
        return attributes.getValue("id") + attributes.getValue("pid") + attributes.getValue("position");
    }

    @Override
    protected SearchField getSearchField() {
        return new SearchField("s_projectid", ICSINDEX_BOOST, false);
    }
}

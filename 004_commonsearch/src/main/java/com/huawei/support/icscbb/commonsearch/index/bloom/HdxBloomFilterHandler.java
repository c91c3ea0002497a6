/*
 * Bloom filter handler for Hdx libraries whose topic key joins topic id and URL. It also holds a
 * second filter of bare topic URLs, which is filled and queried only through addToNaviBloomFilter
 * and naviContains and is never touched by init.
 */
package com.huawei.support.icscbb.commonsearch.index.bloom;

import com.google.common.hash.BloomFilter;
import com.google.common.hash.Funnels;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchField;

import java.nio.charset.StandardCharsets;

import org.apache.lucene.document.Document;
import org.xml.sax.Attributes;

public class HdxBloomFilterHandler extends BloomFilterHandler {

    private final BloomFilter<String> topicUrlBloomFilter = BloomFilter
            .create(Funnels.stringFunnel(StandardCharsets.UTF_8), BLOOM_FILTER_EXPECTED_INSERTIONS, BLOOM_FILTER_FPP);

    @Override
    protected String getKey(Document document) {
        // A field absent from a document and an attribute absent from an element both give null,
        // which concatenation writes as the text null, so both sides still agree; e.g. id 7 with
        // no URL keys as 7null.
        return document.get("topicid") + document.get("topicurl");
    }

    @Override
    protected String getKey(Attributes attributes) {
        return attributes.getValue("id") + attributes.getValue("url");
    }

    @Override
    protected SearchField getSearchField() {
        // Old documents are selected through the libId field.
        return new SearchField("libId", ICSINDEX_BOOST, false);
    }

    public void addToNaviBloomFilter(String topicUrl) {
        topicUrlBloomFilter.put(topicUrl);
    }

    public boolean naviContains(String topicUrl) {
        return topicUrlBloomFilter.mightContain(topicUrl);
    }
}

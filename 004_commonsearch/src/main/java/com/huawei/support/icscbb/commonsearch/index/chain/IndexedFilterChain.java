/*
 * Chain step that stops an element when the Bloom filter reports its key as already present,
 * logging the topic id at debug level; unlike the Hdx variant, it calls no index info handler.
 */
package com.huawei.support.icscbb.commonsearch.index.chain;

import com.huawei.support.icscbb.commonsearch.index.bloom.BloomFilterHandler;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import org.xml.sax.Attributes;

public class IndexedFilterChain implements IndexPrepareChain {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IndexedFilterChain.class);

    private final BloomFilterHandler bloomFilterHandler;

    @Override
    public boolean process(Attributes attributes) {
        // Bloom filters give no false negatives, so any key put during init always stops here; a
        // rare false positive also stops a new topic.
        if (bloomFilterHandler.contains(attributes)) {
            CodeCCUtils.INSTANCE.debugLog(LOGGER, "Topic already exist,topicId:{0}",
                    new Object[]{attributes.getValue("id")});
            return false;
        }

        return true;
    }

    public IndexedFilterChain(final BloomFilterHandler bloomFilterHandler) {
        this.bloomFilterHandler = bloomFilterHandler;
    }
}

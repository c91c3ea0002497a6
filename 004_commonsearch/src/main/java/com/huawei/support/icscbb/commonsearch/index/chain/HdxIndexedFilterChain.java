/*
 * Chain step that rejects Hdx topics whose id-and-URL key the Bloom filter reports as already
 * indexed, so they are not indexed again.
 */
package com.huawei.support.icscbb.commonsearch.index.chain;

import com.huawei.support.icscbb.commonsearch.index.bloom.BloomFilterHandler;
import com.huawei.support.icscbb.commonsearch.index.template.help.IndexInfoManagerHandler;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import org.xml.sax.Attributes;

public class HdxIndexedFilterChain implements IndexPrepareChain {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HdxIndexedFilterChain.class);

    private final BloomFilterHandler bloomFilterHandler;

    private final IndexInfoManagerHandler indexInfoManagerHandler;

    @Override
    public boolean process(Attributes attributes) {
        // A false positive also lands here and skips a topic that was never indexed.
        if (bloomFilterHandler.contains(attributes)) {
            if (indexInfoManagerHandler != null) {
                // Optional: the handler is called for each skipped topic only when one was given.
                indexInfoManagerHandler.update();
            }
            CodeCCUtils.INSTANCE.debugLog(LOGGER, "Hdx Topic already exist,topicId:{0}",
                    new Object[]{attributes.getValue("id")});
            // False stops HandlerChain, so no later step sees this element.
            return false;
        }

        return true;
    }

    public HdxIndexedFilterChain(final BloomFilterHandler bloomFilterHandler, final IndexInfoManagerHandler indexInfoManagerHandler) {
        this.bloomFilterHandler = bloomFilterHandler;
        this.indexInfoManagerHandler = indexInfoManagerHandler;
    }
}

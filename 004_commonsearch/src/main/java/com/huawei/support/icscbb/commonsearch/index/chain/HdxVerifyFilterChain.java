/*
 * Rejects Hdx topics whose URL, once lowercased, equals an entry of a fixed exclusion list,
 * logging a warning and calling the index info handler for each.
 */
package com.huawei.support.icscbb.commonsearch.index.chain;

import com.huawei.support.icscbb.commonsearch.index.template.help.IndexInfoManagerHandler;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

/**
 * 检查过滤链
 */
public class HdxVerifyFilterChain implements IndexPrepareChain {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HdxVerifyFilterChain.class);

    /**
     * Matched as the whole URL, not as a suffix; e.g. INFOCENTER_SERVICE/conf/suggest.txt is
     * excluded, but x/infocenter_service/conf/suggest.txt is not.
     */
    private static final List<String> EXCLUDE_URL_LIST = Collections
            .singletonList("infocenter_service/conf/suggest.txt");

    private final IndexInfoManagerHandler indexInfoManagerHandler;

    public HdxVerifyFilterChain(final IndexInfoManagerHandler indexInfoManagerHandler) {
        this.indexInfoManagerHandler = indexInfoManagerHandler;
    }

    @Override
    public boolean process(Attributes attributes) {
        // A missing url attribute gives null, which is not in the list, so the topic passes.
        String topicUrl = StringUtils.toRootLowerCase(attributes.getValue("url"));
        if (EXCLUDE_URL_LIST.contains(topicUrl)) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Topic[{0}] is excluded, not to create index.",
                    new Object[]{topicUrl});
            // Unlike HdxIndexedFilterChain, there is no null check here, so the handler must be
            // set whenever an excluded URL can occur.
            indexInfoManagerHandler.update();
            return false;
        }

        return true;
    }
}

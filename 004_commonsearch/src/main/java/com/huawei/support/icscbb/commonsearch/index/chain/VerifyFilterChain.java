/*
 * Chain step that passes an element only when the task needs it and its topic is not a container.
 */
package com.huawei.support.icscbb.commonsearch.index.chain;

import com.huawei.support.icscbb.commonsearch.index.entity.MetaDo;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.TopicMetaHandler;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

public class VerifyFilterChain implements IndexPrepareChain {

    private final String taskType;
    private final TopicMetaHandler topicMetaHandler;

    @Override
    public boolean process(Attributes attributes) {
        return isNeedCreateIndex(attributes) && !isContainerType(attributes);
    }

    private boolean isNeedCreateIndex(Attributes attributes) {
        // Any task type other than increment-create, including null, indexes everything.
        // increment-create keeps only elements whose inc is exactly 1, so inc 01 or a missing inc
        // is skipped.
        if (!StringUtils.equals(taskType, "increment-create")) {
            return true;
        }
        return StringUtils.equals(attributes.getValue("inc"), String.valueOf(1));
    }

    private boolean isContainerType(Attributes attributes) {
        // Runs only when the first check passed, because && short-circuits; a topic with no
        // metadata counts as not a container and is indexed.
        MetaDo topicMeta = topicMetaHandler.query(attributes.getValue("refDocId"), attributes.getValue("id"));
        if (topicMeta == null) {
            return false;
        }
        return StringUtils.equals(topicMeta.getType(), "container");
    }

    public VerifyFilterChain(final String taskType, final TopicMetaHandler topicMetaHandler) {
        this.taskType = taskType;
        this.topicMetaHandler = topicMetaHandler;
    }
}

/*
 * Base for the chain steps that hand a topic off for indexing: it copies a SAX element's
 * attributes into a ParserContext for the task, then runs the task either on the caller's thread
 * or on the pool, depending on the topic URL.
 */
package com.huawei.support.icscbb.commonsearch.index.chain;

import com.huawei.support.icscbb.util.xml.context.ParserContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

public abstract class AbstractIndexProcessChain {

    private static final List<String> SYNC_DOC_SUFFIX_LIST = Collections.unmodifiableList(Arrays.asList(".ppt", ".pptx"));

    protected ParserContext getParserContext(Attributes attributes) {
        ParserContext parserContext = new ParserContext();
        IntStream.range(0, attributes.getLength()).mapToObj(attributes::getQName)
            .forEach(attrName -> parserContext.add(attrName, attributes.getValue(attrName)));
        return parserContext;
    }

    protected void execute(ThreadPoolExecutor threadPool, Runnable runnable, String url) {
        // A null task means no index manager was found, so nothing runs and no pool slot is used.
        if (runnable == null) {
            return;
        }
        // URLs ending in .ppt or .pptx in any case run inline and block the caller until done;
        // e.g. Guide/Intro.PPTX lowercases to end with .pptx. A null URL matches nothing and goes
        // to the pool.
        if (isSyncDocumentType(url)) {
            runnable.run();
        } else {
            threadPool.execute(runnable);
        }
    }

    private boolean isSyncDocumentType(String topicUrl) {
        return SYNC_DOC_SUFFIX_LIST.stream()
            .anyMatch(syncDoc -> StringUtils.endsWith(StringUtils.toRootLowerCase(topicUrl), syncDoc));
    }
}

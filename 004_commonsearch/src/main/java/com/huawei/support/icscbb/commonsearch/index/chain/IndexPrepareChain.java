package com.huawei.support.icscbb.commonsearch.index.chain;

import org.xml.sax.Attributes;

/**
 * 索引前处理链的一环
 */
public interface IndexPrepareChain {
    /**
     * 处理一个topic
     *
     * @param attributes topic属性
     * @return 是否交给下一环
     */
    boolean process(Attributes attributes);
}

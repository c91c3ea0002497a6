/*
 * Runs its steps in the order added and stops at the first one that returns false, which becomes
 * the result; an empty chain accepts every element.
 */
package com.huawei.support.icscbb.commonsearch.index.chain;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class HandlerChain {

    private List<IndexPrepareChain> chainList = new ArrayList<>();

    public HandlerChain addChain(IndexPrepareChain chain) {
        chainList.add(chain);
        return this;
    }

    public boolean process(Attributes attributes) {
        for (IndexPrepareChain indexPrepareChain : chainList) {
            if (!indexPrepareChain.process(attributes)) {
                return false;
            }
        }
        return true;
    }
}

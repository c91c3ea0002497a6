/*
 * Library description plus a flag telling whether text is tokenized; the flag is false until set.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

public class TripleInfo extends LibBaseDo {
    /**
     * 是否分词
     */
    private boolean tokenize;

    public TripleInfo() {
    }

    public void setTokenize(final boolean tokenize) {
        this.tokenize = tokenize;
    }

    public boolean isTokenize() {
        return tokenize;
    }

}

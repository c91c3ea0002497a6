/*
 * Adapted from org.apache.lucene.search.highlight.TokenGroup (Apache Lucene, Apache License 2.0),
 * with addToken, isDistinct and clear made public.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.dto;

import lombok.Getter;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

/**
 * One, or several overlapping tokens, along with the score(s) and the scope of the original text.
 */
public class TokenGroup {
    private static final int MAX_NUM_TOKENS_PER_GROUP = 50;

    @Getter private int numTokens;

    @Getter private int startOffset;

    @Getter private int endOffset;

    private float tot;

    private final OffsetAttribute offsetAtt;

    public TokenGroup(TokenStream tokenStream) {
        offsetAtt = tokenStream.addAttribute(OffsetAttribute.class);
    }

    public void addToken(float score) {
        if (numTokens < MAX_NUM_TOKENS_PER_GROUP) {
            if (numTokens == 0) {
                startOffset = offsetAtt.startOffset();
                endOffset = offsetAtt.endOffset();
            } else {
                startOffset = Math.min(startOffset, offsetAtt.startOffset());
                endOffset = Math.max(endOffset, offsetAtt.endOffset());
            }
            if (numTokens == 0 || score > 0) {
                tot += score;
            }
            numTokens++;
        }
    }

    public boolean isDistinct() {
        return offsetAtt.startOffset() >= endOffset;
    }

    public void clear() {
        numTokens = 0;
        tot = 0;
    }

    public float getTotalScore() {
        return tot;
    }
}

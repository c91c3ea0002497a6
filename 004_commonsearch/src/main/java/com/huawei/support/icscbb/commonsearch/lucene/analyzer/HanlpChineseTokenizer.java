/*
 * Lucene tokenizer that splits input into sentences and emits word tokens for each. The base class
 * walks the buffer sentence by sentence through setNextSentence, which segments one sentence into
 * a token iterator; incrementWord then drains that iterator one token per call, and reset drops
 * leftover tokens before new input.
 */
package com.huawei.support.icscbb.commonsearch.lucene.analyzer;

import org.apache.lucene.analysis.cn.smart.hhmm.SegToken;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;
import org.apache.lucene.analysis.util.SegmentingTokenizerBase;

import java.io.IOException;
import java.text.BreakIterator;
import java.util.Iterator;
import java.util.Locale;

/**
 * HanLP中文分词Tokenizer：按句切分，每句交给HanlpWordSegmenter分词（结构同smartcn的HMMChineseTokenizer）。
 */
public final class HanlpChineseTokenizer extends SegmentingTokenizerBase {
  private static final BreakIterator SENTENCE_PROTO = BreakIterator.getSentenceInstance(Locale.ROOT);

  private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);
  private final OffsetAttribute offsetAtt = addAttribute(OffsetAttribute.class);
  private final TypeAttribute typeAtt = addAttribute(TypeAttribute.class);
  private final HanlpWordSegmenter wordSegmenter;
  private Iterator<SegToken> tokens;

  /**
   * @param isEnableIndexMode 启用索引模式将尽可能多地分词
   */
  public HanlpChineseTokenizer(boolean isEnableIndexMode) {
    // Each tokenizer clones the shared sentence iterator because a BreakIterator holds position
    // state and cannot be shared between instances.
    super(DEFAULT_TOKEN_ATTRIBUTE_FACTORY, (BreakIterator) SENTENCE_PROTO.clone());
    wordSegmenter = new HanlpWordSegmenter(isEnableIndexMode);
  }

  @Override
  protected void setNextSentence(int sentenceStart, int sentenceEnd) {
    String sentence = new String(buffer, sentenceStart, sentenceEnd - sentenceStart);
    // offset + sentenceStart is the sentence's position in the whole input, so token offsets are
    // absolute. Example: a sentence at 10 in a buffer that began at input offset 1024 yields
    // tokens from 1034.
    tokens = wordSegmenter.segSentence(sentence, offset + sentenceStart).iterator();
  }

  @Override
  protected boolean incrementWord() {
    // Returning false tells the base class this sentence is done so it can move on to the next.
    if (tokens == null || !tokens.hasNext()) {
      return false;
    }
    SegToken token = tokens.next();
    // Clearing first keeps values of the previous token from leaking into this one.
    clearAttributes();
    termAtt.copyBuffer(token.charArray, 0, token.charArray.length);
    // correctOffset maps offsets back through any char filters to the original text.
    offsetAtt.setOffset(correctOffset(token.startOffset), correctOffset(token.endOffset));
    typeAtt.setType("word");
    return true;
  }

  @Override
  public void reset() throws IOException {
    super.reset();
    // Without this, tokens left from a previous input could be emitted after the tokenizer is
    // reused.
    tokens = null;
  }
}

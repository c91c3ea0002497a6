/*
 * Segments Chinese text with a HanLP segment that reports offsets and has name recognition off,
 * and converts each HanLP term into a Lucene smartcn SegToken. Segmentation runs on a copy of the
 * sentence with certain punctuation replaced by spaces. Some token texts are then re-read from the
 * original sentence before each token is filtered and shifted by the sentence's start offset.
 */
package com.huawei.support.icscbb.commonsearch.lucene.analyzer;

import com.hankcs.hanlp.HanLP;
import com.hankcs.hanlp.seg.Segment;
import com.hankcs.hanlp.seg.common.Term;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.lucene.analysis.cn.smart.Utility;
import org.apache.lucene.analysis.cn.smart.hhmm.SegToken;
import org.apache.lucene.analysis.cn.smart.hhmm.SegTokenFilter;

/**
 * Segment a sentence of Chinese text into words.
 */
public class HanlpWordSegmenter {

  private Segment segment;
  private SegTokenFilter tokenFilter = new SegTokenFilter();


  public HanlpWordSegmenter() {
    this(false);
  }

  /**
   * @param enableIndexMode 启用索引模式将尽可能多地分词
   */
  public HanlpWordSegmenter(boolean enableIndexMode) {
    segment = HanLP.newSegment()
            .enableOffset(true)
            .enableJapaneseNameRecognize(false)
            .enableNameRecognize(false)
            .enableTranslatedNameRecognize(false)
            .enableIndexMode(enableIndexMode);
  }

  /**
   * Segment a sentence of Chinese text into words.
   *
   * @param sentence      input sentence
   * @param sentenceStartOffset start offset of sentence
   * @return segmented tokens
   */
  public List<SegToken> segSentence(String sentence, int sentenceStartOffset) {
    // 替换标点符号为空格，仅用于分词
    String replacedSentence = sentence.replaceAll("[，,．.、。]", " ");
    // Each matched punctuation mark becomes exactly one space, so the copy keeps the same length
    // and term offsets still index the original sentence.
    List<Term> terms = segment.seg(replacedSentence);
    if (terms.size() == 0) {
      return Collections.emptyList();
    }
    List<SegToken> segTokenList = new ArrayList<>(terms.size());
    for (Term term : terms) {
      segTokenList.add(convertTerm(term));
    }
    // This pass must follow conversion. substring uses the unshifted offsets, which
    // convertSegToken shifts only afterwards, so calling it twice on one token would shift it
    // twice.
    for (SegToken st : segTokenList) {
      convertSegToken(st, sentence, sentenceStartOffset);
    }

    return segTokenList;
  }

  private SegToken convertTerm(Term term) {
    char[] charArray = term.word.toCharArray();
    int startOffset = term.offset;
    int endOffset = term.offset + term.length();
    // The word type comes only from the first character's type code, mapped through getWordType.
    int wordType = getWordType(Utility.getCharType(charArray[0]));
    int weight = term.getFrequency();
    return new SegToken(charArray, startOffset, endOffset, wordType, weight);
  }

  private int getWordType(int firstCharType) {
    switch (firstCharType) {
      case 0:
      case 4:
        return 5;
      case 1:
      case 5:
        return 6;
      case 2:
      case 6:
        return 7;
      case 3:
      case 8:
        return 2;
      default:
        return 3;
    }
  }
  
  
  /**
   * Tokens whose word type is 3, 6 or 7 take their text from the original sentence, which restores
   * any punctuation the replacement turned into spaces within their span.
   */
  public SegToken convertSegToken(SegToken segToken, String sentence, int sentenceStartOffset) {
    switch (segToken.wordType) {
      case 3:
      case 6:
      case 7:
        segToken.charArray = sentence.substring(segToken.startOffset, segToken.endOffset).toCharArray();
        break;
      default:
        break;
    }
    segToken = tokenFilter.filter(segToken);
    segToken.startOffset += sentenceStartOffset;
    segToken.endOffset += sentenceStartOffset;
    return segToken;
  }
 
}

/*
 * Tokenizes on runs of letters and digits, so "abc123" stays one token.
 */
package com.huawei.support.icscbb.commonsearch.lucene.analyzer;

import org.apache.lucene.analysis.core.LetterTokenizer;

public class CustomLetterTokenizer extends LetterTokenizer {

  @Override
  protected boolean isTokenChar(int c) {
    return Character.isLetter(c) || Character.isDigit(c);
  }

}

/*
 * Builds the per-field token chain for English indexing and search with a caller-supplied stop
 * word set, and a lighter chain for normalising single terms.
 */
package com.huawei.support.icscbb.commonsearch.lucene.analyzer;

import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.StopwordAnalyzerBase;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.en.EnglishPossessiveFilter;
import org.apache.lucene.analysis.en.PorterStemFilter;

/**
 * 英文分词器：字母和数字组成词，经过英文所有格过滤、小写、停止词过滤和 PorterStemFilter 处理。
 */
public final class CustomEnglishAnalyzer extends StopwordAnalyzerBase {

  public CustomEnglishAnalyzer(CharArraySet stopwords) {
    super(stopwords);
  }

  @Override
  protected TokenStreamComponents createComponents(String fieldName) {
    final Tokenizer tokenizer = new CustomLetterTokenizer();
    // Possessives are stripped before lowercasing: "Server's" becomes "Server", then "server".
    TokenStream result = new EnglishPossessiveFilter(tokenizer);
    result = new LowerCaseFilter(result);
    // Stop words are matched after lowercasing, so the set needs lowercase entries unless it
    // ignores case.
    result = new StopFilter(result, stopwords);
    // Stemming runs last so stop words are removed in their full form; "indexing" becomes "index".
    result = new PorterStemFilter(result);
    return new TokenStreamComponents(tokenizer, result);
  }

  @Override
  protected TokenStream normalize(String fieldName, TokenStream in) {
    // Normalising, used for terms such as wildcard or prefix queries, only lowercases, with no
    // stemming or stop word removal.
    return new LowerCaseFilter(in);
  }
}

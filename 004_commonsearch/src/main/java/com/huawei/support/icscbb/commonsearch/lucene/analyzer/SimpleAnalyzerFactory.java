/*
 * A lazily created singleton that hands out a new analyzer on each call. Lang "zh", in any case,
 * gets a HanLP analyzer with the default punctuation stop set and index mode on. Any other or null
 * language gets CustomEnglishAnalyzer with an empty stop set. Indexing and highlighting get the
 * same configuration. Callers own the returned analyzers and can release them with closeAnalyzer.
 */
package com.huawei.support.icscbb.commonsearch.lucene.analyzer;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.StopwordAnalyzerBase;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;
import org.apache.lucene.analysis.en.EnglishAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

public class SimpleAnalyzerFactory {

  private static class SingletonHandler {
    private static SimpleAnalyzerFactory instance = new SimpleAnalyzerFactory();
  }

  private SimpleAnalyzerFactory() {
  }

  public static SimpleAnalyzerFactory getInstance() {
    return SingletonHandler.instance;
  }

  public Analyzer getAnalyzer(String lang) {
    Analyzer analyzer;
    if (StringUtils.equalsIgnoreCase(lang, "zh")) {
      analyzer = new HanlpChineseAnalyzer(true, true);
    } else {
      analyzer = new CustomEnglishAnalyzer(CharArraySet.EMPTY_SET);
    }
    return analyzer;
  }

  public Analyzer getHighLightAnalyzer(String lang) {
    Analyzer analyzer;
    if (StringUtils.equalsIgnoreCase(lang, "zh")) {
      analyzer = new HanlpChineseAnalyzer(true, true);
    } else {
      analyzer = new CustomEnglishAnalyzer(CharArraySet.EMPTY_SET);
    }
    return analyzer;
  }
  
  public boolean isStopWord(Analyzer analyzer, String word) {
    CharArraySet charArraySet = null;
    // For these analyzer types the check uses Lucene's English stop-word list, whatever the
    // analyzer's own stop set is. For any other type the set stays null and the result is false.
    if (analyzer instanceof StopwordAnalyzerBase || analyzer instanceof SmartChineseAnalyzer || 
        analyzer instanceof HanlpChineseAnalyzer) {
      // 取英文默认停止词集合（StandardAnalyzer自Lucene 8起默认无停止词）
      try (Analyzer tempAnalyzer = new StandardAnalyzer(EnglishAnalyzer.ENGLISH_STOP_WORDS_SET)) {
        charArraySet = ((StopwordAnalyzerBase) tempAnalyzer).getStopwordSet();
      }
    }
    if (CollectionUtils.isEmpty(charArraySet)) {
      return false;
    }
    return charArraySet.contains(word);
  }

  /**
   * A null analyzer is ignored.
   */
  public static void closeAnalyzer(Analyzer analyzer) {
    if (analyzer == null) {
      return;
    }
    analyzer.close();
  }

}

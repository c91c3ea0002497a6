/*
 * A Lucene analyzer that runs HanLP segmentation and then filters the tokens. The stop-word set
 * and index mode chosen at construction are fixed for each instance and applied to every field.
 */
package com.huawei.support.icscbb.commonsearch.lucene.analyzer;

import com.hankcs.hanlp.dictionary.other.CharType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.en.EnglishPossessiveFilter;
import org.apache.lucene.analysis.en.PorterStemFilter;

/**
 * HanLP中文分词器，分词后经过英文所有格过滤、小写、停止词过滤和 PorterStemFilter 处理。
 */
public final class HanlpChineseAnalyzer extends Analyzer {

  /** 调整HanLP对以下常用符号的字符类型。 */
  static {
    // Writes to HanLP's static CharType table when this class is initialized, giving each listed
    // symbol the same type value. The change is global to the JVM, so it also affects HanLP
    // segmentation done outside this analyzer.
    CharType.type['-'] = 6;
    CharType.type['_'] = 6;
    CharType.type['<'] = 6;
    CharType.type['>'] = 6;
    CharType.type['~'] = 6;
    CharType.type['#'] = 6;
    CharType.type['$'] = 6;
    CharType.type['@'] = 6;
    CharType.type['&'] = 6;
    CharType.type['\''] = 6;
    CharType.type['%'] = 6;
    CharType.type['^'] = 6;
    CharType.type['`'] = 6;
  }

  private final Set<String> stopWords;
  private final boolean isEnableIndexMode;

  /** 默认停止词集合（中英文标点符号）。 */
  private static class DefaultSetHolder {
    /**
     * The set is created on first access through the holder class and is unmodifiable, so no
     * analyzer sharing it can alter it.
     */
    static final Set<String> DEFAULT_STOP_SET = loadDefaultStopWordSet();

    static Set<String> loadDefaultStopWordSet() {
      Set<String> defaultStopSet = new HashSet<>(Arrays.asList(",", ".", "`", "-", "_", "=", "?", "\'", "|", "\"",
          "(", ")", "{", "}", "[", "]", "<", ">", "*", "#", "&", "^", "$", "@", "!", "~", ":", ";", "+", "/", "\\",
          "《", "》", "—", "－", "，", "。", "、", "：", "；", "！", "·", "？", "“", "”", "）", "（", "【", "】", "［", "］",
          "●"));
      return Collections.unmodifiableSet(defaultStopSet);
    }
  }

  /**
   * Uses the default punctuation stop set with index mode off.
   */
  public HanlpChineseAnalyzer() {
    this(true, false);
  }

  public HanlpChineseAnalyzer(boolean isUseDefaultStopWords) {
    this(isUseDefaultStopWords, false);
  }

  /**
   * Builds an analyzer which removes words in DEFAULT_STOP_SET.
   *
   * @param isUseDefaultStopWords Whether or not to use a default stop words dictionary (Chinese
   *                              punctuations)
   * @param isEnableIndexMode     启用索引模式将尽可能多地分词
   */
  public HanlpChineseAnalyzer(boolean isUseDefaultStopWords, boolean isEnableIndexMode) {
    stopWords = isUseDefaultStopWords ? DefaultSetHolder.DEFAULT_STOP_SET : Collections.emptySet();
    this.isEnableIndexMode = isEnableIndexMode;
  }

  public HanlpChineseAnalyzer(Set<String> stopWords) {
    this(stopWords, false);
  }

  /**
   * Builds an analyzer with the given stop words.
   *
   * @param stopWords stop words
   * @param isEnableIndexMode 启用索引模式将尽可能多地分词
   */
  public HanlpChineseAnalyzer(Set<String> stopWords, boolean isEnableIndexMode) {
    // A null set is treated as no stop words, which later skips the StopFilter entirely.
    this.stopWords = stopWords == null ? Collections.emptySet() : stopWords;
    this.isEnableIndexMode = isEnableIndexMode;
  }

  @Override
  protected TokenStreamComponents createComponents(String fieldName) {
    final Tokenizer tokenizer = new HanlpChineseTokenizer(isEnableIndexMode);
    // Order matters: possessives are removed before lower-casing, and stop words are matched on
    // lower-cased, unstemmed tokens. Stemming comes last because PorterStemFilter expects
    // lower-case input.
    TokenStream result = new EnglishPossessiveFilter(tokenizer);
    result = new LowerCaseFilter(result);
    if (!stopWords.isEmpty()) {
      result = new StopFilter(result, CharArraySet.copy(stopWords));
    }
    result = new PorterStemFilter(result);
    return new TokenStreamComponents(tokenizer, result);
  }

  @Override
  protected TokenStream normalize(String fieldName, TokenStream in) {
    // Normalization, used for query terms that are not tokenized, only lower-cases; no
    // segmentation, stop-word removal or stemming is applied.
    return new LowerCaseFilter(in);
  }
}

/*
 * Turns lowercase and, or, not between two other words back into the uppercase operators
 * QueryParser recognises; null input becomes an empty string.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.convert;

import org.apache.commons.lang3.StringUtils;

import java.util.Locale;

/**
 * 检索词转换：预处理已将检索词转为小写，而QueryParser只认大写的AND、OR、NOT，
 * 故将两个词之间的and、or、not还原为运算符
 */
public class StandardConvert {
    /**
     * 转换检索词中的运算符
     *
     * @param searchText 预处理后的检索词
     * @return 转换后的检索词
     */
    public String preProcessField(String searchText) {
        String[] words = StringUtils.split(StringUtils.defaultString(searchText), " ");
        // First and last words are never converted: "cats and dogs" becomes "cats AND dogs", but
        // "and dogs" stays as is; runs of spaces collapse to one because split drops empty parts.
        for (int i = 1; i < words.length - 1; i++) {
            if (StringUtils.equalsAny(words[i], "and", "or", "not")) {
                words[i] = words[i].toUpperCase(Locale.ENGLISH);
            }
        }
        return String.join(" ", words);
    }
}

/*
 * Normalises the user's search text on a LibSearchParam before a lib search runs. The entry method
 * sets the language (blank becomes "zh") and removes a leading field prefix. It then cleans either
 * each "&&&"-separated part of an advanced query or the plain query, and hands the result to
 * preHandleNotTerm, which writes the final text back onto the parameter. Text reduced to nothing
 * or to stopwords only is stored as an empty string. Stopwords are a fixed English list plus
 * SmartChineseAnalyzer's default stop set, loaded once when the class initialises.
 */
package com.huawei.support.icscbb.commonsearch.search.util;

import com.huawei.support.icscbb.commonsearch.lucene.search.convert.StandardConvert;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.SearchUtils;
import com.huawei.support.icscbb.commonsearch.search.entity.LibSearchParam;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;

/**
 * 检索关键字预处理工具类
 */
public class HwicsSearchUtils {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(HwicsSearchUtils.class);
    private static final String ADVANCED_SEARCH_KEYWORD_SEPARATOR = "&&&";

    /**
     * Filled only in the static block; lookups are linear list scans against lowercased tokens.
     */
    private static final List<String> stopwords = new ArrayList<>();
    private static final String DOUBLEQUOTES = "\"";



    static {
        stopwords.addAll(Arrays.asList("a", "an", "and", "are", "as", "at", "be", "but", "by", "for", "if",
                "in", "into", "is", "it", "no", "not", "of", "on", "or", "such", "that", "the", "their", "then",
                "there", "these", "they", "this", "to", "was", "will", "with"));
        // Elements of the analyzer's stop set may be char[], so each one is turned into a String
        // that can match the tokens checked in isOrAllStopword.
        SmartChineseAnalyzer.getDefaultStopSet().forEach(
                e -> stopwords.add(e instanceof char[] ? new String((char[]) e) : e.toString()));
    }

    private HwicsSearchUtils() {
    }

    /**
     * Changes the parameter in place. The language default must be set before the
     * language-dependent cleaning steps, and the field prefix must be removed before the text
     * itself is cleaned.
     */
    public static void preHandleSearchKey(LibSearchParam libSearchParam) {
        if (libSearchParam == null) {
            return;
        }
        //1.fix中英文问题，lang为空串
        String lang = libSearchParam.getLang();
        if (StringUtils.isBlank(lang)) {
            lang = "zh";
            libSearchParam.setLang(lang);
        }

        // 分字段搜索的处理, 将searchField独立出来
        String searchKey = preHandleSearchField(libSearchParam);
        // A blank key here returns without touching the stored search text.
        if (StringUtils.isBlank(searchKey)) {
            return;
        }

        //2.若包含高级搜索高级搜索关键字
        if (StringUtils.contains(searchKey, ADVANCED_SEARCH_KEYWORD_SEPARATOR)) {
            searchKey = getAdvancedSearchKeyword(searchKey, lang);
        } else {
            //3.普通检索关键字预处理
            searchKey = preHandleSearchKey(searchKey, lang);
        }
        // A key emptied by cleaning, such as one made only of special characters or stopwords, is
        // stored as an empty string.
        if (StringUtils.isBlank(searchKey)) {
            libSearchParam.setSearchText(searchKey);
            return;
        }
        preHandleNotTerm(searchKey, libSearchParam);
    }

    /**
     * Converts full-width characters to half-width and applies fieldConvert before asking
     * SearchUtils which search field, if any, the text targets.
     */
    private static String preHandleSearchField(LibSearchParam libSearchParam) {
        String searchKey = libSearchParam.getSearchText();
        searchKey = SearchUtils.sbcToDbc(searchKey);
        searchKey = SearchUtils.fieldConvert(searchKey);
        // 分字段搜索的处理
        String searchField = SearchUtils.preHandleSearchField(libSearchParam.getAllSearchFields(), searchKey);
        // 分字段搜索的,最后生成field:searchKey这样的格式, 需要将searchKey提取出来
        if (StringUtils.isNotBlank(searchField)) {
            // Everything up to and including the first "field:" is dropped, e.g. "title:foo" with
            // field "title" leaves "foo".
            searchKey = searchKey.substring(searchKey.indexOf(searchField + ":") + searchField.length() + 1);
        }
        return searchKey;
    }

    /**
     * 高级搜索组合搜索词 <br>
     * &&&前后的关键字取交集，之间用 AND 连接
     * @param searchKey 检索词
     * @param lang 中英文
     * @return 预处理后的搜索关键字
     */
    private static String getAdvancedSearchKeyword(String searchKey, String lang) {
        // split reads "&&&" as a regex, which matches it literally, and it drops trailing empty
        // parts.
        String[] keywords = searchKey.split(ADVANCED_SEARCH_KEYWORD_SEPARATOR);
        // Each part is cleaned on its own and wrapped in parentheses; a part that cleans to blank,
        // such as a lone stopword, is dropped. So "foo&&&bar" becomes "(foo) AND (bar)" when both
        // words come through cleaning unchanged.
        List<String> resultList = Arrays.stream(keywords).map(keyword -> {
            String newKeyword = preHandleSearchKey(keyword, lang);
            return StringUtils.isBlank(newKeyword) ? "" : "(" + newKeyword + ")";
        }).filter(StringUtils::isNotBlank).collect(Collectors.toList());
        // If every part is blank the result is "", which the caller then stores as the search
        // text.
        return CollectionUtils.isEmpty(resultList) ? "" : String.join(" AND ", resultList);
    }

    private static String preHandleSearchKey(String keyword, String lang) {
        String searchTemp = keyword;
        //不能全是特殊字符

        String replaceKeyword = SearchUtils.getReplaceAllSpecialChar(searchTemp);
        // Rejects input made only of special characters before any other cleaning.
        if (StringUtils.isBlank(replaceKeyword)) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "keyword is all special char.");
            return "";
        }

        boolean isTermQuery = SearchUtils.isTermQuery(searchTemp);
        if (isTermQuery) {
            // For a term query the outer first and last characters are removed so only the inner
            // text is cleaned, and double quotes are put back around the result at the end.
            searchTemp = searchTemp.substring(1, searchTemp.length() - 1);
        }
        searchTemp = SearchUtils.handleTermChar(searchTemp, lang);
        searchTemp = SearchUtils.excludeSpecialChar(searchTemp, lang);

        //不能全是无效关键字
        if (StringUtils.isBlank(searchTemp) || isOrAllStopword(searchTemp)) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "Search Text only contain stop word.");
            return "";
        }
        if (isTermQuery) {
            searchTemp = DOUBLEQUOTES + searchTemp + DOUBLEQUOTES;
        }
        return searchTemp;
    }

    /**
     * Runs field-character handling, a stopword check, newHandleSpecial and then StandardConvert's
     * preProcessField. Every exit writes the search text, either "" or the trimmed converted text.
     */
    public static void preHandleNotTerm(String query, LibSearchParam libSearchParam) {
        String searchTemp = query;
        searchTemp = SearchUtils.handleFieldChar(searchTemp, libSearchParam.getLang());
        //不能全是无效关键字
        if (StringUtils.isBlank(searchTemp) || isOrAllStopword(searchTemp)) {
            libSearchParam.setSearchText("");
            CodeCCUtils.INSTANCE.warnLog(LOG, "Search Text is empty after preHandle.");
            return;
        }

        searchTemp = SearchUtils.newHandleSpecial(searchTemp);
        if (StringUtils.isBlank(searchTemp)) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "Search Text is empty after preHandle.");
            libSearchParam.setSearchText("");
            return;
        }
        StandardConvert smartPreprocesser = new StandardConvert();
        String searchText = smartPreprocesser.preProcessField(searchTemp).trim();
        libSearchParam.setSearchText(searchText);
    }

    /**
     * Returns true only when every space-separated token, lowercased with the English locale, is
     * in the stopword list: "The AND" gives true and "the cat" false. Callers check for blank text
     * before calling it.
     */
    private static boolean isOrAllStopword(String searchText) {
        String[] splits = StringUtils.split(StringUtils.trim(searchText), " ");
        for (String item : splits) {
            String split = item.toLowerCase(Locale.ENGLISH);

            if (!stopwords.contains(split)) {
                return false;
            }
        }
        return true;
    }


}

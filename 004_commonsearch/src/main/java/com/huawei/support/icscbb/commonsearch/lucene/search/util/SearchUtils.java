package com.huawei.support.icscbb.commonsearch.lucene.search.util;

import com.huawei.support.icscbb.commonsearch.lucene.analyzer.SimpleAnalyzerFactory;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchField;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.Token;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.TokenGroup;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.SetUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.TextFragment;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.tartarus.snowball.ext.PorterStemmer;

/**
 * 搜索相关工具类
 *
 */
public class SearchUtils {
    /**
     * 日志
     */
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(SearchUtils.class);

    /**
     * 需要删除的搜索词中的特殊字符正则
     */
    private static final String DELETE_QUERY_SPECIAL_CHAR_REG = "[`!@:#$%_\\^&=|{}';'\\[\\]<>/！@#￥……&()（）|【】≥‘；：\"”“’,，+·.。《》、~*?？"
            + "\u0001" + "]";
    /**
     * 搜索词中需要去掉空格的普通通配符正则
     */
    private static final String QUERY_WILDCARD_CHAR_REG = "[\\-\\+\\*\\?\\~:\"]";
    /**
     * 搜索词中字符之间一个或多个空格的正则
     */
    private static final String SPACE_MORE_ONE_REG = "\\s{1,}";

    /**
     * 减号 + -
     */
    private static final String QUERY_SIGN_MIMUS = "-";

    /**
     * 加号 + +
     */
    private static final String QUERY_SIGN_PLUS = "+";

    /**
     * 搜索词中的波浪号 + ~
     */
    private static final String QUERY_SIGN_TILDE = "~";
    /**
     * 英文双引号
     */
    private static final String EN_DOUBLE_QUOTES = "\"";
    /**
     * 中文左双引号
     */
    private static final String ZH_LEFT_DOUBLE_QUOTES = "“";
    /**
     * 中文右双引号
     */
    private static final String ZH_RIGHT_DOUBLE_QUOTES = "”";
    /**
     * 星通配符
     */
    private static final String STAR_ROOT_CHAR = "*";
    /**
     * 英文问号
     */
    private static final String EN_QUESTION_MARK = "?";
    /**
     * 不存在索引
     */
    private static final int NOT_EXIST_INDEX = -1;
    /**
     * and、or
     */
    private static final String [] AND_OR = new String[]{"and","or"};
    /**
     * dbcCharStart
     */
    private static final char DBC_CHAR_START = ' ';

    /**
     * sbcSpace
     */
    private static final char SBC_SPACE = 12288;
    private static final char SBC_CHAR_START = 65280;

    private static final char SBC_CHAR_END = 65375;
    /**
     * 转换步骤
     */
    private static final int CONVERT_STEP = 65248;

    /**
     * 取分片最多字符数
     */
    private static final int MAX_CHARS_GET_TOKENS = 5150;

    /**
     * Tag
     */
    private static final String HIGHLIGHT_TAG = "span";

    /**
     * 英文pattern
     */
    private static final java.util.regex.Pattern ENGLISHPATTERN = Pattern.compile("[a-zA-Z]+");

    /**
     * WILDCARDPATTERN
     */
    private static final java.util.regex.Pattern WILDCARDPATTERN = Pattern.compile("[~?*]");

    /**
     * CONNECTPATTERN
     */
    private static final java.util.regex.Pattern CONNECTPATTERN = Pattern.compile("[._%]");

    /**
     * PARSEPATTERN
     */
    private static final java.util.regex.Pattern PARSEPATTERN = Pattern.compile("[!^{}\\[\\]/()]");

    /**
     * FIELDPATTERN
     */
    private static final java.util.regex.Pattern FIELDPATTERN = Pattern.compile("[:]");

    /**
     * TERMPATTERN
     */
    private static final java.util.regex.Pattern TERMPATTERN = Pattern.compile("[\"]");

    /**
     * 搜索字段初始化
     *
     * @param searchFieldList 可供搜索的字段列表
     * @param queryString     queryString
     * @return 搜索字段初始化
     */
    public static String preHandleSearchField(List<SearchField> searchFieldList, String queryString) {
        String singleField = "";
        if (CollectionUtils.isEmpty(searchFieldList)) {
            return singleField;
        }
        for (final SearchField searchField : searchFieldList) {
            final int pos = queryString.indexOf(searchField.getFieldName() + ":");
            if (pos != NOT_EXIST_INDEX) {
                singleField = searchField.getFieldName();
                break;
            }
        }
        if (StringUtils.isNotBlank(singleField)) {
            final String finalFieldName = singleField;
            searchFieldList.forEach(item -> item.setUsed(StringUtils.equals(item.getFieldName(), finalFieldName)));
        }
        return singleField;
    }

    /**
     * Description:将输入的字符串中的全角字符转化成半角字符
     *
     * @param sbc 原始字符
     * @return dbc 全角转半角后字符
     */
    public static String sbcToDbc(String sbc) {
        final char[] arrChar = sbc.toCharArray();
        for (int index = 0; index < arrChar.length; index++) {
            if (arrChar[index] == SBC_SPACE) {
                arrChar[index] = DBC_CHAR_START;
            } else if (arrChar[index] > SBC_CHAR_START && arrChar[index] < SBC_CHAR_END) {
                arrChar[index] -= CONVERT_STEP;

            }
        }
        return new String(arrChar);
    }

    /**
     * newHandleSpecial
     *
     * @param queryKey String
     * @return String
     */
    public static String newHandleSpecial(String queryKey) {
        String tempQueryKey = queryKey.trim();
        tempQueryKey = StringEscapeUtils.unescapeXml(tempQueryKey);
        return handleTempQueryKey(tempQueryKey);
    }

    /**
     * handleTempQueryKey
     *
     * @param tempQueryKey String
     * @return String
     */
    private static String handleTempQueryKey(String tempQueryKey) {
        final String[] splits = tempQueryKey.split("\\s+");
        final List<String> queryKeys = new ArrayList<>();
        boolean isHandle = true;
        for (final String query : splits) {
            if (StringUtils.equalsAnyIgnoreCase(query, AND_OR)) {
                isHandle = false;
            }
            queryKeys.add(isHandle ? handleSearchSign(query) : query);
        }
        tempQueryKey = StringUtils.join(queryKeys.toArray(new String[queryKeys.size()]), " ");
        return tempQueryKey.toLowerCase(Locale.ENGLISH);
    }

    /**
     * getReplaceAllSpecialChar
     *
     * @param keyword String
     * @return String
     */
    public static String getReplaceAllSpecialChar(String keyword) {
        return regReplace(keyword, DELETE_QUERY_SPECIAL_CHAR_REG).replaceAll(" ", "");
    }

    /**
     * Description:忽略搜索词中的特殊字符
     *
     * @param queryKey 需要转换的搜索词
     * @return 搜索词
     */
    public static String ignoreSpecialChar(String queryKey) {

        String tempQueryKey = queryKey.trim();
        if (StringUtils.isBlank(tempQueryKey)) {
            return tempQueryKey;
        }

        if (tempQueryKey.endsWith(".")) {
            tempQueryKey = tempQueryKey.substring(0, tempQueryKey.length() - 1);
        }
        if (tempQueryKey.startsWith(ZH_LEFT_DOUBLE_QUOTES) && tempQueryKey.endsWith(ZH_RIGHT_DOUBLE_QUOTES)) {
            tempQueryKey = tempQueryKey.replaceAll(ZH_LEFT_DOUBLE_QUOTES, EN_DOUBLE_QUOTES);
            tempQueryKey = tempQueryKey.replaceAll(ZH_RIGHT_DOUBLE_QUOTES, EN_DOUBLE_QUOTES);
        }
        // 不做特殊字符过滤直接返回，由useQueryParser方法处理
        if (isTermQuery(tempQueryKey)) {
            return tempQueryKey;
        }

        tempQueryKey = StringEscapeUtils.unescapeXml(tempQueryKey);
        tempQueryKey = regReplace(tempQueryKey, DELETE_QUERY_SPECIAL_CHAR_REG);
        return handleTempQueryKey(tempQueryKey);
    }

    /**
     * isTermQuery
     *
     * @param searchKey SearchKey
     * @return 是否为T型搜索
     */
    public static boolean isTermQuery(String searchKey) {
        final boolean enTerm = StringUtils.startsWith(searchKey, EN_DOUBLE_QUOTES) && StringUtils.endsWith(searchKey,
                EN_DOUBLE_QUOTES);
        final boolean zhTerm = StringUtils.startsWith(searchKey, ZH_LEFT_DOUBLE_QUOTES)
                && StringUtils.endsWith(searchKey,
                ZH_RIGHT_DOUBLE_QUOTES);
        return enTerm || zhTerm;
    }

    /**
     * getTempChar
     *
     * @param lang lang
     * @return String
     */
    public static String getTempChar(String lang) {
        return StringUtils.equals("zh", lang) ? "," : " ";
    }

    /**
     * supportWildcard
     *
     * @param terms terms
     * @param lang  lang
     * @return String
     */
    public static String supportWildcard(List<String> terms, String lang) {
        if (CollectionUtils.isEmpty(terms)) {
            return "";
        }
        final PorterStemmer porterStemmer = new PorterStemmer();
        final StringBuilder resultBuilder = new StringBuilder();
        final Analyzer analyzer = SimpleAnalyzerFactory.getInstance().getAnalyzer(lang);
        for (final String term : terms) {
            if (SimpleAnalyzerFactory.getInstance().isStopWord(analyzer, term)) {
                resultBuilder.append(term);
                continue;
            }
            if (!StringUtils.endsWithAny(term, STAR_ROOT_CHAR, EN_QUESTION_MARK, QUERY_SIGN_TILDE) && !StringUtils
                    .equalsAny(term, "and", "or", "not")) {
                resultBuilder.append(getTermWithPoster(porterStemmer, term));
            } else {
                resultBuilder.append(term);
            }
        }
        SimpleAnalyzerFactory.closeAnalyzer(analyzer);
        return resultBuilder.toString();
    }

    /**
     * getTermWithPoster
     *
     * @param porterStemmer porterStemmer
     * @param content       content
     * @return String
     */
    private static String getTermWithPoster(PorterStemmer porterStemmer, String content) {
        String tempItem = content;
        String startSign = "";
        if (StringUtils.startsWithAny(tempItem, QUERY_SIGN_MIMUS, QUERY_SIGN_PLUS)) {
            startSign = tempItem.substring(0, 1);
            tempItem = tempItem.substring(1);
        }
        if (isEnglish(tempItem) && tempItem.length() > 1) {
            porterStemmer.setCurrent(tempItem);
            porterStemmer.stem();
            final String poster = porterStemmer.getCurrent();
            if (!StringUtils.equals(tempItem, poster)) {
                if (StringUtils.startsWithAny(tempItem, poster)) {
                    tempItem = startSign + poster + STAR_ROOT_CHAR;
                } else {
                    tempItem = content;
                }
            } else {
                tempItem = startSign + poster + STAR_ROOT_CHAR;
            }
        } else {
            tempItem = content;
        }
        return tempItem;
    }

    /**
     * handleSearchSign
     *
     * @param queryKey queryKey
     * @return String
     */
    private static String handleSearchSign(String queryKey) {
        String query = queryKey;
        query = regReplace(query, QUERY_WILDCARD_CHAR_REG);
        if (StringUtils.isBlank(query)) {
            return query;
        }
        query = queryKey;
        if (StringUtils.startsWith(query, QUERY_SIGN_PLUS)) {
            query = replacePlusMultiChar(query);
            query = QUERY_SIGN_PLUS + query.replaceAll(SPACE_MORE_ONE_REG, " " + QUERY_SIGN_PLUS).trim();
        }
        if (StringUtils.startsWith(query, QUERY_SIGN_MIMUS)) {
            query = replacePlusMultiChar(query).trim();
            query = QUERY_SIGN_MIMUS + query.replaceAll(SPACE_MORE_ONE_REG, " " + QUERY_SIGN_MIMUS)
                    .trim();
        }
        if (StringUtils.endsWith(query, QUERY_SIGN_TILDE)) {
            query = replacePlusMultiChar(query).trim();
            query = query.replaceAll(SPACE_MORE_ONE_REG, QUERY_SIGN_TILDE + " ").trim()
                    + QUERY_SIGN_TILDE;
        }
        return query;
    }

    /**
     * regReplace
     *
     * @param queryKey 需要替换的字符串
     * @param reg      需要删除的正则表达式
     * @return 替换后的字符串
     */
    public static String regReplace(String queryKey, String reg) {
        String tempQueryKey = queryKey;
        final Pattern pattern = Pattern.compile(reg);
        final Matcher matcher = pattern.matcher(tempQueryKey);
        tempQueryKey = matcher.replaceAll(" ");
        return tempQueryKey.replaceAll("\\\\", "").trim();
    }

    /**
     * replacePlusMultiChar
     *
     * @param query query
     * @return query
     */
    private static String replacePlusMultiChar(String query) {
        return query.replaceAll(QUERY_SIGN_MIMUS, " ").replaceAll("\\+", " ")
                .replaceAll(QUERY_SIGN_TILDE, " ").replaceAll(SPACE_MORE_ONE_REG, " ")
                .trim();
    }

    /**
     * 把字段名称由栏目名称转换成查询用字段名称
     *
     * @param searchKey searchKey
     * @return searchKey
     */
    public static String fieldConvert(String searchKey) {
        if (StringUtils.isBlank(searchKey)) {
            return "";
        }
        return searchKey.replaceFirst("title:", "t_title:")
                .replaceFirst("contents:", "t_content:")
                .replaceFirst("keyword:", "tp_keywords:");
    }

    /**
     * 获得查询串中的token
     *
     * @param query      查询query
     * @param lang       lang
     * @param field      查询字段
     * @param value      待分词的文本
     * @return Set<String> 查询串的token
     */
    public static Set<String> getTokens(Query query, String lang, String field, String value) {
        final QueryScorer fragmentScorer = getFragmentScorer(query);
        final List<Token> tokenItems = new ArrayList<>();
        try (Analyzer analyzer = SimpleAnalyzerFactory.getInstance().getHighLightAnalyzer(lang)) {
            try (TokenStream tokenStream = analyzer.tokenStream(field, value)) {
                try (TokenStream newStream = fragmentScorer.init(tokenStream)) {
                    final TokenStream scoreStream = newStream == null ? tokenStream : newStream;
                    final TokenGroup tokenGroup = new TokenGroup(scoreStream);
                    scoreStream.reset();
                    final OffsetAttribute offsetAtt = scoreStream.addAttribute(OffsetAttribute.class);
                    while (scoreStream.incrementToken()) {
                        validateAndAddToken(offsetAtt, value, tokenGroup, tokenItems, fragmentScorer);
                    }
                    if (tokenGroup.getNumTokens() > 0 && Float.compare(tokenGroup.getTotalScore(), 0F) > 0) {
                        tokenItems.add(getToken(tokenGroup, value));
                    }
                }
            }
        } catch (final IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get tokens error.", e);
        }
        if (CollectionUtils.isEmpty(tokenItems)) {
            return new HashSet<>();
        }
        return tokenItems.stream().map(Token::getValue).collect(Collectors.toSet());
    }


    /**
     * 验证并添加token
     *
     * @param offsetAtt     位置属性
     * @param tempFilter    待分词的文本
     * @param tokenGroup    token组
     * @param tokenItems    所有有效token
     * @param fragmentScorer 评分器
     */
    private static void validateAndAddToken(OffsetAttribute offsetAtt, String tempFilter, TokenGroup tokenGroup, List<Token> tokenItems, QueryScorer fragmentScorer) {
        if (offsetAtt.startOffset() >= MAX_CHARS_GET_TOKENS) {
            return;
        }
        if (offsetAtt.endOffset() <= tempFilter.length() && offsetAtt.startOffset() <= tempFilter.length()) {
            if (tokenGroup.getNumTokens() > 0 && tokenGroup.isDistinct()) {
                if (Float.compare(tokenGroup.getTotalScore(), 0F) > 0) {
                    tokenItems.add(getToken(tokenGroup, tempFilter));
                }
                // 清空组中的信息，并加入最新的组
                tokenGroup.clear();
                tokenGroup.addToken(fragmentScorer.getTokenScore());
            } else {
                tokenGroup.addToken(fragmentScorer.getTokenScore());
            }
        }
    }

    /**
     * 获取token
     *
     * @param tokenGroup Token组
     * @param tempFilter  待分词的文本
     * @return Token
     */
    private static Token getToken(TokenGroup tokenGroup, String tempFilter) {
        final String subValue = tempFilter.substring(tokenGroup.getStartOffset(), tokenGroup.getEndOffset())
                .toLowerCase(Locale.ENGLISH);
        return new Token(subValue, tokenGroup.getStartOffset(), tokenGroup.getEndOffset());
    }

    /**
     * 获取评分器
     *
     * @param query query
     * @return QueryScorer
     */
    private static QueryScorer getFragmentScorer(Query query) {
        final QueryScorer fragmentScorer = new QueryScorer(query);
        fragmentScorer.setMaxDocCharsToAnalyze(MAX_CHARS_GET_TOKENS);
        final ArrayList<TextFragment> docFrags = new ArrayList<>();
        final StringBuilder newText = new StringBuilder();
        final TextFragment currentFrag = new TextFragment(newText, newText.length(), docFrags.size());
        fragmentScorer.startFragment(currentFrag);
        docFrags.add(currentFrag);
        return fragmentScorer;
    }

    /**
     * isEnglish
     *
     * @param text text
     * @return boolean
     */
    public static boolean isEnglish(String text) {
        if (StringUtils.isBlank(text)) {
            return false;
        }
        final Matcher matcher = ENGLISHPATTERN.matcher(text);
        return matcher.matches();
    }

    /**
     * keyWordReplace
     *
     * @param text text
     * @param tempChar tempChar
     * @return String
     */
    public static String keyWordReplace(String text, String tempChar) {
        String result = text;
        final Matcher matcher = WILDCARDPATTERN.matcher(result);
        return matcher.replaceAll(tempChar);
    }

    /**
     * connectCharReplace
     *
     * @param text text
     * @return String
     */
    public static String connectCharReplace(String text) {
        String result = text;
        final Matcher matcher = CONNECTPATTERN.matcher(result);
        return matcher.replaceAll(" ");
    }

    /**
     * excludeSpecialChar
     *
     * @param keyword keyword
     * @param lang    lang
     * @return String
     */
    public static String excludeSpecialChar(String keyword, String lang) {
        if (StringUtils.isAnyBlank(keyword, lang)) {
            return "";
        }
        String result = keyword;
        final Matcher matcher = PARSEPATTERN.matcher(result);
        result = matcher.replaceAll(getTempChar(lang));
        return result.replaceAll("\\\\", getTempChar(lang));
    }

    /**
     * handleFieldChar
     *
     * @param keyword keyword
     * @param lang    lang
     * @return String
     */
    public static String handleFieldChar(String keyword, String lang) {
        if (StringUtils.isAnyBlank(keyword, lang)) {
            return "";
        }
        String result = keyword;
        final Matcher matcher = FIELDPATTERN.matcher(result);
        return matcher.replaceAll(getTempChar(lang));
    }

    /**
     * handleTermChar
     *
     * @param keyword keyword
     * @param lang    lang
     * @return String
     */
    public static String handleTermChar(String keyword, String lang) {
        if (StringUtils.isAnyBlank(keyword, lang)) {
            return "";
        }
        String result = keyword;
        final Matcher matcher = TERMPATTERN.matcher(result);
        return matcher.replaceAll(getTempChar(lang));
    }

    /**
     * getKeywords
     *
     * @param highlightText highlightText
     * @return Set
     */
    public static Set<String> getKeywords(String highlightText) {
        final Document parseDoc = Jsoup.parse(highlightText);
        final Elements elements = parseDoc.select(HIGHLIGHT_TAG);
        final Set<String> keywords = new HashSet<>();
        for (final Element element : elements) {
            keywords.add(element.ownText().toLowerCase(Locale.ENGLISH));
        }
        return keywords;
    }

    /**
     * 获取索引目录
     *
     * @param path   索引上层目录路径
     * @param cpuNums cpu核数
     * @return set
     */
    public static Set<String> getIndexDirs(String path, int cpuNums) {
        final Set<String> subIndexDirs = new HashSet<>();
        for (int i = 0; i < cpuNums; i++) {
            final String subIndexDir = getPath(path + File.separator + "index" + i);
            if (StringUtils.isNotBlank(subIndexDir)) {
                subIndexDirs.add(subIndexDir);
            }
        }

        if (CollectionUtils.isEmpty(subIndexDirs)) { // 如果分区目录不存在，读取当前
            final String canonicalPath = getPath(path);
            if (StringUtils.isNotBlank(canonicalPath)) {
                subIndexDirs.add(canonicalPath);
            }
        }
        return subIndexDirs;
    }

    /**
     * 获取path
     *
     * @param path path
     * @return path
     */
    private static String getPath(String path) {
        if (StringUtils.isBlank(path)) {
            return "";
        }
        final File file = FileUtils.getFile(path + File.separator + "write.lock");
        if (!file.exists()) {
            return "";
        }
        try {
            return FileUtils.getFile(path).getCanonicalPath();
        } catch (final IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Valid illegal index path error:{0}", e, file.getName());
        }
        return "";
    }

    private SearchUtils() {
    }
}

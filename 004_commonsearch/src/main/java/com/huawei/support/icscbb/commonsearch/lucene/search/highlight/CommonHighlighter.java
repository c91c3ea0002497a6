/*
 * Builds HTML search-result snippets. The constructor binds a Lucene Highlighter to one query,
 * with a span wrapper and a highlight analyzer chosen for the language. highlight then tokenizes a
 * field's text with that analyzer and joins up to the requested number of best-scoring fragments
 * with a bold ellipsis. When nothing matches or highlighting fails, the start of the plain text is
 * used instead. t_content results are framed by the ellipsis on both sides, and delHighLightStyle
 * strips the span tags out again.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.highlight;

import com.huawei.support.icscbb.commonsearch.lucene.analyzer.SimpleAnalyzerFactory;
import com.huawei.support.icscbb.commonsearch.lucene.search.constant.SearchConstants;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;

/**
 *  通用搜索高亮
 */
public class CommonHighlighter {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(CommonHighlighter.class);
    /**
     * Length of the plain-text fallback when no fragment is found.
     */
    private static final int SUMMARY_SHOW_MAX_LENGTH = 100;
    private static final String SUFFIX = "</span>";
    private static final String PREFIX_EN = "<span class=\"h_en\">", PREFIX_ZH = "<span class=\"h_zh\">";
    private static final String FRAGMENT_SEPARATOR_START = "<b>", FRAGMENT_SEPARATOR_END = "</b>";
    // 摘要合成分隔符
    private static final String FRAGMENT_SEPARATOR = "&nbsp;" + FRAGMENT_SEPARATOR_START + "..." + FRAGMENT_SEPARATOR_END + "&nbsp;";

    private Highlighter highlighter;
    private Analyzer analyzer;

    public CommonHighlighter(Query query, String lang) {
        // Any lang other than "zh" in any case, null included, gets the English span class.
        String defaultPreFix = "zh".equalsIgnoreCase(lang) ? PREFIX_ZH : PREFIX_EN;
        SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(defaultPreFix, SUFFIX);
        this.analyzer = SimpleAnalyzerFactory.getInstance().getHighLightAnalyzer(lang);
        this.highlighter = new Highlighter(formatter, new QueryScorer(query));
        // Only the first 15450 characters are analyzed, so matches beyond that point are not
        // highlighted.
        this.highlighter.setMaxDocCharsToAnalyze(SearchConstants.MAX_DOC_CHARS_ANALYZE);
    }

    /***
     * 文本高亮
     *
     * @param maxNumFragments 高亮片段数量
     * @return 高亮处理后的文本
     */
    public String highlight(final String fieldName, String text, int maxNumFragments) {
        // Null or blank text gives an empty string, not null.
        if (StringUtils.isBlank(text)) {
            return StringUtils.EMPTY;
        }
        // The trimmed text is both tokenized and cut into fragments, so the token offsets and the
        // text agree.
        text = text.trim();
        return getBestFragment(fieldName, text, maxNumFragments);
    }

    /**
     * 去掉高亮的样式
     */
    public String delHighLightStyle(String highlightText) {
        if (StringUtils.isBlank(highlightText)) {
            return highlightText;
        }
        // Only the span tags added by the formatter are removed; the bold ellipsis separators
        // between fragments remain.
        return highlightText.replaceAll(PREFIX_EN, StringUtils.EMPTY)
                .replaceAll(PREFIX_ZH, StringUtils.EMPTY)
                .replaceAll(SUFFIX, StringUtils.EMPTY);
    }

    /**
     * 获取命中的文本片段
     *
     * @param fieldName     知识字段信息
     * @param subText       文本
     * @param maxNumFragments 摘要数量
     * @return 文本处理结果
     */
    private String getBestFragment(final String fieldName, String subText, int maxNumFragments) {
        // Starts empty so that any failure below ends in the fallback.
        String highlightText = StringUtils.EMPTY;
        try (final StringReader stringReader = new StringReader(subText);
             final TokenStream tokenStream = analyzer.tokenStream(fieldName, stringReader)) {
            String[] highlightTexts = highlighter.getBestFragments(tokenStream, subText, maxNumFragments);
            if (ArrayUtils.isNotEmpty(highlightTexts)) {
                // For example, fragments A and B become "A&nbsp;<b>...</b>&nbsp;B".
                highlightText = StringUtils.join(highlightTexts, FRAGMENT_SEPARATOR);
            }
        }catch (IOException e) {
            // Errors are logged and not thrown; the caller still gets the fallback text.
            CodeCCUtils.INSTANCE.errorLog(LOG, "Text highlight error.", e);
        } catch (InvalidTokenOffsetsException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Text highlight error.", e);
        } catch (Exception e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Text highlight error.", e);
        }

        // The fallback has no span markup and is cut to 100 characters and then trimmed; for
        // example, a 250-character text with no hits yields its first 100 characters.
        if (StringUtils.isBlank(highlightText)) {
            highlightText = subText;
            if (highlightText.length() > SUMMARY_SHOW_MAX_LENGTH) {
                highlightText = highlightText.substring(0, SUMMARY_SHOW_MAX_LENGTH).trim();
            }
        }

        return addSeparatorToContent(fieldName, highlightText);
    }

    /**
     * 处理文件内容摘要, 添加前后...分隔符
     */
    private String addSeparatorToContent(String fieldName, String highlightText) {
        String content = highlightText;
        // Only t_content gets the ellipsis on both sides, and this applies to the fallback text as
        // well.
        if ("t_content".equals(fieldName)) {
            content = FRAGMENT_SEPARATOR + content + FRAGMENT_SEPARATOR;
        }

        return content;
    }
}

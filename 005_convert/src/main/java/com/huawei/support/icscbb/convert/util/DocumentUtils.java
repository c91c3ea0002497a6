/*
 * Rewrites parsed jsoup documents in place before conversion: it disables certain links, turns
 * headings and some line breaks into div elements, strips scripts, the doctype and chosen
 * elements, inlines CSS into the head and switches output to XHTML-style XML. Each public method
 * returns early on a null document or a blank argument. Order matters where one step renames tags
 * that another selects on; for example, links that dealWithA turns into span then match the span
 * img selector. getRelativeUrl stands apart and resolves an image path against a topic path by
 * borrowing URL resolution.
 */
package com.huawei.support.icscbb.convert.util;

import com.huawei.support.icscbb.convert.constant.ConvertConstants;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Function Description: DocumentUtils
 *
 */
public class DocumentUtils {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(DocumentUtils.class);

    private static final String LINK_LABEL_POINTER = "href";

    private static final String DIV_LABEL_NAME = "div";

    private static final String HREF_ICS_SEARCH_PREFIX_NAME = "icssearchname";

    private static final String HREF_CMD_QUERY_PREFIX_NAME = "cmdqueryname";

    private static final List<String> HEADING_TAG_LIST = Arrays.asList("h1", "h2", "h3", "h4", "h5", "h6");

    private DocumentUtils() {
    }

    /**
     * 处理A标签
     *
     * @param document Document Obj
     */
    public static void dealWithA(Document document) {
        if (document == null) {
            return;
        }

        Elements linkLabels = document.select("a[" + LINK_LABEL_POINTER + "]");
        if (CollectionUtils.isEmpty(linkLabels)) {
            return;
        }

        for (Element linkLabel : linkLabels) {
            // href is read once before any rewrite, so the outer-resource check below still tests
            // the original link; a link matching both rules ends up as custom_hyperlink.
            String href = linkLabel.attr(LINK_LABEL_POINTER);

            // Search and command-query links get a placeholder href and become span, which also
            // lets them match the span img selector in dealWithSpanWithImg.
            if (StringUtils.startsWithAny(href, HREF_ICS_SEARCH_PREFIX_NAME, HREF_CMD_QUERY_PREFIX_NAME)) {
                linkLabel.attr(LINK_LABEL_POINTER, "####");
                linkLabel.tagName("span");
            }

            if (isOuterResource(href)) {
                linkLabel.attr(LINK_LABEL_POINTER, "####");
                linkLabel.tagName("custom_hyperlink");
            }
        }
    }

    /**
     * img标签包含在span标签内时的处理：将span元素前面的br标签改为div
     *
     * @param document 文档对象
     */
    public static void dealWithSpanWithImg(Document document) {
        if (document == null) {
            return;
        }

        // 获取所有位于span标签内的img元素
        Elements imgLabels = document.select("span img");
        if (CollectionUtils.isEmpty(imgLabels)) {
            return;
        }

        for (Element imgLabel : imgLabels) {
            // The selector matches an img at any depth under a span, but only the direct parent is
            // examined, so an img wrapped in another element inside the span looks at that
            // element's sibling instead.
            Element parentElement = imgLabel.parent();

            if (parentElement == null) {
                continue;
            }

            // 包含该img元素的span元素前一个不存在时或不是元素标签（如序列化注释）
            if (parentElement.previousSibling() == null || !(parentElement.previousSibling() instanceof Element)) {
                continue;
            }

            // span元素的前一个兄弟元素
            Element brElement = (Element) parentElement.previousSibling();

            // 换行标签
            if (!StringUtils.equalsIgnoreCase(brElement.tagName(), "br")) {
                continue;
            }

            // 更改换行标签
            brElement.tagName(DIV_LABEL_NAME);
        }
    }

    /**
     * 判断传入的链接是否为外联
     *
     * @param href 链接
     * @return 若是外联，返回true；反之，返回false
     */
    private static boolean isOuterResource(String href) {
        // This is a substring match, not a suffix match: any href containing one of the listed
        // entries anywhere counts as external.
        return ConvertConstants.EXTERNAL_RESOURCES_SUFFIX_LIST.stream().anyMatch(
                item -> StringUtils.contains(href, item));
    }

    /**
     * 格式化HTML文档
     *
     * @param document HTML文档
     */
    public static void normalizeHtml(Document document) {
        if (document == null) {
            return;
        }

        // 设置输出格式为XML
        document.outputSettings().syntax(Document.OutputSettings.Syntax.xml);
        // Only serialisation changes: later html() or outerHtml() output uses XML syntax with
        // XHTML escaping, while the node tree is untouched.
        document.outputSettings().escapeMode(Entities.EscapeMode.xhtml);
    }

    /**
     * 移除文档中的doctype标签
     *
     * @param document HTML文档
     */
    public static void removeDoctypeNode(Document document) {
        if (document == null) {
            return;
        }

        List<Node> nodes = document.childNodes();
        if (CollectionUtils.isEmpty(nodes)) {
            return;
        }
        for (Node node : nodes) {
            // Only the first doctype child is removed; the break also ends the loop right after
            // the child list being iterated has changed.
            if (StringUtils.equals(node.nodeName(), "#doctype")) {
                node.remove();
                break;
            }
        }
    }

    /**
     * 删除文档中指定class的元素
     *
     * @param document  HTML文档
     * @param className 类名
     */
    public static void removeElementByClass(Document document, String className) {
        if (document == null || StringUtils.isBlank(className)) {
            return;
        }

        Elements elementsByClass = document.getElementsByClass(className);
        if (CollectionUtils.isNotEmpty(elementsByClass)) {
            elementsByClass.remove();
        }
    }

    /**
     * 删除文档中匹配指定tag的元素
     *
     * @param document HTML文档
     * @param tagName  标签名
     */
    public static void removeElementByTag(Document document, String tagName) {
        if (document == null || StringUtils.isBlank(tagName)) {
            return;
        }

        // tagName is passed to select, so it is read as a CSS selector and something like div.note
        // also works here, unlike getElementsByTag.
        Elements elementsByTag = document.select(tagName);

        if (CollectionUtils.isNotEmpty(elementsByTag)) {
            elementsByTag.remove();
        }
    }

    /**
     * 删除文档中的js标签
     *
     * @param document HTML文档
     */
    public static void removeScriptTag(Document document) {
        if (document == null) {
            return;
        }

        Elements scriptElements = document.getElementsByTag("script");
        if (CollectionUtils.isNotEmpty(scriptElements)) {
            scriptElements.remove();
        }
    }

    /**
     * 将所有标题标签的名称修改为div
     *
     * @param docs HTML文档
     */
    public static void replaceHeadingTags(Document docs) {
        if (docs == null) {
            return;
        }

        for (String htag : HEADING_TAG_LIST) {
            Elements tempElements = docs.getElementsByTag(htag);
            if (tempElements != null) {
                // Only the tag name changes; attributes and children stay, so h1 to h6 lose their
                // heading meaning but keep their content.
                tempElements.tagName("div");
            }
        }
    }

    /**
     * 将css代码复制入html
     *
     * @param docs       html文档
     * @param cssContent css文件内容
     */
    public static void copyOutCssToHtml(Document docs, String cssContent) {
        if (docs == null || StringUtils.isBlank(cssContent)) {
            return;
        }

        Elements headElements = docs.getElementsByTag("head");
        if (CollectionUtils.isNotEmpty(headElements)) {
            // The style element becomes the last child of the first head element only; without a
            // head element nothing is added.
            Element styleElement = headElements.get(0).appendElement("style");
            styleElement.attr("type", "text/css");
            styleElement.appendText(cssContent);
        }
    }

    /**
     * 解析组合图片的相对路径
     *
     * @param topicUrl         topic路径
     * @param imgRelativePath  图片路径
     * @return 转换后的图片相对路径
     */
    public static String getRelativeUrl(String topicUrl, String imgRelativePath) {
        if (StringUtils.isAnyBlank(topicUrl, imgRelativePath)) {
            return "";
        }

        // A fixed dummy host turns the topic path into an absolute URL so java.net.URL can resolve
        // ./ and ../ segments; backslashes are made slashes first.
        String normalTopicUrl = "http://zip/" + topicUrl.replace("\\", "/");
        String relativeUrl = "";
        try {
            URL topicPathUrl = new URL(normalTopicUrl);
            URL parseUrl = new URL(topicPathUrl, imgRelativePath);
            relativeUrl = parseUrl.toString();
            relativeUrl = relativeUrl.replaceFirst("http://zip/", "");
        } catch (MalformedURLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Get image relative path failed.", e);
        }
        return relativeUrl;
    }
}

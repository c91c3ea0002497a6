/*
 * Holds the shared state for SAX handlers that select navigation topics by a query string of
 * positions. The constructor parses the query into a map of position to flag; subclasses then push
 * onto pathStack when a topic element starts, and call invokeAfter when it ends to pop it and
 * compute the next sibling's index. The stack and the match flags are mutable per instance, so one
 * object serves a single parse.
 */
package com.huawei.support.icscbb.hdx.common.navi.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

/**
 * Base for navi SAX handlers that select topics by position
 */
public abstract class HdxNaviParseAbstract {

    /**
     * Maps a dotted position to its flag: "1" selects only that topic, "0" selects it plus all its
     * descendants.
     */
    protected Map<String, String> naviPositionMap = new HashMap<>();

    /**
     * The 1-based number the next topic at the current depth will get; reset to 1 on entering a
     * topic and set to the popped value plus 1 on leaving it.
     */
    protected int currentIndex = 1;

    /**
     * Position of the "0"-flagged topic whose subtree is being collected; isFind stays true until
     * that topic closes.
     */
    protected String currentPosition;

    protected boolean isFind = false;

    /**
     * Defaults to true, so a query without a valid "$" part accepts topics of any url type.
     */
    private boolean isSupportOffice = true;

    /**
     * path stack.
     */
    protected Stack<Integer> pathStack = new Stack<>();

    protected HdxNaviParseAbstract(String naviPositions) {
        initNaviPositionMap(naviPositions);
    }

    protected boolean isSupport(Attributes attributes) {
        String topicUrl = attributes.getValue("url");
        // Null-safe: a topic with no url falls through to the office setting, as does any url not
        // ending in html or htm, for example page.docx.
        if (StringUtils.endsWithAny(StringUtils.toRootLowerCase(topicUrl), "html", "htm")) {
            return true;
        }
        return isSupportOffice;
    }

    protected void invokeAfter(String uri) {
        if (!StringUtils.equals(uri, "topic")) {
            return;
        }

        // The stack holds the index of each open topic including the one now closing, so with
        // entries 1 and 3 the closing topic's position is "1.3".
        String position = StringUtils.join(pathStack.toArray(), ".");
        // Ending the subtree match relies on this computed path equalling the position attribute
        // that was matched in invoke.
        if (StringUtils.equals(position, currentPosition)) {
            isFind = false;
            currentPosition = "";
        }
        // Pop restores the closing topic's own index; adding 1 gives the index its next sibling
        // will get, e.g. leaving 1.3 makes the next sibling 1.4.
        currentIndex = pathStack.pop() + 1;
    }

    /**
     * 解析查询参数，格式范例：
     * <p>
     * 1.3@1|1.1.1@1|1.1.2@0|1.2.1@0|1.2.4@1|$0
     * <p>
     * 注： position@0 表明查询其子节点；$后是否支持office，1为支持，0表示不支持
     * @param naviPositions 查询参数
     */
    private void initNaviPositionMap(String naviPositions) {
        if (StringUtils.isBlank(naviPositions)) {
            return;
        }

        // For "1.3@1|1.1.2@0|$1" this gives two parts; input with no "$", more than one, or
        // nothing after it yields a length other than 2, and the map stays empty.
        String[] queryInfos = naviPositions.split("\\$");
        if (queryInfos.length != 2) {
            return;
        }

        isSupportOffice = StringUtils.equals(queryInfos[1], "1");
        String selectedNodeInfo = queryInfos[0];
        // Java split drops the trailing empty string, so "1.3@1|1.1.2@0|" gives two entries.
        String[] naviNodes = selectedNodeInfo.split("\\|");

        Arrays.stream(naviNodes).forEach(naviPosition -> {
            String[] naviInfos = naviPosition.split("@");
            if (naviInfos.length == 2) {
                // An entry without exactly one "@" is skipped; a repeated position keeps the flag
                // from its last occurrence.
                naviPositionMap.put(naviInfos[0], naviInfos[1]);
            }
        });
    }
}

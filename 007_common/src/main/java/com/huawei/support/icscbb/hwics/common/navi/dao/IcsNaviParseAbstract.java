/*
 * Holds the state shared by the topic handlers. This is a position-to-flag map parsed once from
 * the query string, plus a stack of 1-based sibling indices that spells the path of the open topic
 * elements, plus the current match. Subclasses push in their start handler and must call
 * invokeAfter on every end, so that each push gets its pop.
 */
package com.huawei.support.icscbb.hwics.common.navi.dao;

import com.huawei.support.icscbb.hwics.common.navi.constant.NaviXmlConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

/**
 * Navi xml解析抽象类
 */
public abstract class IcsNaviParseAbstract {
    protected static final String XML_NODE_NAME_TOPIC = "topic";

    protected Map<String, String> naviPositionMap = new HashMap<>();

    protected int currentIndex = 1;

    protected String currentPosition;

    protected boolean isFind = false;

    protected Stack<Integer> pathStack = new Stack<>();

    private boolean isSupportOffice = true;

    protected IcsNaviParseAbstract(String naviPositions) {
        initNaviPositionMap(naviPositions);
    }

    /**
     * A url ending in html or htm, in any case, is always supported. Other urls, including a
     * missing one, pass only when the query flag after $ was "1", or when no valid query was
     * given, since the field starts as true.
     */
    protected boolean isSupport(Attributes attributes) {
        String topicUrl = attributes.getValue(NaviXmlConstants.URL);
        if (StringUtils.endsWithAny(StringUtils.toRootLowerCase(topicUrl), "html", "htm")) {
            return true;
        }
        return isSupportOffice;
    }

    protected void invokeAfter(String name) {
        if (!StringUtils.equals(name, XML_NODE_NAME_TOPIC)) {
            return;
        }
        // Joins the open indices into a dotted path, e.g. stack [1, 2] gives "1.2". If that equals
        // the matched position attribute, the matched topic is closing, so matching stops.
        String position = StringUtils.join(pathStack.toArray(), NaviXmlConstants.POSITION_SEPARATOR);
        if (StringUtils.equals(position, currentPosition)) {
            this.isFind = false;
            this.currentPosition = "";
        }
        // Restores the parent level's counter and advances it. Closing the first child of the
        // first topic pops [1, 1] to [1] and sets currentIndex to 2, so the next sibling pushes 2.
        this.currentIndex = pathStack.pop() + 1;
    }

    private void initNaviPositionMap(String naviPositions) {
        if (StringUtils.isBlank(naviPositions)) {
            return;
        }
        // Expected form is positions$flag. "1.2@0|3@1$1" maps 1.2 to 0 and 3 to 1, and allows
        // non-HTML topics. Input without exactly one non-empty $ part leaves the map empty.
        String[] queryInfos = StringUtils.split(naviPositions, "$");
        if (queryInfos.length != 2) {
            return;
        }
        isSupportOffice = StringUtils.equals(queryInfos[1], "1");
        String selectedNodeInfo = queryInfos[0];

        String[] naviNodes = StringUtils.split(selectedNodeInfo, "\\|");
        Arrays.stream(naviNodes).forEach(naviPosition -> {
            String[] naviInfos = naviPosition.split("@");
            // Entries without exactly one @ are skipped, and a repeated position keeps its last
            // flag.
            if (naviInfos.length == 2) {
                naviPositionMap.put(naviInfos[0], naviInfos[1]);
            }
        });
    }
}

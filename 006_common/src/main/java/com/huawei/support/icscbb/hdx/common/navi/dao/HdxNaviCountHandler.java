/*
 * Counts the topics that a position query selects, using the same tree walk and selection rules as
 * HdxNaviHandler but keeping only a number. getCount is read after the SAX pass ends.
 */
package com.huawei.support.icscbb.hdx.common.navi.dao;

import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

/**
 * hdx navi count handler
 */
public class HdxNaviCountHandler extends HdxNaviParseAbstract implements EventListener {

    /**
     * Increments once per selected topic; it is never reset, so each instance counts one parse
     * only.
     */
    private int count;

    public HdxNaviCountHandler(String naviPositions) {
        super(naviPositions);
    }

    /**
     * Get the number of matched navi nodes
     * @return the navi node count
     */
    public int getCount() {
        return count;
    }

    @Override
    public void invoke(String uri, Attributes attributes, ParserContext context) {
        if (!StringUtils.equals(uri, "topic")) {
            return;
        }
        // Pushed before any early return so every topic start is paired with the pop in
        // invokeAfter; children of this topic then number from 1.
        pathStack.push(currentIndex);
        currentIndex = 1;

        if (isFind) {
            if (isSupport(attributes)) {
                ++count;
            }
            return;
        }

        String position = attributes.getValue("position");
        if (naviPositionMap.containsKey(position)) {
            currentPosition = position;
            String isCreate = naviPositionMap.get(position);
            // Flag "0" opens a subtree match: every later topic is counted until this topic
            // closes; flag "1" counts only this topic.
            isFind = StringUtils.equals(isCreate, "0");
            if (isSupport(attributes)) {
                ++count;
            }
        }
    }

    @Override
    public void invokeAfter(String uri, ParserContext context) {
        invokeAfter(uri);
    }

}

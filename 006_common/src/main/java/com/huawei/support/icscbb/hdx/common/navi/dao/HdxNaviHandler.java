/*
 * Collects the topics a position query selects as NaviContentDo objects, in document order. The
 * shared base class tracks each topic's dotted position as the SAX parser enters and leaves topic
 * elements, and this class adds a matched topic, and under a flag of "0" every topic nested inside
 * it, when its url passes the office filter. getNaviContentDoList is read once parsing ends.
 */
package com.huawei.support.icscbb.hdx.common.navi.dao;

import com.huawei.support.icscbb.hdx.common.navi.dto.NaviContentDo;
import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

/**
 * hdx navi handler
 */
public class HdxNaviHandler extends HdxNaviParseAbstract implements EventListener {

    /**
     * Owned by this handler and handed out directly by the getter, so changes made by a caller
     * show in this instance.
     */
    private List<NaviContentDo> naviContentDoList = new ArrayList<>();

    public HdxNaviHandler(String naviPositions) {
        super(naviPositions);
    }

    /**
     * Get the matched navi content list
     * @return the navi content list
     */
    public List<NaviContentDo> getNaviContentDoList() {
        return naviContentDoList;
    }

    @Override
    public void invoke(String uri, Attributes attributes, ParserContext context) {
        if (!StringUtils.equals(uri, "topic")) {
            return;
        }
        pathStack.push(currentIndex);
        currentIndex = 1;

        // While inside a matched "0" subtree, descendants are added without checking the map, so a
        // nested position listed in the query is not added twice.
        if (isFind) {
            if (isSupport(attributes)) {
                naviContentDoList.add(getNaviContentDo(attributes));
            }
            return;
        }

        String position = attributes.getValue("position");
        if (naviPositionMap.containsKey(position)) {
            currentPosition = position;
            String isCreate = naviPositionMap.get(position);
            // For a query such as 1.3@0, topic 1.3 is added here and its descendants by the branch
            // above until 1.3 closes.
            isFind = StringUtils.equals(isCreate, "0");
            if (isSupport(attributes)) {
                naviContentDoList.add(getNaviContentDo(attributes));
            }
        }
    }

    @Override
    public void invokeAfter(String uri, ParserContext context) {
        invokeAfter(uri);
    }

    private NaviContentDo getNaviContentDo(Attributes attributes) {
        // Maps the topic attributes id, topicDocId, txt, url and position onto the builder;
        // attributes that are absent become null fields.
        NaviContentDo.NaviContentDoBuilder<?, ?> builder = NaviContentDo.builder();
        builder.topicId(attributes.getValue("id"));
        builder.topicDocId(attributes.getValue("topicDocId"));
        builder.name(attributes.getValue("txt"));
        builder.topicUrl(attributes.getValue("url"));
        builder.position(attributes.getValue("position"));
        return builder.build();
    }
}

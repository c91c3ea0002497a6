/*
 * Counts topic elements at or under the configured navigation positions while a streaming XML
 * parser fires start and end events. invoke pushes the sibling index and matches a topic's
 * position attribute against the inherited map. The inherited invokeAfter pops the index and ends
 * the match. Only topics passing isSupport add to the count.
 */
package com.huawei.support.icscbb.hwics.common.navi.dao;

import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

/**
 * 根据NAVI导航位置统计下级Topic数量
 */
public class IcsNaviCountHandler extends IcsNaviParseAbstract implements EventListener {
    private int count;

    public IcsNaviCountHandler(String naviPositions) {
        super(naviPositions);
    }

    public int getCount() {
        return count;
    }

    @Override
    public void invoke(String name, Attributes attributes, ParserContext parserContext) {
        if (!StringUtils.equals(name, XML_NODE_NAME_TOPIC)) {
            return;
        }
        pathStack.push(this.currentIndex);
        this.currentIndex = 1;

        if (this.isFind) {
            if (isSupport(attributes)) {
                count++;
            }
            return;
        }

        String position = attributes.getValue("position");
        if (this.naviPositionMap.containsKey(position)) {
            this.currentPosition = position;
            String isCreate = naviPositionMap.get(position);
            // A flag of "0" counts every supported nested topic until the matched topic closes.
            // Any other flag counts only the matched topic, though a nested topic whose own
            // position is a key can still match.
            this.isFind = StringUtils.equals(isCreate, "0");
            if (isSupport(attributes)) {
                count++;
            }
        }
    }

    @Override
    public void invokeAfter(String name, ParserContext parserContext) {
        invokeAfter(name);
    }
}

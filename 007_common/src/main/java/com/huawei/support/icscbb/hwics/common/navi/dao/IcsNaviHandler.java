/*
 * Collects the topic elements at or under the configured navigation positions as IcsTopicDo
 * objects built by IcsNaviUtil, during a streaming XML parse. Each start event pushes the sibling
 * index and checks the topic's position attribute against the inherited position map. The
 * inherited invokeAfter, called on each end event, pops the index and closes the match. The list
 * grows over the whole parse, and getIcsTopicDoList returns the field itself.
 */
package com.huawei.support.icscbb.hwics.common.navi.dao;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

/**
 * 根据NAVI导航位置获取下级Topic
 */
public class IcsNaviHandler extends IcsNaviParseAbstract implements EventListener {
    private List<IcsTopicDo> icsTopicDoList = new ArrayList<>();

    public IcsNaviHandler(String naviPositions) {
        super(naviPositions);
    }

    public List<IcsTopicDo> getIcsTopicDoList() {
        return icsTopicDoList;
    }

    @Override
    public void invoke(String name, Attributes attributes, ParserContext parserContext) {
        if (!StringUtils.equals(name, XML_NODE_NAME_TOPIC)) {
            return;
        }
        pathStack.push(this.currentIndex);
        this.currentIndex = 1;

        // Inside a matched subtree opened with flag "0", every supported descendant is added
        // without checking its position.
        if (this.isFind) {
            if (isSupport(attributes)) {
                icsTopicDoList.add(IcsNaviUtil.getIcsTopicDo(attributes));
            }
            return;
        }

        String position = attributes.getValue("position");
        if (this.naviPositionMap.containsKey(position)) {
            this.currentPosition = position;
            String isCreate = naviPositionMap.get(position);
            // A flag of "0" adds every supported descendant until the matched topic ends. Any
            // other flag adds only the matched topic, though nested topics whose own positions are
            // keys can still match.
            this.isFind = StringUtils.equals(isCreate, "0");
            if (isSupport(attributes)) {
                icsTopicDoList.add(IcsNaviUtil.getIcsTopicDo(attributes));
            }
        }
    }

    @Override
    public void invokeAfter(String name, ParserContext parserContext) {
        invokeAfter(name);
    }
}

/*
 * Parser event listener that collects navigation topics. For each topic element whose url ends in
 * html or htm, ignoring case, it builds an IcsTopicDo through IcsNaviUtil and appends it to the
 * instance's list. The list grows across events, and the getter returns that same list.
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

public class IcsPortalNaviHandler implements EventListener {
    private List<IcsTopicDo> icsTopicDoList = new ArrayList<>();

    public List<IcsTopicDo> getIcsTopicDoList() {
        return icsTopicDoList;
    }

    @Override
    public void invoke(String uri, Attributes attributes, ParserContext parserContext) {
        if (!StringUtils.equals(uri, "topic")) {
            return;
        }
        if (isSupport(attributes)) {
            icsTopicDoList.add(IcsNaviUtil.getIcsTopicDo(attributes));
        }
    }

    private boolean isSupport(Attributes attributes) {
        String topicUrl = attributes.getValue("url");
        // A missing url gives null, for which endsWithAny returns false, so the topic is skipped.
        // The suffix check has no dot, so a url such as a.xhtml also passes.
        return StringUtils.endsWithAny(StringUtils.toRootLowerCase(topicUrl), "html", "htm");
    }

    @Override
    public void invokeAfter(String s, ParserContext parserContext) {
    }
}

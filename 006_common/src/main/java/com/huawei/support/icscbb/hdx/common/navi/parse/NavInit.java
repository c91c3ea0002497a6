package com.huawei.support.icscbb.hdx.common.navi.parse;

import com.huawei.support.icscbb.hdx.common.navi.constant.NaviHdxConstants;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviBaseDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviExpandDo;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Builds the stored navigation tree on a dom4j document of navi.xml: every topic gets docId (the
 * base library), topicDocId (the library it comes from), position (1-based dotted path, "1.2")
 * and pageNum (its number in document order), and the root starts with
 * {@code <topicTotal topicTotal="N"/>}.
 */
public final class NavInit implements NaviHdxConstants {
    private NavInit() {
    }

    /**
     * Every topic of the library's own tree comes from the library itself.
     */
    public static Document init(NaviBaseDo baseLib, Document doc) {
        setTopicDocId(doc.getRootElement(), baseLib, baseLib);
        processExpandToPatch("", baseLib, baseLib, doc.getRootElement());
        return doc;
    }

    /**
     * Numbers the patch library's tree; a topic of the patch's libVersion comes from the patch,
     * every other topic from the base library.
     */
    public static void processPatchNode(String parentPosition, NaviBaseDo baseLib, NaviBaseDo patchLib, Element root) {
        setTopicDocId(root, baseLib, patchLib);
        processExpandToPatch(parentPosition, baseLib, patchLib, root);
    }

    /**
     * Grafts the first-level topics of expandDoc as last children under the topic of id
     * targetTopicId, else of position targetPosition, else at the end of the first level.
     */
    public static void expand(String targetTopicId, String targetPosition, Document doc, Document expandDoc) {
        if (doc == null || expandDoc == null) {
            return;
        }
        Element target = findById(doc.getRootElement(), targetTopicId);
        if (target == null) {
            target = findByPosition(doc.getRootElement(), targetPosition);
        }
        for (Element topic : expandDoc.getRootElement().elements(TOPIC)) {
            target.add(topic.createCopy());
        }
    }

    /**
     * Renumbers the tree after grafting; topics keep the topicDocId they have.
     */
    public static void processExpandToPatch(String parentPosition, NaviBaseDo baseLib, NaviBaseDo patchLib, Element root) {
        int total = number(parentPosition, baseLib, patchLib, root, new int[1]);
        if (root.isRootElement()) {
            root.elements(TOPIC_TOTAL).forEach(root::remove);
            Element topicTotal = DocumentHelper.createElement(TOPIC_TOTAL);
            topicTotal.addAttribute(TOPIC_TOTAL, String.valueOf(total));
            root.content().add(0, topicTotal);
        }
    }

    /**
     * Sorts by target position, level by level; libraries without one come last. Accepts null.
     */
    public static void sortExpandLibs(List<NaviExpandDo> expandLibs) {
        if (expandLibs != null && expandLibs.size() > 1) {
            expandLibs.sort(Comparator.comparing(NaviExpandDo::getTargetPosition,
                (a, b) -> Arrays.compare(segments(a), segments(b))));
        }
    }

    private static int[] segments(String position) {
        if (StringUtils.isBlank(position)) {
            return new int[] {Integer.MAX_VALUE};
        }
        return Arrays.stream(position.split(DOTS_REGEX_STR)).mapToInt(s -> NumberUtils.toInt(s, Integer.MAX_VALUE)).toArray();
    }

    private static void setTopicDocId(Element parent, NaviBaseDo baseLib, NaviBaseDo patchLib) {
        for (Element topic : parent.elements(TOPIC)) {
            boolean isPatch = StringUtils.equals(patchLib.getLibV(), topic.attributeValue(XML_ATTRIBUTE_LIBVERSION));
            topic.addAttribute(XML_ATTRIBUTE_TOPICDOCID, isPatch ? patchLib.getDocId() : baseLib.getDocId());
            setTopicDocId(topic, baseLib, patchLib);
        }
    }

    private static int number(String parentPosition, NaviBaseDo baseLib, NaviBaseDo patchLib, Element parent, int[] page) {
        int index = 0;
        for (Element topic : parent.elements(TOPIC)) {
            String position = StringUtils.isEmpty(parentPosition) ? String.valueOf(++index)
                : parentPosition + POSITION_SEPARATOR + ++index;
            topic.addAttribute(XML_ATTRIBUTE_DOCID, baseLib.getDocId());
            if (StringUtils.isBlank(topic.attributeValue(XML_ATTRIBUTE_TOPICDOCID))) {
                topic.addAttribute(XML_ATTRIBUTE_TOPICDOCID, patchLib.getDocId());
            }
            topic.addAttribute(XML_ATTRIBUTE_POSITION, position);
            topic.addAttribute(TOPIC_PAGENUM, String.valueOf(++page[0]));
            number(position, baseLib, patchLib, topic, page);
        }
        return page[0];
    }

    private static Element findById(Element parent, String topicId) {
        if (StringUtils.isBlank(topicId)) {
            return null;
        }
        for (Element topic : parent.elements(TOPIC)) {
            Element found = topicId.equals(topic.attributeValue(XML_ATTRIBUTE_ID)) ? topic : findById(topic, topicId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Element findByPosition(Element root, String position) {
        if (StringUtils.isBlank(position)) {
            return root;
        }
        Element element = root;
        for (int index : segments(position)) {
            List<Element> topics = element.elements(TOPIC);
            if (index < 1 || index > topics.size()) {
                return root;
            }
            element = topics.get(index - 1);
        }
        return element;
    }
}

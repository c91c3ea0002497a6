/*
 * Turns a SAX parse of a navigation XML made of nested topic elements into a JSON array string of
 * topic objects, or, in the two find modes, into the position of one matching topic. The Branch
 * given at construction decides which topics are written. A non-empty list of filtering query
 * metas switches any branch to ALLNAVISWITHQMS: topics are then kept or dropped by their tags, and
 * position, parentPosition, preName, nextName and isParent are computed rather than read from
 * attributes. Each topic is built in topicSb and moved into topicsSb by addTopic at the next start
 * tag, an end tag or endDocument, which closes the array. Read getTopicStr or getPostion only
 * after the parse has finished.
 */
package com.huawei.support.icscbb.hwics.common.navi.parse;

import com.alibaba.fastjson.JSON;
import com.huawei.support.icscbb.hwics.common.navi.dto.NaviXmlQueryDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.QueryMetaAndFilterDto;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One instance serves a single parse: the buffers are reset only in the constructors, and
 * endDocument has already closed the array.
 */
public class SaxParserIcsNavi extends DefaultHandler {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(SaxParserIcsNavi.class);

    /**
     * Every prefix of the target position, so "1.2.3" gives "1", "1.2" and "1.2.3"; it stays empty
     * when no target position was given, and GETCHILD then writes nothing.
     */
    private Set<String> parentsSet = new HashSet<>();

    private String docId;

    private String domainPidId;

    /**
     * May be replaced by ALLNAVISWITHQMS in qmsHandle, whatever branch the caller passed.
     */
    private Branch type;

    /**
     * Used only in filter mode: a dotted path with a leading dot, starting at ".0"; the last
     * segment counts kept topics at the current depth, and entering a kept topic appends ".0".
     */
    private String currentPosition;

    private boolean isParent;

    /**
     * One entry per open topic: true if it was kept, false if it was dropped while another topic
     * was open. The end tag uses it to decide whether to leave a position level; a dropped topic
     * with nothing open pushes nothing, and its end tag finds the stack empty.
     */
    private Stack<Boolean> isFilterNavi = new Stack<>();

    /**
     * Name of the previous kept topic in document order, copied into the next kept topic.
     */
    private String preName;

    /**
     * Input for GETBYPOSITION and GETCHILD; output of FINDBYURL and FINDBYID, read through
     * getPostion.
     */
    private String targetPositon;

    private String targetTopicId;

    private String targetTopicUrl;

    private List<QueryMetaAndFilterDto> queryMetas;

    /**
     * "appear" keeps topics that carry no tags; "disappear" makes them fail every query meta.
     */
    private String noMetaNamePolicy = "appear";

    /**
     * Output array: starts as "[" and collects finished topics, each ending in "},".
     */
    private StringBuffer topicsSb = new StringBuffer();

    /**
     * Topic under construction; empty means nothing is pending.
     */
    private StringBuffer topicSb = new StringBuffer();

    public enum Branch {
        ALLNAVIS, ALLNAVISWITHQMS, FIRSTFLOOR, GETBYPOSITION, GETCHILD, FINDBYURL, FINDBYID
    }

    /**
     * With no target or query metas, GETCHILD writes nothing and GETBYPOSITION writes only topics
     * with a blank parentPosition.
     */
    public SaxParserIcsNavi(String docid, String pidId, Branch branch) {
        initialize(docid, pidId, branch);
    }

    /**
     * qmsHandle runs after initialize because it may overwrite the branch, and positionHandle
     * needs targetPositon set just above; the empty preName goes to the first kept topic.
     */
    public SaxParserIcsNavi(NaviXmlQueryDo topic, Branch branch) {
        initialize(topic.getDocId(), topic.getPidId(), branch);
        this.targetPositon = topic.getPosition();
        this.targetTopicId = topic.getTopicId();
        this.targetTopicUrl = topic.getTopicUrl();
        this.preName = "";
        qmsHandle(topic.getQueryMetaAndFilterDtos());
        positionHandle();
    }

    private void initialize(String id, String pidId, Branch branch) {
        this.docId = id;
        this.domainPidId = pidId;
        this.type = branch;
        topicsSb.setLength(0);
        topicsSb.append("[");
    }

    private void positionHandle() {
        if (StringUtils.isBlank(this.targetPositon)) {
            return;
        }
        String[] str = this.targetPositon.split("\\.");
        StringBuilder positionSplice = new StringBuilder(str[0]);
        this.parentsSet.add(positionSplice.toString());
        for (int i = 1; i < str.length; i++) {
            positionSplice.append("." + str[i]);
            this.parentsSet.add(positionSplice.toString());
        }
    }

    /**
     * Only entries whose topicFilter is exactly "true" are kept, and the last of them with an
     * appear or disappear policy (any case) sets noMetaNamePolicy. Any kept entry switches to
     * filter mode and seeds the position counter.
     */
    private void qmsHandle(List<QueryMetaAndFilterDto> queryMetaAndFilterDtos) {
        this.queryMetas = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(queryMetaAndFilterDtos)) {
            queryMetaAndFilterDtos.stream().forEach(qms -> {
                if (!StringUtils.equals(qms.getTopicFilter(), "true")) {
                    return;
                }
                if (StringUtils.equalsIgnoreCase(qms.getNoMetaNamePolicy(), "appear")
                        || StringUtils.equalsIgnoreCase(qms.getNoMetaNamePolicy(), "disappear")) {
                    this.noMetaNamePolicy = qms.getNoMetaNamePolicy();
                }
                this.queryMetas.add(qms);
            });
        }
        if (CollectionUtils.isNotEmpty(this.queryMetas)) {
            this.type = SaxParserIcsNavi.Branch.ALLNAVISWITHQMS;
            this.currentPosition = ".0";
        }
    }

    @Override
    public void startElement(String uri, String localName, String qname, Attributes attributes) {
        // Elements other than topic are only debug-logged, so wrapper elements do not affect the
        // output.
        if (StringUtils.equals("topic", qname)) {
            if (this.type == SaxParserIcsNavi.Branch.ALLNAVISWITHQMS) {
                setFilterNavis(attributes);
            } else {
                // Flushes the pending topic before a new one starts; in the find modes nothing is
                // ever pending, so this does nothing there.
                addTopic();
                switch (type) {
                    case ALLNAVIS:
                        setAllNavis(attributes);
                        break;
                    case FIRSTFLOOR:
                        setFirstFloorTopics(attributes);
                        break;
                    case GETBYPOSITION:
                        setTopicsByPosition(attributes);
                        break;
                    case GETCHILD:
                        setChilds(attributes);
                        break;
                    case FINDBYURL:
                        findByUrl(attributes);
                        break;
                    case FINDBYID:
                        findById(attributes);
                        break;
                    default:
                        CodeCCUtils.INSTANCE.debugLog(LOGGER, "{0}, startElement unKnow qName:{1} ",
                                new Object[]{docId, qname});
                }
            }
        } else {
            CodeCCUtils.INSTANCE.debugLog(LOGGER, "{0}, startElement unKnow qName:{1} ", new Object[]{docId, qname});
        }
    }

    /**
     * Only the first match counts, and a target position supplied by the constructor skips the
     * search entirely. StringUtils.equals treats two nulls as equal, so a null target url matches
     * the first topic that has no url attribute.
     */
    private void findByUrl(Attributes attributes) {
        if(StringUtils.isNotBlank(targetPositon)) {
            return;
        }
        if (StringUtils.equals(targetTopicUrl, attributes.getValue("url"))) {
            this.targetPositon = attributes.getValue("position");
        }
    }

    /**
     * Same first-match rule as findByUrl, comparing the id attribute.
     */
    private void findById(Attributes attributes) {
        if(StringUtils.isNotBlank(targetPositon)) {
            return;
        }
        if (StringUtils.equals(targetTopicId, attributes.getValue("id"))) {
            this.targetPositon = attributes.getValue("position");
        }
    }

    /**
     * Writes top-level topics (blank parentPosition) plus the children of every prefix of the
     * target, e.g. for "1.2" the roots, the children of "1" and the children of "1.2".
     */
    private void setTopicsByPosition(Attributes attributes) {
        String parentPosition = attributes.getValue("parentPosition");
        if (StringUtils.isNotBlank(parentPosition) && !this.parentsSet.contains(parentPosition)) {
            return;
        }
        creatTopic(attributes);
    }

    /**
     * Writes only direct children whose parentPosition equals the target exactly.
     */
    private void setChilds(Attributes attributes) {
        if (this.parentsSet.isEmpty() || !StringUtils
                .equals(attributes.getValue("parentPosition"), this.targetPositon)) {
            return;
        }
        creatTopic(attributes);
    }

    /**
     * A position with no dot is top-level; every topic needs a position attribute here, since
     * indexOf is called on it.
     */
    private void setFirstFloorTopics(Attributes attributes) {
        String position = attributes.getValue("position");
        if (position.indexOf(".") >= 0) {
            return;
        }
        creatTopic(attributes);
    }

    private void setAllNavis(Attributes attributes) {
        creatTopic(attributes);
    }

    /**
     * A dropped topic is not written and opens no position level, so its kept descendants are
     * numbered as children of the nearest kept ancestor. Example: kept A at "1" containing dropped
     * B containing kept C gives C position "1.1" and parentPosition "1".
     */
    private void setFilterNavis(Attributes attributes) {
        if (filterNavi(attributes)) {
            if (!this.isFilterNavi.isEmpty()) {
                this.isFilterNavi.push(false);
            }
            return;
        }
        this.isFilterNavi.push(true);
        // The pending topic learns its isParent and nextName only now. isParent is still true when
        // no kept topic's end tag came between, meaning this topic is nested in it.
        if (topicSb.length() > 0) {
            topicSb.append(String.format(Locale.ENGLISH, "\"isParent\":\"%s\",", String.valueOf(isParent)));
            topicSb.append(String.format(Locale.ENGLISH, "\"nextName\":\"%s\"", string2Json(attributes.getValue("txt"))));
        }
        addTopic();
        // Reset to false by the end tag of every kept topic; a dropped topic's end tag leaves it.
        this.isParent = true;
        topicSb.append("{");
        getTopicBaseInfo(attributes);
        // getCurrentPosition must run before getParentPosition, because it advances
        // currentPosition, from which the parent is derived.
        topicSb.append(String.format(Locale.ENGLISH, "\"position\":\"%s\",", string2Json(getCurrentPosition())));
        topicSb.append(String.format(Locale.ENGLISH, "\"parentPosition\":\"%s\",", string2Json(getParentPosition())));
        topicSb.append(String.format(Locale.ENGLISH, "\"preName\":\"%s\",", string2Json(this.preName)));
        // Updated after writing, so this topic carries the previous name and the next kept topic
        // gets this one.
        this.preName = attributes.getValue("txt");
        positionPush();
    }

    /**
     * Returns true to drop the topic. Every query meta must match for a topic to be kept. Under
     * appear, a topic whose tags are blank or "[]" passes every meta; otherwise isContains finds
     * nothing for it and it is dropped.
     */
    private boolean filterNavi(Attributes attributes) {
        String tagsStr = attributes.getValue("tags");
        for (QueryMetaAndFilterDto valueDto : this.queryMetas) {
            if (StringUtils.equalsIgnoreCase(this.noMetaNamePolicy, "appear")) {
                if ((!StringUtils.isBlank(tagsStr) && !StringUtils.equalsIgnoreCase(tagsStr, "[]")) && !isContains(valueDto,
                        tagsStr)) {
                    return true;
                }
            } else if (!isContains(valueDto, tagsStr)) {
                return true;
            }
        }
        return false;
    }

    private boolean isContains(QueryMetaAndFilterDto valueDto, String tagsStr) {
        // 对于单值或者多值查询，有至少一个值命中，即当前节点命中
        boolean isContainFlag = false;
        // Collectors.toMap throws IllegalStateException if two tag entries share a nameId; null
        // tags give an empty map and therefore no match.
        Map<String, List<String>> tagsMap = Optional.ofNullable(tagsStr)
                .map(tagsJson -> JSON.parseArray(tagsJson, QueryMetaAndFilterDto.class)).orElse(new ArrayList<>())
                .stream()
                // nameId - Value Ids
                .collect(Collectors.toMap(QueryMetaAndFilterDto::getNameId, QueryMetaAndFilterDto::getValueIds));
        // 查询中的每条元数据，都要去knowledge命中中查找是否有nameId和valueId能对上的
        if (tagsMap.containsKey(valueDto.getNameId())) {
            // Matches when any of the query's value ids appears in the topic's list for that
            // nameId; the loop does not stop at the first hit.
            for (String valueId : valueDto.getValueIds()) {
                if (tagsMap.get(valueDto.getNameId()).contains(valueId)) {
                    isContainFlag = true;
                }
            }
        }
        return isContainFlag;
    }

    /**
     * Outside filter mode, position, parentPosition, isParent, preName and nextName are copied
     * from the attributes as they stand, and absent ones become empty strings. The object ends
     * with nextName and no comma, so addTopic only has to close it.
     */
    private void creatTopic(Attributes attributes) {
        topicSb.append("{");
        getTopicBaseInfo(attributes);
        topicSb.append(String.format(Locale.ENGLISH, "\"position\":\"%s\",",
                string2Json(attributes.getValue("position"))));
        topicSb.append(String.format(Locale.ENGLISH, "\"parentPosition\":\"%s\",",
                string2Json(attributes.getValue("parentPosition"))));
        topicSb.append(String.format(Locale.ENGLISH, "\"isParent\":\"%s\",",
                string2Json(attributes.getValue("isParent"))));
        topicSb.append(String.format(Locale.ENGLISH, "\"preName\":\"%s\",",
                string2Json(attributes.getValue("preName"))));
        topicSb.append(String.format(Locale.ENGLISH, "\"nextName\":\"%s\"",
                string2Json(attributes.getValue("nextName"))));
    }

    /**
     * Each field ends with a comma, so callers must always append at least one more field.
     */
    private void getTopicBaseInfo(Attributes attributes) {
        topicSb.append(String.format(Locale.ENGLISH, "\"docId\":\"%s\",", string2Json(attributes.getValue("docId"))));
        topicSb.append(String.format(Locale.ENGLISH, "\"pidId\":\"%s\",", string2Json(attributes.getValue("pidId"))));
        topicSb.append(String.format(Locale.ENGLISH, "\"topicId\":\"%s\",", string2Json(attributes.getValue("id"))));
        topicSb.append(String.format(Locale.ENGLISH, "\"topicUrl\":\"%s\",", string2Json(attributes.getValue("url"))));
        topicSb.append(String.format(Locale.ENGLISH, "\"name\":\"%s\",", string2Json(attributes.getValue("txt"))));
    }

    @Override
    public void endElement(String uri, String localName, String qname) {
        if ("topic".equals(qname)) {
            if (this.type == SaxParserIcsNavi.Branch.ALLNAVISWITHQMS) {
                // Only a kept topic (true) leaves a position level and marks the pending topic as
                // not a parent; a false entry is simply removed.
                if (!this.isFilterNavi.isEmpty() && this.isFilterNavi.pop()) {
                    this.isParent = false;
                    positionPop();
                }
            } else {
                // A pending topic is flushed by its own end tag or by the next start tag,
                // whichever comes first, so topics come out in start-tag order.
                addTopic();
            }
        } else {
            CodeCCUtils.INSTANCE.debugLog(LOGGER, "{0}, endElement unKnow qName:{1} ", new Object[]{docId, qname});
        }
    }

    @Override
    public void endDocument() {
        // The flush leaves a trailing comma, which becomes "]"; with no topics the lone "[" is
        // replaced instead.
        addTopic();
        this.topicsSb.replace(this.topicsSb.length() - 1, this.topicsSb.length(), "]");
    }

    private void addTopic() {
        if (topicSb.length() <= 0) {
            return;
        }
        // A pending topic with no later kept topic ends in a comma after preName; isParent and the
        // empty nextName close it as valid JSON.
        if (this.type == SaxParserIcsNavi.Branch.ALLNAVISWITHQMS
                && StringUtils.equals(topicSb.substring(topicSb.length() - 1), ",")) {
            topicSb.append(String.format(Locale.ENGLISH, "\"isParent\":\"%s\",\"nextName\":\"\"", isParent));
        }
        topicSb.append("},");
        this.topicsSb.append(topicSb);
        topicSb.setLength(0);

    }

    public String getPostion() {
        return this.targetPositon;
    }

    public String getTopicStr() {
        // A length of at most 1 covers "]" after an empty parse and "[" if endDocument never ran;
        // both return "[]".
        if (this.topicsSb.length() <= 1) {
            return JSON.toJSONString(new ArrayList<>());
        }
        return this.topicsSb.toString();
    }

    private String getParentPosition() {
        // ".1.2" has its last dot at index 2, giving "1"; ".3" has it at index 0, giving "" for a
        // top-level topic.
        int index = this.currentPosition.lastIndexOf(".");
        if (index <= 0) {
            return "";
        }
        return this.currentPosition.substring(1, index);
    }

    private String getCurrentPosition() {
        int index = this.currentPosition.lastIndexOf(".");
        // ".1.0" becomes ".1.1" and returns "1.1", dropping the leading dot.
        int position = Integer.parseInt(currentPosition.substring(index + 1)) + 1;
        this.currentPosition = this.currentPosition.substring(0, index) + "." + position;
        return currentPosition.substring(1);
    }

    private void positionPush() {
        this.currentPosition = this.currentPosition + ".0";
    }

    private void positionPop() {
        // Leaving a kept topic removes the child counter, so ".1.1.0" returns to ".1.1".
        int index = this.currentPosition.lastIndexOf(".");
        this.currentPosition = this.currentPosition.substring(0, index);
    }

    private String string2Json(String str) {
        if (StringUtils.isBlank(str)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    sb.append(ch < ' ' ? String.format(Locale.ENGLISH, "\\u%04x", (int) ch) : String.valueOf(ch));
                    break;
            }
        }
        return sb.toString();
    }

}

/*
 * Streams a navigation XML document through SAX callbacks and, based on the Branch chosen at
 * construction, collects selected topic elements into a JSON array string, finds one topic's
 * position, finds the names of the topics around a position, or reads the topic total.
 * startElement sends each topic element to its branch handler and only then pushes the element's
 * position onto parents, so during the handler the stack top is the parent's position; endElement
 * pops it. Each collected topic is built in topicSb and is closed, with the next topic's txt as
 * nextName, only when the next topic element starts or the document ends. Results are read through
 * the getters after parsing.
 */
package com.huawei.support.icscbb.hdx.common.navi.parse;

import com.alibaba.fastjson.JSON;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviContentDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.XmlPropertyMappingEnum;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parsing operation of navi xml file
 */
public class SaxParserHdxNavi extends DefaultHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(SaxParserHdxNavi.class);
    /**
     * Operating branch type
     */
    public enum Branch{
        /**
         * Each value selects one handler in startElement; GETTOTAL is checked before the topic
         * switch and has no case inside it.
         */
        FIRSTFLOOR,GETBYPOSITION,GETCHILD,FINDBYURL,FINDSPECIFYBYURL,FINDBYID,FINDBYIDIGNORECASE, FINDBYPAGENUM, GETUPDOWNNAME, GETTOTAL
    }
    /**
     * Positions of the topic elements that are currently open, innermost on top; a topic without a
     * position attribute pushes null.
     */
    private Stack<String> parents = new Stack<>();

    /**
     * Holds the target position plus each dot-separated prefix of it, filled by positionHandle;
     * GETBYPOSITION uses it to decide which levels to expand.
     */
    private Set<String> parentsSet = new HashSet<>();

    private Branch type;

    /**
     * True from a topic start until the next topic end; addTopic stamps it on the pending topic,
     * so that topic is marked as a parent when the next topic starts before any topic ends.
     */
    private boolean isParent;
    /**
     * If positon is not null, target topic exist, do not inquire any more
     */
    private String targetPositon;

    /**
     * Find topic by topicId and topicUrl
     */
    private String targetTopicId;

    /**
     * Compared with the url attribute by FINDBYURL and FINDSPECIFYBYURL.
     */
    private String targetTopicUrl;

    /**
     * Together with targetLibV, must equal the libId and libVersion attributes for a
     * FINDSPECIFYBYURL match.
     */
    private String targetLibId;

    private String targetLibV;

    /**
     * Compared with the pageNum attribute by FINDBYPAGENUM.
     */
    private String targetPageNum;

    /**
     * Stays null when the target is the first topic; getPreName then maps it to an empty string.
     */
    private String preName;

    private String nextName;
    /**
     * The total number of topics
     */
    private String topicTotal;

    /**
     * Set when the target is met, so that the txt of the next topic start becomes nextName.
     */
    private boolean isNextNode = false;

    /**
     * The quickComparison attribute of the latest topics element; it is copied into each collected
     * topic and cleared at document end.
     */
    private String quickComparison = "";

    /**
     * previous and next node names
     */
    private Deque<String> nameDeque = new ArrayDeque<>();
    /**
     * Record the parsing results of each topic in DOC
     */
    private StringBuffer topicsSb = new StringBuffer();
    /**
     * Record the parsing results of a single topic
     */
    private StringBuffer topicSb = new StringBuffer();

    /**
     * Top-level directory
     * @param type branch type
     */
    public SaxParserHdxNavi(Branch type) {
        initialize(type);
    }
    /**
     * Search topics by pageNum, topicId, topicUrl
     */
    public SaxParserHdxNavi(NaviContentDo topic, Branch type) {
        initialize(type);

        // A non-blank position here makes the find handlers match nothing, because each of them
        // only searches while targetPositon is blank.
        targetPositon = topic.getPosition();

        targetTopicId = topic.getTopicId();

        targetTopicUrl = topic.getTopicUrl();

        targetLibId = topic.getLibId();

        targetLibV = topic.getLibv();

        targetPageNum = topic.getPageNum();
        //If a selected topic exists, this topic and all its parent nodes should be selected
        positionHandle();
    }

    /**
     * For position 1.2.3 the set becomes {1, 1.2, 1.2.3}. A blank position leaves the set empty,
     * so GETBYPOSITION emits only top-level topics.
     */
    private void positionHandle() {
        if(StringUtils.isBlank(targetPositon)){
            return;
        }
        String[] str = targetPositon.split("\\.");
        StringBuffer positionSplice = new StringBuffer(str[0]);
        parentsSet.add(positionSplice.toString());
        for (int i = 1; i < str.length; i++) {
            positionSplice.append("."+str[i]);
            parentsSet.add(positionSplice.toString());
        }
    }

    /**
     * Writes the opening bracket; endDocument later replaces the last character with the closing
     * one. topicsSb is not cleared anywhere else.
     */
    private void initialize(Branch type) {
        this.type = type;
        this.isParent = false;
        topicsSb.setLength(0);
        topicsSb.append("[");
        preName = "";
        nextName = "";
    }



    /**
     * The order of the else-if chain matters: a topicTotal element is handled only for GETTOTAL,
     * and for other branches it falls through to the debug log.
     */
    @Override
    public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException {

        if (Branch.GETTOTAL == type && StringUtils.equals("topicTotal", qname)) {
            setTopicTotal(attributes);
        }else if(StringUtils.equals("topics",qname)){
            quickComparison = attributes.getValue("quickComparison");

        }else if(StringUtils.equals("topic", qname)){
            // Closes the previously collected topic first, using this element's txt as its
            // nextName, before a new topic can start in topicSb.
            addTopic(attributes.getValue("txt"));
            // Set after addTopic, so the topic just closed used the old flag. It stays true for
            // this topic until a topic end, so a child that starts first makes it a parent.
            isParent = true;
            switch (type) {
                // Get the first-level topic information
                case FIRSTFLOOR:
                    setFirstFloorTopics(attributes);
                    break;
                // Get the topic information under position
                case GETBYPOSITION:
                    setTopicsByPosition(attributes);
                    break;
                // Get the child node information under position
                case GETCHILD:
                    setChilds(attributes);
                    break;
                // Search and traverse to the first matching topic according to URL
                case FINDBYURL:
                    findByUrl(attributes);
                    break;
                case FINDBYID:
                    findById(attributes);
                    break;
                case FINDSPECIFYBYURL:
                    findSpecifyByUrl(attributes);
                    break;
                case FINDBYIDIGNORECASE:
                    findByIdIgnoreCase(attributes);
                    break;
                case FINDBYPAGENUM:
                    findByPageNum(attributes);
                    break;
                case GETUPDOWNNAME:
                    getUpDownName(attributes);
                    break;
                default:
                    break;
            }
            // Pushed after the switch so the handlers see the parent's position on top, not this
            // topic's.
            parents.push(attributes.getValue("position"));
        }else{
            CodeCCUtils.INSTANCE.debugLog(LOGGER,"startElement unKnow qName:{1} ", qname);

        }

    }

    /**
     * The exception ends the parse right after the attribute is read, so a caller using GETTOTAL
     * has to expect this SAXException as the normal way the parse stops.
     */
    private void setTopicTotal(Attributes attributes) throws SAXException {
        topicTotal = attributes.getValue("topicTotal");
        // throw exception, stop reading file
        throw new SAXException("10100002");
    }

    /**
     * nameDeque collects the txt of each topic before the target. On the target, preName takes the
     * last of them, and the next topic start adds its own txt and copies it to nextName. Example:
     * topics A, B (target), C give preName A and nextName C; if the target comes first, peekLast
     * returns null.
     */
    private void getUpDownName(Attributes attributes) {
        // target node that has been found
        if (!StringUtils.isBlank(targetPositon) && StringUtils.equals(targetPositon, attributes.getValue("position"))){
            preName = nameDeque.peekLast();
            // next node is target, isNextNode = true
            isNextNode = true;
            return;
        }
        // traversing node
        nameDeque.add(attributes.getValue("txt"));
        if(isNextNode){
            nextName = nameDeque.peekLast();
            isNextNode = false;
        }
    }

    /**
     * Only the first topic whose pageNum equals targetPageNum sets the position; later matches are
     * skipped because targetPositon is then non-blank.
     */
    private void findByPageNum(Attributes attributes) {
        if(!StringUtils.isNotBlank(targetPositon) && StringUtils.equals(targetPageNum, attributes.getValue("pageNum"))){
            targetPositon = attributes.getValue("position");
            return;
        }
    }

    /**
     * First url match wins, for the same reason as in findByPageNum.
     */
    private void findByUrl(Attributes attributes) {
        if(!StringUtils.isNotBlank(targetPositon) && StringUtils.equals(targetTopicUrl, attributes.getValue("url"))){
            targetPositon = attributes.getValue("position");
            return;
        }
    }

    private void findById(Attributes attributes) {
        if(!StringUtils.isNotBlank(targetPositon) && StringUtils.equals(targetTopicId, attributes.getValue("id"))){
            targetPositon = attributes.getValue("position");
            return;
        }
    }

    private void findSpecifyByUrl(Attributes attributes) {

        if(!StringUtils.isNotBlank(targetPositon) && StringUtils.equals(targetTopicUrl, attributes.getValue("url"))){
            // A url match with a different libId or libVersion leaves the position blank, so a
            // later topic with the same url can still match.
            if(StringUtils.equals(targetLibId, attributes.getValue("libId")) && StringUtils.equals(targetLibV, attributes.getValue("libVersion"))) {
                targetPositon = attributes.getValue("position");
            }
            return;
        }
    }
    /**
     * Same as findById, but the id comparison ignores case.
     */
    private void findByIdIgnoreCase(Attributes attributes) {
        if(!StringUtils.isNotBlank(targetPositon) && StringUtils.equalsIgnoreCase(targetTopicId, attributes.getValue("id"))){
            targetPositon = attributes.getValue("position");
            return;
        }
    }

    /**
     * Emits top-level topics and the children of the target and of each of its ancestors. With
     * target 1.2 it collects the topics with no parent, the topics under 1 and the topics under
     * 1.2.
     */
    private void setTopicsByPosition(Attributes attributes) {
        if(parents.empty() || parentsSet.contains(parents.peek())) {
            creatTopic(attributes);
        }
    }

    /**
     * Collects only direct children: the stack top is the parent's position, so grandchildren of
     * the target are skipped.
     */
    private void setChilds(Attributes attributes) {
        if(!parents.empty() && StringUtils.equals(parents.peek(), targetPositon)){
            creatTopic(attributes);
        }
    }

    /**
     * Positions without a dot are top-level; all other positions are skipped.
     */
    private void setFirstFloorTopics(Attributes attributes) {
        String position = attributes.getValue("position");
        if(position.indexOf(".")>=0){
            return;
        }
        creatTopic(attributes);
    }

    /**
     * Save attributes in StringBuffer in topic as json object
     */
    private void creatTopic(Attributes attributes) {
        // Opens the object in topicSb; it stays open until addTopic appends nextName, isParent and
        // the closing brace.
        topicSb.append("{");
        for(XmlPropertyMappingEnum queryNewXmlMapper : XmlPropertyMappingEnum.values()){
            String attrKeyWhenQuery = queryNewXmlMapper.getAttrKeyWhenQuery();
            // Both keys are skipped in the loop; baseLibv is written below from the libVersion
            // attribute.
            if(StringUtils.equalsAny(attrKeyWhenQuery,"target","baseLibv")){
                continue;
            }
            appendTopicAttr(attrKeyWhenQuery,attributes.getValue(queryNewXmlMapper.getAttrKeyWhenCreate()));
        }
        // base library version
        appendTopicAttr("baseLibv",attributes.getValue("libVersion"));

        // For a top-level topic this writes an empty string, since string2Json turns null into an
        // empty string.
        appendTopicAttr("parentPosition", parents.empty() ? null : parents.peek());
        appendTopicAttr("quickComparison", quickComparison);
    }

    private void appendTopicAttr(String attrKey, String attrValue) {
        // Each pair ends with a comma; the isParent pair that addTopic appends last has none.
        topicSb.append(String.format(Locale.ENGLISH,"\"%s\":\"%s\",",attrKey,string2Json(attrValue)));
    }

    @Override
    public void endElement(String uri, String localName, String qname) {
        // Other elements never push, so only topic ends pop.
        if(StringUtils.equals(qname, "topic")){
            parents.pop();
            isParent = false;
        }else{
            CodeCCUtils.INSTANCE.debugLog(LOGGER,"endElement unKnow qName:{1} ", qname);

        }
    }

    @Override
    public void endDocument() {
        // Closes the last collected topic with an empty nextName; isParent is false here because
        // the last topic has already ended.
        addTopic("");
        // Replaces the trailing comma with ]. With no topics, the lone [ is replaced instead,
        // leaving ] of length 1, which getTopicStr turns into an empty JSON array.
        topicsSb.replace(topicsSb.length()-1, topicsSb.length(), "]");
        quickComparison = "";
    }

    /**
     * Add topicSb to topicsSb, build stringBuffer to topics object string
     * @param nextName save nextName field for previous topic
     */
    private void addTopic(String nextName) {
        // When nothing is pending, nothing is added; for example, the first topic start, or a
        // start after a topic that was not collected.
        if(topicSb.length()<=0){
            return;
        }
        // nextName is the txt of whichever topic element started next, whether or not that topic
        // was collected.
        topicSb.append(String.format(Locale.ENGLISH,"\"nextName\":\"%s\",",string2Json(nextName)));
        topicSb.append(String.format(Locale.ENGLISH,"\"isParent\":\"%s\"",isParent));
        topicSb.append("},");
        topicsSb.append(topicSb);
        topicSb.setLength(0);
    }

    public String getPostion() {
        return targetPositon;
    }

    public String getTopicStr() {
        // Length 1 means only the bracket from initialize is there, or the lone ] left by
        // endDocument.
        if(topicsSb.length()<=1){
            return JSON.toJSONString(new ArrayList<>()) ;
        }
        return topicsSb.toString();
    }

    public int getTotal(){
        int totalInt = 0;
        // BigDecimal accepts decimal text, and intValue drops the fraction, so 12.7 gives 12; a
        // blank total gives 0.
        if(StringUtils.isNotBlank(topicTotal)){
            totalInt = new BigDecimal(topicTotal).intValue();
        }
        return totalInt;
    }

    public String getPreName() {
        return Optional.ofNullable(preName).orElse("");
    }

    public String getNextName() {
        return Optional.ofNullable(nextName).orElse("");
    }

    /**
     * Escapes special characters for use in a JSON string value
     *
     * @param str Parsed string
     */
    private String string2Json(String str) {
        // Blank input, including null and whitespace-only text, becomes an empty string. Example:
        // the text a"b/c becomes a\"b\/c.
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
                    sb.append(ch);
                    break;
            }
        }
        return sb.toString();
    }

}

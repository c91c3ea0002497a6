/*
 * Streams a navigation XML file with SAX and stores one record per topic element, in batches,
 * through a DAO. Each topic start first buffers the previous pending record. It then derives a
 * dotted position and parent position from nowPosition and takes the parent topic id from
 * topicIdStack; each topic end pops both. A pending record learns whether it is a parent only when
 * the next topic starts or the document ends, so records are buffered one step late. The buffer is
 * written out whenever it holds 100 records and once more at endDocument, after which it is set to
 * null.
 */
package com.huawei.support.icscbb.hwics.common.navi.parse;

import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicDao;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicBaseDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMapper;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 说明: 通过sax解析xml，将xml中的topic存入db。
 */
public class SAXParserNavi extends DefaultHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(SAXParserNavi.class);
    /**
     * Fallback mapper, used when no DAO is passed to the constructor.
     */
    private static final IcsNaviTopicMapper ICS_TOPIC_MAPPER =
            DbMapperUtils.getMapper(IcsNaviTopicMapper.class);

    /**
     * Batch size: the buffer is written to the database once it reaches this many records.
     */
    private static final int TOPICDTOLIST_MAX = 100;

    private IcsNaviTopicDao icsNaviTopicDao;
    /**
     * topicId序列栈，通过栈，可以得到当前节点的parentTopicId
     */
    private Stack<String> topicIdStack = new Stack<>();
    private List<IcsTopicDo> topicDtoList = new ArrayList<>(TOPICDTOLIST_MAX);

    /**
     * Record built at the latest topic start and not yet buffered; it is reset to null after each
     * add.
     */
    private IcsTopicDo topicDto = null;

    /**
     * Is "true" between a topic's start and the next end, and "false" after an end. When the
     * pending record is buffered, this tells whether another topic started inside it.
     */
    private String isParent;
    /**
     * position栈，以点分隔的字符串记录当前各层级的序号。
     */
    private String nowPosition;

    /**
     * Copied into every record and shown in the debug log lines.
     */
    private String pidId;
    private String hdxFileId;
    private String projectId;
    private String lang;
    private String issuedate;

    /**
     * constructor
     *
     * @param profile icsProfile
     * @param pidId pidId
     * @param naviTopicDao naviTopicDao
     */
    public SAXParserNavi(IcsTopicBaseDo profile, String pidId, IcsNaviTopicDao naviTopicDao) {
        // Null values become empty strings. The profile itself must be non-null, since its getters
        // are called directly.
        this.icsNaviTopicDao = naviTopicDao;
        this.pidId = Optional.ofNullable(pidId).orElse("");
        this.hdxFileId = Optional.ofNullable(profile.getDocId()).orElse("");
        this.projectId = Optional.ofNullable(profile.getProjectId()).orElse("");
        this.lang = Optional.ofNullable(profile.getLang()).orElse("");
        this.issuedate = Optional.ofNullable(profile.getIssuedate()).orElse("");
        // 初始化topicIdStack的值
        topicIdStack.push("");
        // 初始化nowPosition的值
        this.nowPosition = ".0";
        // Top-level topics see the empty string at the bottom of the stack as their parent id. The
        // ".0" seed makes the first top-level position 1.
        this.isParent = "false";
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Trace: from ".0", the first topic gets position 1 and parent "", and nowPosition becomes
        // ".1.0". A nested topic then gets 1.1 with parent 1. After both end, nowPosition is ".1",
        // so the next sibling gets 2.
        if ("topic".equals(qName)) {
            // 将上一个topic 添加到list中
            addTopicDto(isParent);
            // 解析position, position父位置
            String position = getPosition();
            String parentPosition = getParentPosition();
            // 获取parentTopicId
            String parentTopicId = topicIdStack.peek();
            // 生成一个新的topicDto
            String topicId = createTopicDto(attributes, parentTopicId, position, parentPosition);
            // 推入topicId
            topicIdStack.push(topicId);
            // position 序列向下延伸一级
            positionPush();
            // Stays true only if the next element event is another topic start, which means the
            // topic just opened has a child.
            isParent = "true";
        } else {
            // Elements other than topic change no state.
            CodeCCUtils.INSTANCE.debugLog(LOGGER,
                    String.format(Locale.ENGLISH, "%s.xml startElement unKnow qName:%s ", pidId, qName));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("topic".equals(qName)) {

            // topicId序列向上弹出一级
            topicIdStack.pop();

            // position 序列 向上回退一级
            positionPop();
            // The record still pending belongs to a topic that has already closed without a child
            // starting after it, so it is marked "false".
            isParent = "false";

        } else {
            CodeCCUtils.INSTANCE.debugLog(LOGGER,
                    String.format(Locale.ENGLISH, "%s.xml endElement unKnow qName:%s ", pidId, qName));
        }
    }

    @Override
    public void endDocument() {
        // The last topic is still pending when the document ends, so it is buffered here before
        // the final write.
        addTopicDto(isParent);
        endAddTopicDto();
    }


    /**
     * Builds the pending record from the profile values and the topic's id, name and pid_id
     * attributes. It returns the id so that nested topics can use it as their parent id.
     */
    private String createTopicDto(Attributes attributes, String parentTopicId, String position, String parentPosition) {
        this.topicDto = new IcsTopicDo();
        this.topicDto.setDocId(this.hdxFileId);
        this.topicDto.setProjectId(this.projectId);
        this.topicDto.setLang(this.lang);
        this.topicDto.setIssuedate(this.issuedate);
        this.topicDto.setPidId(this.pidId);

        String topicId = IcsNaviUtil.getAttributeValue(attributes, "id");
        this.topicDto.setTopicId(topicId);
        this.topicDto.setName(IcsNaviUtil.getAttributeValue(attributes, "name"));

        this.topicDto.setTopicPidId(IcsNaviUtil.getAttributeValue(attributes, "pid_id"));

        this.topicDto.setParentTopicId(parentTopicId);
        this.topicDto.setParentPosition(parentPosition);
        this.topicDto.setPosition(position);
        this.topicDto.setCtime(new Date());
        return topicId;
    }

    private void addTopicDto(String isParent) {
        if (this.topicDto != null) {
            this.topicDto.setIsParent(isParent);
            this.topicDtoList.add(this.topicDto);
        }
        // The size check runs on every call, including calls with no pending record.
        if (this.topicDtoList.size() >= TOPICDTOLIST_MAX) {
            putTopicDataToDb();
        }
        this.topicDto = null;
    }

    private void endAddTopicDto() {
        if (this.topicDtoList.size() > 0) {
            putTopicDataToDb();
        }
        this.topicDtoList = null;
    }

    /**
     * 批量存储当前缓存的topic记录
     */
    private void putTopicDataToDb() {
        // A DAO given at construction takes precedence over the static mapper.
        if (this.icsNaviTopicDao != null) {
            this.icsNaviTopicDao.addNaviTopics(this.topicDtoList);
        } else {
            IcsNaviTopicDaoHandler.addNaviTopics(ICS_TOPIC_MAPPER, this.topicDtoList);
        }

        // The list is cleared and reused for the next batch, so records handed to the DAO are not
        // kept here.
        this.topicDtoList.clear();
    }

    /**
     * Strips the leading dot and the last segment: ".1.2" gives "1", while ".1" has its only dot
     * at index 0 and gives "".
     */
    private String getParentPosition() {
        int index = this.nowPosition.lastIndexOf(".");
        if (index <= 0) {
            return "";
        }
        return this.nowPosition.substring(1, index);
    }

    /**
     * Increments the last segment in place: ".1.0" becomes ".1.1", and "1.1" is returned.
     */
    private String getPosition() {
        // 当前序列，子项增1
        int index = this.nowPosition.lastIndexOf(".");
        int position = Integer.parseInt(this.nowPosition.substring(index + 1)) + 1;
        this.nowPosition = this.nowPosition.substring(0, index) + "." + position;
        // 返回位置，不带前缀.
        return this.nowPosition.substring(1);
    }

    /**
     * 向下进一级
     */
    private void positionPush() {
        // Opens a new level whose first child will get number 1.
        this.nowPosition += ".0";
    }

    /**
     * 向上返回一级
     */
    private void positionPop() {
        // Drops the last segment to return to the parent's counter, so ".1.3" becomes ".1".
        int index = this.nowPosition.lastIndexOf(".");
        this.nowPosition = this.nowPosition.substring(0, index);
    }

}

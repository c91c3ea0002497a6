/*
 * Reads topic metadata with SAX, keeping one open row per topic element on a stack so that nested
 * tag, content and relation children attach to the innermost open topic. Topic rows are completed
 * on their end tag and queued alongside relation rows. Both lists are written whenever the topic
 * list reaches NaviCommonConstants.INSERT_BATCH_SIZE, and once more at endDocument. Writes go
 * through the DAO beans when given, otherwise through the static handlers with mappers from
 * DbMapperUtils.
 */
package com.huawei.support.icscbb.hwics.common.navi.parse;

import com.alibaba.fastjson.JSON;
import com.huawei.support.icscbb.hwics.common.navi.constant.NaviCommonConstants;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicMetaDao;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicMetaDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicRelationDao;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicRelationDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicBaseDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicMetaDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicRelationDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.QueryMetaAndFilterDto;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMetaMapper;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicRelationMapper;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 说明: 通过sax解析topic_meta.xml，将topic的url、tag与relation存入db。
 * Format: topic elements (id, name, url) holding tag (metanameid, valueid), relation (pid_id,
 * topic_id, projectid, name) and content (url) elements, at any depth. Tags are stored as the
 * JSON array [{"nameId":..,"valueIds":[..]}] that SaxParserIcsNavi reads.
 */
public class SAXParserTopicMeta extends DefaultHandler {
    /**
     * Looked up once when the class initialises, and used by flush only when the matching DAO is
     * null.
     */
    private static final IcsNaviTopicMetaMapper ICS_TOPICMETA_MAPPER = DbMapperUtils.getMapper(IcsNaviTopicMetaMapper.class);
    private static final IcsNaviTopicRelationMapper ICS_TOPICRELATION_MAPPER =
            DbMapperUtils.getMapper(IcsNaviTopicRelationMapper.class);

    /**
     * Source of the docId, projectId, lang and issuedate that setProfile copies into every row.
     */
    private final IcsTopicBaseDo profile;
    private final IcsNaviTopicMetaDao metaDao;
    private final IcsNaviTopicRelationDao relationDao;

    /**
     * Open topics and their tags (metanameid -> valueids), innermost on top.
     */
    private final Stack<IcsTopicMetaDo> topicStack = new Stack<>();
    /**
     * Pushed and popped together with topicStack, so both always have the same depth; a
     * LinkedHashMap keeps metanameids in the order they were first met.
     */
    private final Stack<Map<String, List<String>>> tagStack = new Stack<>();

    private List<IcsTopicMetaDo> metaList = new ArrayList<>();
    private List<IcsTopicRelationDo> relationList = new ArrayList<>();

    /**
     * constructor
     *
     * @param profile 资源库属性
     * @param metaDao metadata dao, null for the lite mapper
     * @param relationDao relation dao, null for the lite mapper
     */
    public SAXParserTopicMeta(IcsTopicBaseDo profile, IcsNaviTopicMetaDao metaDao, IcsNaviTopicRelationDao relationDao) {
        this.profile = profile;
        this.metaDao = metaDao;
        this.relationDao = relationDao;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The url attribute set here is only a default that a content child can replace.
        if ("topic".equals(qName)) {
            IcsTopicMetaDo meta = setProfile(new IcsTopicMetaDo());
            meta.setTopicId(IcsNaviUtil.getAttributeValue(attributes, "id"));
            meta.setName(IcsNaviUtil.getAttributeValue(attributes, "name"));
            meta.setTopicUrl(IcsNaviUtil.getAttributeValue(attributes, "url"));
            topicStack.push(meta);
            tagStack.push(new LinkedHashMap<>());
        } else if (topicStack.isEmpty()) {
            return;
        } else if ("tag".equals(qName)) {
            // Repeated metanameids merge: tags m1/v1 and m1/v2 under one topic give the entry m1
            // -> [v1, v2].
            tagStack.peek().computeIfAbsent(IcsNaviUtil.getAttributeValue(attributes, "metanameid"), k -> new ArrayList<>())
                    .add(IcsNaviUtil.getAttributeValue(attributes, "valueid"));
        } else if ("content".equals(qName)) {
            topicStack.peek().setTopicUrl(IcsNaviUtil.getAttributeValue(attributes, "url"));
        } else if ("relation".equals(qName)) {
            IcsTopicRelationDo relation = setProfile(new IcsTopicRelationDo());
            // Takes the innermost open topic's id; the relation is queued even when that id is
            // blank.
            relation.setTopicId(topicStack.peek().getTopicId());
            relation.setName(IcsNaviUtil.getAttributeValue(attributes, "name"));
            relation.setRelationPidId(IcsNaviUtil.getAttributeValue(attributes, "pid_id"));
            relation.setRelationTopicId(IcsNaviUtil.getAttributeValue(attributes, "topic_id"));
            relation.setRelationProjectId(IcsNaviUtil.getAttributeValue(attributes, "projectid"));
            relationList.add(relation);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Only a topic end closes a row; other elements need no end handling.
        if (!"topic".equals(qName)) {
            return;
        }
        IcsTopicMetaDo meta = topicStack.pop();
        List<QueryMetaAndFilterDto> tags = new ArrayList<>();
        // Converts the topic's tag map to a list in insertion order. With no tags the JSON is [],
        // and fastjson by default omits null fields, so topicFilter and noMetaNamePolicy never
        // appear.
        tagStack.pop().forEach((nameId, valueIds) -> {
            QueryMetaAndFilterDto tag = new QueryMetaAndFilterDto();
            tag.setNameId(nameId);
            tag.setValueIds(valueIds);
            tags.add(tag);
        });
        meta.setTagsJson(JSON.toJSONString(tags));
        // Topics without an id are dropped here, but relations already queued from inside them
        // stay; a child topic ends first, so inner topics precede outer ones in metaList.
        if (StringUtils.isNotBlank(meta.getTopicId())) {
            metaList.add(meta);
        }
        // Only topic rows are counted, so relationList is written with them whenever they reach
        // the batch size, however many relations it holds.
        if (metaList.size() >= NaviCommonConstants.INSERT_BATCH_SIZE) {
            flush();
        }
    }

    @Override
    public void endDocument() {
        // Writes whatever remains; the handlers are called even when both lists are empty.
        flush();
    }

    private void flush() {
        if (metaDao != null) {
            metaDao.addNaviTopicMetas(metaList);
        } else {
            IcsNaviTopicMetaDaoHandler.addNaviTopicMetas(ICS_TOPICMETA_MAPPER, metaList);
        }
        if (relationDao != null) {
            relationDao.addNaviTopicRelations(relationList);
        } else {
            IcsNaviTopicRelationDaoHandler.addNaviTopicRelations(ICS_TOPICRELATION_MAPPER, relationList);
        }
        // Fresh lists replace the written ones instead of clearing them, so the lists just handed
        // over are left as they were.
        metaList = new ArrayList<>();
        relationList = new ArrayList<>();
    }

    /**
     * Returns the same row for chaining; ctime is taken per row, so rows from one parse can carry
     * different times.
     */
    private <T extends IcsTopicBaseDo> T setProfile(T row) {
        row.setDocId(profile.getDocId());
        row.setProjectId(profile.getProjectId());
        row.setLang(profile.getLang());
        row.setIssuedate(profile.getIssuedate());
        row.setCtime(new Date());
        return row;
    }
}

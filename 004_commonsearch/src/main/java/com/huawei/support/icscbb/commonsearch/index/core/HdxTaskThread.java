/*
 * Turns one HDX topic, read from a ParserContext, into a Lucene Document and adds it to an
 * IndexManager. A task is configured through chained setters. Then run builds a navigation record,
 * resolves the library the topic belongs to and adds library fields. A parser chosen by document
 * type adds title and content, the topic is skipped if that content is blank, and otherwise topic
 * fields are added and the document is indexed. On every path run ends by registering the index
 * manager under the current library's doc id, updating index info and calling release on the
 * semaphore handler.
 */
package com.huawei.support.icscbb.commonsearch.index.core;

import com.huawei.support.icscbb.commonsearch.index.constant.HdxIndexConstants;
import com.huawei.support.icscbb.commonsearch.index.constant.IndexConstants;
import com.huawei.support.icscbb.commonsearch.index.entity.HdxLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.HdxNaviDto;
import com.huawei.support.icscbb.commonsearch.index.manager.HdxIndexManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.parser.DocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.ParserFactory;
import com.huawei.support.icscbb.commonsearch.index.template.help.IndexInfoManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.template.help.SemaphoreHandler;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.xml.context.ParserContext;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;

/**
 * hdx主题索引任务
 * 
 */
public class HdxTaskThread implements Runnable {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HdxTaskThread.class);

    private IndexManager indexManager;

    private ParserContext parserContext;

    private HdxIndexManagerHandler hdxIndexManagerHandler;

    /**
     * The library being indexed. It is the fallback for library lookups and always supplies
     * language, product and issue date fields.
     */
    private HdxLibDo hdxLibDo;

    private SemaphoreHandler semaphoreHandler;

    private IndexInfoManagerHandler indexInfoManagerHandler;

    @Override
    public void run() {
        try {
            // 1、保存导航信息
            // 创建导航
            HdxNaviDto hdxNaviDto = generateHdxNaviDto(parserContext);
            // 2、创建文档
            Document document = new Document();
            // 文档库相关信息
            HdxLibDo actualHdxLibDo = getHdxLibInfoMap(hdxNaviDto.getLibId() + hdxNaviDto.getLibV());
            // The library here was resolved from the key libId plus libV, for example "L1" and
            // "2.0" give "L12.0". Free topics copy both parts from the current library, so they
            // always resolve to hdxLibDo itself.
            addLibInfo(actualHdxLibDo, document);
            
            // 基本信息（title和content）如果失败就跳过
            if (!addTopicBaseInfo(actualHdxLibDo, hdxNaviDto, document)) {
                // The early return still runs the finally block, so the manager is registered and
                // the semaphore released even though the document is discarded.
                return;
            }
            // 3、根据导航中的信息添加其他的字段
            addOtherFields(hdxNaviDto, document);
            
            // 4、添加到索引
            indexManager.addDocument(document);
        } catch (IndexException e) {
            // Both handlers only log, so run never throws these exceptions to its caller; a failed
            // topic is left out of the index.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Add index error.", e);
        } catch (Exception e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Hdx Parse topic or create index error.", e);
        } finally {
            // Runs after success, early return and caught exceptions alike. Release comes last, so
            // it happens only after the manager is registered and the index info is updated.
            hdxIndexManagerHandler.add(hdxLibDo.getDocId(), indexManager);
            indexInfoManagerHandler.update();
            semaphoreHandler.release();
        }
    }

    /**
     * Type "0" reads id, title, library, url and path from the context. Type "1" reads id and the
     * url, takes library id and version from the current library, and leaves title and path
     * null. Any other type returns an empty record.
     */
    private HdxNaviDto generateHdxNaviDto(ParserContext parserContext) {
        String topicType = parserContext.getStringValue(HdxIndexConstants.XML_TOPICTYPE);
        HdxNaviDto hdxNaviDto = new HdxNaviDto();
        if (StringUtils.equals(HdxIndexConstants.TOPIC_TYPE_NAVI, topicType)) {
            hdxNaviDto.setId(parserContext.getStringValue(HdxIndexConstants.XML_ID));
            hdxNaviDto.setTitle(parserContext.getStringValue(HdxIndexConstants.XML_TXT));
            hdxNaviDto.setLibId(parserContext.getStringValue(HdxIndexConstants.XML_LIBID));
            hdxNaviDto.setLibV(parserContext.getStringValue(HdxIndexConstants.XML_LIBVERSION));
            hdxNaviDto.setUrl(parserContext.getStringValue(HdxIndexConstants.XML_URL));
            hdxNaviDto.setTopicType(HdxIndexConstants.TOPIC_TYPE_NAVI);
            hdxNaviDto.setTopicPath(parserContext.getStringValue(HdxIndexConstants.XML_TOPICPATH));
        }
        if (StringUtils.equals(HdxIndexConstants.TOPIC_TYPE_FREE, topicType)) {
            hdxNaviDto.setId(parserContext.getStringValue(HdxIndexConstants.XML_ID));
            // Because these come from the current library, the first check in getHdxLibInfoMap
            // matches and returns hdxLibDo.
            hdxNaviDto.setLibId(hdxLibDo.getLibId());
            hdxNaviDto.setLibV(hdxLibDo.getLibV());
            hdxNaviDto.setUrl(parserContext.getStringValue(HdxIndexConstants.XML_URL));
            hdxNaviDto.setTopicType(HdxIndexConstants.TOPIC_TYPE_FREE);
        }
        return hdxNaviDto;
    }

    /**
     * 获取实际的文库信息，找不到时返回当前文库
     *
     * @param mapKey 文库id与版本拼接的键
     * @return HdxLibDo
     */
    public HdxLibDo getHdxLibInfoMap(String mapKey) {
        // Fast path for topics of the current library. Otherwise the lookup falls back to hdxLibDo
        // both when the map is null and when the key is absent, so the result is non-null whenever
        // hdxLibDo is set. For example, with a current library of "L1" and "2.0", key "L23.1"
        // returns the map entry if one exists, and hdxLibDo if not.
        if (StringUtils.equals(mapKey, hdxLibDo.getLibId() + hdxLibDo.getLibV())) {
            return hdxLibDo;
        }
        HdxLibDo actualHdxLibDo = hdxLibDo.getHdxLibInfoMap() == null ? null : hdxLibDo.getHdxLibInfoMap().get(mapKey);
        if (actualHdxLibDo == null) {
            return hdxLibDo;
        } else {
            return actualHdxLibDo;
        }
    }

    /**
     * Doc id, library id, version and name come from the resolved library. Language, product name
     * and version and issue date always come from the current library. All are added as stored
     * TextFields.
     */
    private void addLibInfo(HdxLibDo actualHdxLibDo, Document document) {
        addToDocument(HdxIndexConstants.INDEX_FIELD_DOCID, actualHdxLibDo.getDocId(), document);
        addToDocument(HdxIndexConstants.INDEX_FIELD_LIBID, actualHdxLibDo.getLibId(), document);
        addToDocument(HdxIndexConstants.INDEX_FIELD_LIBVER, actualHdxLibDo.getLibV(), document);
        addToDocument(HdxIndexConstants.INDEX_FIELD_LIB_NAME, actualHdxLibDo.getLibName(), document);
        addToDocument(HdxIndexConstants.INDEX_FIELD_LANG, hdxLibDo.getLanguage(), document);
        addToDocument(HdxIndexConstants.INDEX_FIELD_LIB_PRODUCT_NAME, hdxLibDo.getProductName(), document);
        addToDocument(HdxIndexConstants.INDEX_FIELD_LIB_PRODUCT_V, hdxLibDo.getProductV(), document);
        addToDocument(HdxIndexConstants.INDEX_FIELD_LIB_ISSUE_DATE, hdxLibDo.getIssueDate(), document);
    }

    /**
     * For url "topics/a.htm", the topic path becomes "resources/topics/a.htm". The method returns
     * false only if a t_content field exists with a blank value. If no parser was found, no
     * content field is added, so the check passes and the document is indexed without title or
     * content.
     */
    private boolean addTopicBaseInfo(HdxLibDo actualHdxLibDo, HdxNaviDto hdxNaviDto, Document document) {
        String topicInZipPath = HdxIndexConstants.ZIP_RESOURCE_ROOT_PATH + hdxNaviDto.getUrl();

        addTitleAndContent(actualHdxLibDo.getPath(), topicInZipPath, hdxNaviDto.getTitle(), document);

        // 进行内容的非空检查
        return document.getFields().stream()
                .noneMatch(
                        item -> StringUtils.equals(item.name(), HdxIndexConstants.INDEX_TERM_START_T_CONTENT)
                                && StringUtils.isBlank(item.stringValue()));
    }

    /**
     * The document type is derived from the library path and the topic's path in the archive. The
     * parser is looked up under the "hdxtask" task type, and the title txt is null for free
     * topics.
     */
    private void addTitleAndContent(String docPath, String topicInZipPath, String txt, Document document) {
        String docType = IndexUtils.getDocType(docPath, topicInZipPath);
        DocumentParser documentParser = ParserFactory.getInstance()
                .get(IndexConstants.INDEX_TASK_HDX, docType);

        // Without a parser the topic gets no title or content fields, and the caller's blank check
        // does not stop it.
        if (documentParser == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Not get parser, topicUrl:{0}-{1}",
                    new Object[]{topicInZipPath, docType});
            return;
        }

        List<Field> extractList = documentParser.extract(topicInZipPath, docPath, txt);
        // Extracted fields are appended in the order the parser returns them.
        extractList.forEach(document::add);
    }

    /**
     * The topic id is added twice: as a tokenized TextField and as a StringField. Lucene indexes a
     * StringField as a single untokenized term, so it can be matched exactly.
     */
    private void addOtherFields(HdxNaviDto hdxNaviDto, Document document) {
        addToDocument(HdxIndexConstants.INDEX_FIELD_TOPIC_ID, hdxNaviDto.getId(), document);

        addToDocument(HdxIndexConstants.INDEX_TERM_KEY_TOPIC_ID_STRING, hdxNaviDto.getId(), document,
                StringField.class.getSimpleName());

        addToDocument(HdxIndexConstants.INDEX_FIELD_TOPIC_URL, hdxNaviDto.getUrl(), document);

        addToDocument(HdxIndexConstants.INDEX_FIELD_NAVI_PATH, hdxNaviDto.getTopicPath(), document);

        addToDocument(HdxIndexConstants.INDEX_FIELD_TOPIC_TYPE, hdxNaviDto.getTopicType(), document);
    }

    private void addToDocument(String key, String value, Document document) {
        // The field kind is passed to IndexUtils.getField as the class's simple name, here
        // "TextField".
        addToDocument(key, value, document, TextField.class.getSimpleName());
    }

    private void addToDocument(String key, String value, Document document, String type) {
        // Only a blank key is skipped; blank or null values are passed on to IndexUtils.getField
        // unchanged.
        if (StringUtils.isBlank(key)) {
            return;
        }
        document.add(IndexUtils.getField(key, value, Field.Store.YES, type));
    }

    /**
     * Each setter returns this so a task can be configured in one chain. run reads every field set
     * by these setters, and the finally block dereferences hdxLibDo, hdxIndexManagerHandler,
     * indexInfoManagerHandler and semaphoreHandler.
     */
    public HdxTaskThread setIndexManager(final IndexManager indexManager) {
        this.indexManager = indexManager;
        return this;
    }

    public HdxTaskThread setParserContext(final ParserContext parserContext) {
        this.parserContext = parserContext;
        return this;
    }

    public HdxTaskThread setHdxIndexManagerHandler(final HdxIndexManagerHandler hdxIndexManagerHandler) {
        this.hdxIndexManagerHandler = hdxIndexManagerHandler;
        return this;
    }

    public HdxTaskThread setHdxLibDo(final HdxLibDo hdxLibDo) {
        this.hdxLibDo = hdxLibDo;
        return this;
    }

    public HdxTaskThread setSemaphoreHandler(final SemaphoreHandler semaphoreHandler) {
        this.semaphoreHandler = semaphoreHandler;
        return this;
    }

    public HdxTaskThread setIndexInfoManagerHandler(final IndexInfoManagerHandler indexInfoManagerHandler) {
        this.indexInfoManagerHandler = indexInfoManagerHandler;
        return this;
    }
}

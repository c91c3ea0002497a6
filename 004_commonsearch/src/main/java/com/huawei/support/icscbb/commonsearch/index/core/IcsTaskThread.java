/*
 * Builds one Lucene Document for a single topic taken from a ParserContext and adds it to the
 * index held by an IndexManager. run() first adds topic fields (ids, url, position, path, parsed
 * content, library references and topic properties), then pid metadata, then the library profile,
 * and only then writes the document. A missing topic meta, url, parser or pid meta ends the task
 * without writing. Whatever happens, the finally block returns the IndexManager to
 * IcsIndexManagerHandler under the topic's refDocId and releases the SemaphoreHandler, so all
 * seven collaborators must be set through the chained setters before run is called.
 */
package com.huawei.support.icscbb.commonsearch.index.core;

import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsRelationDo;
import com.huawei.support.icscbb.commonsearch.index.entity.MetaDo;
import com.huawei.support.icscbb.commonsearch.index.entity.MetaExtDo;
import com.huawei.support.icscbb.commonsearch.index.entity.PropertyDo;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.PidMetaHandler;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.TopicMetaHandler;
import com.huawei.support.icscbb.commonsearch.index.manager.IcsIndexManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.parser.DocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.ParserFactory;
import com.huawei.support.icscbb.commonsearch.index.template.help.SemaphoreHandler;
import com.huawei.support.icscbb.commonsearch.index.util.IndexMetaUtils;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.xml.context.ParserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;

public class IcsTaskThread implements Runnable {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsTaskThread.class);

    /**
     * Prefix of topic filter field names: addIndexFieldToDocument looks for it in property keys,
     * and addDefaultMetaNameId builds default field names from it.
     */
    private static final String INDEX_TERM_START_TOPIC_TAG = "tt_";

    /**
     * Borrowed for the length of one run and handed back to icsIndexManagerHandler in the finally
     * block, keyed by refDocId.
     */
    private IndexManager indexManager;

    private ParserContext parserContext;

    private PidMetaHandler pidMetaHandler;

    private TopicMetaHandler topicMetaHandler;

    private IcsIndexManagerHandler icsIndexManagerHandler;

    private HwIcsLibDo hwIcsLibDo;

    /**
     * Released in the finally block of run, once per run, whether indexing succeeded or not.
     */
    private SemaphoreHandler semaphoreHandler;

    /**
     * Order matters: topic fields go in first, so the pid step's default tt_ fields only fill
     * names still absent, and the document is written only after both meta steps returned true.
     */
    @Override
    public void run() {
        try {
            Document document = new Document();
            // add topic meta to doc
            if (!addTopicMetaInfo(document)) {
                // Returning here still runs the finally block, so the manager and the permit are
                // given back even though nothing is indexed.
                return;
            }

            // add pid meta to doc
            if (!addPidMetaInfo(document)) {
                return;
            }

            // add profile to doc
            IndexMetaUtils.addProfileToDocument(hwIcsLibDo, document);

            // add document to index.
            indexManager.addDocument(document);
        } catch (IndexException e) {
            // IndexException is caught before the general Exception so index write failures get
            // their own log message; neither is rethrown.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Add index error.", e);
        } catch (Exception e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Parse topic or create index error.", e);
        } finally {
            // 无论处理topic成功还是失败，都将indexManager交回给当前库
            icsIndexManagerHandler.add(parserContext.getStringValue("refDocId"), indexManager);

            // 不管是否处理成功，都需要释放信号量
            semaphoreHandler.release();
        }
    }

    /**
     * Returns true only when the topic meta has a non-blank url and a parser exists for the file's
     * type; on false, run drops the partly filled document.
     */
    private boolean addTopicMetaInfo(Document document) {
        String topicId = parserContext.getStringValue("id");
        String refDocId = parserContext.getStringValue("refDocId");

        MetaDo topicMetaDo = topicMetaHandler.query(refDocId, topicId);

        // A null meta, a null url and a blank url all leave the Optional empty.
        Optional<String> urlOption = Optional.ofNullable(topicMetaDo).map(MetaDo::getUrl).filter(StringUtils::isNotBlank);
        if (!urlOption.isPresent()) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Topic meta or url is not configured.");
            return false;
        }

        String url = urlOption.get();
        IndexMetaUtils.addToDocument("t_id", topicId, document);
        IndexMetaUtils.addToDocument("t_url", url, document);
        IndexMetaUtils.addToDocument("t_position", parserContext.getStringValue("position"), document);
        IndexMetaUtils.addToDocument("t_topicpath", parserContext.getStringValue("path"), document);

        // 1. 获取解析器
        String libPath = getLibPathOfTopic(refDocId);
        // Example: url "guide/t1.html" becomes "resources/guide/t1.html", the path used both to
        // pick the document type and to extract content.
        String resRelativeUrl = "resources/" + url;
        DocumentParser documentParser = ParserFactory.getInstance()
            .get("hwicstask", IndexUtils.getDocType(libPath, resRelativeUrl));
        // On null, the t_ fields added above stay in the document, but run discards it without
        // indexing.
        if (documentParser == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Not get parser, topicUrl:{0}", new Object[]{url});
            return false;
        }
        // 2. parser内容
        documentParser.extract(resRelativeUrl, libPath, parserContext.getStringValue("name"))
            .forEach(document::add);

        // 增加refflag和关联库信息
        addRefInfo(document);

        // 3. add index field to doc
        addIndexFieldToDocument(topicMetaDo, document);

        return true;
    }

    /**
     * 为文档中尚不存在的过滤元数据添加默认的tt_xxx属性，值为all
     *
     * @param document 索引文档
     */
    private void addDefaultMetaNameId(Document document) {
        // A null list adds nothing.
        List<String> filterMetaIds = Optional.ofNullable(hwIcsLibDo.getFilterMetaIds()).orElse(Collections.emptyList());

        filterMetaIds.forEach(filterMetaId -> {
            // Example: filter meta id "Region" gives field "tt_region"; toRootLowerCase lowercases
            // with the root locale.
            String id = INDEX_TERM_START_TOPIC_TAG + StringUtils.toRootLowerCase(filterMetaId);
            // A field already present, from topic or pid properties or an earlier call, is left as
            // is, so "all" only fills gaps.
            if (document.getField(id) == null) {
                IndexMetaUtils.addToDocument(id, "all", document);
            }
        });
    }

    /**
     * refflag下标记文档所在的库
     * s_reldocid下标记所有相关联的库
     */
    private void addRefInfo(Document document) {
        // Example: "lib1,lib2" gives ["lib1","lib2"]; a value made only of commas splits to an
        // empty array and takes the early return below.
        String[] parentDocIds = parserContext.getStringValue("parentDocIds").split(",");
        if (ArrayUtils.isEmpty(parentDocIds)) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Exception doc, not exist refDocId.");
            return;
        }
        // Example: for "lib1,lib2", refflag is lib1 and s_reldocid gets both lib1 and lib2, the
        // first id included.
        IndexMetaUtils.addToDocument("refflag", parentDocIds[0], document);
        Arrays.stream(parentDocIds).forEach(docId -> IndexMetaUtils.addToDocument("s_reldocid", docId, document));
    }

    /**
     * 获取topic所在的库地址
     *
     * @param refDocId 库docId
     * @return 库地址
     */
    private String getLibPathOfTopic(String refDocId) {
        // The current library is checked before related libraries; among related ones, the first
        // with a matching docId in list order wins.
        if (StringUtils.equals(hwIcsLibDo.getDocId(), refDocId)) {
            return hwIcsLibDo.getPath();
        }

        // A null list is treated as empty, so the method falls through to "".
        List<HwIcsRelationDo> relationLibInfos =
            Optional.ofNullable(hwIcsLibDo.getRelationLibInfos()).orElse(new ArrayList<>());
        for (HwIcsRelationDo relationLibInfo : relationLibInfos) {
            if (StringUtils.equals(relationLibInfo.getDocId(), refDocId)) {
                return relationLibInfo.getPath();
            }
        }
        // 未找到对应的库时返回空路径
        return "";
    }

    /**
     * Looks up the pid's metadata for this library; when absent, it logs the pid and returns false
     * so run stops before indexing.
     */
    private boolean addPidMetaInfo(Document document) {
        String pid = parserContext.getStringValue("pid");
        Optional<MetaExtDo> pidMetaExtDo = pidMetaHandler.queryExtMetaDo(hwIcsLibDo, pid);
        if (!pidMetaExtDo.isPresent()) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Pid meta is not configured.Pid:{0}", new Object[]{pid});
            return false;
        }

        MetaDo metaDo = pidMetaExtDo.get().getMetaDo();

        IndexMetaUtils.addToDocument("p_id", metaDo.getId(), document);
        IndexMetaUtils.addToDocument("p_name", metaDo.getName(), document);
        // Pid properties are copied as well; any default tt_ fields added here only cover names
        // the topic step left absent.
        addIndexFieldToDocument(metaDo, document);

        return true;
    }

    /**
     * 将元数据属性添加到文档，不存在tt_属性时添加默认属性
     *
     * @param metaDo 文档信息
     * @param document 索引文档
     */
    private void addIndexFieldToDocument(MetaDo metaDo, Document document) {
        // Example: properties [color=red] with filterMetaIds [Region] add color=red and, if
        // missing, tt_region=all; properties [tt_region=eu] add only tt_region=eu and no defaults.
        List<PropertyDo> propertyDoList =
            Optional.ofNullable(metaDo.getPropertyDoList()).orElse(new ArrayList<>());
        boolean exist = false;
        for (PropertyDo propertyDo : propertyDoList) {
            // Once set, exist stays true; the !exist test only skips rechecking the prefix.
            if (!exist && StringUtils.startsWith(propertyDo.getKey(), INDEX_TERM_START_TOPIC_TAG)) {
                exist = true;
            }

            IndexMetaUtils.addToDocument(propertyDo.getKey(), propertyDo.getValue(), document);
        }

        if (!exist) {
            addDefaultMetaNameId(document);
        }
    }

    /**
     * Each setter returns this so a task can be built in one chain, e.g. new
     * IcsTaskThread().setIndexManager(m).setParserContext(c).
     */
    public IcsTaskThread setIndexManager(final IndexManager indexManager) {
        this.indexManager = indexManager;
        return this;
    }

    public IcsTaskThread setParserContext(final ParserContext parserContext) {
        this.parserContext = parserContext;
        return this;
    }

    public IcsTaskThread setPidMetaHandler(final PidMetaHandler pidMetaHandler) {
        this.pidMetaHandler = pidMetaHandler;
        return this;
    }

    public IcsTaskThread setTopicMetaHandler(final TopicMetaHandler topicMetaHandler) {
        this.topicMetaHandler = topicMetaHandler;
        return this;
    }

    public IcsTaskThread setIcsIndexManagerHandler(final IcsIndexManagerHandler icsIndexManagerHandler) {
        this.icsIndexManagerHandler = icsIndexManagerHandler;
        return this;
    }

    public IcsTaskThread setHwIcsLibDo(final HwIcsLibDo hwIcsLibDo) {
        this.hwIcsLibDo = hwIcsLibDo;
        return this;
    }

    public IcsTaskThread setSemaphoreHandler(final SemaphoreHandler semaphoreHandler) {
        this.semaphoreHandler = semaphoreHandler;
        return this;
    }
}

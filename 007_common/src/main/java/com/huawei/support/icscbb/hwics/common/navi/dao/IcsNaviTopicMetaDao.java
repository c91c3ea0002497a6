/*
 * Spring bean that exposes the topic-meta persistence operations as instance methods. It holds the
 * injected IcsNaviTopicMetaMapper and passes it, along with the caller's arguments, to the
 * matching static method of IcsNaviTopicMetaDaoHandler. Error handling, batching and null or zero
 * results on failure therefore all come from the handler.
 */
package com.huawei.support.icscbb.hwics.common.navi.dao;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicMetaDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicPageDto;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMetaMapper;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IcsNaviTopicMetaDao {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsNaviTopicMetaDao.class);

    private static final int SIZE = 100;

    /**
     * Set by Spring after construction, so these methods work only on a bean the container has
     * built and injected, not on an instance created with new.
     */
    @Autowired
    private IcsNaviTopicMetaMapper naviTopicMetaMapper;

    public void creatTopicMetaTb(){
        IcsNaviTopicMetaDaoHandler.creatTopicMetaTb(naviTopicMetaMapper);
    }

    /**
     * The list is inserted in batches of 100 by the handler. A null or empty list does nothing.
     */
    public void addNaviTopicMetas(List<IcsTopicMetaDo> naviTopics) {
        IcsNaviTopicMetaDaoHandler.addNaviTopicMetas(naviTopicMetaMapper,naviTopics);
    }

    public void deleteNaviTopicMetas(String docId) {
        IcsNaviTopicMetaDaoHandler.deleteNaviTopicMetas(naviTopicMetaMapper,docId);
    }

    public void addNaviTopicMeta(IcsTopicDo topicDto, IcsTopicMetaDo metaInfo) {
        IcsNaviTopicMetaDaoHandler.addNaviTopicMeta(naviTopicMetaMapper, topicDto, metaInfo);
    }

    public List<IcsTopicMetaDo> getTopicMetaList(String docId, String pidId) {
        return IcsNaviTopicMetaDaoHandler.getTopicMetaList(naviTopicMetaMapper, docId, pidId);
    }

    public IcsTopicDo getTopicByDocId(String docId, String topicId) {
        return IcsNaviTopicMetaDaoHandler.getTopicByDocId(naviTopicMetaMapper, docId,topicId);
    }

    public int getTopicsCount(String docId){
        return IcsNaviTopicMetaDaoHandler.getTopicsCount(naviTopicMetaMapper, docId);
    }

    /**
     * The page DTO is passed through unchanged, so its paging fields are read only by the mapper's
     * query.
     */
    public List<IcsTopicMetaDo> getTopicsByPage(IcsTopicPageDto pageDto){
        return IcsNaviTopicMetaDaoHandler.getTopicsByPage(naviTopicMetaMapper, pageDto);
    }

    public IcsTopicMetaDo getTopicByTopicUrl(String docId, String topicUrl){
        return IcsNaviTopicMetaDaoHandler.getTopicByTopicUrl(naviTopicMetaMapper, docId, topicUrl);
    }
}

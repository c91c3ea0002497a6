/*
 * Spring component that exposes topic-table operations through the injected IcsNaviTopicMapper.
 * Each method passes the mapper and its own arguments, in the same order, to the matching static
 * method of IcsNaviTopicDaoHandler. It returns that result unchanged. The class keeps no state
 * besides the mapper, so its behaviour, including error handling, is whatever the handler does.
 */
package com.huawei.support.icscbb.hwics.common.navi.dao;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ICS TOPIC表操作
 */
@Component
public class IcsNaviTopicDao {

    /**
     * 核导航Mapper
     */
    @Autowired
    private IcsNaviTopicMapper icsNaviTopicMapper;

    /**
     * 创建导航Topic表
     */
    public void createNaviTopicTb() {
        // Only delegates; the handler decides how an existing table or a failure is treated.
        IcsNaviTopicDaoHandler.createNaviTopicTb(icsNaviTopicMapper);
    }
    public void addNaviTopic(IcsTopicDo naviTopic) {
        IcsNaviTopicDaoHandler.addNaviTopic(icsNaviTopicMapper, naviTopic);
    }

    public void addNaviTopics(List<IcsTopicDo> naviTopics) {
        // The list goes to the handler as one call; batching, if any, is up to the handler.
        IcsNaviTopicDaoHandler.addNaviTopics(icsNaviTopicMapper, naviTopics);
    }

    public void deleteNaviTopics(String docId) {
        IcsNaviTopicDaoHandler.deleteNaviTopics(icsNaviTopicMapper, docId);
    }

    public int getTopicsCount(String docId) {
        return IcsNaviTopicDaoHandler.getTopicsCount(icsNaviTopicMapper, docId);
    }

    public IcsTopicDo getNaviTopic(String docId, String topicId) {
        return IcsNaviTopicDaoHandler.getNaviTopic(icsNaviTopicMapper, docId, topicId);
    }

    public List<IcsTopicDo> getTopicPidsByDocId(String docId, String pidId) {
        return IcsNaviTopicDaoHandler.getTopicPidsByDocId(icsNaviTopicMapper, docId, pidId);
    }

    public  List<IcsTopicDo> getTopicsByDocId(String docId, String pidId, String retopic)
    {
        // The retopic argument is passed through as the last parameter after docId and pidId,
        // without being checked here.
        return IcsNaviTopicDaoHandler.getTopicsByDocId(icsNaviTopicMapper,docId,pidId,retopic);
    }
    public  IcsTopicDo getOneTopicInNavi(String docId, String pidId,String topicId,String topicUrl)
    {
        // Passes all four lookup keys through unchanged; the handler receives the mapper first.
        return IcsNaviTopicDaoHandler.getOneTopicInNavi(icsNaviTopicMapper,docId,pidId,topicId,topicUrl);
    }
    public List<String> getPidsByDocId(String docId)
    {
        return IcsNaviTopicDaoHandler.getPidsByDocId(icsNaviTopicMapper,docId);
    }


}

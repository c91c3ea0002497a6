/*
 * Gives Spring code access to topic relation rows: table creation, batch insert, deletion by
 * docId, and lookup by docId and topicId. SAXParserTopicMeta writes through it when handed an
 * instance and otherwise calls IcsNaviTopicRelationDaoHandler directly with its own mapper. Both
 * routes therefore end in the same handler methods.
 */
package com.huawei.support.icscbb.hwics.common.navi.dao;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicRelationDo;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicRelationMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean that forwards every call to the static IcsNaviTopicRelationDaoHandler with the
 * injected mapper.
 */
@Component
public class IcsNaviTopicRelationDao {

    /**
     * Null until Spring injects it, so an instance built with new passes null to every handler
     * call.
     */
    @Autowired
    private IcsNaviTopicRelationMapper naviTopicRelationMapper;

    public void creatTopicRelationTb() {
        IcsNaviTopicRelationDaoHandler.creatTopicRelationTb(naviTopicRelationMapper);
    }

    public void addNaviTopicRelations(List<IcsTopicRelationDo> topicRelations) {
        IcsNaviTopicRelationDaoHandler.addNaviTopicRelations(naviTopicRelationMapper, topicRelations);
    }

    public void deleteNaviTopicRelations(String docId) {
        IcsNaviTopicRelationDaoHandler.deleteNaviTopicRelations(naviTopicRelationMapper, docId);
    }

    public List<IcsTopicRelationDo> getRelationsByTopicId(String docId, String topicId) {
        return IcsNaviTopicRelationDaoHandler.getRelationsByTopicId(naviTopicRelationMapper, docId, topicId);
    }
}

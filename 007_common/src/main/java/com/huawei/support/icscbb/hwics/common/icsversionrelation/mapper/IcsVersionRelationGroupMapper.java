package com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationGroupDo;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Repository;

@Repository
public interface IcsVersionRelationGroupMapper {
    void createTb() throws DataIntegrityViolationException;

    void createRelationGroupTbIndex();

    /**
     * The whole list is inserted in one call, so its size is bounded only by what callers pass.
     */
    void add(List<IcsVersionRelationGroupDo> icsVersionRelationGroupDos) throws DataIntegrityViolationException;

    void del(String docId) throws DataIntegrityViolationException;

    void delAll() throws DataIntegrityViolationException;

    List<IcsVersionRelationGroupDo> get(String docId);

    /**
     * May return duplicates. IcsVersionRelationGroupServiceImpl.getAllDocId folds them into a set.
     */
    List<String> getAllDocId() throws DataIntegrityViolationException;

    /**
     * get method
     *
     * @param  relationProjectid relation project id
     * @param  version version
     * @param  language language
     * @return doc id list
     */
    Set<String> getByDocIdProjectidAndVer(@Param("relationProjectid") String relationProjectid,
        @Param("version") String version, @Param("language") String language);

    /**
     * get version relation group list
     *
     * @param  projectId project id
     * @param  language language
     * @return version relation group list
     */
    List<IcsVersionRelationGroupDo> getListByProjectIdAndLang(@Param("projectId") String projectId,
        @Param("language") String language);
}

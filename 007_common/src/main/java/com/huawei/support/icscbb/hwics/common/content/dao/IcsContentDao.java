/*
 * Spring bean for the ICS content table; each method forwards to the process-wide
 * IcsContentDaoHandler, and any database error handling happens there. create and checkAtr get no
 * mapper, so they work only on what they are given. An object built by create is not stored until
 * it is passed to add.
 */
package com.huawei.support.icscbb.hwics.common.content.dao;

import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.hwics.common.content.mapper.IcsContentMapper;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsContentQueryDto;

import java.io.File;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Spring-managed entry point of the ICS table. It passes its injected mapper to the shared handler
 * singleton on every call.
 */
@Component
public class IcsContentDao {
    /**
     * The same singleton is reached by any other caller of getInstance; this bean adds no state of
     * its own beyond the mapper.
     */
    private final IcsContentDaoHandler handler = IcsContentDaoHandler.getInstance();

    /**
     * Injected by Spring after construction; calling any method before injection would hand the
     * handler a null mapper.
     */
    @Resource
    private IcsContentMapper icsContentMapper;

    public void createTb() {
        handler.createTb(icsContentMapper);
    }

    /**
     * The result is returned but not persisted here; pass it to add to store it.
     */
    public IcsContentDo create(File file) {
        return handler.createIcsDo(file);
    }

    public boolean add(IcsContentDo ics) {
        return handler.add(icsContentMapper, ics);
    }

    public boolean findIcs(IcsBaseDo ics) {
        return handler.findIcs(icsContentMapper, ics);
    }

    public boolean del(String docId) {
        return handler.del(icsContentMapper, docId);
    }

    public IcsContentDo get(String docId) {
        return handler.get(icsContentMapper, docId);
    }

    public IcsContentDo getByPath(String path) {
        return handler.getByPath(icsContentMapper, path);
    }

    public List<IcsContentDo> getByProjectId(String projectId, String lang) {
        return handler.getByProjectId(icsContentMapper, projectId, lang);
    }

    public List<IcsContentDo> getByProjectIdAndVer(String projectId, String productVersion, String lang) {
        return handler.getByProjectIdAndVer(icsContentMapper, projectId, productVersion, lang);
    }

    public List<IcsContentDo> getAllFromProduct(String productName, String productVer) {
        return handler.getAllFromProduct(icsContentMapper, productName, productVer);
    }

    /**
     * start and len pass through unchanged as the paging window of the query.
     */
    public List<IcsContentDo> getAll(int start, int len) {
        return handler.getAll(icsContentMapper, start, len);
    }

    public int icsSize() {
        return handler.icsSize(icsContentMapper);
    }

    /**
     * Overload that narrows the count to one product name and version, where the other overload
     * counts the whole table.
     */
    public int icsSize(String productName, String productVer) {
        return handler.icsSize(icsContentMapper, productName, productVer);
    }

    public Set<String> getAllDocId() {
        return handler.getAllDocId(icsContentMapper);
    }

    /**
     * Forwards with no mapper, like create.
     */
    public boolean checkAtr(IcsContentDo ics, String fileName) {
        return handler.checkAtr(ics, fileName);
    }

    public List<IcsContentDo> getList(IcsContentQueryDto queryDto) {
        return handler.getList(icsContentMapper, queryDto);
    }

    public void updateVerify(String docId, String verify) {
        handler.updateVerify(icsContentMapper, docId, verify);
    }

    public IcsContentDo getByVerify(String verify) {
        return handler.getByVerify(icsContentMapper, verify);
    }

    /**
     * Both verify values pass straight through; matching rows by oldVerify is left to the handler.
     */
    public void updateAllVerify(String oldVerify, String newVerify) {
        handler.updateAllVerify(icsContentMapper, oldVerify, newVerify);
    }
}

/*
 * Provides the PID service as a Spring bean that goes directly to an injected data-access object,
 * with no caching. create opens a fixed metadata XML entry from the archive at the base record's
 * path, parses it into PID records, and copies the shared base fields onto each record. The read
 * methods return new lists built from the data-access results. A null document id gives an empty
 * list, except in getOne, which returns null.
 */
package com.huawei.support.icscbb.hwics.common.icspid.service.impl;

import com.huawei.support.icscbb.hwics.common.icspid.dao.IcsPidDao;
import com.huawei.support.icscbb.hwics.common.icspid.dto.IcsPidDo;
import com.huawei.support.icscbb.hwics.common.icspid.service.IcsPidService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.libentity.service.IcsBaseService;
import com.huawei.support.icscbb.util.pool.ZipFilePool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * pid服务 <br>
 */
@Service("icsPidServiceImpl")
@ComponentScan(basePackages = {"com.huawei.support.hwics"})
public class IcsPidServiceImpl implements IcsPidService {
    /**
     * 日志接口
     */
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsPidServiceImpl.class);

    /**
     * 默认获取列表时的小下标
     */
    private static final int MIN_INDEX = 10;

    /**
     * 默认获取列表时的大下标
     */
    private static final int MAX_INDEX = 100;

    /**
     * PID Dao
     */
    @Resource
    private IcsPidDao icsPidDao;

    @Override
    public void createTb() {
        icsPidDao.createTb();
    }

    @Override
    public List<IcsPidDo> create(IcsBaseDo icsBaseDo) {
        List<IcsPidDo> icsPidList = new ArrayList<>();

        // The stream is opened through ZipFilePool from the archive at icsBaseDo.getPath().
        // Try-with-resources closes it on every path out of the block.
        try (InputStream is = ZipFilePool.getInputStream(icsBaseDo.getPath(),
                "resources/infocenter_service/metadata/pid_meta.xml")) {
            // A null stream leaves the result empty without logging anything.
            if (is != null) {
                // The records are added only after parsing finishes, so a SAXException leaves the
                // returned list empty. An IOException raised while closing the stream after a
                // successful parse still returns the filled list.
                icsPidList.addAll(icsPidDao.create(is));

                for (IcsPidDo icsPidDo : icsPidList) {
                    // Each parsed record receives the shared base content from icsBaseDo before it
                    // is returned.
                    IcsBaseService.setContent(icsPidDo, icsBaseDo);
                }
            }
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "zipFile getInputStream error", e);
        } catch (SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "create  SAXException", e);
        }

        return icsPidList;
    }

    @Override
    public boolean add(List<IcsPidDo> icsPidList) {
        // The list's size is read here, so a null list throws a NullPointerException before
        // reaching the data-access object.
        CodeCCUtils.INSTANCE.debugLog(LOG, "add: " + icsPidList.size());
        return icsPidDao.add(icsPidList);
    }

    @Override
    public boolean del(String docId) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "del, docId: " + docId);
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return false;
        }

        return icsPidDao.del(docId);
    }

    @Override
    public boolean delAll() {
        return false;
    }

    @Override
    public List<IcsPidDo> get(String docId) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "get, docId: " + docId);
        List<IcsPidDo> list = new ArrayList<>();
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            // A null docId returns an empty list here, where the pooled service returns null.
            return list;
        }
        list.addAll(icsPidDao.get(docId));
        return list;
    }

    @Override
    public IcsPidDo getOne(String docId, String pidId) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getOne, docId: " + docId + " pidId:" + pidId);
        if (docId == null || pidId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or pidId is empty.");
            return null;
        }

        // Every call reads the full list from the data-access object and scans it in order,
        // returning the first record whose id matches.
        List<IcsPidDo> list = new ArrayList<>(icsPidDao.get(docId));
        for (IcsPidDo icsPidDo : list) {
            if (pidId.equals(icsPidDo.getPidId())) {
                return icsPidDo;
            }
        }
        return null;
    }

    @Override
    public List<IcsPidDo> getbyMetaName(String docId, String metaName) {
        List<IcsPidDo> list = new ArrayList<>();
        CodeCCUtils.INSTANCE.debugLog(LOG, "getbyMetaName, docId: " + docId + " metaName:" + metaName);
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return list;
        }

        // A null name means no filter: the method returns the same full list as get.
        if (metaName == null) {
            list.addAll(get(docId));
        } else {
            list.addAll(icsPidDao.getbyMetaName(docId, metaName));
        }

        return list;
    }

    @Override
    public List<IcsPidDo> getbyMetaValue(String docId, String metaValue) {
        List<IcsPidDo> list = new ArrayList<>();
        CodeCCUtils.INSTANCE.debugLog(LOG, "getbyMetaValue, docId: " + docId + " metaValue:" + metaValue);
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return list;
        }

        if (metaValue == null) {
            list.addAll(get(docId));
        } else {
            list.addAll(icsPidDao.getbyMetaValue(docId, metaValue));
        }

        return list;
    }

    @Override
    public List<IcsPidDo> getAll(String docId, int start, int len) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAll, start: " + start + " len:" + len);
        int myStart = Math.max(start, 0);
        // The length is clamped as in the pooled service. Zero or negative becomes 10, and
        // anything above 100 also becomes 10.
        int myLen = len <= 0 ? MIN_INDEX : len;
        myLen = myLen > MAX_INDEX ? MIN_INDEX : myLen;

        return icsPidDao.getAll(docId, myStart, myLen);
    }

    @Override
    public Set<String> getAllDocId() {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAllDocId");

        // Copying into a HashSet drops repeated ids and does not keep the order the data-access
        // object returned.
        return new HashSet<>(icsPidDao.getAllDocId());
    }
}

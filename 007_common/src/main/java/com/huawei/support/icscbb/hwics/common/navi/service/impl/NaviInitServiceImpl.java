/*
 * Spring-managed form of the navigation import, with the same table creation, pid and metadata
 * parsing, and per-pid status tracking. It reaches the database through injected DAOs and services
 * instead of static mappers. initNaviToDb hands the topic, metadata and relation DAOs to the
 * shared parsers and does not clear existing rows first. initNavi walks the map from doc id to
 * archive path, and initPids writes a status row for each pid around parsePid. parsePid SAX-parses
 * the pid's map entry with the metadata DAO attached. Every collaborator is field-injected, so the
 * fields stay null unless Spring builds the bean.
 */
package com.huawei.support.icscbb.hwics.common.navi.service.impl;

import com.huawei.support.icscbb.adapter.storage.adapter.IcsLiteStorageAdapter;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicDao;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicMetaDao;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicRelationDao;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsNaviStatusDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicBaseDo;
import com.huawei.support.icscbb.hwics.common.navi.parse.SaxParserPid;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviStatusService;
import com.huawei.support.icscbb.hwics.common.navi.service.NaviInitService;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.pool.ZipFilePool;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

@Service
public class NaviInitServiceImpl implements NaviInitService {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(NaviInitServiceImpl.class);

    /**
     * Passed to the shared pid parser, and used by getPids to read stored pids.
     */
    @Autowired
    private IcsNaviTopicDao icsNaviTopicDao;

    /**
     * Passed to parseMeta and attached to each SaxParserPid.
     */
    @Autowired
    private IcsNaviTopicMetaDao icsNaviTopicMetaDao;

    @Autowired
    private IcsNaviTopicRelationDao icsNaviTopicRelationDao;

    /**
     * Supplies the navigation storage directory used to build each pid's output path.
     */
    @Autowired
    private IcsLiteStorageAdapter icsLiteStorageAdapter;

    /**
     * Creates the status table, and reads, adds and updates per-pid status rows.
     */
    @Autowired
    private IcsNaviStatusService icsNaviStatusService;

    @Override
    public void createNaviTb() {
        // Creates the topic, metadata, relation and status tables, in that order.
        icsNaviTopicDao.createNaviTopicTb();
        icsNaviTopicMetaDao.creatTopicMetaTb();
        icsNaviTopicRelationDao.creatTopicRelationTb();
        icsNaviStatusService.createTb();
    }

    @Override
    public boolean initNaviToDb(String path, IcsTopicBaseDo profileInfo, List<String> pids) {
        // Both parsers always run. Either failure makes the result false and is logged with its
        // own code.
        boolean isSuccess = Boolean.TRUE;
        // 解析pid文件
        if (!IcsNaviServiceCommonMethod.parsePid(path, profileInfo, pids, icsNaviTopicDao)) {
            CodeCCUtils.INSTANCE
                .warnLog(LOGGER,
                    String.format(Locale.ENGLISH, "init navi--parsePid failed. CODE:%d",
                        Integer.valueOf(30100003)));
            isSuccess = Boolean.FALSE;
        }
        // 解析metadata文件
        if (!IcsNaviServiceCommonMethod.parseMeta(path, profileInfo, icsNaviTopicMetaDao, icsNaviTopicRelationDao)) {
            CodeCCUtils.INSTANCE
                .warnLog(LOGGER,
                    String.format(Locale.ENGLISH, "init navi--parseMeta failed. CODE:%d",
                        Integer.valueOf(30100004)));
            isSuccess = Boolean.FALSE;
        }
        return isSuccess;
    }

    @Override
    public boolean initNavi(IcsTopicBaseDo profileInfo, List<String> pids, Map<String, String> rePaths) {
        // An AtomicBoolean is used because the forEach lambda cannot reassign a local. Its false
        // start covers each early return.
        AtomicBoolean isSuccess = new AtomicBoolean(false);

        if (profileInfo == null) {
            return isSuccess.get();
        }

        String docId = profileInfo.getDocId();
        // Null or empty pids or rePaths return false without touching the status table.
        if (CollectionUtils.isEmpty(pids) || MapUtils.isEmpty(rePaths)) {
            return isSuccess.get();
        }
        if (MapUtils.isEmpty(rePaths)) {
            isSuccess.set(initPids(null, docId, pids, rePaths));
        } else {
            // The profile's own doc id is parsed with the given pids and no main id. Any other key
            // is parsed as a child, using its stored pids and the map reordered by modifyMapOrder.
            // The last entry visited decides the result.
            rePaths.forEach((key, value) -> {
                if (StringUtils.equals(key, docId)) {
                    isSuccess.set(initPids(null, docId, pids, rePaths));
                } else {
                    isSuccess.set(initPids(docId, key, getPids(key),
                            IcsNaviServiceCommonMethod.modifyMapOrder(key, rePaths)));
                }
            });
        }
        return isSuccess.get();
    }

    private List<String> getPids(String docId) {
        return icsNaviTopicDao.getPidsByDocId(docId);
    }

    /**
     * Status rows for a child doc use the key "main_doc", for example "A_B". Each pid goes through
     * load-or-create, parse, then "100" or "103". The result is the last pid's outcome, and false
     * when pids is empty.
     */
    private boolean initPids(String maindDocId, String docId, List<String> pids, Map<String, String> rePaths) {
        boolean isSuccess = false;
        String statusDocId = docId;
        if (StringUtils.isNotBlank(maindDocId) && !StringUtils.equals(maindDocId, docId)) {
            statusDocId = String.format(Locale.ENGLISH, "%s_%s", maindDocId, docId);
        }
        for (String pid : CollectionUtils.emptyIfNull(pids)) {
            IcsNaviStatusDo status = icsNaviStatusService.getPidByDocId(statusDocId, pid);
            status = initPidStatus(statusDocId, pid, status);
            boolean pidSuccess = parsePid(maindDocId, docId, pid, rePaths, status);
            if (pidSuccess) {
                isSuccess = true;
                updateStatus(status, "100");
            } else {
                isSuccess = false;
                updateStatus(status, "103");
            }
            CodeCCUtils.INSTANCE.debugLog(LOGGER, "Create Pid XML. docId: {0}, pidId: {1}, status: {2}",
                new Object[]{docId, pid, pidSuccess});
        }
        return isSuccess;
    }

    /**
     * Creates a row with status "101" when none exists, otherwise marks the existing row "201".
     * Either way, the row is saved before parsing starts.
     */
    private IcsNaviStatusDo initPidStatus(String docId, String pid, IcsNaviStatusDo status) {
        if (status == null) {
            status = new IcsNaviStatusDo();
            status.setDocId(docId);
            status.setPidId(pid);
            status.setStatus("101");
            icsNaviStatusService.add(status);
        } else {
            // 已有状态记录，说明这是一个重复导入，先更新其状态
            status.setStatus("201");
            icsNaviStatusService.updateStatus(status);
        }
        return status;
    }

    private void updateStatus(IcsNaviStatusDo statusDo, String newStatus) {
        icsNaviStatusService.updateStatus(IcsNaviServiceCommonMethod.getUpdateStatusDo(statusDo, newStatus));
    }

    private boolean parsePid(String maindDocId, String docId, String pidId, Map<String, String> rePaths,
            IcsNaviStatusDo status) {
        boolean isSuccess = false;
        // For example, pid "p1" maps to resources/infocenter_service/map/p1.xml inside the archive
        // at rePaths.get(docId).
        String filePath = String.format(Locale.ENGLISH, "resources/infocenter_service/map/%s.xml", pidId);
        CodeCCUtils.INSTANCE.debugLog(LOGGER, "pid filePath" + filePath);
        try (InputStream is = ZipFilePool.getInputStream(rePaths.get(docId), filePath)) {
            // No entry means false without status "102", so initPids records "103" next.
            if (is == null) {
                CodeCCUtils.INSTANCE.infoLog(LOGGER, String.format(Locale.ENGLISH, "%s.xml is not found.", pidId));
                return isSuccess;
            }
            updateStatus(status, "102");
            // Unlike the static handler, this parser gets the metadata DAO along with the root doc
            // id, pid and full path map.
            SaxParserPid saxParser = new SaxParserPid(IcsNaviUtil
                    .getPidXmlPath(maindDocId, docId, pidId, icsLiteStorageAdapter.getIcsNavPath()), 0)
                            .setIcsNaviTopicMetaDao(icsNaviTopicMetaDao).setRootDocId(docId).setPidId(pidId)
                            .setPaths(rePaths);
            // Success is set only when parsing completes without an IO or SAX exception.
            SAXParserUtils.parseXml(is, saxParser);
            isSuccess = true;
        } catch (IOException | SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, String.format(Locale.ENGLISH, "Error parserXml %s.xml.", pidId), e);
            isSuccess = false;
        }
        return isSuccess;
    }
}

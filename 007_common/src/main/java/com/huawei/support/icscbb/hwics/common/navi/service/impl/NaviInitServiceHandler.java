/*
 * Loads a document package's navigation data into the database and builds per-pid XML from map
 * files inside the package archive. initNaviToDb clears the package's topic, metadata and relation
 * rows, then runs the shared pid and metadata parsers. initNavi walks the map from doc id to
 * archive path and calls initPids for each entry. initPids writes a status row for each pid before
 * and after parsePid, which reads that pid's map entry and SAX-parses it. Database access goes
 * through mappers fetched into static fields, and the one instance comes from a lazy holder class.
 */
package com.huawei.support.icscbb.hwics.common.navi.service.impl;

import com.huawei.support.icscbb.adapter.storage.adapter.IcsLiteStorageAdapter;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviStatusDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicMetaDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicRelationDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsNaviStatusDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicBaseDo;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviStatusMapper;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMapper;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMetaMapper;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicRelationMapper;
import com.huawei.support.icscbb.hwics.common.navi.parse.SaxParserPid;
import com.huawei.support.icscbb.hwics.common.navi.service.NaviInitService;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;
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
import org.xml.sax.SAXException;

public class NaviInitServiceHandler implements NaviInitService {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(NaviInitServiceHandler.class);

    /**
     * Mappers are resolved once, when the class initializes, and are shared by every call. Each
     * DAO handler receives its mapper as an argument.
     */
    private static final IcsNaviTopicMapper ICS_TOPIC_MAPPER = DbMapperUtils.getMapper(IcsNaviTopicMapper.class);
    private static final IcsNaviTopicMetaMapper ICS_TOPICMETA_MAPPER = DbMapperUtils.getMapper(IcsNaviTopicMetaMapper.class);
    private static final IcsNaviTopicRelationMapper ICS_TOPICRELATION_MAPPER = DbMapperUtils.getMapper(IcsNaviTopicRelationMapper.class);
    private static final IcsNaviStatusMapper ICS_STATUS_MAPPER = DbMapperUtils.getMapper(IcsNaviStatusMapper.class);

    /**
     * Private, so the only instance is the one that NaviInitHandlerHolder builds.
     */
    private NaviInitServiceHandler() {

    }

    public static NaviInitServiceHandler getInstance() {
        return NaviInitHandlerHolder.INSTANCE;
    }

    @Override
    public void createNaviTb() {
        // Creates the topic, topic metadata, topic relation and status tables, in that order.
        IcsNaviTopicDaoHandler.createNaviTopicTb(ICS_TOPIC_MAPPER);
        IcsNaviTopicMetaDaoHandler.creatTopicMetaTb(ICS_TOPICMETA_MAPPER);
        IcsNaviTopicRelationDaoHandler.creatTopicRelationTb(ICS_TOPICRELATION_MAPPER);
        IcsNaviStatusDaoHandler.createNaviTopicTb(ICS_STATUS_MAPPER);
    }

    @Override
    public boolean initNaviToDb(String path, IcsTopicBaseDo profileInfo, List<String> pids) {
        // Both parsers always run, even when the pid step fails. Either failure turns the result
        // false and is logged with its own code.
        boolean isSuccess = Boolean.TRUE;

        // 1. 首先删除数据库中该发布包的导航数据
        deleteNaviFromTb(profileInfo);

        // 2. 解析pid文件
        if (!IcsNaviServiceCommonMethod.parsePid(path, profileInfo, pids, null)) {
            CodeCCUtils.INSTANCE
                .warnLog(LOGGER,
                    String.format(Locale.ENGLISH, "init navi--parsePid failed. CODE:%d",
                        Integer.valueOf(30100003)));
            isSuccess = Boolean.FALSE;
        }
        // 3. 解析metadata文件
        if (!IcsNaviServiceCommonMethod.parseMeta(path, profileInfo, null, null)) {
            CodeCCUtils.INSTANCE
                .warnLog(LOGGER,
                    String.format(Locale.ENGLISH, "init navi--parseMeta failed. CODE:%d",
                        Integer.valueOf(30100004)));
            isSuccess = Boolean.FALSE;
        }

        return isSuccess;
    }

    /**
     * Removes the package's topic, metadata and relation rows so the parsers start from empty
     * tables. A null or blank doc id skips every delete. Status rows are not touched here, so
     * initPidStatus can still find an existing status for a pid.
     */
    private void deleteNaviFromTb(IcsTopicBaseDo profileInfo) {
        String docId = profileInfo.getDocId();
        if (StringUtils.isNotBlank(docId)) {
            IcsNaviTopicDaoHandler.deleteNaviTopics(ICS_TOPIC_MAPPER, profileInfo.getDocId());
            IcsNaviTopicMetaDaoHandler.deleteNaviTopicMetas(ICS_TOPICMETA_MAPPER, profileInfo.getDocId());
            IcsNaviTopicRelationDaoHandler.deleteNaviTopicRelations(ICS_TOPICRELATION_MAPPER, profileInfo.getDocId());
        }
    }

    @Override
    public boolean initNavi(IcsTopicBaseDo profileInfo, List<String> pids, Map<String, String> rePaths) {
        // An AtomicBoolean holds the result because the forEach lambda below cannot assign a local
        // variable. It starts false, so each early return reports failure.
        AtomicBoolean isSuccess = new AtomicBoolean(false);
        if (profileInfo == null) {
            return isSuccess.get();
        }
        String docId = profileInfo.getDocId();
        // Returns false when pids or rePaths is null or empty.
        if (CollectionUtils.isEmpty(pids) || MapUtils.isEmpty(rePaths)) {
            return isSuccess.get();
        }
        if (MapUtils.isEmpty(rePaths)) {
            isSuccess.set(initPids(null, docId, pids, rePaths));
        } else {
            // Each entry maps a doc id to the archive path that parsePid reads. The profile's own
            // doc id uses the given pids with no main doc id. Any other doc id is handled as a
            // child of the profile's doc id, using the pids stored for it in the topic table and
            // the map reordered by modifyMapOrder. Each call overwrites isSuccess, so the result
            // is that of the last entry in the map's iteration order.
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

    /**
     * Reads the pids already stored in the topic table for docId. initNavi uses this for doc ids
     * other than the profile's own.
     */
    private List<String> getPids(String docId) {
        return IcsNaviTopicDaoHandler.getPidsByDocId(ICS_TOPIC_MAPPER, docId);
    }

    /**
     * For each pid, this loads or creates its status row, parses its map file, then records status
     * "100" on success or "103" on failure. A child doc's status is keyed by a combined id: main
     * "A" and doc "B" give "A_B". A null or blank main id, or one equal to docId, leaves docId
     * unchanged. The result is the last pid's outcome, and false when pids is null or empty.
     */
    private boolean initPids(String maindDocId, String docId, List<String> pids, Map<String, String> rePaths) {
        boolean isSuccess = false;
        String statusDocId = docId;
        if (StringUtils.isNotBlank(maindDocId) && !StringUtils.equals(maindDocId, docId)) {
            statusDocId = String.format(Locale.ENGLISH, "%s_%s", maindDocId, docId);
        }
        for (String pid : CollectionUtils.emptyIfNull(pids)) {
            IcsNaviStatusDo status = IcsNaviStatusServiceHandler.getInstance().getPidByDocId(statusDocId, pid);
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
     * A pid with no status row gets a new row saved with status "101". An existing row is updated
     * to "201" instead. The returned object is what the later updateStatus calls build on.
     */
    private IcsNaviStatusDo initPidStatus(String docId, String pid, IcsNaviStatusDo status) {
        if (status == null) {
            status = new IcsNaviStatusDo();
            status.setDocId(docId);
            status.setPidId(pid);
            status.setStatus("101");
            IcsNaviStatusServiceHandler.getInstance().add(status);
        } else {
            // 已有状态记录，说明这是一个重复导入，先更新其状态
            status.setStatus("201");
            IcsNaviStatusServiceHandler.getInstance().updateStatus(status);
        }
        return status;
    }

    /**
     * getUpdateStatusDo derives the object to save from statusDo and newStatus, and the status
     * service then stores it.
     */
    private void updateStatus(IcsNaviStatusDo statusDo, String newStatus) {
        IcsNaviStatusServiceHandler.getInstance()
                .updateStatus(IcsNaviServiceCommonMethod.getUpdateStatusDo(statusDo, newStatus));
    }

    private boolean parsePid(String maindDocId, String docId, String pidId, Map<String, String> rePaths,
            IcsNaviStatusDo status) {
        boolean isSuccess = false;
        // Map files sit at a fixed path inside the archive. For example, pid "p1" is read from
        // resources/infocenter_service/map/p1.xml in the archive at rePaths.get(docId).
        String filePath = String.format(Locale.ENGLISH, "resources/infocenter_service/map/%s.xml", pidId);
        CodeCCUtils.INSTANCE.debugLog(LOGGER, "pid filePath" + filePath);
        // try-with-resources closes the entry stream after parsing, whether it succeeds or throws.
        try (InputStream is = ZipFilePool.getInputStream(rePaths.get(docId), filePath)){
            // A missing entry returns false before status "102" is written, so the caller moves
            // the row straight from "101" or "201" to "103".
            if (is == null) {
                CodeCCUtils.INSTANCE.infoLog(LOGGER, String.format(Locale.ENGLISH, "%s.xml is not found.", pidId));
                return isSuccess;
            }
            updateStatus(status, "102");
            // The parser's target comes from getPidXmlPath, built from the main doc id, doc id,
            // pid and the storage adapter's navigation directory. No metadata DAO is attached, and
            // the full rePaths map is passed on.
            SaxParserPid saxParser = new SaxParserPid(IcsNaviUtil
                    .getPidXmlPath(maindDocId, docId, pidId, IcsLiteStorageAdapter.INSTANCE.getIcsNavPath()), 0)
                            .setIcsNaviTopicMetaDao(null).setRootDocId(docId).setPidId(pidId).setPaths(rePaths);
            // isSuccess becomes true only if parseXml returns without throwing. IO and SAX errors
            // are logged and yield false.
            SAXParserUtils.parseXml(is, saxParser);
            isSuccess = true;
        } catch (IOException | SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, String.format(Locale.ENGLISH, "Error parserXml %s.xml.", pidId), e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when this nested class is first loaded by
     * getInstance, even under concurrent calls.
     */
    private static class NaviInitHandlerHolder {
        private static final NaviInitServiceHandler INSTANCE = new NaviInitServiceHandler();
    }
}

/*
 * Static helpers shared by the navigation services. Two of them decide whether a document is in an
 * incremental state and remap a new status code to match. Two read XML entries from a document
 * archive through ZipFilePool and pass them to SAX handlers built with the DAOs, reporting success
 * as a boolean instead of throwing. The last reorders a path map so a chosen document comes first.
 * No state is kept beyond the logger.
 */
package com.huawei.support.icscbb.hwics.common.navi.service.impl;

import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicDao;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicMetaDao;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicRelationDao;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsNaviStatusDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicBaseDo;
import com.huawei.support.icscbb.hwics.common.navi.parse.SAXParserNavi;
import com.huawei.support.icscbb.hwics.common.navi.parse.SAXParserTopicMeta;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.pool.ZipFilePool;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

/**
 * 目录服务公共方法
 *
 */
class IcsNaviServiceCommonMethod {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsNaviServiceCommonMethod.class);

    /**
     * 增量更新的状态初始化
     *
     * @param statusDo 状态
     * @param newStatus 新状态
     * @return 状态信息
     */
    protected static IcsNaviStatusDo getUpdateStatusDo(IcsNaviStatusDo statusDo, String newStatus) {
        // When the current status is incremental, a new 10x code becomes the matching 20x code;
        // otherwise newStatus is stored as given. For example, current 201 with new 102 gives 202,
        // and current 100 with new 102 keeps 102. The passed object is changed and returned. If
        // the current status is incremental, a null newStatus makes the switch throw.
        String status = statusDo.getStatus();
        String update = newStatus;
        if (isUpdateStatus(status)) {
            switch (update) {
                case "101":
                    update = "201";
                    break;
                case "102":
                    update = "202";
                    break;
                case "100":
                    update = "200";
                    break;
                case "103":
                    update = "203";
                    break;
                default:
                    break;
            }
        }
        statusDo.setStatus(update);
        return statusDo;
    }

    /**
     * 是否是增量状态
     *
     * @param status 状态
     * @return boolean
     */
    protected static boolean isUpdateStatus(String status) {
        // A null status matches none of the four codes, so it is not treated as incremental.
        return StringUtils.equalsAny(status, "201", "202", "200", "203");
    }

    /**
     * 解析PID构建数据
     *
     * @param docPath 文件ID
     * @param profile 目录配置化属性
     * @param pids 映射表ID列表
     * @param icsNaviTopicDao 目录dao
     */
    protected static boolean parsePid(String docPath, IcsTopicBaseDo profile, List<String> pids,
            IcsNaviTopicDao icsNaviTopicDao) {
        // Starts true, and only an IOException or SAXException turns it false. A missing map file
        // is only logged, so it still counts as success, and an empty pid list returns true.
        boolean isSuccess = true;
        for (String pidId : pids) {
            String filePath = "resources/infocenter_service/map/" + pidId + ".xml";
            CodeCCUtils.INSTANCE.debugLog(LOGGER, "pid filePath" + filePath);
            // Each entry's stream is closed before the next pid. A failure on one pid is logged,
            // and the loop goes on with the rest.
            try (InputStream is = ZipFilePool.getInputStream(docPath, filePath)) {
                if (is == null) {
                    CodeCCUtils.INSTANCE.infoLog(LOGGER,
                            String.format(Locale.ENGLISH, "%s.xml is not found.", pidId));
                } else {
                    SAXParserNavi saxParser = new SAXParserNavi(profile, pidId, icsNaviTopicDao);
                    SAXParserUtils.parseXml(is, saxParser);
                }
            } catch (IOException | SAXException e) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER,
                        String.format(Locale.ENGLISH, "Error parserXml %s.xml.", pidId), e);
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 解析METADATA构建数据
     *
     * @param docPath 文件id
     * @param profile 目录配置化属性
     * @param icsNaviTopicMetaDao metadata dao
     * @param icsNaviTopicRelationDao relation dao
     */
    protected static boolean parseMeta(String docPath, IcsTopicBaseDo profile, IcsNaviTopicMetaDao icsNaviTopicMetaDao,
            IcsNaviTopicRelationDao icsNaviTopicRelationDao) {
        // Unlike parsePid, this starts false, so a missing topic_meta.xml returns false just as a
        // read or parse error does. Only a completed parse returns true.
        boolean isSuccess = false;
        String filePath = "resources/infocenter_service/metadata/topic_meta.xml";

        try (InputStream is = ZipFilePool.getInputStream(docPath, filePath)) {
            if (is == null) {
                CodeCCUtils.INSTANCE.infoLog(LOGGER, "topic_meta.xml is not found.");
            } else {
                SAXParserTopicMeta saxParser = new SAXParserTopicMeta(profile, icsNaviTopicMetaDao,
                        icsNaviTopicRelationDao);
                SAXParserUtils.parseXml(is, saxParser);
                isSuccess = true;
            }
        } catch (SAXException | IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Error parserXml topic_meta.xml", e);
        }
        return isSuccess;
    }

    /**
     * MAP排序优化，将docId对应的项排在首位
     */
    protected static Map<String, String> modifyMapOrder(String docId, Map<String, String> rePaths) {
        Map<String, String> temp = new LinkedHashMap<>();
        // The docId entry is put first so LinkedHashMap keeps it at the head. If rePaths has no
        // such key, docId is still added with a null value. For example, {a=1, b=2, c=3} with
        // docId b gives {b=2, a=1, c=3}.
        temp.put(docId, rePaths.get(docId));
        rePaths.forEach((key, value) -> {
            if (StringUtils.equals(docId, key)) {
                // Returning from the lambda skips only this entry, so docId is not put a second
                // time.
                return;
            }
            temp.put(key, value);
        });
        return temp;
    }
}

/*
 * Reads and removes per-document navigation XML files kept under the storage adapter's navigation
 * path. Every query opens the XML file for one main document, document and pid through
 * getNewNaviXmlInputStream. It streams that file into a SaxParserIcsNavi set up with a Branch and
 * a NaviXmlQueryDo, and the parser, not this class, builds the returned string. Lookups by topic
 * id or URL parse the same file twice: the first pass finds the topic's position and the second
 * fetches entries at that position. All public methods are static and keep no state between calls,
 * and each parse opens and closes its own stream.
 */
package com.huawei.support.icscbb.hwics.common.navi.parse;

import com.huawei.support.icscbb.adapter.storage.adapter.IcsLiteStorageAdapter;
import com.huawei.support.icscbb.hwics.common.navi.dto.NaviXmlQueryDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.QueryMetaAndFilterDto;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.file.IcsFileUtils;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

/**
 * Description: NaviXmlDaoHandler
 */
public class IcsNaviXmlDaoHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsNaviXmlDaoHandler.class);

    /**
     * remove
     *
     * @param icsLiteStorageAdapter icsLiteStorageAdapter
     * @param docId                 docId
     * @return rst
     */
    public static boolean remove(IcsLiteStorageAdapter icsLiteStorageAdapter, String docId) {
        File naviFile = FileUtils.getFile(IcsNaviUtil.getDocDirPath(docId, icsLiteStorageAdapter.getIcsNavPath()));
        // The directory path comes from the doc id and the adapter's navigation root. A missing
        // directory skips deletion and falls through to the success branch, so false is returned
        // only when deleting an existing path fails.
        if (naviFile.exists() && !IcsFileUtils.delFileOrDir(naviFile, icsLiteStorageAdapter.getIcsNavPath())) {
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "delete navDir failed. docId: {0}", docId);
            return false;
        }
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "delete navDir success. docId: {0}", docId);
        return true;
    }

    /**
     * getAll
     *
     * @param icsLiteStorageAdapter icsLiteStorageAdapter
     * @param maindDocId            maindDocId
     * @param docId                 docId
     * @param pidId                 pidId
     * @param queryMetaAndFilterDtos queryMetaAndFilterDtos
     * @return rst
     */
    public static String getAll(IcsLiteStorageAdapter icsLiteStorageAdapter, String maindDocId, String docId, String pidId,
                                List<QueryMetaAndFilterDto> queryMetaAndFilterDtos) {
        // The ALLNAVIS query carries the pid and the metadata filter list into the parser; any
        // filtering happens inside the parser.
        return getTopicsBySax(icsLiteStorageAdapter, maindDocId, docId, pidId,
                new SaxParserIcsNavi(new NaviXmlQueryDo().setDocId(docId).setPidId(pidId).setQueryMetaAndFilterDtos(queryMetaAndFilterDtos),
                        SaxParserIcsNavi.Branch.ALLNAVIS));
    }

    /**
     * getFirstFloor
     *
     * @param icsLiteStorageAdapter icsLiteStorageAdapter
     * @param maindDocId            maindDocId
     * @param docId                 docId
     * @param pidId                 pidId
     * @return rst
     */
    public static String getFirstFloor(IcsLiteStorageAdapter icsLiteStorageAdapter, String maindDocId, String docId, String pidId) {
        // The first-floor parser is built from the doc and pid ids directly rather than from a
        // NaviXmlQueryDo.
        return getTopicsBySax(icsLiteStorageAdapter, maindDocId, docId, pidId, new SaxParserIcsNavi(docId, pidId, SaxParserIcsNavi.Branch.FIRSTFLOOR));
    }

    /**
     * Shared driver for the topic queries: opens the pid XML, runs the given parser over the whole
     * file and returns the parser's topic string.
     */
    private static String getTopicsBySax(IcsLiteStorageAdapter icsLiteStorageAdapter, String maindDocId, String docId, String pidId, SaxParserIcsNavi parser) {
        // Preset value returned unchanged when opening or parsing throws; only a completed parse
        // replaces it with the parser output.
        String result = "3";
        try (InputStream inputStream = getNewNaviXmlInputStream(icsLiteStorageAdapter, maindDocId, docId, pidId)) {
            if (inputStream == null) {
                return "";
            }
            SAXParserUtils.parseXml(inputStream, parser);
            result = parser.getTopicStr();
        } catch (IOException | SAXException e) {
            // Errors on this path are not logged, unlike in parseNav; callers see only the preset
            // result.
            return result;
        }
        return result;
    }

    /**
     * Runs a search branch over the file and returns the position the parser recorded. It returns
     * an empty string when the parser is null or the parse did not finish.
     */
    private static String getTopicPositionBySax(IcsLiteStorageAdapter icsLiteStorageAdapter, String maindDocId, String docId, String pidId, SaxParserIcsNavi parser) {
        if (parser != null && parseNav(icsLiteStorageAdapter, maindDocId, docId, pidId, parser)) {
            return parser.getPostion();
        }
        return "";
    }

    /**
     * Returns true only when the whole file parsed without an IOException or SAXException.
     * Failures are logged with the doc id and reported as false.
     */
    private static boolean parseNav(IcsLiteStorageAdapter icsLiteStorageAdapter, String maindDocId, String docId, String pidId, SaxParserIcsNavi parser) {
        boolean rst = false;
        try (InputStream inputStream = getNewNaviXmlInputStream(icsLiteStorageAdapter, maindDocId, docId, pidId)) {
            if (inputStream == null) {
                return false;
            }
            // 解析文件
            SAXParserUtils.parseXml(inputStream, parser);
            rst = true;
        } catch (IOException | SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,
                    String.format(Locale.ENGLISH, "Exception, when getNaviXmlDocument, docId: %s", docId), e);
        }
        return rst;
    }

    /**
     * Resolves the XML path from the main doc id, doc id and pid under the adapter's navigation
     * root. FileUtils.openInputStream throws if the file is missing, is a directory or cannot be
     * read, and the callers' try-with-resources closes the stream.
     */
    private static InputStream getNewNaviXmlInputStream(IcsLiteStorageAdapter icsLiteStorageAdapter, String maindDocId, String docId, String pidId)
            throws IOException {
        return FileUtils.openInputStream(FileUtils.getFile(IcsNaviUtil.getPidXmlPath(maindDocId, docId, pidId, icsLiteStorageAdapter.getIcsNavPath())));
    }

    /**
     * getChilds
     *
     * @param icsLiteStorageAdapter icsLiteStorageAdapter
     * @param maindDocId            maindDocId
     * @param docId                 docId
     * @param pidId                 pidId
     * @param position              position
     * @return rst
     */
    public static String getChilds(IcsLiteStorageAdapter icsLiteStorageAdapter, String maindDocId, String docId, String pidId,
                                   String position) {
        // The caller's position string goes into the GETCHILD query; no pid or filters are set on
        // it.
        return getTopicsBySax(icsLiteStorageAdapter, maindDocId, docId, pidId,
                new SaxParserIcsNavi(new NaviXmlQueryDo().setDocId(docId).setPosition(position), SaxParserIcsNavi.Branch.GETCHILD));
    }

    /**
     * getByTopicId
     *
     * @param icsLiteStorageAdapter icsLiteStorageAdapter
     * @param maindDocId            maindDocId
     * @param docId                 docId
     * @param pidId                 pidId
     * @param topicId               topicId
     * @return rst
     */
    public static String getByTopicId(IcsLiteStorageAdapter icsLiteStorageAdapter, String maindDocId, String docId, String pidId, String topicId) {
        // First pass: the FINDBYID branch scans the file for the topic id and yields its position
        // string.
        String targetPostion = getTopicPositionBySax(icsLiteStorageAdapter, maindDocId, docId, pidId,
                new SaxParserIcsNavi(new NaviXmlQueryDo().setDocId(docId).setTopicId(topicId), SaxParserIcsNavi.Branch.FINDBYID));
        // A blank position means the topic was not found or the scan failed, so the second parse
        // is skipped and an empty string is returned.
        if (StringUtils.isBlank(targetPostion)) {
            return "";
        }
        // Second pass: re-opens and parses the same file, this time querying by the position found
        // above.
        return getTopicsBySax(icsLiteStorageAdapter, maindDocId, docId, pidId,
                new SaxParserIcsNavi(new NaviXmlQueryDo().setDocId(docId).setPosition(targetPostion), SaxParserIcsNavi.Branch.GETBYPOSITION));
    }

    /**
     * getByTopicUrl
     *
     * @param icsLiteStorageAdapter icsLiteStorageAdapter
     * @param maindDocId            maindDocId
     * @param docId                 docId
     * @param pidId                 pidId
     * @param topicUrl              topicUrl
     * @return rst
     */
    public static String getByTopicUrl(IcsLiteStorageAdapter icsLiteStorageAdapter, String maindDocId, String docId, String pidId, String topicUrl) {
        // Same two-pass lookup as getByTopicId, keyed by topic URL through the FINDBYURL branch.
        String targetPostion = getTopicPositionBySax(icsLiteStorageAdapter, maindDocId, docId, pidId,
                new SaxParserIcsNavi(new NaviXmlQueryDo().setDocId(docId).setTopicUrl(topicUrl), SaxParserIcsNavi.Branch.FINDBYURL));
        if (StringUtils.isBlank(targetPostion)) {
            return "";
        }
        return getTopicsBySax(icsLiteStorageAdapter, maindDocId, docId, pidId,
                new SaxParserIcsNavi(new NaviXmlQueryDo().setDocId(docId).setPosition(targetPostion), SaxParserIcsNavi.Branch.GETBYPOSITION));
    }

}

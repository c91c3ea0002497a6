/*
 * Builds a knowledge-graph index from a zip archive. process checks the TripleInfo, then
 * getParsePath opens the archive and collects the names of files that sit directly in the
 * IndexConstants.TRIPLEDIR folder. Each name is wrapped, together with the archive path, in an
 * IndexTripleInfoDto. The DTOs are then passed one by one to a single IndexManager opened on the
 * target index directory. Failures are logged and reported as a false result rather than thrown.
 */
package com.huawei.support.icscbb.commonsearch.index.service;

import com.huawei.support.icscbb.commonsearch.index.entity.TripleInfo;
import com.huawei.support.icscbb.commonsearch.lucene.index.constant.IndexConstants;
import com.huawei.support.icscbb.commonsearch.lucene.index.dto.IndexTripleInfoDto;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class TripleHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(TripleHandler.class);


    private static final String FILE_SEPERATER_SPLIT = "/";
    private static final String TRIPLEENTITY = "entity";
    /**
     * Highest number of matching entries accepted; 201 or more makes getFileNames return null, and
     * process then returns false.
     */
    private static final int FILELIMIT = 200;
    /**
     * Scanning stops once 501 matching names have been collected, so a large archive is not read
     * to the end; that list is then also over FILELIMIT.
     */
    private static final long MAX_FILE_COUNT = 500L;


    /**
     * index
     *
     * @param tripleInfo tripleInfo
     * @return isSuccess
     */
    public boolean process(TripleInfo tripleInfo) {

        // A null TripleInfo fails before anything is logged.
        if (tripleInfo == null) {
            return false;
        }

        CodeCCUtils.INSTANCE.infoLog(LOGGER, "[index]start create index:{0}", tripleInfo.getDocId());

        // A blank index directory is rejected before the archive is opened.
        if (StringUtils.isBlank(tripleInfo.getIndexDir())) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,"[index]index root dir is null, from ics lite storage adapter");
            return false;
        }

        boolean isSuccess = true;
        List<IndexTripleInfoDto> indexTripleInfoDtos = getParsePath(tripleInfo);
        // null means an I/O error or too many entries. An empty list still goes on: it opens the
        // IndexManager, adds nothing and returns true.
        if (indexTripleInfoDtos == null) {
            return false;
        }
        // The IOException can also come from closing the IndexManager at the end of the try block.
        try (IndexManager indexManager =
                     new IndexManager(tripleInfo.getLanguage(),tripleInfo.getIndexDir(), false)) {

            for (IndexTripleInfoDto indexTripleInfoDto : indexTripleInfoDtos) {
                indexManager.addTripleIndex(indexTripleInfoDto);
            }

        } catch (IndexException | IOException e) {
            isSuccess = false;
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "get indexManager  error", e);
        }
        return isSuccess;
    }

    private List<IndexTripleInfoDto> getParsePath(TripleInfo tripleInfos) {
        if (tripleInfos == null) {
            return Collections.emptyList();
        }
        // Entry names without the UTF-8 flag are decoded as GBK. The archive is closed once the
        // names have been collected, before any indexing starts.
        try (ZipFile zipFile = new ZipFile(FileUtils.getFile(tripleInfos.getPath()), "GBK")) {

            List<String> fileNames = getFileNames(zipFile);
            return fileNames == null ? null : change2IndexTripleInfoDto(fileNames, tripleInfos);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "An IO error occurred", e);
            return null;
        }
    }

    private List<String> getFileNames(ZipFile zipFile) {
        List<String> fileNames = getkgEntiy(zipFile);
        // An empty list is reported as empty and a list over FILELIMIT as null, so the caller can
        // tell them apart.
        if (CollectionUtils.isEmpty(fileNames)) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "no csv file");
            return Collections.emptyList();
        } else if (fileNames.size() > FILELIMIT) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "file is out of limit");
            return null;
        }
        return fileNames;
    }

    private List<String> getkgEntiy(ZipFile zipFile) {
        List<String> fileNames = new ArrayList<>();
        Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
        // fileCount counts only entries that pass getFileName, so it always equals
        // fileNames.size(). Directories and non-matching files do not count toward the limit.
        int fileCount = 0;
        while (entries.hasMoreElements()) {
            ZipArchiveEntry entry = entries.nextElement();
            String fileName = getFileName(entry);
            if (StringUtils.isBlank(fileName)) {
                continue;
            }
            fileNames.add(fileName);
            fileCount++;
            if (fileCount > MAX_FILE_COUNT) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "zip file match MAX_FILE_COUNT!");
                return fileNames;
            }

        }
        return fileNames;
    }

    /**
     * Keeps only files whose direct parent folder is "entity" and is the folder IndexManager reads,
     * resources/infocenter_service/kgdata/entity/. For example, that folder plus "a.csv" gives
     * entity "entity" and file name "a.csv"; "kg/entity/a.csv" gives "". A name with no "/" gives "".
     */
    private String getFileName(ZipArchiveEntry entry) {
        if (entry.isDirectory()) {
            return "";
        }
        String name = entry.getName();
        if (StringUtils.indexOf(name, FILE_SEPERATER_SPLIT) < 0) {
            return "";
        }
        String beforeLast = StringUtils.substring(name, 0, StringUtils.lastIndexOf(name, FILE_SEPERATER_SPLIT));
        // For "x/y/z.csv", beforeLast is "x/y" and entity is "y". For a top-level "y/z.csv",
        // lastIndexOf returns -1, so entity is the whole of "y".
        String entity = StringUtils.substring(beforeLast, StringUtils.lastIndexOf(beforeLast, FILE_SEPERATER_SPLIT) + 1);
        String fileName = "";
        if (StringUtils.equals(entity, TRIPLEENTITY) && StringUtils.equals(beforeLast + FILE_SEPERATER_SPLIT, IndexConstants.TRIPLEDIR)) {
            fileName = StringUtils.substring(name, StringUtils.lastIndexOf(name, FILE_SEPERATER_SPLIT) + 1);
        }
        return fileName;
    }

    private List<IndexTripleInfoDto> change2IndexTripleInfoDto(List<String> fileNames, TripleInfo tripleInfodata) {
        if (CollectionUtils.isEmpty(fileNames)) {
            return Collections.emptyList();
        }
        // Every DTO carries the same archive path with one bare file name, in the order getEntries
        // returned the entries.
        return fileNames.stream()
            .map(fileName -> new IndexTripleInfoDto(tripleInfodata.getPath(), fileName))
            .collect(Collectors.toList());
    }
}

/*
 * Prepares the temp folder layout of a conversion job and tidies the navigation numbering of its
 * topics. isInitTempDir expects the job's total temp directory to exist already, then wipes and
 * recreates an image subfolder and a temp subfolder inside it, stopping at the first that fails.
 * The path getters only join strings, so other helpers can rebuild the same paths from the same
 * root. normalizeNumber renumbers navigation positions so that top-level entries run 1, 2, 3 in
 * list order while child suffixes are kept. getDocumentBreakType turns a position's depth into a
 * level from 1 to 9.
 */
package com.huawei.support.icscbb.convert.helper;

import com.aspose.words.LoadOptions;
import com.huawei.support.icscbb.convert.constant.ProgressConstants;
import com.huawei.support.icscbb.convert.dto.HtmlDocumentDto;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ConvertPathHelper {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(ConvertPathHelper.class);

    private static final String IMAGE_TEMP_DIR_PATH = File.separator + "image";
    private static final String CONVERT_TEMP_DIR_PATH_FOR_BIG_FILE = File.separator + "temp";

    private ConvertPathHelper() {
    }

    /**
     * Returns false, creating nothing, when the total temp directory is missing; this method never
     * creates it.
     */
    public static boolean isInitTempDir(String totalTempDir) {
        if (FileUtils.getFile(totalTempDir).exists()) {
            return initTempSonDirs(totalTempDir);
        } else {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Convert total temp directory is not exists.");
        }
        return false;
    }

    private static boolean initTempSonDirs(String totalTempDir) {
        // Short-circuits: if the image folder cannot be made, the temp folder is left untouched.
        return initImageTempFolder(totalTempDir) && initLoadOptionsTempFolder(totalTempDir);
    }

    private static boolean initImageTempFolder(String totalTempDir) {
        String imageTempDirPath = getImageTempDir(totalTempDir);
        return initTempFolder(imageTempDirPath);
    }

    private static boolean initLoadOptionsTempFolder(String totalTempDir) {
        String convertTempDirPath = getConvertTempDir(totalTempDir);
        if (initTempFolder(convertTempDirPath)) {
            new LoadOptions().setTempFolder(convertTempDirPath);
            return true;
        }
        return false;
    }

    /**
     * Deletes any existing file or folder at the path, with its contents, then creates it again.
     * mkdir makes one level only, so this returns false if the parent is missing or creation
     * fails.
     */
    public static boolean initTempFolder(String tempDir) {
        File tempFile = FileUtils.getFile(tempDir);
        FileUtils.deleteQuietly(tempFile);
        return tempFile.mkdir();
    }

    public static String getImageTempDir(String tempDirectoryPath) {
        return tempDirectoryPath + IMAGE_TEMP_DIR_PATH;
    }

    public static String getConvertTempDir(String tempDirectoryPath) {
        return tempDirectoryPath + CONVERT_TEMP_DIR_PATH_FOR_BIG_FILE;
    }

    /**
     * Built by plain concatenation with no separator added, so the progress constant decides how
     * the name attaches to the folder.
     */
    public static String getProgressFileName(String totalTempFolder) {
        return totalTempFolder + ProgressConstants.CONVERT_PROGRESS_FILE_NAME;
    }

    /**
     * Changes each dto in place. Example: positions 3, 3.2, 3.2.1, 5 become 1, 1.2, 1.2.1, 2. Map
     * keys are original positions and values are the new ones, so a child is rewritten from its
     * parent's new number.
     */
    public static void normalizeNumber(List<HtmlDocumentDto> htmlList) {
        if (CollectionUtils.isEmpty(htmlList)) {
            return;
        }
        Map<String, String> preMap = new TreeMap<>();
        int bigNum = 1;
        for (HtmlDocumentDto convertDocumentDto : htmlList) {
            // The first entry always becomes a top-level number.
            if (preMap.isEmpty()) {
                String newPosition = bigNum + "";
                preMap.put(convertDocumentDto.getNaviPosition(), newPosition);
                convertDocumentDto.setNaviPosition(newPosition);
                bigNum++;
            } else {
                boolean findPrefix = false;
                String maxMatchPrefix = "";
                // 循环并记录最长匹配的前缀
                for (Map.Entry<String, String> mapEntry : preMap.entrySet()) {
                    String position = mapEntry.getKey();
                    // The trailing dot stops 3 from matching 31. Matching keys are all prefixes of
                    // one string, so the TreeMap's sorted order visits shorter ones first and the
                    // last match kept is the longest, e.g. 3.2 rather than 3 for 3.2.1.
                    if (convertDocumentDto.getNaviPosition().startsWith(position + ".")) {
                        maxMatchPrefix = position;
                        findPrefix = true;
                    }
                }
                if (findPrefix) {
                    // Swaps the matched prefix for its new number and keeps the rest: 1.2 plus .1
                    // gives 1.2.1.
                    String newPosition = preMap.get(maxMatchPrefix)
                            + convertDocumentDto.getNaviPosition().substring(maxMatchPrefix.length());
                    preMap.put(convertDocumentDto.getNaviPosition(), newPosition);
                    convertDocumentDto.setNaviPosition(newPosition);
                } else {
                    // An entry with no known parent starts a new top-level number, however deeply
                    // nested its original position is.
                    String newPosition = bigNum + "";
                    preMap.put(convertDocumentDto.getNaviPosition(), newPosition);
                    convertDocumentDto.setNaviPosition(newPosition);
                    bigNum++;
                }
            }
        }
    }

    public static int getDocumentBreakType(String dirTreePosition) {
        if (StringUtils.isBlank(dirTreePosition)) {
            return 1;
        }
        // Counts dot-separated parts, so 3.2.1 gives 3. split drops trailing empty parts, so a
        // string of only dots gives 0, which is raised to 1 below; more than nine parts is capped
        // at 9.
        int breakType = dirTreePosition.split("\\.").length;
        if (breakType > 9) {
            breakType = 9;
        }
        if (breakType < 1) {
            breakType = 1;
        }
        return breakType;
    }
}

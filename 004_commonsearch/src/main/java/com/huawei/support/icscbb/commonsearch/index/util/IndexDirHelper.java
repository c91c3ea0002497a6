/*
 * Builds the per-document index directory name by filling IndexConstants.HDX_INDEXDIR_FORMAT with
 * a version suffix and the document id.
 */
package com.huawei.support.icscbb.commonsearch.index.util;

import com.huawei.support.icscbb.commonsearch.index.constant.IndexConstants;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class IndexDirHelper {
    private IndexDirHelper() {

    }

    public static String getSubIndexDir(final String docId, final String appVersion, final String taskType) {
        return String.format(Locale.ENGLISH, IndexConstants.HDX_INDEXDIR_FORMAT, getAppVersionByTaskType(appVersion, taskType), docId);
    }

    private static String getAppVersionByTaskType(final String appVersion, final String taskType) {
        String version = StringUtils.EMPTY;
        // Only recreate tasks with a non-blank appVersion get a suffix: "v2" with "recreate" gives
        // "_v2". Any other task type, or a blank version, gives an empty suffix.
        if (StringUtils.isNotBlank(appVersion) && StringUtils.equals(taskType, "recreate")) {
            version = "_" + appVersion;
        }
        return version;
    }
}

package com.huawei.support.icscbb.convert.constant;

import java.io.File;

/**
 * Constants for the convert progress file
 *
 */
public interface ProgressConstants {
    /**
     * convert progress property file name, appended to the temp directory (so it starts with the separator)
     */
    String CONVERT_PROGRESS_FILE_NAME = File.separator + "convertProgress.properties";
}

package com.huawei.support.icscbb.convert.constant;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants for convert
 *
 */
public interface ConvertConstants {
    /**
     * Aspose license file name
     */
    String LICENSE = "Aspose.Total.Java.lic";

    /**
     * lang
     */
    String LANG_ZH = "zh";

    /**
     * lang
     */
    String LANG_EN = "en";

    /**
     * html file suffix
     */
    String HTML_FILE_SUFFIX_WITH_DOT = ".html";

    /**
     * html file suffix key
     */
    String HTML_FILE_SUFFIX = "html";

    /**
     * htm file suffix key
     */
    String HTM_FILE_SUFFIX = "htm";

    /**
     * doc file suffix key
     */
    String DOC_FILE_SUFFIX = "doc";

    /**
     * docx file suffix key
     */
    String DOCX_FILE_SUFFIX = "docx";

    /**
     * pdf file suffix key
     */
    String PDF_FILE_SUFFIX = "pdf";

    /**
     * html doctype nodename
     */
    String HTML_NODENAME_DOCTYPE = "#doctype";

    /**
     * file path split string
     */
    String FILE_PATH_LEFT_SPLIT_STR = "\\";

    /**
     * file path split string
     */
    String FILE_PATH_RIGHT_SPLIT_STR = "/";

    /**
     * file path split string
     */
    String FILE_PATH_RELATIVE_WITH_DOT = "../";

    /**
     * convert store dir
     */
    String TEMP_MAIN_DIRECTORY_NAME = File.separator + "convert";

    /**
     * file path
     */
    String CUSTOMIZED_CSS_TXT_NAME = "css" + File.separator + "customized.css";

    /**
     * http prefix
     */
    String HTTP_START = "http://";

    /**
     * external resources suffix list
     */
    List<String> EXTERNAL_RESOURCES_SUFFIX_LIST = Collections.unmodifiableList(
            Arrays.asList(".htm", HTML_FILE_SUFFIX_WITH_DOT, ".pdf", "javascript:", ".xlsx", ".xls", ".pptx", ".ppt",
                    ".docx", ".doc", ".zip", ".rar", ".hwics", ".jar", ".exe", ".bat", ".wmv", ".qt", ".mpg",
                    ".mpeg", ".mov", ".aiff", ".ram", ".mid"));

    /**
     * license signature
     */
    String LICENSE_SIGNATURE = "<Signature>LICENSE_SIGNATURE_PLACEHOLDER</Signature>";

    /**
     * convert progress property file, the success flag key
     */
    String CONVERT_SUCCESS_FLAG_KEY_NAME = "successFlag";

    /**
     * convert progress property file, the success flag value
     */
    String CONVERT_FLAG_PART_SUCCESS = "2";

    /**
     * convert progress property file, the success flag value
     */
    String CONVERT_FLAG_SUCCESS = "1";

    /**
     * convert progress property file, the fail flag value
     */
    String CONVERT_FLAG_FAIL = "0";

    /**
     * task type for customize docs.
     */
    String TASK_TYPE_CUSTOMIZE = "customize";

    /**
     * task type for pid docs.
     */
    String TASK_TYPE_PID = "pid";

    /**
     * convert process timeout
     */
    long CONVERT_PROCESS_TIMEOUT = 180L;
}

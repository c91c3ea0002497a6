package com.huawei.support.icscbb.convert.constant;

/**
 * Constants for the cover and statement pages
 *
 */
public interface StatementConstants {
    /**
     * classpath of the chinese statement properties (UTF-8)
     */
    String STATEMENT_FILE_PATH_ZH = "statement/statement_zh.properties";

    /**
     * classpath of the english statement properties (UTF-8)
     */
    String STATEMENT_FILE_PATH_EN = "statement/statement_en.properties";
}

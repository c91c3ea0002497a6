/*
 * Keeps conversion progress in a properties file holding totalNum and finishNum:
 * initConvertProgressProperty recreates the file with both counters, workers then raise finishNum
 * through updateFinishedNum, and others read values back. The read, update and increment methods
 * are synchronized on the class, so within one JVM the read-modify-write of an increment does not
 * interleave with another synchronized call. Failures come back as false or a blank value, with
 * logging, instead of exceptions.
 */
package com.huawei.support.icscbb.convert.util;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.properties.PropertiesUtils;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Function Description: ProgressPropertyUtils
 *
 */
public class ProgressPropertyUtils {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(ProgressPropertyUtils.class);

    private ProgressPropertyUtils() {
    }

    /**
     * 更新完成数
     *
     * @param propertyFileName 文件名称
     * @return 是否修改成功
     */
    public synchronized static boolean updateFinishedNum(String propertyFileName) {
        String currentFinishedNumStr = getConvertProgressByProperty(propertyFileName, "finishNum");
        // A missing file or key gives a blank value here, and the increment is refused instead of
        // starting from an assumed zero.
        if (StringUtils.isBlank(currentFinishedNumStr)) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Before update,the finish num is blank," +
                            "the value is {0}.",
                    new Object[]{currentFinishedNumStr});
            return false;
        }

        // A non-numeric value makes parseInt throw NumberFormatException; otherwise, for example,
        // "4" is stored back as "5".
        int currentFinishedNum = Integer.parseInt(currentFinishedNumStr);
        return updateConvertProgressProperty(propertyFileName, "finishNum", currentFinishedNum + 1 + "");
    }

    /**
     * 获取文档转换进度
     *
     * @param propertyFileName 进度文件名称
     * @param keyName          属性名称
     * @return 进度
     */
    public synchronized static String getConvertProgressByProperty(String propertyFileName, String keyName) {
        return PropertiesUtils.getPropertyValue(propertyFileName, keyName);
    }

    /**
     * 更新转换进度属性
     *
     * @param propertyFileName 文档转换进度属性文件名称
     * @param keyName          属性名
     * @param value            属性值
     * @return true如果修改成功，否则false
     */
    public synchronized static boolean updateConvertProgressProperty(String propertyFileName, String keyName,
                                                                     String value) {
        // Each update reloads the whole file, sets one key and stores everything back, so the
        // other keys keep their stored values.
        Optional<Properties> progressPropertyOptional = PropertiesUtils.getPropertiesByFileName(propertyFileName);
        if (!progressPropertyOptional.isPresent()) {
            return false;
        }

        Properties progressProperty = progressPropertyOptional.get();
        progressProperty.setProperty(keyName, value);
        return PropertiesUtils.storeProperties(progressProperty, propertyFileName);
    }

    /**
     * 初始化文档转换进度属性
     *
     * @param propertyName 属性文件名
     * @param docNum       待转换的文档数量
     * @return true如果修改成功，否则false
     */
    public static boolean initConvertProgressProperty(String propertyName, String docNum) {
        try {
            // 转换进度属性文件
            File progressFile = FileUtils.getFile(propertyName);
            // 删除上一个属性
            FileUtils.deleteQuietly(progressFile);
            // 确定父文件目录是否存在
            File parentFile = progressFile.getParentFile();
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "The convert progress file parent" +
                        " directory not exists and create failed.");
                return false;
            }
            // Deleting first lets createNewFile succeed on a rerun, so counts from a previous run
            // never survive; false here means the file exists again.
            if (!progressFile.createNewFile()) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "The convert progress file create failed.");
                return false;
            }
            // 更新属性信息
            boolean updateTotalNum = updateConvertProgressProperty(propertyName, "totalNum",
                    StringUtils.defaultIfBlank(docNum, "0"));
            // A blank docNum is stored as totalNum 0; both writes are attempted even if the first
            // fails, and the result is true only when both succeed.
            boolean updateFinishNum = updateConvertProgressProperty(propertyName, "finishNum", "0");
            return updateTotalNum && updateFinishNum;
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "The convert progress file create failed.", e);
        }
        return false;
    }
}

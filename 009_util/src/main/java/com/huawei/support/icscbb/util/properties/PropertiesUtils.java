/*
 * Loads java.util.Properties from file paths or classpath resources and writes them back to files,
 * logging every failure instead of throwing it. For file reads, getPropertyValue calls
 * getPropertiesByFileName, which calls getPropertiesByFile, which calls setPropertyFromFile. Each
 * layer turns a failure into its own signal: true from setPropertyFromFile becomes null, then
 * Optional.empty, then an empty string.
 */
package com.huawei.support.icscbb.util.properties;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public class PropertiesUtils {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(PropertiesUtils.class);

    private PropertiesUtils() {}

    /**
     * 获取指定 properties 文件中 key 的值
     *
     * @param propertiesFileName 文件名
     * @param keyName 键名
     * @return 字符串
     */
    public static String getPropertyValue(String propertiesFileName, String keyName) {
        Optional<Properties> pOptional = getPropertiesByFileName(propertiesFileName);
        if (!pOptional.isPresent()) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Properties optional is null.");
            // A missing or unreadable file gives "", while a loaded file that lacks the key gives
            // null from getProperty, so callers see two different results.
            return "";
        }
        return pOptional.get().getProperty(keyName);
    }

    /**
     * Properties 的封装
     *
     * @param fileName 文件名
     * @return Optional<Properties>
     */
    public static Optional<Properties> getPropertiesByFileName(String fileName) {
        File propertiesFile = FileUtils.getFile(fileName);
        // A path that does not exist is reported as empty before any read is tried.
        if (propertiesFile == null || !propertiesFile.exists()) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Properties file is null or does not exist.");
            return Optional.empty();
        } else {
            Properties properties = getPropertiesByFile(propertiesFile);
            if (properties == null) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Properties load failed.");
                return Optional.empty();
            }
            return Optional.of(properties);
        }
    }

    /**
     * 从文件中加载 properties
     *
     * @param file 文件
     * @return Properties
     */
    public static Properties getPropertiesByFile(File file) {
        Properties props = new Properties();
        // The boolean is inverted: true from setPropertyFromFile means the load failed, so null is
        // returned rather than a partly filled object.
        if (setPropertyFromFile(props, file)) {
            return null;
        }
        return props;
    }

    /**
     * 获取运行时内置资源中的配置
     *
     * @param resourceName 资源名称
     * @return Properties
     */
    public static Properties getPropertiesByResourceName(String resourceName) {

        Properties properties = new Properties();
        try (InputStream inputStream =
                PropertiesUtils.class.getClassLoader().getResourceAsStream(resourceName)) {
            // A resource that is not found leaves the object empty rather than null, so it looks
            // the same as an empty resource.
            if (inputStream != null) {
                properties.load(inputStream);
            }
        } catch (IOException e) {
            // After an IOException the returned object may still hold entries read before the
            // failure.
            CodeCCUtils.INSTANCE.errorLog(LOGGER,
                    String.format(Locale.ENGLISH, "%s:getPropertiesByName IOException", resourceName));
        }
        return properties;
    }

    /**
     * 序列化 properties 到文件中
     *
     * @param properties Properties对象
     * @param filePath 文件路径
     * @return boolean
     */
    public static boolean storeProperties(Properties properties, String filePath) {
        // Commons IO openOutputStream creates missing parent directories and overwrites an
        // existing file. Properties.store writes the "storeProperties" comment and a timestamp
        // line ahead of the entries.
        try (OutputStream outputStream = FileUtils.openOutputStream(FileUtils.getFile(filePath))) {
            properties.store(outputStream,"storeProperties");
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,"storeProperties write failed.");
            return false;
        }
        return true;
    }

    /**
     * 从文件获取 properties 对象
     *
     * @param props Properties对象
     * @param file 文件
     * @return boolean
     */
    public static boolean setPropertyFromFile(Properties props, File file) {
        // Properties.load on a byte stream reads ISO-8859-1 with unicode escapes. The stream is
        // closed by try-with-resources on both paths.
        try (InputStream property = FileUtils.openInputStream(file)) {
            props.load(property);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,"GET property error.");
            // True means failure here, and props may already hold entries read before the error.
            return true;
        }
        return false;
    }
}

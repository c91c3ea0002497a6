/*
 * Validates KMC configuration entries. Each constant pairs a property name with the regular
 * expression that getRegxRule returns when the constant is created. getKmcPropertiesValidateEnum
 * maps an incoming name to its constant, trims the value, NFC-normalizes it for four path-type
 * names and checks it with a whole-string match. On success the cleaned value is stored in the
 * constant and the constant is returned, so getRightPropertyValue yields the last value that
 * passed. On failure it logs and throws KmcPropertiesException, while names outside the table
 * return null.
 */
package com.huawei.support.ics.common.adapter.encryption.service.kmc.common;

import com.huawei.support.ics.common.adapter.encryption.service.kmc.exception.KmcPropertiesException;
import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * KMC 属性校验枚举类
 */
public enum KmcPropertiesValidate {
    //  primary 密钥的保存路径
    PRIMARY_KEY_STORE_FILE("primary_key_store_file", getRegxRule("primary_key_store_file"), null),
    // standby 密钥存放路径
    STANDBY_KEY_STORE_FILE_KEY("standby_key_store_file", getRegxRule("standby_key_store_file"), null),
    // 用于备份密钥的文件夹名
    BACKUP_FOLDER_NAME("backupFolderName", getRegxRule("backupFolderName"), null),
    // KMC动态库路径
    KMC_DLL_LIB_ABSOLUTE_PATH("kmcDllLibAbsolutePath", getRegxRule("kmcDllLibAbsolutePath"), null),
    // 是否允许更新KMC根密钥
    // 有效值:true；false
    CRYPT_ROOT_KEY_UPDATE_ENABLED("crypt_rootkey_update_enabled",
            getRegxRule("crypt_rootkey_update_enabled"), null),
    // KMC根密钥有效期(单位:天),有效值1~180
    CRYPT_ROOT_KEY_LIFETIME_DAYS("crypt_rootkey_lifetime_days",
            getRegxRule("crypt_rootkey_lifetime_days"), null),
    // 是否由kmc自动更新MK
    // 有效值:true；false
    AUTO_UPDATE_MK_ENABLED("auto_update_mk_enabled", getRegxRule("auto_update_mk_enabled"), null),
    // 密钥有效期(单位:天),必须用自然数表示。最大有效值180,最小有效值为1。
    CRYPT_KEY_LIFETIME_DAYS("crypt_key_lifetime_days", getRegxRule("crypt_key_lifetime_days"), null),
    // 用于加解密数据的AES算法,支持AES128_CBC、AES256_CBC、AES128_GCM、AES256_GCM。
    CRYPT_SYMMETRIC_ALGORITHM("crypt_symmetric_algorithm", getRegxRule("crypt_symmetric_algorithm"), null),
    // KMC进程间用的信号量键值
    CRYPT_PROC_SEM_KEY("crypt_proc_sem_key", getRegxRule("crypt_proc_sem_key"), null),
    // KMC进程权限,四位八进制数
    CRYPT_PROCESS_PERMS("crypt_process_perms", getRegxRule("crypt_process_perms"), null),
    // KMC工作机部署环境的是用户组件(1)还是管理组件(0)
    CRYPT_COMPONENT_ROLE("crypt_component_role", getRegxRule("crypt_component_role"), null),
    // 用于HMAC的算法
    CRYPT_HAMC_ALGORITHM("crypt_hamc_algorithm", getRegxRule("crypt_hamc_algorithm"), null),
    // domain的个数
    DOMAIN_COUNT("domain_count", getRegxRule("domain_count"), null),
    // kmc备份路径
    BACK_UP_PATH("backupPath", getRegxRule("backupPath"), null);

    /**
     * KMC 属性名字
     */
    private final String propertyName;

    /**
     * KMC 对应的正则表达式规则
     */
    private final String regExRule;

    /**
     * 校验通过的属性值,与上面的正则表达式相对应
     * 此字段会被赋值为校验完的合规属性值，所以不能设置为final值
     */
    private String rightPropertyValue;

    /**
     * Every constant passes null here, so rightPropertyValue stays null until a value for that
     * constant passes validation.
     */
    KmcPropertiesValidate(final String propertyName, final String regExRule, final String rightPropertyValue) {
        this.propertyName = propertyName;
        this.regExRule = regExRule;
        this.rightPropertyValue = rightPropertyValue;
    }

    /**
     * 根据属性名字从枚举中取出对应的 KmcPropertiesValidate 类
     *
     * @param propertyName 枚举对应的属性名字
     * @param propertyValue 枚举属性名字对应的属性值，需要符合正则表达式匹配规则
     * @return 对应的枚举，属性名不是KMC属性时返回null
     * @throws KmcPropertiesException 属性值校验不通过
     */
    public static KmcPropertiesValidate getKmcPropertiesValidateEnum(final String propertyName, final String propertyValue)
            throws KmcPropertiesException {
        // 属性名与枚举的映射
        HashMap<String, KmcPropertiesValidate> kmcPropertiesValidateHashMap = new HashMap<>();
        // Rebuilt on every call. The keys match the property names given to the constants and
        // cover all fifteen of them.
        kmcPropertiesValidateHashMap.put("primary_key_store_file", PRIMARY_KEY_STORE_FILE);
        kmcPropertiesValidateHashMap.put("standby_key_store_file", STANDBY_KEY_STORE_FILE_KEY);
        kmcPropertiesValidateHashMap.put("backupFolderName", BACKUP_FOLDER_NAME);
        kmcPropertiesValidateHashMap.put("kmcDllLibAbsolutePath", KMC_DLL_LIB_ABSOLUTE_PATH);
        kmcPropertiesValidateHashMap.put("crypt_rootkey_update_enabled", CRYPT_ROOT_KEY_UPDATE_ENABLED);
        kmcPropertiesValidateHashMap.put("crypt_rootkey_lifetime_days", CRYPT_ROOT_KEY_LIFETIME_DAYS);
        kmcPropertiesValidateHashMap.put("auto_update_mk_enabled", AUTO_UPDATE_MK_ENABLED);
        kmcPropertiesValidateHashMap.put("crypt_key_lifetime_days", CRYPT_KEY_LIFETIME_DAYS);
        kmcPropertiesValidateHashMap.put("crypt_symmetric_algorithm", CRYPT_SYMMETRIC_ALGORITHM);
        kmcPropertiesValidateHashMap.put("crypt_proc_sem_key", CRYPT_PROC_SEM_KEY);
        kmcPropertiesValidateHashMap.put("crypt_process_perms", CRYPT_PROCESS_PERMS);
        kmcPropertiesValidateHashMap.put("crypt_component_role", CRYPT_COMPONENT_ROLE);
        kmcPropertiesValidateHashMap.put("crypt_hamc_algorithm", CRYPT_HAMC_ALGORITHM);
        kmcPropertiesValidateHashMap.put("domain_count", DOMAIN_COUNT);
        kmcPropertiesValidateHashMap.put("backupPath", BACK_UP_PATH);

        // 校验是否是KMC属性
        KmcPropertiesValidate kmcPropertiesValidateEnum = kmcPropertiesValidateHashMap.get(propertyName);
        // Unknown names return null instead of throwing, so callers can skip properties that are
        // not KMC settings.
        if (kmcPropertiesValidateEnum == null) {
            return null;
        }
        // 对属性值进行去除空格的操作
        String trimPropertyValue = charsDeleteSpaces(propertyValue);
        String charsNormalPropertyValue = trimPropertyValue;
        // 如果是路径,则需要做Unicode规范化
        if (StringUtils.equalsAny(propertyName, "primary_key_store_file", "standby_key_store_file", "backupFolderName",
                "kmcDllLibAbsolutePath")) {
            // Only these four names are NFC-normalized. backupPath shares the path rule but is not
            // in this list, so it is only trimmed.
            charsNormalPropertyValue = charsNormal(trimPropertyValue);
        }
        // 对属性值进行校验
        boolean isValidate = regExValidate(charsNormalPropertyValue, kmcPropertiesValidateEnum.regExRule);
        if (isValidate) {
            // This writes to a shared enum constant, so the value lasts for the life of the class
            // and is replaced by each later successful call for the same name. Example:
            // crypt_key_lifetime_days with " 30 " is trimmed to "30", matches the [1-9]\d branch,
            // and "30" is stored.
            kmcPropertiesValidateEnum.rightPropertyValue = charsNormalPropertyValue;
            return kmcPropertiesValidateEnum;
        }
        else {
            SecurityLogUtils.INSTANCE
                    .securityLog("CommonAdapterService-encryption-service",
                            String.format(Locale.ENGLISH, "this properties : %s  verification fails", propertyName));
            // Example: crypt_key_lifetime_days "181" matches no branch, so this is thrown and
            // rightPropertyValue keeps its earlier value.
            throw new KmcPropertiesException(propertyName + "KMC property verification fails");
        }
    }

    /**
     * 获取每个属性对应的正则表达式
     */
    private static String getRegxRule(final String key) {
        // Called once per constant during enum initialization, so the map is built fifteen times
        // and only the entry for the given key is used.
        HashMap<String, String> regxRuleMap = new HashMap<>();
        // 匹配路径类型的正则表达式: a Windows drive path or an absolute POSIX path
        String pathRegRule = "^([A-z]:\\\\[^|><?*\":\\/]*|/[^|><?*\":]*)$";
        regxRuleMap.put("primary_key_store_file", pathRegRule);
        regxRuleMap.put("backupPath", pathRegRule);
        regxRuleMap.put("standby_key_store_file", pathRegRule);
        regxRuleMap.put("backupFolderName", pathRegRule);
        regxRuleMap.put("kmcDllLibAbsolutePath", pathRegRule);
        // Because regExValidate uses matches(), the whole string must match. This rule therefore
        // accepts only "true" or "false" despite having no leading anchor, and "True" fails
        // because matching is case-sensitive.
        regxRuleMap.put("crypt_rootkey_update_enabled","(true|false)$");
        // Accepts 1 to 180 with no leading zeros: 1[0-7]\d covers 100–179, 180 is literal, [1-9]\d
        // covers 10–99 and [1-9] covers 1–9. So 0, 181 and 007 fail.
        regxRuleMap.put("crypt_rootkey_lifetime_days","^(1[0-7]\\d|180|[1-9]\\d|[1-9])$");
        regxRuleMap.put("auto_update_mk_enabled","(true|false)$");
        regxRuleMap.put("crypt_key_lifetime_days","^(1[0-7]\\d|180|[1-9]\\d|[1-9])$");
        regxRuleMap.put("crypt_symmetric_algorithm","((AES128_CBC)|(AES256_CBC)|(AES128_GCM)|(AES256_GCM))$");
        regxRuleMap.put("crypt_proc_sem_key","^0x2016[1-9]{4}$");
        // Requires exactly four octal digits, for example 0750, while 750 and 0758 fail.
        regxRuleMap.put("crypt_process_perms","^[0-7]{4}$");
        regxRuleMap.put("crypt_component_role","^(0|1)$");
        regxRuleMap.put("crypt_hamc_algorithm","((HMAC_SHA256)|(HMAC_SHA384)|(HMAC_SHA512))$");
        regxRuleMap.put("domain_count","^([2-9]|[1-9]\\d|[1-9]\\d{2}|10[0-2][0-3])$");
        return regxRuleMap.get(key);
    }

    /**
     * 通过指定正则表达式对输入的属性值进行校验
     *
     * @param validateTargetStr 待校验的字符
     * @param regExRule 正则表达式规则
     * @return 校验结果
     */
    private static boolean regExValidate(final String validateTargetStr, final String regExRule) {
        Pattern pattern = Pattern.compile(regExRule);
        Matcher matcher = pattern.matcher(validateTargetStr);
        // matches() requires the entire value to match, so the ^ and $ anchors in the rules add
        // nothing and unanchored rules behave as anchored ones.
        return matcher.matches();
    }

    /**
     * 对传入字符做NFC规范化
     *
     * @param propertyValue 需要规范化的属性值
     * @return 规范化后的属性值
     */
    private static String charsNormal(final String propertyValue) {
        // NFC composes decomposed sequences, so a path typed as a letter plus a combining accent
        // becomes one precomposed character before the path rule is applied.
        return Normalizer.normalize(propertyValue, Normalizer.Form.NFC);
    }

    /**
     * 对输入字符进行去除空格操作
     *
     * @param propertyValue 需要去除空格的数据
     * @return 清洗过空格的数据
     */
    private static String charsDeleteSpaces(final String propertyValue) {
        // StringUtils.trim removes leading and trailing characters with code points up to 32 and
        // keeps inner spaces. A null value stays null.
        return StringUtils.trim(propertyValue);
    }

    /**
     * Returns null until a value for this constant has passed validation, then the most recent
     * such value.
     */
    public String getRightPropertyValue() {
        return rightPropertyValue;
    }
}

package com.huawei.support.ics.common.adapter.encryption.service.kmc.constant;

/**
 * KMC文件加密 组件使用的常量
 *
 */
public interface KmcEncryptionConstants {
    /**
     * 长度等于0
     */
    public static final int SYSTEM_INFO_DOMAIN = 0;

    /**
     * 初始化更新工作密钥数量
     */
    public static final int INIT_MK_UPDATE_NUM = 0;

    /**
     * 此次产生新密钥
     */
    public static final int NEW_MK_GENERATE = 1;

    /**
     * 老密钥个数
     */
    public static final int OLD_MK_INACTIVENUM = 2;

    /**
     * 字节长度单位常量
     */
    public static final int VOLUME_1024 = 1024;

    /**
     * kmc初始化状态
     */
    public static final int KMC_UNINIT = 0;

    /**
     * kmcJni加载完毕
     */
    public static final int KMC_JNI_LOADES = 1;

    /**
     * kmc初始化完成成功 后面所有的加解密操作都是基于此
     */
    public static final int KMC_INIT_DONE = 2;

    /**
     * 密钥状态 无效
     */
    public static final int KMC_KEY_STATE_INVALID = -1;

    /**
     * 密钥状态 未激活
     */
    public static final int KMC_KEY_STATE_INACTIVE = 0;

    /**
     * 密钥状态 已激活
     */
    public static final int KMC_KEY_STATE_ACTIVE = 1;

    /**
     * kmc密钥id上限
     */
    public static final int KEY_ID_ONE_NUM = 1;

    /**
     * 密钥状态 等待被激活
     */
    public static final int KMC_KEY_STATE_TOBEACTIVE = 2;

    /**
     * 工作密钥自动更新任务时间间隔7200s
     */
    public static final long REFRESH_MASK_TASK_PERIOD = 7200;

    /**
     * 工作密钥自动更新任务时间延迟1800s
     */
    public static final long REFRESH_MASK_TASK_DELAY = 1800;

    /**
     * 工作密钥生命周期14400天
     */
    public static final long UPDATE_DOMAIN_MASK_DAYS = 14400;

    /**
     * 刷新任务时间延迟60s
     */
    public static final long UPDATE_DOMAIN_DELAY_TIME = 60;

    /**
     * 添加定时器任务 执行任务的第一次延迟1800s
     */
    public static final long UPDATE_ROOT_KEY_DELAY_TIME = 1800;

    /**
     * 主密钥生命周期31536000天
     */
    public static final long UPDATE_ROOT_KEY_DAYS = 31536000;

    /**
     * 初始大小
     */
    public static final int DEFAULT_CRYPT_LEN = 1024;

    /**
     * 堆栈调用者下标
     */
    public static final int STACK_CALLER_INDEX = 2;

    /**
     * 最大域个数
     */
    public static final int MAX_DOMAIN_COUNT = 1023;

    /**
     * 一天毫秒 常量
     */
    public static final long DAY_EQUAL_MILLISECONDS = 24 * 60 * 60 * 1000L;

    /**
     * 一秒毫秒 常量
     */
    public static final long SECONDS_EQUAL_MILLISECONDS = 1000L;

    /**
     * 两个生命周期 常量
     */
    public static final int TWO_LIFE_CYCLE = 2;

    /**
     * 主密钥文件
     */
    public static final String PRIMARY_KEY_STORE_FILE_KEY = "primary_key_store_file";

    /**
     * 备用密钥文件
     */
    public static final String STANDBY_KEY_STORE_FILE_KEY = "standby_key_store_file";

    /**
     * 备份路径
     */
    public static final String BACK_UP_PATH = "backupPath";

    /**
     * KMC dll lib绝对路径
     */
    public static final String KMC_DLL_LIB_ABSOLUTE_PATH = "kmcDllLibAbsolutePath";


    /**
     * 是否启动自动更新主密钥任务
     */
    public static final String CRYPT_ROOT_KEY_UPDATE_ENABLED = "crypt_rootkey_update_enabled";

    /**
     * 主密钥自动更新间隔
     */
    public static final String CRYPT_ROOT_KEY_LIFETIME_DAYS = "crypt_rootkey_lifetime_days";

    /**
     * 是否启动自动更新工作密钥任务
     */
    public static final String AUTO_UPDATE_MK_ENABLED = "auto_update_mk_enabled";

    /**
     * 工作密钥自动更新间隔
     */
    public static final String CRYPT_KEY_LIFETIME_DAYS = "crypt_key_lifetime_days";

    /**
     * 加密对称密钥
     */
    public static final String CRYPT_SYMMETRIC_ALGORITHM = "crypt_symmetric_algorithm";

    /**
     * 进程信号量初始值参数KEY
     */
    public static final String CRYPT_PROC_SEM_KEY = "crypt_proc_sem_key";

    /**
     * 权限码
     */
    public static final String CRYPT_PROCESS_PERMS = "crypt_process_perms";

    /**
     * 组件的role
     */
    public static final String CRYPT_COMPONENT_ROLE = "crypt_component_role";

    /**
     * hmac加密算法
     */
    public static final String CRYPT_HAMC_ALGORITHM = "crypt_hamc_algorithm";

    /**
     * 域个数
     */
    public static final String DOMAIN_COUNT = "domain_count";

    /**
     * 备份文件夹名
     */
    public static final String BACKUP_FOLDER_NAME = "backupFolderName";
}

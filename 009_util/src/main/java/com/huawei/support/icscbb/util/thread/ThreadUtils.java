/*
 * Renames the current thread from a calling class and a label; invalid input only logs a warning
 * and leaves the name as it was.
 */
package com.huawei.support.icscbb.util.thread;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * thread utils
 */
public class ThreadUtils {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(ThreadUtils.class);

    private ThreadUtils() {
    }

    /**
     * reset current thread
     *
     * @param classObject calling class
     * @param message     sub thread name part
     */
    public static void resetCurrentTheadName(Class<?> classObject, String message) {
        // A null class or an empty or whitespace-only message stops here, so the thread keeps its
        // old name.
        if (classObject == null || StringUtils.isBlank(message)) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Reset thread name with illegal parameter");
            return;
        }
        // For class com.a.Foo and message import, the new name is com.a.Foo-import-Thread, since
        // getName gives the fully qualified class name.
        Thread.currentThread().setName(classObject.getName() + "-" + message
                + "-" + "Thread");
    }
}

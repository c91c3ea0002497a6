/*
 * Overwrites secret material in memory with zeros: clearString blanks the internal array behind a
 * String through reflection, and clearBytes zero-fills a caller's byte array in place.
 */
package com.huawei.support.ics.common.adapter.encryption.service.util;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 加密工具类
 *
 */
public class EncryptionUtils {
    /**
     * 工具类构造函数
     */
    private EncryptionUtils() {}

    /**
     * 清除字符串
     *
     * @param inputString 要删除内容的字符串
     */
    public static void clearString(final String inputString) throws PrivilegedActionException {
        // Reflection runs inside doPrivileged, and a NoSuchFieldException or
        // IllegalAccessException thrown by run reaches the caller wrapped in
        // PrivilegedActionException.
        AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
            @Override
            public Object run() throws NoSuchFieldException, IllegalAccessException {
                Field valueFieldOfString = String.class.getDeclaredField("value");
                // Java 9+ keeps a byte[] here and opens it only with
                // --add-opens java.base/java.lang=ALL-UNNAMED; otherwise the caller gets the exception.
                if (!valueFieldOfString.trySetAccessible()) {
                    throw new IllegalAccessException("String.value is not accessible");
                }
                Object value = valueFieldOfString.get(inputString);
                // The field holds a byte[] under compact strings and a char[] otherwise; either
                // way every element becomes zero, so every later reader of this String sees zeroed
                // content.
                if (value instanceof byte[]) {
                    Arrays.fill((byte[]) value, (byte) 0x0);
                } else {
                    Arrays.fill((char[]) value, (char) 0x0);
                }
                return null;
            }
        });
    }

    /**
     * 清除Bytes
     *
     * @param bytes Bytes数组
     */
    public static void clearBytes(byte[] bytes) {
        // null and zero-length arrays are skipped, leaving nothing to fill.
        if (ObjectUtils.isEmpty(bytes)) {
            return;
        }
        Arrays.fill(bytes, (byte)0x0);
    }

}

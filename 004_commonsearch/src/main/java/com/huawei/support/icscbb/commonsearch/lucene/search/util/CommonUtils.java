/*
 * Provides static argument checks that throw IllegalArgumentException with the given message when
 * a value is null, a string is blank or a collection is empty. The private constructor stops the
 * class from being instantiated.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.util;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * CommonUtils
 * 通用工具类
 *
 */
public class CommonUtils {
    private CommonUtils() {
    }

    /**
     * 检测对象是否为NULL，若是，抛出参数异常
     *
     * @param param 参数值
     * @param msg   信息提示
     */
    public static void ensureParamNotNull(Object param, String msg) {
        if (param == null) {
            throwIllegalArgExceptionWithMsg(msg);
        }
    }

    /**
     * 检测字符串是否为空，若是，抛出参数异常
     *
     * @param param 字符串参数
     * @param msg   信息提示
     */
    public static void ensureStringNotBlank(String param, String msg) {
        // Whitespace-only strings fail too, not just null and empty ones.
        if (StringUtils.isBlank(param)) {
            throwIllegalArgExceptionWithMsg(msg);
        }
    }

    /**
     * 检测集合是否为空，若是，抛出参数异常
     *
     * @param param 集合参数
     * @param msg   信息提示
     */
    public static void ensureCollectionNotEmpty(Collection<?> param, String msg) {
        // A null collection fails the same way as an empty one.
        if (CollectionUtils.isEmpty(param)) {
            throwIllegalArgExceptionWithMsg(msg);
        }
    }

    private static void throwIllegalArgExceptionWithMsg(String msg) {
        // A null message gives an exception with no message.
        if (msg == null) {
            throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException(msg);
    }
}

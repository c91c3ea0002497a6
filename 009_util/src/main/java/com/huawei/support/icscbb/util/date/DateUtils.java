package com.huawei.support.icscbb.util.date;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Date helpers.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /** now, as yyyy-MM-dd HH:mm:ss */
    public static String getCurrentDateStr() {
        return DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }
}

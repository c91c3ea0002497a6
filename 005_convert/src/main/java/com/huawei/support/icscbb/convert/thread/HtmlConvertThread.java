/*
 * Wraps one HTML list conversion as a Runnable and counts down a shared CountDownLatch when it
 * ends, so the thread that started a batch can await every task; the generated all-args
 * constructor takes the latch first, then the DTO.
 */
package com.huawei.support.icscbb.convert.thread;

import com.huawei.support.icscbb.convert.dto.HtmlHandleBaseDto;
import com.huawei.support.icscbb.convert.helper.HtmlConvertHelper;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.concurrent.CountDownLatch;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * HTML转换线程
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class HtmlConvertThread implements Runnable {
    private final static CommonLogger LOGGER = CommonLoggerFactory.getLogger(HtmlConvertThread.class);

    private CountDownLatch countDownLatch;

    private HtmlHandleBaseDto handleHtmlDto;

    @Override
    public void run() {
        // With either field null the task does nothing and does not count the latch down.
        if (handleHtmlDto != null && countDownLatch != null) {
            try {
                HtmlConvertHelper.handleHtmlListMain(handleHtmlDto);
            } catch (Exception e) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "HtmlConvertThread failed to convert html list.", e);
            } finally {
                // Counting down in finally releases the waiting thread even when the conversion
                // throws.
                countDownLatch.countDown();
            }
        }
    }
}

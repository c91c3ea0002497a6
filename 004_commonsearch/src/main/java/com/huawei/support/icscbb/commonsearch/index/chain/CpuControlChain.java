/*
 * Throttles parsing: for each element passed through the chain, it checks system CPU load and,
 * above the threshold, pauses the calling thread for a fixed time before the element continues.
 */
package com.huawei.support.icscbb.commonsearch.index.chain;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

import org.xml.sax.Attributes;

public class CpuControlChain implements IndexPrepareChain {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(CpuControlChain.class);

    private static final int DECIMAL_SCALE = 2;

    private static final int PERCENTAGE = 100;

    private static final OperatingSystemMXBean OPERATING_SYSTEM_MX_BEAN = (OperatingSystemMXBean) ManagementFactory
            .getOperatingSystemMXBean();

    private int cpuSleepTime;

    private int cpuMaxThreshold;

    @Override
    public boolean process(Attributes attributes) {
        cpuSleep();
        // Never stops the chain; it can only delay it.
        return true;
    }

    private int getCpuUsage() {
        // getSystemCpuLoad gives a fraction from 0 to 1, or a negative value when unavailable;
        // e.g. 0.456 rounds to 0.46 and becomes 46, while -1.0 becomes -100 and never exceeds a
        // non-negative threshold.
        BigDecimal cpuLoadRate = new BigDecimal(String.valueOf(OPERATING_SYSTEM_MX_BEAN.getSystemCpuLoad()));
        return cpuLoadRate.setScale(DECIMAL_SCALE, RoundingMode.HALF_UP)
                .multiply(new BigDecimal(PERCENTAGE)).intValue();
    }

    private void cpuSleep() {
        if (getCpuUsage() <= cpuMaxThreshold) {
            return;
        }
        try {
            // Sleeps once per element and does not recheck the load afterwards.
            TimeUnit.MILLISECONDS.sleep(cpuSleepTime);
        } catch (InterruptedException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Cpu Sleep error.", e);
            // Restores the interrupt flag after logging so that callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    public CpuControlChain(final int cpuSleepTime, final int cpuMaxThreshold) {
        this.cpuSleepTime = cpuSleepTime;
        this.cpuMaxThreshold = cpuMaxThreshold;
    }

    /**
     * Leaves both values at 0, so any positive load triggers a sleep of 0 milliseconds.
     */
    public CpuControlChain() {
    }
}

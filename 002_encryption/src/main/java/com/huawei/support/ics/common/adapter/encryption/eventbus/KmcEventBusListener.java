/*
 * Abstract base for receiving KmcMkInfo events from a Guava AsyncEventBus: a subclass implements
 * listener, then registerEventBus subscribes it so posted events reach it asynchronously.
 */
package com.huawei.support.ics.common.adapter.encryption.eventbus;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.Subscribe;
import com.huawei.kmc.common.KmcMkInfo;
import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;

/**
 * eventBus Listener
 */
public abstract class KmcEventBusListener {
    public static final String MODULE_NAME = "icslite-encryption-service";

    public void registerEventBus(AsyncEventBus eventBus) {
        if (eventBus == null) {
            // A null bus is only written to the security log, so the instance stays unsubscribed
            // and gets no events.
            SecurityLogUtils.INSTANCE.securityLog(MODULE_NAME, "eventBus is null");
        } else {
            eventBus.register(this);
        }
    }

    @Subscribe
    public abstract void listener(KmcMkInfo mkInfo);
}

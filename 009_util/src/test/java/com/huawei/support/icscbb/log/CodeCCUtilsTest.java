package com.huawei.support.icscbb.log;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import org.junit.jupiter.api.Test;

class CodeCCUtilsTest {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(CodeCCUtilsTest.class);

    @Test
    void fillsMarkersOnlyWithArguments() {
        assertEquals("{\"a\":{0}}", CodeCCUtils.format("{\"a\":{0}}"));
        assertEquals("path a/b, 3 of 4", CodeCCUtils.format("path {0}, {1} of {2}", "a/b", 3, 4));
        assertEquals("key {x _", CodeCCUtils.format("key {x \n"));
        assertEquals("Topic[t1] don't get all, id['a']",
            CodeCCUtils.format("Topic[{0}] don't get all, id['{1}']", "t1", "a"));
        assertDoesNotThrow(() -> {
            CodeCCUtils.INSTANCE.errorLog(LOG, "raw {\"k\":[1,2]} {");
            CodeCCUtils.INSTANCE.errorLog(LOG, "stray { with args {0}", new IllegalStateException("e"), "x");
            CodeCCUtils.INSTANCE.warnLog(LOG, "create key" + "{k}", new Object[] {"v"});
            SecurityLogUtils.INSTANCE.securityLog("module", "{\"json\":true}");
            SecurityLogUtils.INSTANCE.securityLog("module", "{0} [In KMC] {1} ", "caller", "msg");
        });
    }
}

/*
 * SAX handler that fills one IcsContentDo from the property elements of a library profile. Each
 * property start tag yields a key and a value; the key is lowercased and matched against a fixed
 * set of field names, and the value goes to that setter. The object is changed in place, so the
 * caller keeps its own reference and reads it once parsing ends.
 */
package com.huawei.support.icscbb.hwics.common.content.parse;

import com.huawei.support.icscbb.hwics.common.content.constant.IcsLibraryConstants;
import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * profile.xml与ICS对象的对应关系：每个 property 的 key/value 写入目标对象，未知 key 只记日志
 */
public class SaxIcsLib extends DefaultHandler implements IcsLibraryConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(SaxIcsLib.class);

    /**
     * Target object passed in by the caller; a key that appears twice ends with the later value,
     * since the setter runs again.
     */
    private final IcsContentDo ics;

    public SaxIcsLib(IcsContentDo ics) {
        this.ics = ics;
    }

    @Override
    public void startElement(String uri, String name, String nodeName, Attributes atts) {
        // nodeName is the qualified name; nesting is not checked, so a property element at any
        // depth counts.
        if (!PROPERTY.equals(nodeName)) {
            return;
        }
        String key = atts.getValue(PROPERTY_KEY);
        String value = atts.getValue(PROPERTY_VALUE);
        // A property that lacks either attribute is skipped with a warning and its field stays
        // untouched; an empty value is still set.
        if (key == null || value == null) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "property without key or value: " + key);
            return;
        }
        // Locale.ROOT keeps the lowercasing independent of the default locale, so "ProductName"
        // becomes "productname" under any locale.
        setProperty(key.toLowerCase(Locale.ROOT), value);
    }

    private void setProperty(String key, String value) {
        // Keys arrive already lowercased: for example, "LibV" becomes "libv" and calls setLibV.
        switch (key) {
            case "productid": ics.setProductid(value); break;
            case "productname": ics.setProductName(value); break;
            case "productv": ics.setProductV(value); break;
            case "libname": ics.setLibName(value); break;
            case "libv": ics.setLibV(value); break;
            case "issuedate": ics.setIssueDate(value); break;
            case "projectid": ics.setProjectid(value); break;
            case "lang": ics.setLang(value); break;
            case "productversionid": ics.setProductversionid(value); break;
            case "srctype": ics.setSrctype(value); break;
            case "updatetype": ics.setUpdatetype(value); break;
            case "guid": ics.setGuid(value); break;
            case "owner": ics.setOwner(value); break;
            case "libtype": ics.setLibType(value); break;
            case "libid": ics.setLibId(value); break;
            case "upgradetype": ics.setUpgradeType(value); break;
            case "verify": ics.setVerify(value); break;
            // Unknown keys only log a warning, and parsing goes on with the next element.
            default:
                CodeCCUtils.INSTANCE.warnLog(LOG, "unknown profile property: " + key);
                break;
        }
    }
}

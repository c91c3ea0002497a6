/*
 * Fills the HdxContentDo passed to the constructor while a SAX parser walks a library profile.
 * Each property element sets one field from its value attribute, and its key attribute chooses the
 * field. Only start tags are handled, so text and end tags are ignored, and a key that repeats
 * keeps the value of its last occurrence.
 */
package com.huawei.support.icscbb.hdx.common.content.parse;

import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * profile.xml 解析：each {@code <property key="..." value="..."/>} fills one field of the library
 * record. Unknown keys are skipped; a missing value is read as an empty string.
 */
public class SaxHdxLib extends DefaultHandler {
    private final HdxContentDo hdx;

    public SaxHdxLib(HdxContentDo hdx) {
        this.hdx = hdx;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        if (!"property".equals(qName)) {
            return;
        }
        // trimToEmpty turns an absent value into "" and trims the rest, so "libName= " stores an
        // empty libName.
        String value = StringUtils.trimToEmpty(atts.getValue("value"));
        // defaultString maps a missing key to "", which matches no case; switching on a null
        // String would throw NullPointerException.
        switch (StringUtils.defaultString(atts.getValue("key"))) {
            case "libId":
                hdx.setLibId(value);
                break;
            case "libVersion":
                hdx.setLibV(value);
                break;
            case "language":
                hdx.setLang(value);
                break;
            case "libName":
                hdx.setLibName(value);
                break;
            case "libType":
                hdx.setLibType(value);
                break;
            case "productName":
                hdx.setProductName(value);
                break;
            case "productVersion":
                hdx.setProductV(value);
                break;
            case "issueDate":
                hdx.setIssueDate(value);
                break;
            case "baseLibId":
                hdx.setBaseLibId(value);
                break;
            case "baseLibVersion":
                hdx.setBaseLibV(value);
                break;
            case "versionAvailability":
                hdx.setVersionAvailability(value);
                break;
            default:
                break;
        }
    }
}

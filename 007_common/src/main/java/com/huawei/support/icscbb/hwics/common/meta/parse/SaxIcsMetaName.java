/*
 * SAX handler that turns each metaname element into an IcsMetaNameDo, filling id and name from its
 * attributes and marking the row in use. Rows build up in a private list during parsing, and
 * getIcsMetaName then copies them into the caller's list.
 */
package com.huawei.support.icscbb.hwics.common.meta.parse;

import com.huawei.support.icscbb.hwics.common.meta.constant.IcsMetaConstants;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaNameDo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * meta name表与xml的对应关系：每个 metaname 元素一行
 */
public class SaxIcsMetaName extends DefaultHandler implements IcsMetaConstants {
    private final List<IcsMetaNameDo> icsMetaNameList = new ArrayList<>();

    @Override
    public void startElement(String uri, String name, String nodeName, Attributes atts) {
        // Matches on the qualified name, so a prefixed element such as x:metaname is not picked
        // up; missing attributes leave the fields null.
        if (METANAME.equals(nodeName)) {
            IcsMetaNameDo icsMetaNameDo = new IcsMetaNameDo();
            icsMetaNameDo.setMetaNameId(atts.getValue(METANAME_ID));
            icsMetaNameDo.setMetaName(atts.getValue(METANAME_NAME));
            icsMetaNameDo.setbUse(true);
            icsMetaNameList.add(icsMetaNameDo);
        }
    }

    /**
     * Appends without clearing the target, so calling it twice adds every row twice.
     */
    public void getIcsMetaName(List<IcsMetaNameDo> icsMetaNameList) {
        icsMetaNameList.addAll(this.icsMetaNameList);
    }
}

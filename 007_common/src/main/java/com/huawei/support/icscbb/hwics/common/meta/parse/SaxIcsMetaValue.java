/*
 * A SAX handler that turns each metavalue element of a parsed XML stream into an IcsMetaValueDo
 * marked in use and keeps these in an internal list. The caller runs the parser with this handler
 * first, then calls getIcsMetaValue to append the collected records to its own list.
 */
package com.huawei.support.icscbb.hwics.common.meta.parse;

import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueDo;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * meta value表与xml的对应关系，处理数据库数据
 *
 */
public class SaxIcsMetaValue extends DefaultHandler {


    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(SaxIcsMetaValue.class);


    private List<IcsMetaValueDo> icsMetaValueList;

    public SaxIcsMetaValue() {
        icsMetaValueList = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String name, String nodeName, Attributes atts) {
        // Matching is on the qualified name, so a prefixed element name would not match, and all
        // other elements are ignored.
        switch (nodeName) {
            case "metavalue":
                setMetaValue(atts);
                break;
            default:
                break;
        }
    }

    private void setMetaValue(Attributes atts) {
        IcsMetaValueDo icsMetaValueDo = new IcsMetaValueDo();

        String metaValueId = atts.getValue("valueid");
        String metaValue = atts.getValue("value");
        String parentId = atts.getValue("parent");


        String metaNameId = atts.getValue("metanameid");
        //属性不存在时为null
        String priority = atts.getValue("priority");
        icsMetaValueDo.setMetaValueId(metaValueId);
        icsMetaValueDo.setMetaValue(metaValue);
        icsMetaValueDo.setParentId(parentId);
        icsMetaValueDo.setMetaNameId(metaNameId);
        icsMetaValueDo.setPriority(priority);
        icsMetaValueDo.setbUse(true);
        icsMetaValueList.add(icsMetaValueDo);
    }

    /**
     * getIcsMetaValue
     *
     * @param icsMetaValueList icsMetaValueList
     */
    public void getIcsMetaValue(List<IcsMetaValueDo> icsMetaValueList) {
        // This appends rather than replaces and leaves the internal list intact, so calling it
        // twice adds the same records twice.
        icsMetaValueList.addAll(this.icsMetaValueList);
    }
}

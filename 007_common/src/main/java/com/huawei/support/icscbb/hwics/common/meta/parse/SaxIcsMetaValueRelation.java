/*
 * A SAX handler that turns each metarelation element into an IcsMetaValueRelationDo marked in use.
 * Each record holds the start and end meta name and value ids and the relation type. Records pile
 * up in an internal list for the handler's lifetime. After parsing, getIcsMetaValueRelation
 * appends them to a caller's list, as IcsMetaValueRelationDao.create does with a fresh handler
 * each time.
 */
package com.huawei.support.icscbb.hwics.common.meta.parse;

import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueRelationDo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * meta value relation 表与xml的对应关系，处理数据库数据
 *
 */
public class SaxIcsMetaValueRelation extends DefaultHandler {

    private List<IcsMetaValueRelationDo> icsMetaValueRelationDoList;

    public SaxIcsMetaValueRelation() {
        icsMetaValueRelationDoList = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String name, String nodeName, Attributes atts) {
        // Only the qualified name metarelation is handled. Text and all other elements are
        // skipped, so a relation is collected wherever it is nested.
        switch (nodeName) {
            case "metarelation":
                setMetaRelation(atts);
                break;
            default:
                break;
        }
    }

    private void setMetaRelation(Attributes atts) {
        IcsMetaValueRelationDo icsMetaValueRelationDo = new IcsMetaValueRelationDo();

        // Missing attributes come back null from Attributes.getValue and are stored as they are.
        // No check is made that both ends of a relation are present.
        String startMetaNameId = atts.getValue("startmetanameid");
        String startMetaValueId = atts.getValue("startmetavalueid");
        String relationType = atts.getValue("relationtype");
        String endMetaNameId = atts.getValue("endmetanameid");
        String endMetaValueId = atts.getValue("endmetavalueid");

        icsMetaValueRelationDo.setStartMetaNameId(startMetaNameId);
        icsMetaValueRelationDo.setStartMetaValueId(startMetaValueId);
        icsMetaValueRelationDo.setRelationType(relationType);
        icsMetaValueRelationDo.setEndMetaNameId(endMetaNameId);
        icsMetaValueRelationDo.setEndMetaValueId(endMetaValueId);

        icsMetaValueRelationDo.setbUse(true);
        icsMetaValueRelationDoList.add(icsMetaValueRelationDo);
    }

    /**
     * getIcsMetaValueRelation
     *
     * @param icsMetaValueRelationDos icsMetaValueRelationDos
     */
    public void getIcsMetaValueRelation(List<IcsMetaValueRelationDo> icsMetaValueRelationDos) {
        // This copies references into the given list without clearing the internal one, so
        // repeated calls add the same records again.
        icsMetaValueRelationDos.addAll(this.icsMetaValueRelationDoList);
    }

}

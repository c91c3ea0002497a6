/*
 * Collects relation data from an XML document as a SAX parser reports opening elements. Each
 * "product" element becomes one product record and each "relation" element becomes one group
 * record, both built from that element's attributes. Other elements and all text content are
 * ignored. Both lists only grow, so reusing an instance for a second parse appends to the earlier
 * results, and the getters hand out the live lists.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.parse;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationGroupDo;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationProductDo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxIcsVersionRelation extends DefaultHandler {

    private List<IcsVersionRelationProductDo> relationProductList = new ArrayList<IcsVersionRelationProductDo>();

    private List<IcsVersionRelationGroupDo> relationGroupList = new ArrayList<IcsVersionRelationGroupDo>();

    /**
     * Collects "product" and "relation" elements.
     *
     * @param uri uri;
     * @param localName local name;
     * @param nodeName node name;
     * @param attributes element attributes;
     * @throws SAXException SAXException;
     */
    @Override
    public void startElement(String uri, String localName, String nodeName, Attributes attributes)
        throws SAXException {
        // Matching uses the qualified name and not localName, so a prefixed element such as
        // "x:product" is not collected.
        if ("product".equals(nodeName)) {
            addProduct(attributes);
        } else if ("relation".equals(nodeName)) {
            addRelation(attributes);
        }
    }

    private void addProduct(Attributes attributes) {
        IcsVersionRelationProductDo product = new IcsVersionRelationProductDo();
        // A missing attribute makes getValue return null, and that null is stored as is.
        product.setCategory(attributes.getValue("category"));
        product.setName(attributes.getValue("name"));
        product.setRelationProjectid(attributes.getValue("projectid"));
        product.setVersion(attributes.getValue("version"));
        relationProductList.add(product);
    }

    private void addRelation(Attributes attributes) {
        // Group records take only project id, name and version, and they get no category, unlike
        // products.
        IcsVersionRelationGroupDo groupDto = new IcsVersionRelationGroupDo();
        groupDto.setRelationProjectid(attributes.getValue("projectid"));
        groupDto.setName(attributes.getValue("name"));
        groupDto.setVersion(attributes.getValue("version"));
        relationGroupList.add(groupDto);
    }

    /**
     * get VersionRelationGroup
     *
     * @return parsed relation groups
     */
    public List<IcsVersionRelationGroupDo> getVersionRelationGroup() {
        return relationGroupList;
    }

    /**
     * get VersionRelationProduct
     *
     * @return parsed relation products
     */
    public List<IcsVersionRelationProductDo> getVersionRelationProduct() {
        return relationProductList;
    }
}

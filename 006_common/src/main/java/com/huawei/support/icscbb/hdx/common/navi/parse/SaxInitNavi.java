/*
 * Mirrors the elements and attributes of a parsed navi.xml into a dom4j document. At endDocument
 * it sets each topic's topicDocId, grafts the extend libraries' trees, renumbers and writes the
 * result to savePath. startElement and endElement track the open element in current, so the tree
 * is complete only when endDocument runs. Topics read from the file whose libVersion equals the
 * patch library's take the patch docId, and the others take the base docId. If no output file
 * exists after writing, the parse fails with a SAXException.
 */
package com.huawei.support.icscbb.hdx.common.navi.parse;

import com.huawei.support.icscbb.hdx.common.navi.dao.HdxNaviContentDaoHandler;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviBaseDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviExpandDo;
import com.huawei.support.icscbb.util.xml.dom.XmlDom4jUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a library's navi.xml (the base library's, or with a patch library the patch's), grafts
 * the extend libraries' trees into it, numbers it (NavInit) and writes the stored navigation tree
 * to savePath.
 */
public class SaxInitNavi extends DefaultHandler {
    private final String savePath;

    private final NaviBaseDo baseLib;

    private final NaviBaseDo patchLib;

    private final List<NaviExpandDo> expandLibs;

    private final Document document = DocumentHelper.createDocument();

    /**
     * The element opened last and not yet closed; null before the first start tag and again after
     * the root closes.
     */
    private Element current;

    public SaxInitNavi(String savePath, NaviBaseDo baseLib, List<NaviExpandDo> expandLibs) {
        this(savePath, baseLib, null, expandLibs);
    }

    public SaxInitNavi(String savePath, NaviBaseDo baseLib, NaviBaseDo patchLib, List<NaviExpandDo> expandLibs) {
        this.savePath = savePath;
        this.baseLib = baseLib;
        this.patchLib = patchLib;
        this.expandLibs = expandLibs;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        current = current == null ? document.addElement(qName) : current.addElement(qName);
        for (int i = 0; i < attributes.getLength(); i++) {
            current.addAttribute(attributes.getQName(i), attributes.getValue(i));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        current = current.getParent();
    }

    @Override
    public void endDocument() throws SAXException {
        Element root = document.getRootElement();
        if (patchLib == null) {
            NavInit.init(baseLib, document);
        } else {
            NavInit.processPatchNode("", baseLib, patchLib, root);
        }
        if (CollectionUtils.isNotEmpty(expandLibs)) {
            for (NaviExpandDo expandLib : expandLibs) {
                NavInit.expand(expandLib.getTargetTopicId(), expandLib.getTargetPosition(), document,
                    HdxNaviContentDaoHandler.init(expandLib));
            }
            // Grafting adds topics after numbering ran, so the whole tree is renumbered; a topic
            // still lacking topicDocId takes the patch docId, or the base docId when there is no
            // patch. Example: t1(t11, e2), t2(e1) gets pages 1 to 5 in that order, e1 gets
            // position 2.1, and topicTotal is 5.
            NavInit.processExpandToPatch("", baseLib, patchLib == null ? baseLib : patchLib, root);
        }
        document.setXMLEncoding("UTF-8");
        XmlDom4jUtils.writeXml(document, savePath);
        if (!new File(savePath).isFile()) {
            throw new SAXException("navi tree not written: " + savePath);
        }
    }
}

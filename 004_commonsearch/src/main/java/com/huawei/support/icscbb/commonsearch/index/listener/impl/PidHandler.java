/*
 * Expands a pid map XML into a flat list of topic lines that are appended to a save file.
 * createNewPid opens the map for curPid in the library archive, parses it with this handler as the
 * listener, and writes the buffered lines. A topic without pid_id becomes one line that carries
 * its dotted position and its ">"-joined name path, both built from two stacks. A topic with
 * pid_id pulls in the referenced pid by starting a child PidHandler on the same stacks, up to a
 * nesting limit. The meta handlers and hwIcsLibDo must be set through the chained setters before
 * createNewPid is called. Context keys read are curPid, path, savePath, docId, refDocId,
 * parentDocIds, parentPid, layer and inc.
 */
package com.huawei.support.icscbb.commonsearch.index.listener.impl;

import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsRelationDo;
import com.huawei.support.icscbb.commonsearch.index.util.IndexFileUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.pool.ZipFilePool;
import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;
import com.huawei.support.icscbb.util.xml.sax.XmlSaxParser;
import com.huawei.wsf.core.HWEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析pid
 **/
public class PidHandler implements EventListener {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(PidHandler.class);
    /**
     * Reference depth limit: a pid_id reference met at layer 5 or deeper is logged and not
     * expanded.
     */
    private static final int PID_REF_MAX_LEVEL = 5;

    /**
     * pid id模板路径
     */
    private static final String PID_ROOT_PATH = "resources/infocenter_service/map/%s.xml";

    /**
     * 拼接xml数据
     */
    private static final String TOPIC_NODE_TEMPLATE = "<topic name=\"%s\" id=\"%s\" pid=\"%s\" docId=\"%s\" refDocId=\"%s\" parentDocIds=\"%s\" position=\"%s\" path=\"%s\" inc=\"%d\"></topic>"
            + System.lineSeparator();

    /**
     * Holds topic lines not yet written; it is flushed before each nested expansion and once after
     * the parse.
     */
    private final StringBuilder stringBuilder = new StringBuilder(1000);
    private PidMetaHandler pidMetaHandler;
    private TopicMetaHandler topicMetaHandler;
    private HwIcsLibDo hwIcsLibDo;
    /**
     * pathStack holds the sibling index of each open topic, topicPath its encoded name, and
     * currentIndex the index the next sibling at the current level will get.
     */
    private Stack<Integer> pathStack = new Stack<>();
    private Stack<String> topicPath = new Stack<>();
    private int currentIndex = 1;

    /**
     * 创建包含pid所有的topic文件
     *
     * @param parserContext parserContext
     */
    public void createNewPid(ParserContext parserContext) {
        // For example curPid "P1" opens resources/infocenter_service/map/P1.xml inside the archive
        // named by "path".
        String pIdRelativePath = String.format(PID_ROOT_PATH, parserContext.getStringValue("curPid"));
        try (InputStream inputStream = ZipFilePool.getInputStream(parserContext.getStringValue("path"), pIdRelativePath)) {
            if (inputStream == null) {
                return;
            }
            XmlSaxParser xmlSaxParser = new XmlSaxParser(this, parserContext);
            SAXParserUtils.parseXml(inputStream, xmlSaxParser);
            // Appends to the file, because nested handlers and earlier flushes write to the same
            // savePath.
            IndexFileUtils.write(parserContext.getStringValue("savePath"), stringBuilder.toString(), true);
        } catch (SAXException | IOException e) {
            // A failure is logged only, so a failing nested pid does not stop the parent map.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Create new pid error.", e);
        }
    }

    @Override
    public void invoke(String name, Attributes attributes, ParserContext parserContext) {
        if (!"topic".equals(name)) {
            return;
        }
        String refPid = attributes.getValue("pid_id");
        if (StringUtils.isBlank(refPid)) {
            // Position numbering: the first root topic pushes 1 ("1"), and its children start
            // again at 1 ("1.1"). When a child closes, invokeAfter sets currentIndex to 2, so the
            // next child is "1.2".
            pathStack.push(currentIndex);
            String topicName = attributes.getValue("name");
            // Names on the path stack are HTML-encoded, and the joined path is then XML-escaped;
            // the name attribute itself gets XML escaping only.
            topicPath.push(HWEncoder.encodeForHTML(topicName));
            String topicId = attributes.getValue("id");
            String topicNode = String.format(Locale.ROOT, TOPIC_NODE_TEMPLATE, StringEscapeUtils.escapeXml10(topicName), topicId,
                    parserContext.getStringValue("parentPid"), parserContext.getStringValue("docId"),
                    getDocIdOfTopicById(parserContext.getStringValue("refDocId"), topicId),
                    parserContext.getStringValue("parentDocIds"), StringUtils.join(pathStack.toArray(), "."),
                    StringEscapeUtils.escapeXml10(StringUtils.join(topicPath.toArray(), ">")),
                    getIncFlag(parserContext, topicId));
            stringBuilder.append(topicNode);
            // Children of this topic number from 1; invokeAfter sets the sibling counter again
            // when this topic closes.
            currentIndex = 1;
            return;
        }
        // The expansion runs before the placeholders are pushed, so the nested topics' positions
        // and paths do not include this reference element.
        processRefPid(refPid, parserContext);
        // A -1 placeholder keeps the stacks balanced, because invokeAfter pops once for every
        // topic end tag.
        pathStack.push(-1);
        topicPath.push("-1");
    }

    /**
     * 获取deftopic对应的增量状态
     *
     * @param parserContext parserContext
     * @param topicId       topicId
     * @return inc
     */
    private int getIncFlag(ParserContext parserContext, String topicId) {
        // A topic missing from the main library's topic meta is always flagged 1; otherwise the
        // context's inc value is used.
        if (topicMetaHandler.query(hwIcsLibDo.getDocId(), topicId) == null) {
            return 1;
        }
        return parserContext.getIntValue("inc");
    }

    /**
     * 根据topicId和curDocId查询docId
     *
     * @param curDocId curDocId
     * @param topicId  topicId
     * @return docId
     */
    private String getDocIdOfTopicById(String curDocId, String topicId) {
        // Lookup order is refDocId, then the main library, then each related library; the result
        // is empty when none of them has the topic.
        if (topicMetaHandler.query(curDocId, topicId) != null) {
            return curDocId;
        }
        if (topicMetaHandler.query(hwIcsLibDo.getDocId(), topicId) != null) {
            return hwIcsLibDo.getDocId();
        }
        List<HwIcsRelationDo> relationLibInfos = Optional.ofNullable(hwIcsLibDo.getRelationLibInfos()).orElse(new ArrayList<>());
        for (HwIcsRelationDo relationLibInfo : relationLibInfos) {
            if (topicMetaHandler.query(relationLibInfo.getDocId(), topicId) != null) {
                return relationLibInfo.getDocId();
            }
        }
        return StringUtils.EMPTY;
    }

    @Override
    public void invokeAfter(String name, ParserContext parserContext) {
        if (!StringUtils.equals("topic", name)) {
            return;
        }
        // The closing topic's own index plus one becomes the index of its next sibling.
        currentIndex = pathStack.pop() + 1;
        topicPath.pop();
    }

    /**
     * 引用pid
     *
     * @param refPid        refPid
     * @param parserContext parserContext
     */
    private void processRefPid(String refPid, ParserContext parserContext) {
        // layer is 0 or as passed down; each nested expansion receives layer + 1.
        int layer = parserContext.getIntValue("layer");
        if (layer >= PID_REF_MAX_LEVEL) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Ref level of [{0}] is more six. ", new Object[] {refPid});
            return;
        }
        // 引用本身
        if (processRefPid(refPid, parserContext, hwIcsLibDo.getDocId(), hwIcsLibDo.getPath(), parserContext.getIntValue("inc"))) {
            // The main library is tried first; related libraries are searched only when it lacks
            // the pid.
            return;
        }
        // 引用其它
        List<HwIcsRelationDo> relationLibInfos = Optional.ofNullable(hwIcsLibDo.getRelationLibInfos()).orElse(new ArrayList<>());
        for (HwIcsRelationDo relationLibInfo : relationLibInfos) {
            // A related library marked as incremental forces inc 1 for every topic it contributes.
            int incFlag = relationLibInfo.isIncrement() ? 1 : parserContext.getIntValue("inc");
            if (processRefPid(refPid, parserContext, relationLibInfo.getDocId(), relationLibInfo.getPath(), incFlag)) {
                // The first related library holding the pid wins, and later ones are not searched.
                break;
            }
        }
    }

    /**
     * @param refPid        refPid
     * @param parserContext parserContext
     * @param docId         docId
     * @param path          path
     * @param inc           增量标识
     * @return 是否查询到refPid
     */
    private boolean processRefPid(String refPid, ParserContext parserContext, String docId, String path, int inc) {
        // Returns false when this library's pid meta lacks the pid, so the caller tries the next
        // library.
        if (pidMetaHandler.query(docId, refPid) == null) {
            return false;
        }
        // Flushing first keeps the file in document order, since the child appends its topics to
        // the same file.
        IndexFileUtils.write(parserContext.getStringValue("savePath"), stringBuilder.toString(), true);
        stringBuilder.setLength(0);
        // The child receives the same Stack objects, so its topics nest under the current path.
        // currentIndex is an int and is copied, so the child's counter changes do not reach this
        // handler.
        PidHandler pidHandler = new PidHandler().setPidMetaHandler(pidMetaHandler).setTopicMetaHandler(topicMetaHandler)
                .setHwIcsLibDo(hwIcsLibDo).setPathStack(pathStack).setTopicPath(topicPath).setCurrentIndex(currentIndex);
        // docId, parentPid and savePath carry over, and refDocId becomes the library where the pid
        // was found. parentDocIds grows by that library, for example "D0" becomes "D0,D1".
        pidHandler.createNewPid(
                new ParserContext().add("docId", parserContext.getStringValue("docId")).add("refDocId", docId)
                        .add("parentDocIds", parserContext.getStringValue("parentDocIds") + "," + docId).add(
                                "curPid", refPid).add("path", path).add("savePath", parserContext.getStringValue("savePath"))
                        .add("layer", parserContext.getIntValue("layer") + 1).add("parentPid", parserContext.getStringValue("parentPid"))
                        .add("inc", inc));
        return true;
    }


    /**
     * 设置 pidMetaHandler
     *
     * @param pidMetaHandler pidMetaHandler
     * @return PidHandler
     */
    public PidHandler setPidMetaHandler(final PidMetaHandler pidMetaHandler) {
        this.pidMetaHandler = pidMetaHandler;
        return this;
    }

    /**
     * 设置 topicMetaHandler
     *
     * @param topicMetaHandler topicMetaHandler
     * @return PidHandler
     */
    public PidHandler setTopicMetaHandler(final TopicMetaHandler topicMetaHandler) {
        this.topicMetaHandler = topicMetaHandler;
        return this;
    }

    /**
     * 设置 hwIcsLibDo
     *
     * @param hwIcsLibDo hwIcsLibDo
     * @return PidHandler
     */
    public PidHandler setHwIcsLibDo(final HwIcsLibDo hwIcsLibDo) {
        this.hwIcsLibDo = hwIcsLibDo;
        return this;
    }

    /**
     * 设置 pathStack
     *
     * @param pathStack pathStack
     * @return PidHandler
     */
    public PidHandler setPathStack(final Stack<Integer> pathStack) {
        // Stores the given stack reference, which is how parent and nested handlers share one
        // path.
        this.pathStack = pathStack;
        return this;
    }

    /**
     * 设置 topicPath
     *
     * @param topicPath topicPath
     * @return PidHandler
     */
    public PidHandler setTopicPath(final Stack<String> topicPath) {
        this.topicPath = topicPath;
        return this;
    }

    /**
     * 设置 currentIndex
     *
     * @param currentIndex currentIndex
     * @return PidHandler
     */
    public PidHandler setCurrentIndex(final int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }
}

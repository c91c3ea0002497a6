/*
 * Converts a topic-tree XML document, read through SAX, into an output XML file at filePath in
 * which every topic carries its dotted position, its parent position, metadata looked up by topic
 * id, and attributes saying whether it has children and what the next topic is called.
 * startElement leaves each topic's opening tag open in a buffer until the next topic start, or the
 * end of the top-level document, supplies isParent and nextName. endElement queues closing tags
 * that are released at those same points. A topic with a pid_id attribute starts a nested handler
 * over the referenced map file; the nested handler shares the buffer, position stack and
 * closing-tag builder, so the referenced topics are spliced in at that spot. Only the top-level
 * handler (times 0) writes the file header and, in endDocument, the tail, and setPaths must be
 * called before parsing.
 */
package com.huawei.support.icscbb.hwics.common.navi.parse;

import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicMetaDao;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicMetaDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.TopicXmlInfoDo;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMetaMapper;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;
import com.huawei.support.icscbb.util.pool.ZipFilePool;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;
import com.huawei.wsf.core.HWEncoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Stack;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxParserPid extends DefaultHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(SaxParserPid.class);
    /**
     * Used only when no DAO has been injected through setIcsNaviTopicMetaDao.
     */
    private static final IcsNaviTopicMetaMapper ICS_TOPICMETA_MAPPER = DbMapperUtils.getMapper(IcsNaviTopicMetaMapper.class);
    /**
     * Marker value: written into topicId it flags a reference that could not be resolved, and
     * written into docId it flags a topic standing for a resolved reference. Topics carrying
     * either marker get no tag of their own.
     */
    private static final String FAILEDVALUE = "true";
    /**
     * parseRefPid refuses to start a nested handler once times + 1 would exceed this, so nested
     * handlers reach at most times 5.
     */
    private static final int MAXTIMES = 5;
    /**
     * Once the pending text reaches this size, addTopicEndToSb writes it to the file before
     * appending more.
     */
    private static final int MAXLENGTH = 10000;
    private static final String ATTRSTART = "=\"";
    private static final String ATTREND = "\" ";
    private static final String TOPICEND = "</topic>";
    /**
     * The tag is left open with a trailing space; addTopicEndToSb later appends isParent, nextName
     * and the closing ">".
     */
    private static final String TOPIC_NODE_TEMPLATE = "<topic docId=\"%s\" pidId=\"%s\" txt=\"%s\" position=\"%s\" "
            + "parentPosition=\"%s\" id=\"%s\" url=\"%s\" tags=\"%s\" preName=\"%s\" ";

    /**
     * Holds the topics whose elements are open in this handler; the top entry supplies the
     * fallback parent topic id for a newly started topic.
     */
    private final Stack<TopicXmlInfoDo> topicInfoStack = new Stack<>();
    private IcsNaviTopicMetaDao icsNaviTopicMetaDao;
    private String rootDocId;
    private String pidId;
    private String filePath;
    /**
     * Keys are docIds, tried in iteration order for metadata lookups and reference resolution;
     * values are passed to ZipFilePool as the archive to read referenced map files from.
     */
    private Map<String, String> paths;
    // 拼接的字符串
    private StringBuilder mergeStringBuf = new StringBuilder();
    /**
     * Nesting depth of reference parsing; 0 marks the top-level handler, which owns the file
     * header and tail.
     */
    private int times;
    // 引用文件入口处指定的父topic id
    private String parentTopicId;
    // topic path 路径栈 [1,2,3]
    private Stack<Integer> pathStack = new Stack<>();
    // 记录当前节点同级索引 从1开始 1.1 1.2
    private int currentIndex = 1;
    // 上一个topicXmlInfoDo
    private TopicXmlInfoDo preTopicXmlInfoDo;
    // 是否是父节点,isParent="true" || isParent="false"
    private boolean isParent;

    // 拼接结束符，每次解析到pid需要把全路径的结束符添加到文件末尾
    private int endTimes = 0;
    // 结束符暂存器
    private StringBuilder tempEnd = new StringBuilder();

    /**
     * 构造函数
     *
     * @param filePath xml 文件路径
     * @param times    引用嵌套层次
     */
    public SaxParserPid(final String filePath, final int times) {
        this.filePath = filePath;
        this.times = times;
        // 顶层解析时新建文件并写入头部
        if (this.times == 0) {
            // Writing without append truncates any existing file; nested handlers skip this step
            // and only ever append.
            writerContent(filePath, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><topics>", false);
        }
    }

    /**
     * 解析开始节点
     */
    @Override
    public void startElement(final String uri, final String localName, final String qame, final Attributes attributes) {
        // 只解析topic节点
        if (!"topic".equals(qame)) {
            return;
        }
        TopicXmlInfoDo tempTopic = topicInfoStack.isEmpty() ? new TopicXmlInfoDo() : topicInfoStack.peek();
        // 文件入口处指定parentTopicId，则用parentTopicId
        String tempParentTopicId = StringUtils.defaultIfBlank(parentTopicId, tempTopic.getTopicId());
        tempTopic = createTopicElement(attributes, tempParentTopicId);
        // 记录上一个元素
        preTopicXmlInfoDo = tempTopic;
        topicInfoStack.push(tempTopic);

        // A -1 marker keeps pathStack in step with endElement's pop, but popping it leaves
        // currentIndex unchanged, so siblings after a reference continue the numbering left by the
        // nested parse.
        if (StringUtils.equals(tempTopic.getTopicId(), FAILEDVALUE)) {
            // 重新引用解析失败
            pathStack.push(-1);
        } else if (!StringUtils.equals(tempTopic.getDocId(), FAILEDVALUE)) {
            // Example: pathStack [1] with currentIndex 1 becomes [1,1], giving position 1.1 and
            // parent position 1; this topic's children then restart at 1.
            pathStack.push(currentIndex);
            currentIndex = 1;
            // The previous topic's tag is completed before the new tag is appended; the previous
            // topic counts as a parent exactly when isParent is still true from its own start.
            addTopicEndToSb(tempTopic.getName());
            addTopicToMergeStringBuf(tempTopic);
        }

        // A resolved reference already had its topics written by the nested handler, so only a
        // marker is pushed here.
        if (StringUtils.equals(tempTopic.getDocId(), FAILEDVALUE)) {
            // 重新引用
            pathStack.push(-1);
        }

        // isParent stays true until the next endElement, so the topic opened last counts as a
        // parent if another topic starts before it ends.
        isParent = true;
    }

    /**
     * An empty buffer means no tag is pending yet. When the previous element has already ended
     * (isParent false), the queued closing tags are emitted right after its tag, and one leaf
     * count is taken off endTimes.
     */
    private void addTopicEndToSb(final String nextName) {
        if (mergeStringBuf.length() <= 0) {
            return;
        }
        // Flushing in the middle of a tag works because the file is opened in append mode, so the
        // tag simply continues in the next write.
        if (mergeStringBuf.length() >= MAXLENGTH) {
            writerContent(filePath, mergeStringBuf.toString(), true);
            mergeStringBuf.setLength(0);
        }

        mergeStringBuf
                .append("isParent").append(ATTRSTART).append(isParent).append(ATTREND)
                .append("nextName").append(ATTRSTART).append(HWEncoder.encodeForXMLAttribute(nextName)).append(ATTREND)
                .append(">");
        if (!isParent) {
            --endTimes;
            mergeStringBuf.append(tempEnd);
            tempEnd.setLength(0);
        }
    }

    /**
     * The tag uses the current pathStack, which startElement has just pushed; blank values become
     * empty attributes.
     */
    private void addTopicToMergeStringBuf(final TopicXmlInfoDo tempTopic) {
        if (StringUtils.equals(tempTopic.getTopicId(), FAILEDVALUE)) {
            return;
        }
        mergeStringBuf.append(String.format(Locale.ENGLISH, TOPIC_NODE_TEMPLATE,
                encodeForXmlAttr(tempTopic.getDocId()),
                encodeForXmlAttr(tempTopic.getPidId()),
                encodeForXmlAttr(tempTopic.getName()),
                encodeForXmlAttr(getCurPosition()),
                encodeForXmlAttr(getParentPosition()),
                encodeForXmlAttr(tempTopic.getTopicId()),
                encodeForXmlAttr(tempTopic.getTopicUrl()),
                encodeForXmlAttr(tempTopic.getTagsJson()),
                encodeForXmlAttr(tempTopic.getPreName())));
    }

    private String getCurPosition() {
        return StringUtils.join(pathStack, ".");
    }

    private String getParentPosition() {
        // Drops the last index, so a single entry gives an empty parent position. This relies on
        // startElement having pushed at least one entry.
        return StringUtils.join(pathStack.subList(0, pathStack.size() - 1), ".");
    }

    private String encodeForXmlAttr(final String attr) {
        return HWEncoder.encodeForXMLAttribute(StringUtils.defaultIfBlank(attr, ""));
    }

    /**
     * 结束元素标签
     */
    @Override
    public void endElement(final String uri, final String localName, final String qame) {
        if (!"topic".equals(qame)) {
            return;
        }
        // Pops the record pushed by the matching startElement; non-topic elements never touch
        // either stack.
        TopicXmlInfoDo currentTopic = topicInfoStack.pop();
        // Only real topics queue a closing tag. isParent still being true here means the topic had
        // no child, and that leaf is counted in endTimes until a flush consumes it.
        if (!StringUtils.equals(currentTopic.getTopicId(), FAILEDVALUE)
                && !StringUtils.equals(currentTopic.getDocId(), FAILEDVALUE)) {
            tempEnd.append(TOPICEND);
            if (isParent) {
                endTimes++;
            }
        }
        isParent = false;

        // remove当前规则层级 比如处在1.1下的topic节点结束了 移除1
        int lastLevelIndex = pathStack.pop();
        // Example: popping 2 makes the next sibling number 3.
        currentIndex = lastLevelIndex == -1 ? currentIndex : (lastLevelIndex + 1);
    }

    /**
     * 当所有的文件结束的时候调用
     */
    @Override
    public void endDocument() {
        // 递归时不执行
        if (times < 1) {
            // Completes the last open tag with an empty nextName and flushes the queued closing
            // tags. Trace for <A><B/></A>: A gets isParent true and nextName B, B gets isParent
            // false and nextName empty, followed by two closing tags.
            addTopicEndToSb("");
        }
        // 递归到最开始时,把之前循环暂存的结束标签写到文件末尾
        while (times < 1 && endTimes-- > 0) {
            mergeStringBuf.append(TOPICEND);
        }

        if (times < 1) {
            mergeStringBuf.append("</topics>");
            writerContent(filePath, mergeStringBuf.toString(), true);
        }
    }

    /**
     * 写入文件内容
     *
     * @param filePath    文件名称
     * @param fileContent 文件内容
     * @param isAppend    是否追加写入
     */
    private void writerContent(final String filePath, final String fileContent, final boolean isAppend) {
        // If the parent folder cannot be created, the content is dropped after logging. Write
        // errors are logged rather than thrown, so parsing carries on.
        File specFile = FileUtils.getFile(filePath);
        File parentFile = specFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            boolean isMkdirs = parentFile.mkdirs();
            if (!isMkdirs) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "FileUtil writeFileContent fail.");
                return;
            }
        }

        try (BufferedWriter fileWriter = new BufferedWriter(new OutputStreamWriter(
                FileUtils.openOutputStream(specFile, isAppend),
                StandardCharsets.UTF_8
        ))) {
            fileWriter.write(fileContent);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "FileUtil writeFileContent error.", e);
        }
    }

    /**
     * For a reference, the result is the nested parse's last topic with the docId marker, or a
     * fresh record with the topicId marker when nothing resolved. Otherwise the record is built
     * from the attributes and DB metadata.
     */
    private TopicXmlInfoDo createTopicElement(final Attributes attributes, final String parentTopicId) {
        TopicXmlInfoDo topicXmlInfoDo = new TopicXmlInfoDo();
        String topicId = IcsNaviUtil.getAttributeValue(attributes, "id");
        String rePidId = IcsNaviUtil.getAttributeValue(attributes, "pid_id");
        // 有pid_id时为重新引用，解析引用的文件；否则从DB获取topic属性信息
        if (StringUtils.isNotBlank(rePidId)) {
            // 解析 pid_id 对应的文件
            topicXmlInfoDo = parseRefPid(rePidId, parentTopicId);
            // 重新引用解析失败不再拼接
            if (Objects.isNull(topicXmlInfoDo)) {
                topicXmlInfoDo = new TopicXmlInfoDo();
                topicXmlInfoDo.setTopicId(FAILEDVALUE);
            } else {
                // This changes the nested handler's last topic, which startElement then stores as
                // preTopicXmlInfoDo, so the next topic's preName is that topic's name.
                topicXmlInfoDo.setDocId(FAILEDVALUE);
            }

        } else {
            // 获取name
            String name = IcsNaviUtil.getAttributeValue(attributes, "name");
            // 封装 TopicInfoDo 对象
            topicXmlInfoDo.setDocId(rootDocId);
            topicXmlInfoDo.setPidId(pidId);
            topicXmlInfoDo.setName(name);
            topicXmlInfoDo.setIsParent("false");
            topicXmlInfoDo.setTopicId(topicId);
            topicXmlInfoDo.setParentTopicId(parentTopicId);

            if (StringUtils.isNotBlank(topicId)) {
                setTopicMetaInfo(topicId, topicXmlInfoDo);
            }

            // preName is the name of the topic started just before this one in document order,
            // which is not necessarily a sibling.
            topicXmlInfoDo.setPreName(preTopicXmlInfoDo == null ? "" : preTopicXmlInfoDo.getName());
        }
        return topicXmlInfoDo;
    }

    /**
     * A hit with a URL sets docId, tags and URL, then stops. A hit without a URL sets docId and
     * tags but keeps searching, so a later hit overwrites them. With no hit at all, docId stays
     * rootDocId.
     */
    private void setTopicMetaInfo(final String reTopicId, final TopicXmlInfoDo topic) {
        for (String docId : paths.keySet()) {
            IcsTopicDo topicMeta = getTopicMetaData(docId, reTopicId);
            if (Objects.isNull(topicMeta)) {
                continue;
            }
            // 替换为查到元数据的docId，未获取到url时会被后续docId覆盖
            topic.setDocId(docId);
            topic.setTagsJson(topicMeta.getTagsJson());
            String topicUrl = topicMeta.getTopicUrl();
            if (Objects.isNull(topicUrl) || StringUtils.isBlank(topicUrl)) {
                CodeCCUtils.INSTANCE.warnLog(LOGGER, "Topic[{0}] don't get all topic meta, id[{1}]-name[{2}]-ctime[{3}],",
                        new Object[]{reTopicId, topicMeta.getTopicId(), topicMeta.getName(),
                        String.valueOf(topicMeta.getCtime())});
                continue;
            }
            topic.setTopicUrl(topicUrl);
            break;
        }
    }

    private IcsTopicDo getTopicMetaData(final String docId, final String topicId) {
        // An injected DAO takes precedence over the static handler with the shared mapper.
        if (icsNaviTopicMetaDao == null) {
            return IcsNaviTopicMetaDaoHandler.getTopicByDocId(ICS_TOPICMETA_MAPPER, docId, topicId);
        }
        return icsNaviTopicMetaDao.getTopicByDocId(docId, topicId);
    }

    /**
     * 根据pidId查找相关的 pid 文件，topic 信息， 并且解析 pid 返回对应的 topic值
     *
     * @param rePidId       pid文件
     * @param parentTopicId 父topic id
     */
    private TopicXmlInfoDo parseRefPid(String rePidId, String parentTopicId) {
        // Returns null when the depth limit is reached, when no archive contains the map file, or
        // when the referenced file adds no topic; createTopicElement then marks the reference as
        // failed.
        TopicXmlInfoDo topicXmlInfoDo = null;
        //层次大于5层，直接返回空
        if (times + 1 > MAXTIMES) {
            return topicXmlInfoDo;
        }
        for (Map.Entry<String, String> it : paths.entrySet()) {
            String docId = it.getKey();
            // The path depends only on rePidId; each pass of the loop looks for it in a different
            // archive.
            String pidPath = String.format(Locale.ENGLISH,"resources/infocenter_service/map/%s.xml", rePidId);
            // Snapshots of the shared buffer, position stack and closing tags, used to undo a
            // failed nested parse.
            int bufLength = mergeStringBuf.length();
            int stackSize = pathStack.size();
            String savedTempEnd = tempEnd.toString();
            // 读取 pid 的文件内容
            try (InputStream is = ZipFilePool.getInputStream(it.getValue(), pidPath)) {
                if (is == null) {
                    CodeCCUtils.INSTANCE.infoLog(LOGGER, "{0}.xml is not found in[{1}].", new Object[]{rePidId, docId});
                    // Falls through to the next archive.
                    continue;
                }
                // Buffer, stack and closing-tag builders are shared by reference so the child
                // writes into the same output. isParent and preTopic are copies; currentIndex is
                // read back after the child parse so the next sibling continues the numbering.
                SaxParserPid saxParser = new SaxParserPid(filePath, times + 1)
                        .setIcsNaviTopicMetaDao(icsNaviTopicMetaDao)
                        .setRootDocId(docId)
                        .setPidId(pidId)
                        .setParentTopicId(parentTopicId)
                        .setIsParent(isParent)
                        .setPreTopicXmlInfoDo(preTopicXmlInfoDo)
                        .setTempEnd(tempEnd)
                        .setMergeStringBuf(mergeStringBuf)
                        .setFilePath(filePath)
                        .setPaths(paths)
                        .setPathStack(pathStack)
                        .setCurrentIndex(currentIndex);

                SAXParserUtils.parseXml(is, saxParser);
                currentIndex = saxParser.currentIndex;
                // A file without topics returns this handler's previous topic, so it counts as
                // unresolved.
                topicXmlInfoDo = saxParser.getLastTopic() == preTopicXmlInfoDo ? null : saxParser.getLastTopic();
                // 获取子解析返回的 tempEnd
                if (topicXmlInfoDo != null) {
                    tempEnd = Optional.ofNullable(saxParser.getTempEnd()).orElse(tempEnd);
                }
                // The first archive that opens ends the loop, even if it yields no topic.
                return topicXmlInfoDo;
            } catch (IOException | SAXException e) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Error parserXml {0}.xml.", e, new Object[]{rePidId});
                // Roll back the shared state written by the failed child parse.
                if (mergeStringBuf.length() >= bufLength) {
                    mergeStringBuf.setLength(bufLength);
                }
                while (pathStack.size() > stackSize) {
                    pathStack.pop();
                }
                tempEnd.setLength(0);
                tempEnd.append(savedTempEnd);
            }
        }
        return topicXmlInfoDo;
    }

    /**
     * Returns the last topic started by this handler, or the topic it was seeded with if it
     * started none.
     */
    public TopicXmlInfoDo getLastTopic() {
        return preTopicXmlInfoDo;
    }

    public StringBuilder getTempEnd() {
        return tempEnd;
    }

    public SaxParserPid setIsParent(final boolean isParent) {
        this.isParent = isParent;
        return this;
    }

    public SaxParserPid setIcsNaviTopicMetaDao(IcsNaviTopicMetaDao icsNaviTopicMetaDao) {
        this.icsNaviTopicMetaDao = icsNaviTopicMetaDao;
        return this;
    }

    public SaxParserPid setRootDocId(String rootDocId) {
        this.rootDocId = rootDocId;
        return this;
    }

    public SaxParserPid setPidId(String pidId) {
        this.pidId = pidId;
        return this;
    }

    public SaxParserPid setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public SaxParserPid setPaths(Map<String, String> paths) {
        this.paths = paths;
        return this;
    }

    /**
     * The nested handler receives the parent's builder itself, so both append to the same output.
     */
    public SaxParserPid setMergeStringBuf(StringBuilder mergeStringBuf) {
        this.mergeStringBuf = mergeStringBuf;
        return this;
    }

    public SaxParserPid setTimes(int times) {
        this.times = times;
        return this;
    }

    public SaxParserPid setParentTopicId(String parentTopicId) {
        this.parentTopicId = parentTopicId;
        return this;
    }

    /**
     * Shared with the parent handler, so nested topics are numbered under the reference's
     * position.
     */
    public SaxParserPid setPathStack(Stack<Integer> pathStack) {
        this.pathStack = pathStack;
        return this;
    }

    /**
     * The nested handler gets a copy; parseRefPid copies the value back after a successful parse.
     */
    public SaxParserPid setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    public SaxParserPid setPreTopicXmlInfoDo(TopicXmlInfoDo preTopicXmlInfoDo) {
        this.preTopicXmlInfoDo = preTopicXmlInfoDo;
        return this;
    }

    public SaxParserPid setEndTimes(int endTimes) {
        this.endTimes = endTimes;
        return this;
    }

    public SaxParserPid setTempEnd(StringBuilder tempEnd) {
        this.tempEnd = tempEnd;
        return this;
    }
}

/*
 * Indexes an Hdx lib by first writing a normalized navi.xml into the index directory. A navi topic
 * handler and then an md5 topic handler add topics to it, both sharing one bloom filter handler.
 * Their combined topic count sizes the IndexInfoManagerHandler built in createIndexVersionInfo.
 * createIndex parses navi.xml with SAX through a TopicEventListener built around a handler chain:
 * verify, indexed-filter, processing and CPU control. The processing stage receives the base pool
 * and semaphore. navi.xml is deleted after parsing, and release closes the Hdx index manager after
 * the base release.
 */
package com.huawei.support.icscbb.commonsearch.index.template;

import com.huawei.support.icscbb.commonsearch.index.bloom.HdxBloomFilterHandler;
import com.huawei.support.icscbb.commonsearch.index.chain.CpuControlChain;
import com.huawei.support.icscbb.commonsearch.index.chain.HandlerChain;
import com.huawei.support.icscbb.commonsearch.index.chain.HdxIndexProcessChain;
import com.huawei.support.icscbb.commonsearch.index.chain.HdxIndexedFilterChain;
import com.huawei.support.icscbb.commonsearch.index.chain.HdxVerifyFilterChain;
import com.huawei.support.icscbb.commonsearch.index.chain.IndexPrepareChain;
import com.huawei.support.icscbb.commonsearch.index.config.IndexConfigHandler;
import com.huawei.support.icscbb.commonsearch.index.entity.HdxLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.IndexConfigDo;
import com.huawei.support.icscbb.commonsearch.index.entity.LibBaseDo;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.HdxMd5TopicHandler;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.HdxNaviTopicHandler;
import com.huawei.support.icscbb.commonsearch.index.manager.HdxIndexManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.template.event.TopicEventListener;
import com.huawei.support.icscbb.commonsearch.index.template.help.IndexInfoManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.util.IndexFileUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.xml.context.ParserContext;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;
import com.huawei.support.icscbb.util.xml.sax.XmlSaxParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

/**
 * hdx索引模板
 *
 */
public class HdxIndexTemplate extends DefaultIndexTemplate {
    
    private final static CommonLogger LOGGER = CommonLoggerFactory.getLogger(HdxIndexTemplate.class);

    private final HdxBloomFilterHandler hdxBloomFilterHandler = new HdxBloomFilterHandler();

    private final HdxIndexManagerHandler hdxIndexManagerHandler = new HdxIndexManagerHandler();

    /**
     * Written in initBloomFilter and read in createIndexVersionInfo, so it depends on process
     * calling those hooks in that order.
     */
    private int topicAmount;

    @Override
    protected void initBloomFilter(LibBaseDo libBaseDo) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Init BloomFilter.");
        // Throws ClassCastException for any LibBaseDo that is not an HdxLibDo.
        HdxLibDo hdxLibDo = (HdxLibDo) libBaseDo;
        // Initialized before normalNaviXmlTopic because both topic handlers are constructed with
        // this handler.
        this.hdxBloomFilterHandler.init(libBaseDo);
        topicAmount = normalNaviXmlTopic(hdxLibDo);
    }

    /**
     * 规范化navi.xml
     * 处理流程: 
     * 1、由navi处理器生成对应的topic
     * 2、由md5处理器生成对应的topic
     * @param hdxLibDo hdxLibDo
     *
     * @return 此次建立的索引的Topic总数(navi+md5)
     */
    private int normalNaviXmlTopic(HdxLibDo hdxLibDo) {
        // createIndex rebuilds this same path independently; the two must stay identical or the
        // parse opens a different file.
        String naviXmlPath = hdxLibDo.getIndexDir() + File.separator + "navi.xml";
        // The opening write (flag false) and the closing write (flag true) bracket the topics
        // root; the handlers receive this path as savePath.
        IndexFileUtils.write(naviXmlPath, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><topics>", false);
        ParserContext parserContext = new ParserContext().add("path", hdxLibDo.getPath())
                .add("savePath", naviXmlPath);
        HdxNaviTopicHandler hdxNaviTopicHandler = new HdxNaviTopicHandler(this.hdxBloomFilterHandler);
        hdxNaviTopicHandler.createNewTopic(parserContext);
        int topicNum = hdxNaviTopicHandler.getTopicCount();
        // Added only after the navi handler has run, so only the md5 handler sees libId and
        // libVersion in the context.
        parserContext.add("libId", hdxLibDo.getLibId());
        parserContext.add("libVersion", hdxLibDo.getLibV());
        HdxMd5TopicHandler hdxMd5TopicHandler = new HdxMd5TopicHandler(this.hdxBloomFilterHandler);
        hdxMd5TopicHandler.createNewTopic(parserContext);
        // Sum of both handlers, for example 12 navi topics plus 3 md5 topics gives 15.
        topicNum += hdxMd5TopicHandler.getTopicCount();
        IndexFileUtils.write(naviXmlPath, "</topics>", true);
        return topicNum;
    }

    @Override
    protected void initIndexManager(LibBaseDo libBaseDo, int threadNum) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Init IndexManager.");
        this.hdxIndexManagerHandler.init(libBaseDo, threadNum);
    }

    @Override
    protected void createIndexVersionInfo(LibBaseDo libBaseDo) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Create Index Version Info.");
        HdxLibDo hdxLibDo = (HdxLibDo) libBaseDo;
        // The topic total from initBloomFilter becomes the handler's count; a zero here means no
        // topics were produced.
        this.indexInfoManagerHandler = new IndexInfoManagerHandler(this.topicAmount, hdxLibDo.getIndexLang(),
                this.hdxIndexManagerHandler, hdxLibDo.getIndexDir());
        this.indexInfoManagerHandler.createVersionInfo();
    }

    @Override
    protected void createIndex(LibBaseDo libBaseDo) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Create Index.");
        HdxLibDo hdxLibDo = (HdxLibDo) libBaseDo;
        String newNaviXmlPath = hdxLibDo.getIndexDir() + File.separator + "navi.xml";
        createNaviNewTopicIndex(newNaviXmlPath, hdxLibDo);
    }

    /**
     * navi.xml中Topic级别的持续性建立索引
     * 
     * @param newNaviXmlPath navi.xml路径
     * @param hdxLibDo 制品基本属性数据
     */
    private void createNaviNewTopicIndex(String newNaviXmlPath, HdxLibDo hdxLibDo) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Hdx parsing new navi.xml," + "will create index later.");
        // The chain is built once and reused for every topic event in this parse.
        TopicEventListener hdxTopicEventListener = new TopicEventListener(createHdxChain(hdxLibDo));
        try (InputStream naviTopicInputStream = FileUtils.openInputStream(FileUtils.getFile(newNaviXmlPath))) {
            XmlSaxParser xmlSaxParser = new XmlSaxParser(hdxTopicEventListener, new ParserContext());
            SAXParserUtils.parseXml(naviTopicInputStream, xmlSaxParser);
        } catch (SAXException | IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,
                    "Hdx parsing new navi.xml occurred sax or io exception error. docId:{0}", e,
                    new Object[] {hdxLibDo.getDocId()});
        } finally {
            // Deleted whether or not parsing succeeded, so a rerun must regenerate it through
            // initBloomFilter.
            FileUtils.deleteQuietly(FileUtils.getFile(newNaviXmlPath));
        }
    }

    /**
     * Needs indexInfoManagerHandler to be non-null, so createIndexVersionInfo must have run before
     * createIndex.
     */
    private HandlerChain createHdxChain(HdxLibDo hdxLibDo) {
        IndexConfigDo indexConfigDo = hdxLibDo.getIndexConfigDo();
        return new HandlerChain()
                .addChain(new HdxVerifyFilterChain(this.indexInfoManagerHandler))
                .addChain(new HdxIndexedFilterChain(this.hdxBloomFilterHandler, this.indexInfoManagerHandler))
                .addChain(getHdxIndexProcessChain(hdxLibDo))
                .addChain(new CpuControlChain(IndexConfigHandler.getCpuSleepTime(indexConfigDo),
                        IndexConfigHandler.getCpuMaxThreshold(indexConfigDo)));
    }

    private IndexPrepareChain getHdxIndexProcessChain(HdxLibDo hdxLibDo) {
        // Hands over the same pool and semaphore that releaseRes later waits on and shuts down.
        return new HdxIndexProcessChain().setIndexManagerHandler(this.hdxIndexManagerHandler)
                .setThreadPool(this.threadPool).setHdxLibDo(hdxLibDo)
                .setSemaphoreHandler(this.semaphoreHandler).setIndexInfoManagerHandler(this.indexInfoManagerHandler);
    }

    @Override
    protected boolean releaseRes(int permits) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Release Res.");
        // The base release runs first, so the pool is shut down and the info handler closed before
        // the Hdx index manager closes.
        boolean exit = super.releaseRes(permits);
        this.hdxIndexManagerHandler.close();
        return exit;
    }

}

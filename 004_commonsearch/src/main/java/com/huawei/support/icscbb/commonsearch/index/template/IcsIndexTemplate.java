/*
 * Builds per-pid indexes for an ICS lib. The version-info handler is sized by the number of pids
 * and rooted at a sub-directory derived from doc id, soft version and task type. createIndex
 * initializes the pid and topic meta handlers and builds the doc navigation index. Then, for each
 * pid, it writes a temporary mapper XML, SAX-parses it through a fresh handler chain, updates the
 * index info and deletes the temp directory. A failure for one pid is logged and the loop goes on.
 * The meta handlers, hwIcsLibDo and the base pool and semaphore are shared between
 * normalizePidMapper and the chain stages.
 */
package com.huawei.support.icscbb.commonsearch.index.template;

import com.huawei.support.icscbb.commonsearch.index.bloom.IcsBloomFilterHandler;
import com.huawei.support.icscbb.commonsearch.index.chain.CpuControlChain;
import com.huawei.support.icscbb.commonsearch.index.chain.HandlerChain;
import com.huawei.support.icscbb.commonsearch.index.chain.IndexPrepareChain;
import com.huawei.support.icscbb.commonsearch.index.chain.IndexProcessChain;
import com.huawei.support.icscbb.commonsearch.index.chain.IndexedFilterChain;
import com.huawei.support.icscbb.commonsearch.index.chain.VerifyFilterChain;
import com.huawei.support.icscbb.commonsearch.index.config.IndexConfigHandler;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.IndexConfigDo;
import com.huawei.support.icscbb.commonsearch.index.entity.LibBaseDo;
import com.huawei.support.icscbb.commonsearch.index.entity.MetaExtDo;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.PidHandler;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.PidMetaHandler;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.TopicMetaHandler;
import com.huawei.support.icscbb.commonsearch.index.manager.IcsIndexManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.template.event.TopicEventListener;
import com.huawei.support.icscbb.commonsearch.index.template.help.DocNaviFacade;
import com.huawei.support.icscbb.commonsearch.index.template.help.IndexInfoManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.util.IndexDirHelper;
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
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

/**
 * ICS索引模板
 *
 */
public class IcsIndexTemplate extends DefaultIndexTemplate {
    
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsIndexTemplate.class);
    
    private final IcsBloomFilterHandler icsBloomFilterHandler = new IcsBloomFilterHandler();
    
    private final IcsIndexManagerHandler icsIndexManagerHandler = new IcsIndexManagerHandler();
    
    private final PidMetaHandler pidMetaHandler = new PidMetaHandler();
    
    private final TopicMetaHandler topicMetaHandler = new TopicMetaHandler();

    /**
     * Set at the start of createIndex; normalizePidMapper, createChain and getIndexProcessChain
     * read it, so they must not run earlier.
     */
    private HwIcsLibDo hwIcsLibDo;
    
    @Override
    protected void initBloomFilter(LibBaseDo libBaseDo) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Init BloomFilter.");
        this.icsBloomFilterHandler.init(libBaseDo);
    }
    
    @Override
    protected void initIndexManager(LibBaseDo libBaseDo, int threadNum) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Init IndexManager.");
        this.icsIndexManagerHandler.init(libBaseDo, threadNum);
    }

    @Override
    protected void createIndexVersionInfo(LibBaseDo libBaseDo) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Create Index Version Info.");
        HwIcsLibDo icsLibDo = (HwIcsLibDo) libBaseDo;
        // Index root is the lib's index dir with the sub-directory from doc id, soft version and
        // task type appended.
        String indexRootDir = icsLibDo.getIndexDir() + IndexDirHelper.getSubIndexDir(icsLibDo.getDocId(),
                icsLibDo.getSoftVersion(), icsLibDo.getTaskType());
        // The pid count is the total; createIndex calls update once per pid in its finally block,
        // including skipped and failed pids.
        this.indexInfoManagerHandler = new IndexInfoManagerHandler(icsLibDo.getPids().size(), icsLibDo.getIndexLang(),
                this.icsIndexManagerHandler, indexRootDir);
        this.indexInfoManagerHandler.createVersionInfo();
    }
    
    @Override
    protected void createIndex(LibBaseDo libBaseDo) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Create Index.");
        this.hwIcsLibDo = (HwIcsLibDo) libBaseDo;
        // Both meta handlers are initialized before DocNaviFacade and the per-pid loop use them.
        this.pidMetaHandler.init(this.hwIcsLibDo);
        this.topicMetaHandler.init(this.hwIcsLibDo);
        List<String> pidList = this.hwIcsLibDo.getPids();
        DocNaviFacade.createDocNavIndex(this.icsIndexManagerHandler, this.hwIcsLibDo, this.pidMetaHandler);
        // Each pid gets its own file, for example pid "P1" gives <indexDir>/mapper/P1.xml.
        String pidTempDir = this.hwIcsLibDo.getIndexDir() + File.separator + "mapper" + File.separator;
        for (String pid : pidList) {
            String pidTempPath = pidTempDir + pid + ".xml";
            try {
                Optional<MetaExtDo> metaExtDo = this.pidMetaHandler
                        .queryExtMetaDo(this.hwIcsLibDo, pid);
                // A pid without ext meta is skipped; the finally block still updates the info and
                // deletes the temp directory.
                if (!metaExtDo.isPresent()) {
                    CodeCCUtils.INSTANCE.errorLog(LOGGER, "Not find pid[{0}] in lib.", pid);
                    continue;
                }
                normalizePidMapper(pid, metaExtDo.get(), pidTempPath);
                // try-with-resources closes the stream before the finally block deletes the
                // directory holding this file.
                try (InputStream inputStream = FileUtils.openInputStream(FileUtils.getFile(pidTempPath))) {
                    // A new chain and listener are built for every pid from the lib's index
                    // config.
                    XmlSaxParser xmlSaxParser = new XmlSaxParser(new TopicEventListener(createChain(libBaseDo.getIndexConfigDo())), new ParserContext());
                    SAXParserUtils.parseXml(inputStream, xmlSaxParser);
                }
            } catch (IOException | SAXException e) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Pid[{0}] parse error.", e, pid);
            } catch (Exception e) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Create index error. pid[{0}]", e, pid);
            } finally {
                this.indexInfoManagerHandler.update();
                // Removes the whole mapper directory after every pid, not just this pid's file;
                // the next pid writes into it afresh.
                FileUtils.deleteQuietly(FileUtils.getFile(pidTempDir));
            }
        }
    }

    @Override
    protected boolean releaseRes(int threadNum) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Release Res.");
        boolean exit = super.releaseRes(threadNum);
        // The base release goes first, so pool shutdown and info handler close precede closing the
        // ICS index manager.
        this.icsIndexManagerHandler.close();
        return exit;
    }
    
    /**
     * 按pid归一化新增的映射关系
     * 
     * @param pid pid
     * @param metaExtDo {@link MetaExtDo}
     * @param pidTempPath xml文件持久化路径
     */
    private void normalizePidMapper(String pid, MetaExtDo metaExtDo, String pidTempPath) {
        IndexFileUtils.write(pidTempPath, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><topics>", false);
        // 0 when the meta's doc id equals the lib's doc id, else 1; for example lib "D1" with meta
        // "D1" gives 0, and meta "D2" gives 1.
        int inc = StringUtils.equals(metaExtDo.getDocId(), this.hwIcsLibDo.getDocId()) ? 0 : 1;
        // docId, refDocId and parentDocIds all start as the meta's doc id; layer starts at 0 and
        // parentPid is the pid itself.
        ParserContext parseContext = new ParserContext().add("docId", metaExtDo.getDocId())
                .add("refDocId", metaExtDo.getDocId()).add("parentDocIds", metaExtDo.getDocId())
                .add("curPid", pid).add("path", metaExtDo.getPath()).add("savePath", pidTempPath)
                .add("layer", 0).add("parentPid", pid).add("inc", inc);
        // The PidHandler receives the same meta handlers and lib that the chain stages use.
        new PidHandler().setPidMetaHandler(this.pidMetaHandler).setTopicMetaHandler(this.topicMetaHandler)
                .setHwIcsLibDo(this.hwIcsLibDo).createNewPid(parseContext);
        IndexFileUtils.write(pidTempPath, "</topics>", true);
    }
    
    private HandlerChain createChain(IndexConfigDo indexConfigDo) {
        // Order differs from the Hdx chain: the bloom-based indexed filter runs before
        // verification here.
        return new HandlerChain()
                .addChain(new IndexedFilterChain(this.icsBloomFilterHandler))
                .addChain(new VerifyFilterChain(this.hwIcsLibDo.getTaskType(), this.topicMetaHandler))
                .addChain(getIndexProcessChain())
                .addChain(new CpuControlChain(IndexConfigHandler.getCpuSleepTime(indexConfigDo),
                        IndexConfigHandler.getCpuMaxThreshold(indexConfigDo)));
    }
    
    private IndexPrepareChain getIndexProcessChain() {
        // Hands over the base pool and semaphore, the same ones releaseRes later waits on and
        // shuts down.
        return new IndexProcessChain().setIndexManagerHandler(this.icsIndexManagerHandler)
                .setThreadPool(this.threadPool).setPidMetaHandler(this.pidMetaHandler)
                .setTopicMetaHandler(this.topicMetaHandler).setHwIcsLibDo(this.hwIcsLibDo)
                .setSemaphoreHandler(this.semaphoreHandler);
    }
}

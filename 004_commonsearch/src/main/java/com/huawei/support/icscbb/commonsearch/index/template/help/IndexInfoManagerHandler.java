/*
 * Writes and maintains one index-info document that records indexing progress, version,
 * subversion, language and creation time for one language's index. createVersionInfo stores the
 * first record at progress "0" and commits. Each later update call counts one processed document.
 * Every threshold documents, and at the last one, it replaces the record with the current
 * percentage and commits both the local IndexManager and the supplied IndexManagerHandler. close
 * releases the IndexManager.
 */
package com.huawei.support.icscbb.commonsearch.index.template.help;

import com.huawei.support.icscbb.commonsearch.index.manager.IndexManagerHandler;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.date.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;

public class IndexInfoManagerHandler {

  private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IndexInfoManagerHandler.class);

  /**
   * The lock is static, so update calls on every instance in the JVM are serialized against one
   * another, not just calls on the same handler.
   */
  private static final Object LOCK_OBJ = new Object();

  private static final int FINISHED_PROGRESS = 100;
  private static final int DIVIDE_SCALE = 5;
  private static final int THRESHOLD_DIVIDED = 10;
  private static final String DEFAULT_PROGRESS = "0";
  private static final String PROGRESS_DEFAULT_MIN = "0.01";
  private static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance();

  static {
    NUMBER_FORMAT.setMaximumFractionDigits(2);
  }

  private final int threshold;
  private final int docNums;
  private final String indexLang;
  private final IndexManagerHandler indexManagerHandler;
  private IndexManager indexManager;
  private volatile int count;

  public IndexInfoManagerHandler(int docNums, String indexLang, IndexManagerHandler indexManagerHandler, final String indexRootDir) {
    // Progress is written about every tenth of the documents. For example, 250 documents give a
    // threshold of 25. Fewer than 10 documents, say 7, give a threshold of 7, so only the final
    // document triggers a write.
    this.threshold = docNums < THRESHOLD_DIVIDED ? docNums : docNums / THRESHOLD_DIVIDED;
    this.docNums = docNums;
    this.indexLang = indexLang;
    this.indexManagerHandler = indexManagerHandler;
    try {
      // A failure here is logged and rethrown, so no instance exists without an indexManager.
      this.indexManager = new IndexManager(indexLang, indexRootDir, false);
    } catch (IndexException e) {
      CodeCCUtils.INSTANCE.errorLog(LOGGER, "Init index writer error.", e);
      throw new IllegalStateException("Init index writer error.", e);
    }
  }

  public void createVersionInfo() {
    addDocument(getVersionInfoDoc(DEFAULT_PROGRESS));
    commit();
  }

  /**
   * Failures are logged and swallowed, so a caller cannot tell whether the document was added.
   */
  public void addDocument(Document document) {
    try {
      this.indexManager.addDocument(document);
    } catch (IndexException e) {
      CodeCCUtils.INSTANCE.errorLog(LOGGER, "Index document add error.", e);
    }
  }

  private void commit() {
    try {
      indexManager.commit();
    } catch (IndexException e) {
      CodeCCUtils.INSTANCE.errorLog(LOGGER, "Index commit error.", e);
    }
  }

  public void update() {
    synchronized (LOCK_OBJ) {
      // The count advances under the lock even when nothing is written, so it counts every update
      // call.
      count++;
      if (!isNeedUpdate()) {
        return;
      }
      try {
        // Uses the same id field and value that getVersionInfoDoc writes. A fresh document is
        // built, so createtime is also refreshed on each progress write.
        this.indexManager.updateIndex("indexinfo_id", "2022", getVersionInfoDoc(getProgress()));
        indexManager.commit();
        this.indexManagerHandler.commit();
      } catch (IndexException e) {
        CodeCCUtils.INSTANCE.errorLog(LOGGER, "Index progress update error.", e);
      }
    }
  }

  public void close() {
    if (this.indexManager != null) {
      this.indexManager.close();
    }
  }

  private Document getVersionInfoDoc(String progress) {
    Document document = new Document();
    // 更新进度
    document.add(IndexUtils.getField("progress", progress, Field.Store.YES, TextField.class.getSimpleName()));
    // 版本号
    document.add(IndexUtils.getField("version", getIndexVersion(indexLang), Field.Store.YES, TextField.class.getSimpleName()));
    // ID
    document.add(IndexUtils.getField("indexinfo_id", "2022", Field.Store.YES, TextField.class.getSimpleName()));
    // lang相关
    document.add(
        IndexUtils.getField("indexLang", indexLang, Field.Store.YES, TextField.class.getSimpleName()));
    // 子版本
    document.add(IndexUtils.getField("subversion", getIndexSubVersion(indexLang), Field.Store.YES, TextField.class.getSimpleName()));
    // 创建时间
    document.add(IndexUtils.getField("createtime", DateUtils.getCurrentDateStr(), Field.Store.YES, TextField.class.getSimpleName()));
    return document;
  }

  private String getIndexVersion(String indexLang) {
    String version;
    if (StringUtils.equalsIgnoreCase(indexLang, "zh")) {
      version = "4.0";
    } else {
      version = "4.0";
    }
    return version;
  }

  private String getIndexSubVersion(String indexLang) {
    String version;
    // The comparison ignores case, so "ZH" also yields "3.1"; null or any other language yields
    // "2.1".
    if (StringUtils.equalsIgnoreCase(indexLang, "zh")) {
      version = "3.1";
    } else {
      version = "2.1";
    }
    return version;
  }

  /**
   * Example: 1 of 30000 documents is 0.0000333..., which rounds up at five decimals to 0.00004.
   * Times 100 that gives 0.004, which formats to "0" with two fraction digits and is then reported
   * as "0.01". By contrast, 25 of 250 gives "10".
   */
  private String getProgress() {
    double progressD = new BigDecimal(count).divide(new BigDecimal(docNums), DIVIDE_SCALE,
        RoundingMode.UP).multiply(new BigDecimal(FINISHED_PROGRESS)).doubleValue();
    String progress = NUMBER_FORMAT.format(progressD);
    return StringUtils.equals(progress, DEFAULT_PROGRESS) ? PROGRESS_DEFAULT_MIN : progress;
  }

  private boolean isNeedUpdate() {
    // The equality check covers totals that are not a multiple of threshold. For example, 255
    // documents with threshold 25 also write at count 255.
    return count % threshold == 0 || count == docNums;
  }

}

/*
 * Writes a string to a file as UTF-8, either replacing or appending to its contents, and creates
 * missing parent directories first. Failures are logged rather than thrown.
 */
package com.huawei.support.icscbb.commonsearch.index.util;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class IndexFileUtils {
  private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IndexFileUtils.class);

  private IndexFileUtils() {
  }


  public static void write(String filePath, String content, boolean append) {
    File file = FileUtils.getFile(filePath);
    File dir = file.getParentFile();
    // A path with no parent component, such as a bare file name, yields a null dir and is
    // rejected. Otherwise the write goes ahead only if the directory exists or can be created.
    if (dir == null || (!dir.exists()) && (!dir.mkdirs())) {
      CodeCCUtils.INSTANCE.errorLog(LOGGER, "Create dir fail.");
      return;
    }

    // The resources close in reverse order, which flushes the buffered writer before the stream
    // closes.
    try (OutputStream out = FileUtils.openOutputStream(file, append);
         OutputStreamWriter streamWriter = new OutputStreamWriter(out, StandardCharsets.UTF_8);
         BufferedWriter writer = new BufferedWriter(streamWriter)) {
      writer.write(content);
    } catch (IOException e) {
      CodeCCUtils.INSTANCE.errorLog(LOGGER, "Write file content error.", e);
    }
  }
}

/*
 * Opens zip archives by path and keeps at most MAX of them open in an access-ordered map, so
 * repeated reads of the same document reuse one ZipFile. getInputStream picks a charset from the
 * file extension, getZipFile opens or reuses the archive, and ZipFileUtils supplies the entry
 * stream. Opening is serialized on LOCK, with a check before and after taking it. When the pool
 * grows past MAX, the least recently accessed archive is removed and closed through
 * removeAndClose, which callers can also call directly.
 */
package com.huawei.support.icscbb.util.pool;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.zipfile.ZipFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ZipFilePool {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(ZipFilePool.class);

    private static final int MAX = 100;

    private static final Object LOCK = new Object();

    /**
     * The true flag makes the map access-ordered, so every get moves its key to the end and the
     * iterator's first entry is the least recently used one.
     */
    private static final Map<String , ZipFile> ZIP_FILE_POOL = Collections.synchronizedMap(new LinkedHashMap<>(100, 0.75F, true));

    private ZipFilePool(){}

    /** 获取输入流 */
    public static InputStream getInputStream(String docPath, String path) throws IOException {
        if(StringUtils.isAnyBlank(docPath, path)){
            return null;
        }
        ZipFile zipFile = getZipFile(docPath, getCharset(docPath));
        return ZipFileUtils.getInputStream(zipFile, path);
    }

    private static Charset getCharset(String docPath){
        // The match ignores case, so "a.HDX" gives UTF-8 and "b.HwIcs" gives GBK. Any other ending
        // gives null, and createZipFile then falls back to the single-argument ZipFile
        // constructor.
        if(StringUtils.endsWithIgnoreCase(docPath, ".hdx")){
            return StandardCharsets.UTF_8;
        } else if(StringUtils.endsWithIgnoreCase(docPath, ".hwics")){
            return Charset.forName("GBK");
        }
        return null;
    }

    /**
     * 获取ZipFile <br>
     * 这里使用双重检查锁(不考虑remove操作)
     *
     * @param key docPath
     */
    public static ZipFile getZipFile(String key, Charset charset){
        if(StringUtils.isBlank(key)){
            return null;
        }
        // This first check runs without LOCK. The second check inside the lock stops two threads
        // that both missed from each opening the same file.
        if(null == ZIP_FILE_POOL.get(key)){
            synchronized (LOCK) {
                if(null == ZIP_FILE_POOL.get(key)){
                    try {
                        ZipFile zipFile = createZipFile(key, charset);
                        // A missing file is not cached, so the next call for the same key tries to
                        // open it again.
                        if(null == zipFile){
                            return null;
                        }
                        ZIP_FILE_POOL.put(key, zipFile);
                        if(ZIP_FILE_POOL.size() > MAX){
                            // The new key was just put at the tail, so the head entry evicted here
                            // is never it. For example, the 101st archive makes the size 101,
                            // which is more than 100, and the oldest-accessed archive is closed.
                            removeAndClose(ZIP_FILE_POOL.entrySet().iterator().next().getKey());
                        }
                    } catch (IOException e) {
                        // After an IOException nothing is stored, so the final get returns null.
                        CodeCCUtils.INSTANCE.errorLog(LOG, "create ZipFile error", e);
                    }
                }
            }
        }
        // This get also marks the key as most recently used in the access order.
        return ZIP_FILE_POOL.get(key);
    }

    private static ZipFile createZipFile(String key, Charset charset) throws IOException {
        File file = FileUtils.getFile(key);
        if(!file.exists()){
            CodeCCUtils.INSTANCE.errorLog(LOG, " ZipFile not exits");
            return null;
        }
        if(null == charset){
            return new ZipFile(file);
        }
        return new ZipFile(file, charset);
    }

    /** 移除并关闭缓存的文件 */
    public static void removeAndClose(String key){
        if(StringUtils.isBlank(key)){
            CodeCCUtils.INSTANCE.errorLog(LOG, "zipPool key is blank");
            return;
        }
        // The entry is taken out of the map before it is closed, so it is gone from the pool even
        // if close fails below.
        ZipFile zipFile = ZIP_FILE_POOL.remove(key);
        if(null == zipFile){
            CodeCCUtils.INSTANCE.errorLog(LOG, "zipPool key's value is null");
            return;
        }
        try {
            zipFile.close();
        } catch (IOException e) {
            // A failed close is only logged; callers cannot see it.
            CodeCCUtils.INSTANCE.errorLog(LOG, "close zipFile error, path:", new Object[]{zipFile.getName()});
        }
    }

}

/*
 * Shared constants for indexing and search: field-name prefixes, a query key separator, a
 * punctuation set covering ASCII and full-width marks, size and thread limits, triple field keys,
 * a data directory and legacy Office file suffixes.
 */
package com.huawei.support.icscbb.commonsearch.lucene.index.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public interface IndexConstants {
    String INDEX_TERM_START_T_TITLE = "t_title";

    String INDEX_TERM_START_T_CONTENT = "t_content";

    String INDEX_TERM_START_TP_KEYWORDS = "tp_keywords";

    String SEARCHKEY_SEPARATOR = ":";

    /**
     * The set is wrapped as unmodifiable, so any attempt to add or remove entries throws
     * UnsupportedOperationException.
     */
    Set<String> SPECIAL_CHARS = Collections.unmodifiableSet(new HashSet<>(
        Arrays.asList(new String[] {",", ".", "`", "-", "_", "=", "?", "'", "|", "\"", "(", ")", "{", "}", "[", "]",
        "<", ">", "*", "#", "&", "^", "$", "@", "!", "~", ":", ";", "+", "/", "\\", "《",
        "》", "—", "－", "，", "。", "、", "：", "；", "！", "·", "？", "“", "”", "）",
        "（", "【", "】", "［", "］", "●"})));

    int BUFFER_SIZE = 512;

    /**
     * Equals 104,857,600 bytes.
     */
    int LIMIT_FILESIZE = 100 * 1024 * 1024;

    int FILE_COLUMN = 4;

    String QUOTE = "\"";

    String HEAD = "head";

    String RELATION = "relation";

    String TAIL = "tail";

    String TRIPLEDIR = "resources/infocenter_service/kgdata/entity/";

    String SUFFIX_FILENAME_DOC = ".doc";

    String SUFFIX_FILENAME_PPT = ".ppt";

    String SUFFIX_FILENAME_XLS = ".xls";

    int MAX_THREAD_NUM = 16;
}

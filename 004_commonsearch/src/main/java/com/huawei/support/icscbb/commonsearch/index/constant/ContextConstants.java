/*
 * Key names under which per-document indexing context values are stored and read: document ids,
 * parent ids, current and parent pid, paths, layer and an increment flag.
 */
package com.huawei.support.icscbb.commonsearch.index.constant;

public interface ContextConstants {
    String CONTEXT_FIELD_NAME_DOCID = "docId";

    String CONTEXT_FIELD_NAME_REFDOCID = "refDocId";

    String CONTEXT_FIELD_NAME_PARENTDOCIDS = "parentDocIds";

    String CONTEXT_FIELD_NAME_CURPID = "curPid";

    String CONTEXT_FIELD_NAME_PATH = "path";

    String CONTEXT_FIELD_NAME_SAVEPATH = "savePath";

    String CONTEXT_FIELD_NAME_LAYER = "layer";

    String CONTEXT_FIELD_NAME_PARENTPID = "parentPid";

    String CONTEXT_FIELD_NAME_INC = "inc";
}

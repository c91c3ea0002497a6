/*
 * Checked exception for index failures; one constructor takes only a message, the other also keeps
 * the underlying cause.
 */
package com.huawei.support.icscbb.commonsearch.lucene.index.exception;

/**
 * 索引异常
 */
public class IndexException extends Exception {
    private static final long serialVersionUID = 1L;

    public IndexException(String message) {
        super(message);
    }

    public IndexException(String message, Throwable cause) {
        super(message, cause);
    }
}

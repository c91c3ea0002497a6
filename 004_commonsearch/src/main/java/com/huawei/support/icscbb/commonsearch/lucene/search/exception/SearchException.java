/*
 * Checked exception for failures while building or running a search, carrying a message and
 * optionally the underlying cause.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.exception;

/**
 * 检索异常
 */
public class SearchException extends Exception {
    private static final long serialVersionUID = 1L;

    public SearchException(String message) {
        super(message);
    }

    public SearchException(String message, Throwable cause) {
        super(message, cause);
    }
}

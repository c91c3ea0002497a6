package com.huawei.support.icscbb.util.libentity.service;

import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

/**
 * Library record helpers.
 */
public final class IcsBaseService {
    private IcsBaseService() {
    }

    /**
     * Copies the library identity of source (docId, path, product, version, language, library name
     * and version, issue date, project id) onto target, a row that belongs to that library.
     */
    public static void setContent(IcsBaseDo target, IcsBaseDo source) {
        target.setDocId(source.getDocId());
        target.setPath(source.getPath());
        target.setProductName(source.getProductName());
        target.setProductV(source.getProductV());
        target.setLang(source.getLang());
        target.setLibName(source.getLibName());
        target.setLibV(source.getLibV());
        target.setIssueDate(source.getIssueDate());
        target.setProjectid(source.getProjectid());
    }
}

/*
 * Common fields describing a document library: its docId, product name and version, issue date,
 * library name, id and version, languages, path, index directory and index configuration.
 * HdxLibDo, HwIcsLibDo and TripleInfo extend it. The fields are package-private, so same-package
 * classes can read them directly; otherwise they go through getters, and the setters return
 * LibBaseDo for chaining.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

public class LibBaseDo {
    /**ids下的库id*/
    String docId;
    /**产品名称*/
    String productName;
    /**产品版本*/
    String productV;
    /**发布日期*/
    String issueDate;
    /**库名称*/
    String libName;
    /**库id*/
    String libId;
    /**版本*/
    String libV;
    /**语言*/
    String language;

    /**本次入库时指定的建毕语言*/
    String indexLang;

    /**库地址*/
    String path;

    /**指定索引存储目录时的索引根目录*/
    String indexDir;

    /**索引配置*/
    IndexConfigDo indexConfigDo = new IndexConfigDo();

    /**
     * IcsTaskThread compares this value with a topic's refDocId to decide whether the topic lives
     * in this library.
     */
    public String getDocId() {
        return docId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductV() {
        return productV;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLibName() {
        return libName;
    }

    public String getLibId() {
        return libId;
    }

    public String getLibV() {
        return libV;
    }

    public String getLanguage() {
        return language;
    }

    public String getIndexLang() {
        return indexLang;
    }

    /**
     * IcsTaskThread uses this as the library path when the docId matches the topic's refDocId.
     */
    public String getPath() {
        return path;
    }

    public String getIndexDir() {
        return indexDir;
    }

    /**
     * This is not null unless setIndexConfigDo was given null, since the field starts with a
     * default IndexConfigDo.
     */
    public IndexConfigDo getIndexConfigDo() {
        return indexConfigDo;
    }

    public LibBaseDo setDocId(final String docId) {
        this.docId = docId;
        return this;
    }

    public LibBaseDo setProductName(final String productName) {
        this.productName = productName;
        return this;
    }

    public LibBaseDo setProductV(final String productV) {
        this.productV = productV;
        return this;
    }

    public LibBaseDo setIssueDate(final String issueDate) {
        this.issueDate = issueDate;
        return this;
    }

    public LibBaseDo setLibName(final String libName) {
        this.libName = libName;
        return this;
    }

    public LibBaseDo setLibId(final String libId) {
        this.libId = libId;
        return this;
    }

    public LibBaseDo setLibV(final String libV) {
        this.libV = libV;
        return this;
    }

    public LibBaseDo setLanguage(final String language) {
        this.language = language;
        return this;
    }

    public LibBaseDo setIndexLang(final String indexLang) {
        this.indexLang = indexLang;
        return this;
    }

    public LibBaseDo setPath(final String path) {
        this.path = path;
        return this;
    }

    public LibBaseDo setIndexDir(final String indexDir) {
        this.indexDir = indexDir;
        return this;
    }

    /**
     * Replaces the default configuration object; passing null makes getIndexConfigDo return null.
     */
    public LibBaseDo setIndexConfigDo(final IndexConfigDo indexConfigDo) {
        this.indexConfigDo = indexConfigDo;
        return this;
    }
}

/*
 * Holds one library record: the fields it inherits from IcsBaseDo plus the library id and type,
 * the base library id and version, and the version availability. The constructor sets bUse to true
 * and every other field it assigns to an empty string, so getters give "" rather than null until a
 * setter stores another value. equals and hashCode read only docId, so two records with one docId
 * but different paths or verify values are equal, and a set keeps just one of them.
 */
package com.huawei.support.icscbb.hdx.common.content.dto;

import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.Objects;

/**
 * HDX知识库数据模型。A record is in use from the start, and every String field starts as an empty
 * string. Records are equal when their docIds are, so a record re-read from the database removes
 * the pooled one.
 */
public class HdxContentDo extends IcsBaseDo {
    private String libId;

    // 库类型：0基础库，1补丁库，2扩展库
    private String libType;

    /**
     * Filled by SaxHdxLib from the profile key baseLibId; stays empty when the profile has none.
     */
    private String baseLibId;

    private String baseLibV;

    // 0表示扩展库适用于基础库的所有版本
    private String versionAvailability;

    public HdxContentDo() {
        this.docId = "";
        this.path = "";
        this.bUse = true;
        this.verify = "";
        this.productName = "";
        this.productV = "";
        this.lang = "";
        this.libName = "";
        this.libV = "";
        this.issueDate = "";
        this.libId = "";
        this.libType = "";
        this.baseLibId = "";
        this.baseLibV = "";
        this.versionAvailability = "";
    }

    public String getLibId() {
        return libId;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }

    public String getLibType() {
        return libType;
    }

    public void setLibType(String libType) {
        this.libType = libType;
    }

    public String getBaseLibId() {
        return baseLibId;
    }

    public void setBaseLibId(String baseLibId) {
        this.baseLibId = baseLibId;
    }

    public String getBaseLibV() {
        return baseLibV;
    }

    public void setBaseLibV(String baseLibV) {
        this.baseLibV = baseLibV;
    }

    public String getVersionAvailability() {
        return versionAvailability;
    }

    public void setVersionAvailability(String versionAvailability) {
        this.versionAvailability = versionAvailability;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof HdxContentDo && Objects.equals(docId, ((HdxContentDo) o).docId));
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null docId, which matches equals, where two null docIds
        // also compare equal.
        return Objects.hashCode(docId);
    }
}

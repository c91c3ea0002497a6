/*
 * Carries one page of a library's topic metadata together with its paging figures; all fields are
 * filled through setters and nothing is computed here.
 */
package com.huawei.support.icscbb.hwics.common.navi.dto;

import java.util.List;

/**
 * One page of topic metadata; index is the zero-based offset of the page's first row.
 */
public class IcsTopicPageDto {
    private String docId;

    /**
     * Boxed, so pageNo and pageSize stay null when unset, while the int totals and index default
     * to 0.
     */
    private Integer pageNo;

    private Integer pageSize;

    private int totalCount;

    private int totalPageCount;

    private int index;

    /**
     * Stored by reference as given, and null until set.
     */
    private List<IcsTopicMetaDo> datas;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docIdIn) {
        this.docId = docIdIn;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNoIn) {
        this.pageNo = pageNoIn;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSizeIn) {
        this.pageSize = pageSizeIn;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCountIn) {
        this.totalCount = totalCountIn;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCountIn) {
        this.totalPageCount = totalPageCountIn;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int indexIn) {
        this.index = indexIn;
    }

    public List<IcsTopicMetaDo> getDatas() {
        return datas;
    }

    public void setDatas(List<IcsTopicMetaDo> datasIn) {
        this.datas = datasIn;
    }
}

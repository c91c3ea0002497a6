package com.huawei.support.icscbb.hwics.common.navi.dto;

/**
 * Status row of one pid navigation file; status holds the codes 100-203 of NaviCommonConstants.
 */
public class IcsNaviStatusDo {
    private String docId;

    private String pidId;

    private String status;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docIdIn) {
        this.docId = docIdIn;
    }

    public String getPidId() {
        return pidId;
    }

    public void setPidId(String pidIdIn) {
        this.pidId = pidIdIn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String statusIn) {
        this.status = statusIn;
    }
}

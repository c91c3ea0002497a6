package com.huawei.support.icscbb.hdx.common.navi.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * One topic of a navigation tree, and the search target handed to the tree parsers.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@SuperBuilder
public class NaviContentDo {

    private String topicId;

    /**
     * docId of the library the topic comes from
     */
    private String topicDocId;

    private String name;

    private String topicUrl;

    /**
     * 1-based dotted position, e.g. "1.2"
     */
    private String position;

    private String libId;

    private String libv;

    private String pageNum;
}

package com.huawei.support.icscbb.commonsearch.index.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 关联库信息
 */
@Getter
@Setter
@Accessors(chain = true)
public class HwIcsRelationDo {
    /**关联库docId*/
    private String docId;

    /**关联库地址*/
    private String path;

    /**关联库为新增库时，其被引用的topic按增量处理*/
    private boolean increment;
}

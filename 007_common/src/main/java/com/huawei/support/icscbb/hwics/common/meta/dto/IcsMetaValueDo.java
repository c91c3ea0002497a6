/*
 * One meta value row; metaNameId matches an IcsMetaNameDo's id, and priority is stored as a
 * String, not a number.
 */
package com.huawei.support.icscbb.hwics.common.meta.dto;

import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import lombok.Getter;
import lombok.Setter;

/**
 * meta value（meta_value_list.xml 的 metavalue）
 */
@Getter
@Setter
public class IcsMetaValueDo extends IcsBaseDo {
    private String metaValueId;

    private String metaValue;

    private String parentId;

    private String metaNameId;

    private String priority;
}

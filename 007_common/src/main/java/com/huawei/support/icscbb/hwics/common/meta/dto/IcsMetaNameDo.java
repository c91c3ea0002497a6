/*
 * One meta name row: the metaNameId and name taken from a metaname element's metanameid and name
 * attributes.
 */
package com.huawei.support.icscbb.hwics.common.meta.dto;

import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import lombok.Getter;
import lombok.Setter;

/**
 * meta name（meta_name_list.xml 的 metaname）
 */
@Getter
@Setter
public class IcsMetaNameDo extends IcsBaseDo {
    private String metaNameId;

    private String metaName;
}

/*
 * One directed link between meta values, from startMetaValueId under startMetaNameId to
 * endMetaValueId under endMetaNameId, typed by relationType.
 */
package com.huawei.support.icscbb.hwics.common.meta.dto;

import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import lombok.Getter;
import lombok.Setter;

/**
 * meta value 之间的关系（metavalue_relation.xml 的 metarelation）
 */
@Getter
@Setter
public class IcsMetaValueRelationDo extends IcsBaseDo {
    private String startMetaNameId;

    private String startMetaValueId;

    private String relationType;

    private String endMetaNameId;

    private String endMetaValueId;
}

/*
 * Carries one relation of a library: the project id, name and version of the other library it is
 * linked to, with Lombok accessors.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.dto;

import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import lombok.Getter;
import lombok.Setter;

/**
 * 版本关系中的 relation：本库关联的另一资料(projectid、版本)
 */
@Getter
@Setter
public class IcsVersionRelationGroupDo extends IcsBaseDo {
    private String relationProjectid;

    private String name;

    private String version;
}

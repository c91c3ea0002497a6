/*
 * Carries one product entry of a version relation as four text fields (category, name, linked
 * project id and version), with Lombok-generated getters and setters.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.dto;

import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import lombok.Getter;
import lombok.Setter;

/**
 * 版本关系中的 product
 */
@Getter
@Setter
public class IcsVersionRelationProductDo extends IcsBaseDo {
    private String category;

    private String name;

    private String relationProjectid;

    private String version;
}

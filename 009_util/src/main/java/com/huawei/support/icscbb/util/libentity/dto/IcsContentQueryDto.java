package com.huawei.support.icscbb.util.libentity.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * Filter of a library list query: product name, product version, language and project id.
 */
@Getter
@Setter
public class IcsContentQueryDto {
    private String productName;
    private String productV;
    private String lang;
    private String projectid;
}

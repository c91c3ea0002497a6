/*
 * Row object for one pid: its id and name, plus properties, tags and relations held as JSON
 * strings, on top of the library fields inherited from IcsBaseDo. Lombok generates the accessors.
 */
package com.huawei.support.icscbb.hwics.common.icspid.dto;

import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import lombok.Getter;
import lombok.Setter;

/**
 * pid_meta.xml 中一个 pid 的元数据；属性、标签与关联以 JSON 字符串保存
 */
@Getter
@Setter
public class IcsPidDo extends IcsBaseDo {
    private String pidId;

    private String pidName;

    /** {"key":"value"} */
    private String propertysJson;

    /** {"metanameid":["valueid"]} */
    private String tagsJson;

    /** ["metanameid"] */
    private String tagsMetanameid;

    /** ["valueid"] */
    private String tagsValueid;

    /** [{"pid_id","projectid","url","name"}] */
    private String relationsJson;
}

package com.huawei.support.icscbb.hwics.common.meta.constant;

/**
 * meta常量：meta_name_list.xml 形如 {@code <metanames><metaname metanameid="m1" name="OS"/></metanames>}
 */
public interface IcsMetaConstants {
    String METANAME = "metaname";

    String METANAME_ID = "metanameid";

    String METANAME_NAME = "name";
}

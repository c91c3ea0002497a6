/*
 * Lombok-built record of one metadata entry: id, name, navigation path, document id and parent
 * document id, with a no-arg constructor and an all-args one taking the fields in declaration
 * order.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class PidDo {
    /**元数据id*/
    @Setter @Getter private String id;

    /**元数据名称*/
    @Setter @Getter private String name;

    /**导航路径*/
    @Setter @Getter private String navPath;

    /**文档id*/
    @Setter @Getter private String docId;

    /**父文档id*/
    @Setter @Getter private String refDocId;
}

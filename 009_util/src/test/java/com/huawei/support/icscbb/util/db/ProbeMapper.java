/*
 * Mapper the DbMapperUtils test drives: creates its table, inserts and lists names.
 */
package com.huawei.support.icscbb.util.db;

import java.util.List;

public interface ProbeMapper {
    void createTb();

    int insert(String name);

    List<String> names();
}

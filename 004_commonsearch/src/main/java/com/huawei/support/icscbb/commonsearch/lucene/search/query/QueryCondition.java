/*
 * Holds one search filter as a map from field name to the set of values that field accepts. The
 * two-argument constructor fills a single field from a list, and getValue reads a field back as an
 * array. PhraseQueryUtils.buildExtraQuery walks entrySet and ORs together the values of each
 * field.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.query;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * QueryCondition
 * 基础搜索查询条件
 *
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class QueryCondition {
    /**
     * key:fieldName value:查询字段值
     */
    private Map<String, Set<String>> conditions = new HashMap<String, Set<String>>();

    /**
     * 构造方法，实际使用时使用指定参数构造此对象
     *
     * @param editTypeKey  查询条件
     * @param smallTypeList     查询条件
     */
    public QueryCondition(String editTypeKey, List<String> smallTypeList) {
        // A blank key or an empty list leaves the map empty instead of failing.
        if (StringUtils.isBlank(editTypeKey) || CollectionUtils.isEmpty(smallTypeList)) {
            return;
        }

        for (String smallType : smallTypeList) {
            if (StringUtils.isBlank(smallType)) {
                continue;
            }
            // All values go into one set under the key, so duplicates collapse; for example, key
            // "t" with ["a", " ", "a"] gives {t=[a]}.
            Set<String> values = conditions.get(editTypeKey);
            if (values == null) {
                values = new HashSet<String>();
                conditions.put(editTypeKey, values);
            }
            values.add(smallType);
        }
    }

    public String[] getValue(final String name) {
        // A null or unknown name gives an empty array, never null; array order follows the HashSet
        // and is not defined.
        String[] result = new String[0];
        if (name == null) {
            return result;
        }

        Set<String> values = conditions.get(name);
        return values == null ? result : values.toArray(new String[0]);
    }

    public Set<Map.Entry<String, Set<String>>> entrySet() {
        // This is the live view of the map, so changes made through it change this condition.
        return conditions.entrySet();
    }

    public QueryCondition() {

    }
}

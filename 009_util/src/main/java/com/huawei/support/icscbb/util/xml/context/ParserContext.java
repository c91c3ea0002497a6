package com.huawei.support.icscbb.util.xml.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values shared by the callbacks of one parse.
 */
public class ParserContext {
    private final Map<String, Object> values = new HashMap<>();

    public ParserContext add(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /** the value as text; null when absent */
    public String getStringValue(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** the value as a number; 0 when absent or not a number */
    public int getIntValue(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

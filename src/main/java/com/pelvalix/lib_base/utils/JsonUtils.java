/*
 * Wraps fastjson parsing and serialisation, turning blank input and parse errors into null.
 */
package com.pelvalix.lib_base.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.Feature;

/**
 * JSON text to and from beans (fastjson, so the beans' @JSONField names apply; fields without
 * setters, such as TeacherBean's, are filled too).
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The bean read from the text; null for empty or malformed text.
     */
    public static <T> T parse(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // SupportNonPublicField lets fastjson set private fields directly. Only JSONException
            // is caught, so other runtime errors still propagate.
            return JSON.parseObject(json, cls, Feature.SupportNonPublicField);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toString(Object object) {
        return JSON.toJSONString(object);
    }
}

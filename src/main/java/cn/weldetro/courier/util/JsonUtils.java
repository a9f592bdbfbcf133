/*
 * Thin null-tolerant wrappers over fastjson. Each parse method returns null for a null or empty
 * string, and also when fastjson throws JSONException, printing the trace instead of propagating
 * it. Callers therefore get the same null for malformed input as for empty input.
 */
package cn.weldetro.courier.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/***
 * @Description: 动态类型的json解析器
 * 
 */
public class JsonUtils {
    public static <T> T parseObject(String json, Class<T> clazz) {
        T object = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                object = JSON.parseObject(json, clazz);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Use this for generic targets such as List<Map<String, Object>>, where a plain Class token
     * cannot carry the type arguments.
     */
    public static <T> T parseObjectWithType(String json, TypeReference<T> typeReference) {
        T object = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                object = JSON.parseObject(json, typeReference);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        List<T> object = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                object = JSON.parseArray(json, clazz);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * No null guard or exception handling here; serialization goes straight to fastjson.
     */
    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}

/*
 * Wraps fastjson parsing so callers get null instead of an exception for null, empty or malformed
 * JSON, after the stack trace is printed.
 */
package com.caltadex.track.utils;

import com.alibaba.fastjson.JSON;

/**
 * fastjson 解析封装
 */
public class FastJsonTools {

    /**
     * 把 json 文本解析为 cls 对象; 文本为空或解析失败时返回 null
     */
    public static <T> T parseObject(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

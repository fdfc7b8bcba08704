/*
 * Converts JSON to objects with one shared Gson instance, for a single bean or a typed ArrayList.
 */
package com.syralio.ling.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * json 与实体类互转
 */
public class GsonUtil {

    /**
     * Gson instances are thread-safe, so this one instance is shared by all calls.
     */
    private static final Gson gson = new Gson();

    public static <T> T getBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 解析带外层应答字段的 json；应答的 data 部分由实体类自己的 data 字段承接
     * @param responseClass 外层应答类型（如 CommonResponseBean），仅说明 json 的格式
     */
    public static <T> T getBean(String json, Class<T> clazz, Class<?> responseClass) {
        // responseClass is never read, so this gives the same result as the two-argument getBean.
        return gson.fromJson(json, clazz);
    }

    /** json 数组转列表 */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getArrayList(String json, Class<T> clazz) {
        // The parameterized type makes Gson build clazz elements rather than generic maps; the
        // cast is unchecked.
        return (ArrayList<T>) gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}

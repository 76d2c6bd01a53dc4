package com.quadevan.libary.util.network;

import com.google.gson.Gson;

/**
 * 注意方法名与作用相反: BeanFormToJson 把 JSON 解析成对象, JsonFormToBean 把对象写成 JSON
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T BeanFormToJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String JsonFormToBean(Object bean) {
        return gson.toJson(bean);
    }
}

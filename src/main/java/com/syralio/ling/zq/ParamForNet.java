/*
 * Turns a field map into a JSON request body for OkHttp calls: Gson serializes the map, which is
 * sent as UTF-8 application/json.
 */
package com.syralio.ling.zq;

import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 接口参数：以 json 正文提交
 */
public class ParamForNet {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody put(HashMap<String, Object> map) {
        return RequestBody.create(JSON, new Gson().toJson(map));
    }
}

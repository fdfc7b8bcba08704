/*
 * Joins the words of a dictation result in JSON into one string.
 */
package com.syralio.ling.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class JsonParser {

    /**
     * 取听写结果 ws[].cw[0].w 依次拼成的文字
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Takes only the first candidate word of each segment: ws
                // [{cw:[{w:"a"},{w:"b"}]},{cw:[{w:"c"}]}] gives "ac".
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // On malformed input, the text joined before the error is still returned.
            e.printStackTrace();
        }
        return ret.toString();
    }
}

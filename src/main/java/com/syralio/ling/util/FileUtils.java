/*
 * Reads a whole asset file into memory and parses it as one JSON object; any read or parse error
 * is printed and gives null.
 */
package com.syralio.ling.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件读取
 */
public class FileUtils {

    /**
     * 读取 assets 中的 json 文件
     * @return 文件内容；文件不存在或不是 json 对象时为 null
     */
    public static JSONObject readAssetsInputStream(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks into a growing buffer, so the whole file must fit in
            // memory.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The content is decoded as UTF-8; a top-level array or other non-object content
            // throws JSONException, and the method returns null.
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, and an error while closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}

/*
 * Sends blocking POST requests to one fixed URL, with a JSON body, a form body or one file upload.
 * Each public method builds a content type and body, and post() opens a new connection, writes the
 * body and any extra parts in order, and returns the response text only for HTTP 200. Any other
 * status or an IOException gives null.
 */
package com.syralio.ling.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

/**
 * 同步 HTTP POST（须在子线程调用）。各方法返回应答正文，失败时返回 null
 */
public class HttpUtil {

    /**
     * 15 seconds, applied separately to connecting and to reading.
     */
    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The URL is parsed at construction, so bad syntax fails early with URISyntaxException.
     */
    private final URI uri;
    private final int timeout;

    public HttpUtil(String url) throws URISyntaxException {
        this(url, DEFAULT_TIMEOUT);
    }

    /**
     * @param timeout 连接和读取超时（毫秒）
     */
    public HttpUtil(String url, int timeout) throws URISyntaxException {
        this.uri = new URI(url);
        this.timeout = timeout;
    }

    /** 以 json 正文提交 */
    public String executeJsonPost(String json) {
        // A null json is sent as an empty body.
        return post("application/json; charset=utf-8", (json == null ? "" : json).getBytes(UTF8), null);
    }

    /** 以表单字段提交 */
    public String executePost(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            // Pairs are joined with '&' and both sides are URL-encoded; a null value gives "key=",
            // and {a: "x y"} becomes "a=x+y".
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // Encoding failures give null, the same result as a failed request.
            return null;
        }
        return post("application/x-www-form-urlencoded; charset=utf-8", body.toString().getBytes(UTF8), null);
    }

    /**
     * 上传录音文件（multipart 表单字段 "file"）
     * @param audioPath 录音的本地路径，其文件名作为上传文件名
     */
    public String executeShopAudioPost(String audioPath, File file) {
        // A random boundary makes it unlikely that the file bytes contain the separator.
        String boundary = "----" + UUID.randomUUID().toString();
        // The upload name comes from audioPath, but the bytes always come from file; a null
        // audioPath uses file's own name.
        String name = audioPath == null ? file.getName() : new File(audioPath).getName();
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        String tail = "\r\n--" + boundary + "--\r\n";
        // The body order is header, file bytes, then the closing boundary, so the parts must stay
        // in this order.
        return post("multipart/form-data; boundary=" + boundary, head.getBytes(UTF8), new Object[]{file, tail.getBytes(UTF8)});
    }

    /**
     * @param more 追加在正文后的部分：File 写入其内容，byte[] 原样写入
     */
    private String post(String contentType, byte[] body, Object[] more) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            // Enables a request body, which is needed before getOutputStream.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            if (more != null) {
                for (Object part : more) {
                    if (part instanceof File) {
                        copy(new FileInputStream((File) part), out);
                    } else {
                        // Parts must be File or byte[]; any other type fails this cast.
                        out.write((byte[]) part);
                    }
                }
            }
            // Closing the stream finishes the body before the status code is read.
            out.close();
            // Any status other than 200, such as 201 or 500, returns null and the response body is
            // not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            copy(conn.getInputStream(), res);
            // The response is always decoded as UTF-8, whatever charset the server declares.
            return res.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // The connection is released on every path, including early returns.
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // Only the input is closed, even when a write fails; the output stays open for the
            // caller.
            in.close();
        }
    }
}

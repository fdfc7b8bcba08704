// Replacement for afinal (not served): FinalHttp.download fetches a URL into a file with
// HttpURLConnection on a background thread and reports start, progress, success or failure to
// the AjaxCallBack on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * This returns nothing, so the caller cannot stop the transfer, unlike afinal, whose download
     * gives back a handler for that.
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    final int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        fail(new IOException("HTTP " + code), code, "HTTP " + code);
                        return;
                    }
                    final long total = conn.getContentLengthLong();
                    File file = new File(target);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long done = 0;
                    long lastReport = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                                lastReport = now;
                                progress(total, done);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    progress(total, done);
                    final File result = file;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    fail(e, 0, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            private void progress(final long total, final long done) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, done);
                    }
                });
            }

            private void fail(final Throwable t, final int errorNo, final String msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(t, errorNo, msg);
                    }
                });
            }
        }, "FinalHttp-download");
        worker.start();
    }

    private void post(Runnable r) {
        main.post(r);
    }
}

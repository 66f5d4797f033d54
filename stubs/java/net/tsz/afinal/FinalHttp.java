// Stand-in for afinal's FinalHttp: real HTTP with HttpURLConnection on a worker thread, callbacks on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout = 10 * 1000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, AjaxCallBack<String> callBack) {
        request(url, null, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        request(url, params == null ? "" : params.getParamString(), null, callBack);
    }

    /** Saves the body of a GET of url to target and hands the file to the callback. */
    public void download(String url, String target, AjaxCallBack<File> callBack) {
        request(url, null, new File(target), callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void request(final String url, final String form, final File target, final AjaxCallBack<T> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    if (form != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    if (code >= 300) {
                        fail(callBack, new IOException("HTTP " + code + " " + conn.getResponseMessage()), code, conn.getResponseMessage());
                        return;
                    }
                    final long total = conn.getContentLengthLong();
                    final long count;
                    final Object result;
                    InputStream in = conn.getInputStream();
                    if (target != null) {
                        if (target.getParentFile() != null) target.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(target);
                        count = copy(in, out);
                        out.close();
                        result = target;
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        count = copy(in, out);
                        result = out.toString("UTF-8");
                    }
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onLoading comes only once here, after the whole body is read, unlike
                            // afinal, which can report progress while the body is still arriving.
                            callBack.onLoading(total < 0 ? count : total, count);
                            callBack.onSuccess((T) result);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, e, 0, e.getMessage());
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    private void fail(final AjaxCallBack<?> callBack, final Throwable t, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, code, msg);
            }
        });
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        long n = 0;
        int r;
        while ((r = in.read(buf)) != -1) {
            out.write(buf, 0, r);
            n += r;
        }
        return n;
    }
}

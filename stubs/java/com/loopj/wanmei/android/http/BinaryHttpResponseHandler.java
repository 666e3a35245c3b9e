// Stand-in for an asynchronous HTTP client library's file response handler: writes the body of a GET
// to destDir + key and reports the bytes received, then success or failure, on the main looper.
package com.loopj.wanmei.android.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class BinaryHttpResponseHandler {
    static final int NOTIFY_BYTES = 32 * 1024;
    private final String m_key;
    private final String m_destDir;
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    public BinaryHttpResponseHandler(String key, String destDir) {
        m_key = key;
        m_destDir = destDir;
    }

    public void onSuccess(int statusCode, String key) {
    }

    public void onFailure(Throwable error, String key) {
    }

    // size: bytes received since the previous notice
    public void onNotifySize(int size, String key) {
    }

    void sendRequest(String url, Map<String, String> headers, int timeout) {
        File file = new File(m_destDir + m_key);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            final int status = connection.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + " for " + url);
            }
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int unreported = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    unreported += n;
                    if (unreported >= NOTIFY_BYTES) {
                        postSize(unreported);
                        unreported = 0;
                    }
                }
                if (unreported > 0) {
                    postSize(unreported);
                }
            } finally {
                out.close();
                in.close();
            }
            m_handler.post(() -> onSuccess(status, m_key));
        } catch (final IOException e) {
            if (Thread.currentThread().isInterrupted()) {
                file.delete();
                return;
            }
            m_handler.post(() -> onFailure(e, m_key));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postSize(final int size) {
        m_handler.post(() -> onNotifySize(size, m_key));
    }
}

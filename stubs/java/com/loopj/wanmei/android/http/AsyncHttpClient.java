// Stand-in for an asynchronous HTTP client library: each get() is a plain HttpURLConnection GET run on
// the client's thread pool; its handler saves the body to a file and reports on the main looper.
package com.loopj.wanmei.android.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncHttpClient {
    private final Map<String, String> m_headers = new HashMap<String, String>();
    private final List<Future<?>> m_requests = new ArrayList<Future<?>>();
    private ThreadPoolExecutor m_threadPool;
    private int m_timeout = 10 * 1000;

    public void addHeader(String header, String value) {
        m_headers.put(header, value);
    }

    public void setThreadPool(ThreadPoolExecutor threadPool) {
        m_threadPool = threadPool;
    }

    // Connect and read timeout in milliseconds.
    public void setTimeout(int timeout) {
        m_timeout = timeout;
    }

    public void get(final String url, final BinaryHttpResponseHandler responseHandler) {
        if (m_threadPool == null) {
            m_threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        final Map<String, String> headers = new HashMap<String, String>(m_headers);
        final int timeout = m_timeout;
        Future<?> request = m_threadPool.submit(() -> responseHandler.sendRequest(url, headers, timeout));
        synchronized (m_requests) {
            m_requests.removeIf(Future::isDone);
            m_requests.add(request);
        }
    }

    // Cancels every request of this client that has not finished; a cancelled request reports nothing.
    // get() takes no context, so the context does not narrow the requests cancelled.
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (m_requests) {
            for (Future<?> request : m_requests) {
                request.cancel(mayInterruptIfRunning);
            }
            m_requests.clear();
        }
    }
}

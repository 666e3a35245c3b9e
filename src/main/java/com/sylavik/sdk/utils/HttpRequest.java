/*
 * Builds and sends one HTTP POST through a single HttpURLConnection per instance. Calls go in
 * order: post, then header and the timeouts, then form to write the body, then code or ok, then
 * body. body reads the reply and disconnects, so an instance serves one request. Every IOException
 * surfaces as the unchecked HttpRequestException.
 */
package com.sylavik.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的简单 HTTP 请求（链式调用）
 */
public class HttpRequest {

	/** 网络异常（IOException 的包装） */
	public static class HttpRequestException extends RuntimeException {
		public HttpRequestException(IOException cause) {
			super(cause.getMessage(), cause);
		}
	}

	private static final String CHARSET = "UTF-8";
	private final HttpURLConnection mConnection;

	private HttpRequest(String url, String method) {
		try {
			mConnection = (HttpURLConnection) new URL(url).openConnection();
			mConnection.setRequestMethod(method);
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
	}

	public static HttpRequest post(String url) {
		return new HttpRequest(url, "POST");
	}

	public HttpRequest header(String name, String value) {
		mConnection.setRequestProperty(name, value);
		return this;
	}

	public HttpRequest readTimeout(int timeout) {
		mConnection.setReadTimeout(timeout);
		return this;
	}

	public HttpRequest connectTimeout(int timeout) {
		mConnection.setConnectTimeout(timeout);
		return this;
	}

	/** 以 application/x-www-form-urlencoded 写出请求体 */
	public HttpRequest form(Map<?, ?> values) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the map's iteration order and are joined by '&', e.g. {a=1, b=null}
			// gives "a=1&b="; URLEncoder also turns spaces into '+'.
			for (Map.Entry<?, ?> entry : values.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				Object value = entry.getValue();
				sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), CHARSET)).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), CHARSET));
			}
			// Must come after the header and timeout calls, since opening the output stream
			// connects and later header changes are refused.
			mConnection.setDoOutput(true);
			mConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			OutputStream out = mConnection.getOutputStream();
			out.write(sb.toString().getBytes(CHARSET));
			out.close();
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
		return this;
	}

	public int code() {
		try {
			return mConnection.getResponseCode();
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
	}

	public boolean ok() {
		// Only status 200 counts; other 2xx codes, such as 201, give false.
		return code() == HttpURLConnection.HTTP_OK;
	}

	/** 响应体文本 */
	public String body() {
		try {
			// For an error status getInputStream throws, which becomes HttpRequestException; the
			// finally block still disconnects.
			InputStream in = mConnection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString(CHARSET);
		} catch (IOException e) {
			throw new HttpRequestException(e);
		} finally {
			mConnection.disconnect();
		}
	}
}

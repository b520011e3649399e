/*
 * Makes blocking HTTP calls with HttpURLConnection and returns the body as UTF-8 text. doPost and
 * doGet_phone set up the connection and hand it to readResponse, which accepts only status 200.
 * Every failure, whether an exception or another status, is logged and becomes null, so callers
 * cannot tell them apart. The connection is disconnected on every path.
 */
package com.valvitro.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP请求（在后台线程调用），失败返回null
 */
public class PostUtil {
	private static final String TAG = "PostUtil";
	/**
	 * Timeouts in milliseconds: 15 s to connect, 30 s for each read.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * POST json 到 url，返回响应内容
	 */
	public static String doPost(String url, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// A null json sends an empty body.
			byte[] body = (json == null ? "" : json).getBytes("UTF-8");
			// A known length lets the body stream out with a Content-Length header instead of
			// being buffered or chunked.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.flush();
			out.close();
			return readResponse(conn);
		} catch (Exception e) {
			LogUtil.info(TAG, "doPost " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET 请求，返回响应内容
	 */
	public static String doGet_phone(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			return readResponse(conn);
		} catch (Exception e) {
			LogUtil.info(TAG, "doGet " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readResponse(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// Other success codes such as 201 or 204 also give null.
		if (code != HttpURLConnection.HTTP_OK) {
			LogUtil.info(TAG, "http status " + code);
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileUtil.copy(conn.getInputStream(), bytes);
		// The body is decoded as UTF-8 whatever charset the server declares.
		return new String(bytes.toByteArray(), "UTF-8");
	}
}

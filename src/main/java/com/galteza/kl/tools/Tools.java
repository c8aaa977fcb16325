/*
 * Sends form-encoded HTTP requests built from a parameter map and returns the whole response body
 * as bytes. sendHttpGet puts the encoded map in the URL's query string, sendHttpPost writes it as
 * the request body, and both hand the connection to read. read accepts only status 200 and always
 * disconnects, and every failure reaches the caller as IOException.
 */
package com.galteza.kl.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具：返回响应体，失败时抛出异常由调用方处理
 */
public class Tools {

	public static byte[] sendHttpGet(String path, Map<String, String> map) throws IOException {
		String query = encode(map);
		if (query.length() > 0) {
			path += (path.contains("?") ? "&" : "?") + query;
		}
		// 签名查询串里的 "|"（如 tag=21|22）按 URI 规则编码后再发
		HttpURLConnection conn = (HttpURLConnection) new URL(path.replace("|", "%7C")).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return read(conn);
	}

	public static byte[] sendHttpPost(String path, Map<String, String> map) throws IOException {
		byte[] body = encode(map).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return read(conn);
	}

	/**
	 * A null value drops its whole entry; keys and values are UTF-8 URL-encoded and joined in the
	 * map's iteration order.
	 */
	private static String encode(Map<String, String> map) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		try {
			// Any status but 200, even another 2xx code, becomes an IOException naming the code
			// and the URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}

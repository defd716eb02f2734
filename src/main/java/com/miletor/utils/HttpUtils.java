/*
 * Both calls open an HttpURLConnection with connect and read timeouts, require status 200 through
 * checkResponse, and disconnect in finally. getHttpResponse holds the whole body in memory.
 * submitPushKey posts a form to SERVER_URL + "push/register", read at call time, so changing
 * Constants.SERVER_URL redirects it.
 */
package com.miletor.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Plain HTTP calls to the servers.
 */
public class HttpUtils {

	/**
	 * Milliseconds, applied separately to connecting and to each wait for data.
	 */
	private static final int TIMEOUT = 5000;

	/**
	 * Returns the body of a GET; any answer other than 200 throws.
	 */
	public static byte[] getHttpResponse(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// getResponseCode sends the request. Checking it before getInputStream turns a 404
			// into this exception instead of the stream's IOException.
			checkResponse(connection, url);
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Posts the push key with its language and the device info to the app server; a failed
	 * answer throws.
	 */
	public static void submitPushKey(String lang, String regId, JSONObject deviceInfo) throws Exception {
		// Each value is encoded on its own, so a '&' inside the JSON becomes %26 and cannot split
		// the form.
		String body = "lang=" + URLEncoder.encode(lang, "UTF-8")
				+ "&regId=" + URLEncoder.encode(regId, "UTF-8")
				+ "&deviceInfo=" + URLEncoder.encode(deviceInfo.toString(), "UTF-8");
		String url = Constants.SERVER_URL + "push/register";
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body must be written before checkResponse, since reading the code completes the
			// request.
			OutputStream os = connection.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			checkResponse(connection, url);
		} finally {
			connection.disconnect();
		}
	}

	private static void checkResponse(HttpURLConnection connection, String url) throws Exception {
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			// For example, "HTTP 404 for " followed by the URL.
			throw new Exception("HTTP " + code + " for " + url);
		}
	}
}

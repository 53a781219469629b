/*
 * Fetches text over HTTP GET. load runs get on a new thread and posts the body back through a
 * Handler. get, readText and open are package-level helpers that LyricDownloader and NodeLoadTask
 * also call synchronously. open applies the shared timeouts and User-Agent, get accepts only
 * status 200, and readText buffers the whole body and then decodes it with the charset named in
 * Content-Type.
 */
package com.obvanex.appcloud.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvanex.appcloud.bridge.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步 GET 文本，在创建它的线程（通常是 UI 线程）回调 onLoaded(正文或 null, null)
 */
public final class NetLoader {
	/**
	 * Milliseconds, applied separately to connecting and to each read, so a stalled server fails
	 * after 20 s in either phase rather than blocking forever.
	 */
	static final int TIMEOUT = 20000;

	private final LoadListener listener;
	private final Handler handler;

	public NetLoader(Context context, LoadListener listener) {
		this.listener = listener;
		// myLooper is null on a thread without a looper; falling back to the main looper keeps the
		// callback deliverable instead of failing in the Handler constructor.
		Looper looper = Looper.myLooper();
		this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public final void load(final String[] urls) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the first URL is fetched; a null or empty array yields a null body without
				// touching the network.
				final String body = urls == null || urls.length == 0 ? null : get(urls[0]);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							// The tag is always null here, unlike LyricDownloader, which passes
							// its song.
							listener.onLoaded(body, null);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 同步 GET，非 200 或失败时返回 null
	 */
	static String get(String url) {
		if (url == null) return null;
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// Any exception from reading or decoding, including an unknown charset name, is caught
			// below and turned into null.
			return readText(conn);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * Reads every byte before decoding, so a multi-byte character split across two 8 KB reads is
	 * still decoded correctly. The caller owns the connection, and only the input stream is closed
	 * here.
	 */
	static String readText(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			String charset = "UTF-8";
			String type = conn.getContentType();
			// The index is searched in a lowercased copy but used on the original; both have the
			// same length, so positions match.
			if (type != null && type.toLowerCase().contains("charset=")) {
				// Example: for text/html; charset="GBK"; x=y, the text after charset= is "GBK";
				// x=y, split keeps "GBK" with its quotes, and removing the quotes and trimming
				// leaves GBK.
				charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].replace("\"", "").trim();
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	/**
	 * 打开连接：超时、跟随重定向、使用设备的 UserAgent
	 */
	static HttpURLConnection open(String url) throws IOException {
		// openConnection does not connect yet; the request is sent when a caller first asks for
		// the response code or stream.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// HttpURLConnection follows redirects only within the same protocol, so an http to https
		// redirect surfaces as a 3xx, which callers treat as failure.
		conn.setInstanceFollowRedirects(true);
		String userAgent = DeviceInfo.getUserAgent();
		// The header is left unset when no user agent is available, so the platform default is
		// sent.
		if (userAgent != null) {
			conn.setRequestProperty("User-Agent", userAgent);
		}
		return conn;
	}
}

// Replacement (stubs/): xUtils 2 HttpUtils, written from the app's calls. send() makes the real HTTP
// request with HttpURLConnection on a worker thread and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	/**
	 * Requests url (a POST has no body) and reports to callBack on the main thread: onStart first,
	 * then onSuccess with the body, or onFailure for a status of 400 or more or an IO error.
	 */
	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
			final RequestCallBack<String> callBack) {
		final HttpHandler<String> handler = new HttpHandler<String>();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onStart();
				}
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (handler.isCancelled()) {
					return;
				}
				String body = null;
				HttpException error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(TIMEOUT);
						conn.setReadTimeout(TIMEOUT);
						conn.setRequestMethod(method.name());
						if (method == HttpRequest.HttpMethod.POST) {
							conn.setDoOutput(true);
							conn.setFixedLengthStreamingMode(0);
							conn.getOutputStream().close();
						}
						int code = conn.getResponseCode();
						// Only a status of 400 or more fails here, whereas xUtils's handler
						// reports every status of 300 or more as a failure, except the 301 and 302
						// redirects that it follows.
						if (code >= 400) {
							error = new HttpException(code + " " + conn.getResponseMessage());
						} else {
							body = read(conn.getInputStream(), charset(conn.getContentType()));
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					error = new HttpException(e);
				}
				final String result = body;
				final HttpException failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (handler.isCancelled()) {
							return;
						}
						if (failure != null) {
							callBack.onFailure(failure, failure.getMessage());
						} else {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					}
				});
			}
		});
		return handler;
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).trim().replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}
}

/* Stand-in for NoHttp (not served by any registry): runs string requests one after another on a
 * worker thread and calls back on the main thread. */
package com.yolanda.nohttp.rest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

public class RequestQueue {

	/**
	 * With one thread, requests run strictly one at a time in order, while NoHttp's default queue
	 * runs several at once.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean stopped;

	@SuppressWarnings("unchecked")
	public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (request.canceled || stopped) {
					return;
				}
				post(new Runnable() {
					public void run() {
						listener.onStart(what);
					}
				});
				long start = System.currentTimeMillis();
				int code = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
					conn.setRequestMethod(request.method.name());
					code = conn.getResponseCode();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					final Response<T> response = new Response<T>((T) body.toString("UTF-8"));
					post(new Runnable() {
						public void run() {
							listener.onSucceed(what, response);
						}
					});
				} catch (final Exception e) {
					final int status = code;
					final long millis = System.currentTimeMillis() - start;
					post(new Runnable() {
						public void run() {
							// The tag is always null here, while NoHttp passes the request's tag.
							listener.onFailed(what, request.url, null, e, status, millis);
						}
					});
				}
				post(new Runnable() {
					public void run() {
						listener.onFinish(what);
					}
				});
			}
		});
	}

	private void post(final Runnable r) {
		main.post(new Runnable() {
			public void run() {
				if (!stopped) {
					r.run();
				}
			}
		});
	}

	public void cancelAll() {
		worker.shutdownNow();
	}

	public void stop() {
		stopped = true;
		worker.shutdownNow();
	}
}

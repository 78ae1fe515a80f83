/* Stand-in for andbase's AbHttpClient (library not served by any registry): a form POST off the
 * main thread, its callbacks on the main thread. */
package com.ab.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AbHttpClient {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public AbHttpClient(Context context) {
	}

	public void post(final String url, final AbRequestParams params, final AbHttpResponseListener listener) {
		listener.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> e : params.params.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; in != null && (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					final String content = body.size() == 0 ? null : body.toString("UTF-8");
					final int status = code;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (status < 400) {
								listener.onFinish(content);
							} else {
								listener.onFailure(status, content, null);
							}
						}
					});
				} catch (final Exception e) {
					final int status = code;
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(status, e.getMessage(), e);
						}
					});
				}
			}
		}).start();
	}
}

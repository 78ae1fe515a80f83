/*
 * Shows a progress dialog on the calling thread, then posts a PLAIN envelope naming flag, module
 * and dir, together with the files, on a worker thread, and handles the reply on the main thread.
 * On success it passes the server's "paths" to the listener. On failure it dismisses the dialog
 * itself and shows a toast.
 */
package com.ky.http;

import java.io.File;

import org.json.JSONObject;

import android.content.Context;
import android.os.AsyncTask;

import com.ky.Common;
import com.ky.util.ToastUtils;
import com.ky.util.UtilMethod;

/**
 * Uploads files as BaseRequest's multipart request to the upload servlet. A progress dialog shows
 * while it runs; the listener dismisses it on completion.
 */
public class HttpFileRequest {

	public static abstract class FileRequestListener {
		/** The stored path of the uploaded file(s), as the server answers it. */
		public abstract void onComplete(String paths);
	}

	public interface FileLoadRequestListener {
		void onProgress(int percent);
	}

	public static void uploadFile(final String flag, final String module, final String dir, final File[] files,
			final FileRequestListener listener, final Context ctx) {
		// Shown before the task starts, so the caller must be on the main thread with a context
		// that can show a dialog.
		UtilMethod.showProgressDialog(ctx);
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				try {
					JSONObject d = new JSONObject();
					d.put("flag", flag);
					d.put("module", module);
					d.put("dir", dir);
					// The parameters go in "d" as a JSON string, not a nested object, with "e"
					// marking them unencrypted.
					JSONObject envelope = new JSONObject();
					envelope.put("e", RequestUtil.PLAIN);
					envelope.put("d", d.toString());
					// 60-second timeout, longer than HttpSetting's 15-second default, to allow for
					// file transfer.
					return BaseRequest.doRequest(envelope, files,
							Common.COMMON_PATH + Common.BUSINESS_SERVLET_FILE, 60 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
					// Any error becomes null, which onPostExecute reports as a network failure.
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// On success the dialog is not dismissed here; onComplete is responsible for that.
				if (ResponseUtil.isSucc(result)) {
					listener.onComplete(result.optString("paths"));
				} else {
					UtilMethod.dismissProgressDialog(ctx);
					// A null result means no reply; otherwise the server's "msg" is shown, or ""
					// when it has none.
					ToastUtils.show(result == null ? "网络请求失败" : result.optString("msg"));
				}
			}
		}.execute();
	}
}

/*
 * Base handler where subclasses supply handleResponse; errors become a toast for
 * CustomHttpException, a printed stack trace for other exceptions, or a log line for anything
 * else.
 */
package com.ky.listener;

import android.util.Log;

import com.ky.exception.CustomHttpException;
import com.ky.util.ToastUtils;

public abstract class ResponseHandler implements IResponseHandler {

    @Override
    public abstract void handleResponse(Object response);

    @Override
    public void handleException(Object e) {
        if (e instanceof CustomHttpException) {
            String message = ((CustomHttpException) e).getMessage();
            ToastUtils.show(message);
        } else if (e instanceof Exception) {
            ((Exception) e).printStackTrace();
        } else {
            Log.e("ccqx", e.toString());
        }
    }

}

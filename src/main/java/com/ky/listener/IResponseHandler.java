/*
 * Callback pair taking an untyped response object or error.
 */
package com.ky.listener;

public interface IResponseHandler {

    void handleResponse(Object response);

    void handleException(Object e);

}

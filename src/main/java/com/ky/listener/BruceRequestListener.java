/*
 * Callback pair: JSON response on success, exception on failure.
 */
package com.ky.listener;

import org.json.JSONObject;

public interface BruceRequestListener {


    public void onComplete(JSONObject response) throws Exception;

    public void handleException(Exception e);

}

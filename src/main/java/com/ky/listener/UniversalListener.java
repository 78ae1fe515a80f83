/*
 * Callback taking any number of string arguments.
 */
package com.ky.listener;

public interface UniversalListener {
    public void callback(String... params);
}

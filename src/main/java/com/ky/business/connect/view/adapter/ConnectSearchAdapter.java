package com.ky.business.connect.view.adapter;

/** The older scan list's adapter; the travel screen only keeps a field of this type. */
public class ConnectSearchAdapter {
}

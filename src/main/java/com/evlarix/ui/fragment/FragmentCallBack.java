/*
 * Declares a single callback through which an implementer receives a Bundle.
 */
package com.evlarix.ui.fragment;

import android.os.Bundle;

public interface FragmentCallBack {
	public abstract void callbackFun1(Bundle bundle);
}

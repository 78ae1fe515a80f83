/*
 * Base for fragments. onCreateView inflates the layout without attaching it to the container,
 * leaving that to the fragment manager, and keeps it in mainView. initView and initListener run in
 * onActivityCreated, so they can rely on both mainView and getActivity().
 */
package com.evlarix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main screen's tabs: inflates getLayoutResID() as mainView, then, once the view is in
 * the activity, runs initView() and initListener().
 */
public abstract class BaseFragment extends Fragment implements BaseInterface {

	protected View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false as the last argument makes the container supply only layout parameters;
		// the fragment manager adds the view itself.
		mainView = inflater.inflate(getLayoutResID(), container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initListener();
	}

	public BaseFragmentActivity getMainActivity() {
		// Throws ClassCastException if the hosting activity is not a BaseFragmentActivity;
		// dimissWaitDialog depends on this cast.
		return (BaseFragmentActivity) getActivity();
	}

	public void dimissWaitDialog() {
		getMainActivity().dimissWaitDialog();
	}
}

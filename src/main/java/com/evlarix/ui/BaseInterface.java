package com.evlarix.ui;

/**
 * Hooks every screen implements: build views, attach listeners, load data and supply its layout
 * resource.
 */
public interface BaseInterface {
	public void initView();

	public void initListener();

	public void initData();

	public int getLayoutResID();
}

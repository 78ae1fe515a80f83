package com.evlarix.logic.i;

/**
 * 回调接口
 * 
 */
public interface IDataCallBack {
	// 数据回调
	public void dataCallBack(String data);
}

/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a search's outcome. */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}

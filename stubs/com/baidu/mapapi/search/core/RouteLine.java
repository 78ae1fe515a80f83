/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a route as its steps. */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T> {
	protected final List<T> steps = new ArrayList<T>();

	public List<T> getAllStep() {
		return steps;
	}
}

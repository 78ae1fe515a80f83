/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a change of the map status. */
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
	abstract MapStatus apply(MapStatus status);
}

/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): what describes an overlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}

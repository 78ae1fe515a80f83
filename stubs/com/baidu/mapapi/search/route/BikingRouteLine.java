/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a cycling route. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class BikingRouteLine extends RouteLine<Object> {
}

/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a walking route of steps. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
	public static class WalkingStep {
		private final RouteNode entrance;
		private final String instructions;

		WalkingStep(RouteNode entrance, String instructions) {
			this.entrance = entrance;
			this.instructions = instructions;
		}

		public RouteNode getEntrance() {
			return entrance;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}

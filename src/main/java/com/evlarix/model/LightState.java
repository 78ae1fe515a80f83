/*
 * Int codes for two light states: closed is 0, open 1.
 */
package com.evlarix.model;

public interface LightState {
	int CLOSE = 0;
	int OPEN = 1;
}

/*
 * Int codes for two connection states: closed is 0, open 1.
 */
package com.evlarix.model;

public interface ConnectionState {
	int CLOSE = 0;
	int OPEN = 1;
}

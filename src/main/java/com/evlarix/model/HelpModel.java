/*
 * Int codes for two help topics: city is 0, sport 1.
 */
package com.evlarix.model;

public interface HelpModel {
	int CITY = 0;
	int SPORT = 1;
}

/*
 * Int codes choosing which mileage applies: current 0, total 1.
 */
package com.evlarix.model;

public interface HomeMileageState {
	int CURRENT = 0;
	int TOTAL = 1;
}

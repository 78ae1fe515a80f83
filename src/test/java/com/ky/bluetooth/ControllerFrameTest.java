package com.ky.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ky.bluetooth.manager.ControllerDataParseKY;

@RunWith(RobolectricTestRunner.class)
public class ControllerFrameTest {

	/** A 0x5A report as the controller sends it, read the way FragmentMyTravel's handler reads it. */
	@Test
	public void readsTheDashboardFrame() {
		byte[] frame = new byte[19];
		frame[0] = 0x64;
		frame[1] = ControllerDataParseKY.FUNCTION_CODE_SEND;
		frame[2] = 0x20; frame[3] = 0x01;            // 288 / 16 = 18 kcal
		frame[4] = 0x10; frame[5] = 0x27;            // total 10000
		frame[8] = 0x00; frame[9] = 0x01;            // 256 / 128 = 2.0 km
		frame[10] = 50;                              // 25 km/h
		frame[11] = 80;                              // battery
		frame[12] = ControllerDataParseKY.GEAR_2;
		frame[13] = 2;                               // light on
		frame[18] = DataUtils.getSumByte(frame);
		assertTrue(DataUtils.checkSumByet(frame));

		ControllerDataParseKY parse = ControllerDataParseKY.getInstance();
		parse.parseData(frame);
		assertEquals(18, parse.getTheConsumptionOfKaluri());
		assertEquals(10000L, parse.getTotalCalorie());
		assertEquals(2.0, parse.getTheMileage(), 0);
		assertEquals(25.0, parse.getSpeed(), 0);
		assertEquals(80, parse.getStateOfCharge());
		assertEquals(8, parse.getAssistMotorGear());
		assertEquals(1, parse.getLightStatus());
		assertEquals(0, parse.errorCode());
	}
}

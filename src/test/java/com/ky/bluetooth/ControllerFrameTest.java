/*
 * Checks the controller frame format directly on the parser and writer singletons, with no bike
 * link. The frames built here are 19 bytes, with 0x64 in byte 0 and the function code in byte 1.
 * Two-byte fields are little-endian, speeds come in half-km/h steps (51 reads as 25.5), and
 * factory parameter i sits at byte i + 2 in both the reply and the write. The singletons keep
 * their state between calls, so each write is checked right after the setters that shape it.
 */
package com.ky.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ky.bluetooth.manager.ControllerAdvanceDataParseKY;
import com.ky.bluetooth.manager.ControllerDataParseKY;
import com.ky.bluetooth.manager.QueryCommonSettingConfigDataParse;
import com.ky.bluetooth.manager.QueryFactorySettingConfigDataParse;
import com.ky.bluetooth.manager.SendCommonSetting;
import com.ky.bluetooth.manager.SendFactorySetting;
import com.ky.bluetooth.manager.SendTravelSetting;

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
		frame[10] = 51;                              // 25.5 km/h
		frame[11] = 80;                              // battery
		frame[12] = ControllerDataParseKY.GEAR_2;
		frame[13] = 2;                               // light on
		// The sum is computed while byte 18 is still zero and then stored there, which is what
		// checkSumByet verifies.
		frame[18] = DataUtils.getSumByte(frame);
		assertTrue(DataUtils.checkSumByet(frame));

		ControllerDataParseKY parse = ControllerDataParseKY.getInstance();
		parse.parseData(frame);
		assertEquals(18, parse.getTheConsumptionOfKaluri());
		assertEquals(10000L, parse.getTotalCalorie());
		assertEquals(2.0, parse.getTheMileage(), 0);
		assertEquals(25.5, parse.getSpeed(), 0);
		assertEquals(80, parse.getStateOfCharge());
		assertEquals(8, parse.getAssistMotorGear());
		assertEquals(1, parse.getLightStatus());
		assertEquals(0, parse.errorCode());

		// Byte 16 changes after parseData and without a new checksum, so this passes only if
		// errorCode reads the frame at call time. As a byte, 130 is −126 when read signed.
		frame[16] = (byte) 130;
		assertEquals("codes past 127 read unsigned", 130, parse.errorCode());
	}

	/**
	 * Returns a zeroed 19-byte frame with only the header byte and function code set; its checksum
	 * byte stays zero.
	 */
	private static byte[] frame(int function) {
		byte[] f = new byte[19];
		f[0] = 0x64;
		f[1] = (byte) function;
		return f;
	}

	/** The replies to the 0x5D, 0x5E and 0x60 queries, as their parsers read them. */
	@Test
	public void readsTheQueryReplies() {
		byte[] common = frame(0x5D);
		common[2] = 9; common[3] = 1; common[4] = 3;
		QueryCommonSettingConfigDataParse.getInstance().parseData(common);
		assertEquals(9, QueryCommonSettingConfigDataParse.getInstance().getTheDefaultGear());
		assertEquals(1, QueryCommonSettingConfigDataParse.getInstance().getModeSelection());
		assertEquals(3, QueryCommonSettingConfigDataParse.getInstance().getTheNumberOfAuthorizedUse());

		byte[] factory = frame(0x5E);
		// Parameter 0 is at byte 2 and parameter 14 at byte 16, so all 15 fit before the last
		// byte; 200 checks the unsigned read.
		factory[2] = 26; factory[16] = (byte) 200;
		QueryFactorySettingConfigDataParse.getInstance().parseData(factory);
		assertEquals(26, QueryFactorySettingConfigDataParse.getInstance().getFactoryParameters(0));
		assertEquals(200, QueryFactorySettingConfigDataParse.getInstance().getFactoryParameters(14));

		byte[] trip = frame(0x60);
		trip[8] = (byte) 0xF4; trip[9] = 0x01;   // 500 / 100 = 5.00 km
		trip[14] = 37; trip[15] = 51;             // 18.5 and 25.5 km/h
		trip[16] = (byte) 0xE8; trip[17] = 0x03;  // 1000 x 10 ms = 10 s
		ControllerAdvanceDataParseKY.getInstance().parseData(trip);
		assertEquals(5.0, ControllerAdvanceDataParseKY.getInstance().getTheMileage(), 0);
		assertEquals(18.5, ControllerAdvanceDataParseKY.getInstance().getAveSpeed(), 0);
		assertEquals(25.5, ControllerAdvanceDataParseKY.getInstance().getMaxSpeed(), 0);
		// The time comes back in milliseconds: 1000 ticks of 10 ms make 10000.
		assertEquals(10000, ControllerAdvanceDataParseKY.getInstance().getTheTime());
	}

	/** The 0x5B and 0x5C writes: sub-code in byte 7, switch/light bits, gear, settings bytes, checksum. */
	@Test
	public void buildsTheWrites() {
		SendTravelSetting travel = SendTravelSetting.getInstance();
		// Switch on plus light on gives 0x11 in byte 2. Turning the light off afterwards leaves
		// 0x01, so each setter changes only its own bit.
		travel.setSwitchOn();
		travel.setLightOn();
		travel.setAssistMotorGear((byte) 8);
		byte[] w = travel.getData();
		assertEquals(0x5B, w[1]);
		assertEquals(0x55, w[7]);
		assertEquals(0x11, w[2]);
		assertEquals(8, w[3]);
		assertTrue(DataUtils.checkSumByet(w));
		travel.setLightOff();
		assertEquals("the switch bit stays", 0x01, travel.getData()[2]);
		// setClearDate switches the same builder's sub-code to 0x57, the frame RideTest counts
		// when trip info is cleared.
		travel.setClearDate();
		assertEquals(0x57, travel.getData()[7]);

		SendCommonSetting common = SendCommonSetting.getInstance();
		// The common settings write puts gear, mode and use count in bytes 4, 5 and 6, under
		// sub-code 0x56 in byte 7.
		common.setTheDefaultGearValue(9);
		common.setModeSelectionValue(2);
		common.setTheNumberOfAuthorizedUseValue(5);
		byte[] c = common.getData();
		assertEquals(0x56, c[7]);
		assertEquals(9, c[4]);
		assertEquals(2, c[5]);
		assertEquals(5, c[6]);
		assertTrue(DataUtils.checkSumByet(c));

		// Factory parameter 3 lands in byte 5, the same offset of two as in the reply.
		SendFactorySetting.getInstance().setFactoryParametersValue(3, 77);
		byte[] f = SendFactorySetting.getInstance().getData();
		assertEquals(0x5C, f[1]);
		assertEquals(77, f[5]);
		assertTrue(DataUtils.checkSumByet(f));
	}
}

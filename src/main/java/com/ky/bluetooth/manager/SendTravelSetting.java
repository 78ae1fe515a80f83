/*
 * Stages a travel-control frame in one shared 19-byte buffer, with the start byte, function code
 * 0x5B and a checksum at byte 18; nothing here sends it, so callers take getData. Byte 2 packs two
 * flags, 0x01 for the switch and 0x10 for the light, and byte 3 holds the assist gear. Byte 7 is
 * 0x55 after each setter and 0x57 after setClearDate.
 */
package com.ky.bluetooth.manager;

import android.util.Log;

/**
 * 数据封装
 */
public class SendTravelSetting {
	public static final byte FUNCTION_CODE_SEND= 0x5B;
	public static final byte CITY_MODEL= (byte) 0x40;
	public static final byte SPORT_MODEL= (byte) 0x80;
	public static final int MAX_SPEED= 0x40;
	
	private static SendTravelSetting sendDataPackaging;
	private byte[] sendData; //发送数据包
	private final String TAG="SendTravelSettingPackaging";
	
	private SendTravelSetting(){
		initData();
	}

	private void initData() {
		if (sendData == null) {// 如果是null则new出来
			sendData = new byte[19];

			for (int i = 0; i < sendData.length; i++) {
				sendData[i] = 0;
			}
			sendData[0] = ControllerDataParseKY.START_BYTE;
			sendData[1] = FUNCTION_CODE_SEND;
			sendData[7] = 0x55;
		}
	}

	public static SendTravelSetting getInstance(){
		if(sendDataPackaging==null){
			sendDataPackaging = new SendTravelSetting();
		}
		return sendDataPackaging;
	}

	/**
	 * 关闭开关
	 */
	public void setSwitchOff() {
		sendData[7] = 0x55;
		// Changes the switch bit and keeps the light bit: 0x11 becomes 0x10, and any value other
		// than 0x10 or 0x11 becomes 0x00.
		if (sendData[2] == 0x10 || sendData[2] == 0x11) {
			sendData[2] = (byte) 0x10;
		} else {
			sendData[2] = 0x00;
		}
		Log.d(TAG, "set SwitchOff");
	}

	/**
	 * 开启开关
	 */
	public void setSwitchOn() {
		sendData[7] = 0x55;
		if (sendData[2] == 0x10 || sendData[2] == 0x11) {
			sendData[2] = (byte) 0x11;
		} else {
			sendData[2] = 0x01;
		}

		Log.d(TAG, "set SwitchOn");
	}

	/**
	 * 关闭灯
	 */
	public void setLightOff() {
		sendData[7] = 0x55;
		// Keeps the switch bit: 0x11 and 0x01 both give 0x01, and anything else becomes 0x00.
		if (sendData[2] == 0x01 || sendData[2] == 0x11) {
			sendData[2] = (byte) 0x01;
		} else {
			sendData[2] = 0x00;
		}
		Log.d(TAG, "set LightOff");
	}

	/**
	 * 打开灯
	 */
	public void setLightOn() {
		sendData[7] = 0x55;
		// From 0x01 or 0x11 this gives 0x11; any other value, including 0x00, gives 0x10.
		if (sendData[2] == 0x01 || sendData[2] == 0x11) {
			sendData[2] = (byte) 0x11;
		} else {
			sendData[2] = (byte) 0x10;
		}
		Log.d(TAG, "set LightOn");
	}

	/**
	 * 设置助力档位
	 */
	public void setAssistMotorGear(byte gear) {
		sendData[7] = 0x55;
		// Only 0, 4, 8 and 9 are accepted; any other gear leaves byte 3 unchanged, though byte 7
		// has already been set to 0x55.
		if (gear == 0) {
			sendData[3] = 0x00;
		}else if(0x04 == gear){
			sendData[3] = 0x04;
		}else if (0x08 == gear) {
			sendData[3] = 0x08;
		}else if(0x09 == gear){
			sendData[3] = 0x09;
		}
	}
	
	/**
	 * 清除历史数据
	 */
	public void setClearDate() {
		sendData[7] = 0x57;
	}


	public byte[] getData(){//获取数据包
		byte temSum = (byte) 0;
		for (int i = 0; i < 18; i++) {
			temSum += sendData[i];
		}
		sendData[18] =(byte)(0-temSum);
		return sendData;
	}
	

	
}

/*
 * Builds and sends the common-settings frame held in one shared 19-byte buffer: start byte,
 * function code 0x5B, gear at byte 4, mode at byte 5, use count at byte 6, constant 0x56 at byte
 * 7, checksum at byte 18. The Value setters only stage a byte. The others stage it and send the
 * whole buffer through DataManager.sendMessage, so earlier staged values go out too.
 */
package com.ky.bluetooth.manager;

/**
 * 参数设置
 */
public class SendCommonSetting {
	public static final byte FUNCTION_CODE_SEND= 0x5B;
	
	private static SendCommonSetting sendDataPackaging;
	private byte[] sendData; //发送数据包
	private final String TAG="SendTravelSettingPackaging";
	
	private SendCommonSetting(){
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
			sendData[7] = 0x56;
		}
	}

	public static SendCommonSetting getInstance(){
		if(sendDataPackaging==null){
			sendDataPackaging = new SendCommonSetting();
		}
		return sendDataPackaging;
	}

	/**
	 * 模式选择值
	 */
	public void setModeSelectionValue(int value){
		sendData[5]=(byte)value;
	}

	/**
	 * 模式选择设置
	 */
	public void setModeSelection(int value) {
		sendData[5] = (byte) value;
		DataManager.getInstance().sendMessage(getData());
	}

	/**
	 * 授权行驶次数预设值
	 */
	public void setTheNumberOfAuthorizedUseValue(int value) {
		sendData[6] = (byte) value;
	}

	/**
	 * 授权行驶次数设置
	 */
	public void setTheNumberOfAuthorizedUse(int value) {
		sendData[6] = (byte) value;
		DataManager.getInstance().sendMessage(getData());
	}

	/**
	 * 预设默认档位设置
	 */
	public void setTheDefaultGear(int value) {
		sendData[4] = (byte) value;
		DataManager.getInstance().sendMessage(getData());
	}

	public void setTheDefaultGearValue(int value) {
		sendData[4] = (byte) value;
	}

	/**
	 * Byte 18 becomes the negated byte sum of bytes 0 to 17, so all 19 bytes add to zero modulo
	 * 256; a sum of 0x1A3 wraps to 0xA3, giving 0x5D. The live buffer is returned.
	 */
	public byte[] getData(){//获取数据包
		byte temSum = (byte) 0;
		for (int i = 0; i < 18; i++) {
			temSum += sendData[i];
		}
		sendData[18] =(byte)(0-temSum);
		return sendData;
	}
	

	
}

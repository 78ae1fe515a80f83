/*
 * Builds and sends the factory-settings frame in one shared 19-byte buffer, with the start byte,
 * function code 0x5C and a checksum at byte 18. Parameter position p lives at byte p+2.
 * setFactoryParameters stages and sends, while setFactoryParametersValue and the numbered setters
 * only stage. setFactoryParametersN writes byte N+1, so staged values go out with the next send.
 */
package com.ky.bluetooth.manager;

/**
 * 工厂设置
 */
public class SendFactorySetting {
	public static final byte FUNCTION_CODE_SEND= 0x5C;
	
	private static SendFactorySetting sendDataPackaging;
	private byte[] sendData; //发送数据包
	private final String TAG="SendfactorySettingPackaging";
	
	private SendFactorySetting(){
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
		}
	}

	public static SendFactorySetting getInstance(){
		if(sendDataPackaging==null){
			sendDataPackaging = new SendFactorySetting();
		}
		return sendDataPackaging;
	}

	public void setFactoryParameters(int positon, int value) {
		// Writes the function code again so byte 1 holds it in every frame sent.
		sendData[1] = FUNCTION_CODE_SEND;
		// Position 0 writes byte 2 and position 15 writes byte 17; position 16 would land on byte
		// 18, which getData then overwrites with the checksum.
		sendData[positon + 2] = (byte) value;
		DataManager.getInstance().sendMessage(getData());
	}

	/**
	 * 出厂参数预设值: stages the value at the position without sending it.
	 */
	public void setFactoryParametersValue(int positon, int value) {
		sendData[positon + 2] = (byte) value;
	}

	/**
	 * 运动模式最大速度(km/h))
	 */
	public void setFactoryParameters2(int value) {
		sendData[3] = (byte) value;
	}


	/**
	 * 助力设置里的是否支持助力
	 */
	public void setFactoryParameters3(int value) {
		sendData[4] = (byte) value;
	}

	/**
	 * 右两个灯是否失效
	 */
	public void setFactoryParameters4(int value) {
		sendData[5] = (byte) value;
	}

	/**
	 * 短路检测空载时间
	 */
	public void setFactoryParameters5(int value) {
		sendData[6] = (byte) value;
	}

	/***
	 * 堵转保护时间
	 */
	public void setFactoryParameters6(int value) {
		sendData[7] = (byte) value;
	}

	/***
	 * 堵转释放时间
	 */
	public void setFactoryParameters7(int value) {
		sendData[8] = (byte) value;
	}

	/***
	 * 标定转把起始电压
	 */
	public void setFactoryParameters8(int value) {
		sendData[9] = (byte) value;
	}

	/***
	 * 电量环显（马蹄形）时间间隔
	 */
	public void setFactoryParameters9(int value) {
		sendData[10] = (byte) value;
	}

	/***
	 * 电量设定值
	 */
	public void setFactoryParameters10(int value) {
		sendData[11] = (byte) value;
	}

	/***
	 * 背光输出功能
	 */
	public void setFactoryParameters11(int value) {
		sendData[12] = (byte) value;
	}

	/***
	 * 离散的代码
	 */
	public void setFactoryParameters12(int value) {
		sendData[13] = (byte) value;
	}

	/***
	 * 楼梯切块时间
	 */
	public void setFactoryParameters13(int value) {
		sendData[14] = (byte) value;
	}

	/***
	 * 零档位全零判断时间
	 */
	public void setFactoryParameters14(int value) {
		sendData[15] = (byte) value;
	}

	/***
	 * 缺相保护
	 */
	public void setFactoryParameters15(int value) {
		sendData[16] = (byte) value;
	}

	/**
	 * Same checksum as the other send builders: byte 18 is the negated byte sum of bytes 0 to 17,
	 * so a sum of 0x1A3 gives 0x5D and the whole frame sums to zero modulo 256.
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

/*
 * Holds the latest common-settings reply in one shared instance. DataManager.setResult passes
 * frames with function code 0x5D to parseData, which keeps the array itself, and the getters read
 * bytes 2 to 4 as unsigned values. Until the first reply, the buffer is a 19-byte zero array with
 * 0x5D at index 0.
 */
package com.ky.bluetooth.manager;

public class QueryCommonSettingConfigDataParse {
    public static final byte FUNCTION_CODE_SEND = 0x5D;

    private static QueryCommonSettingConfigDataParse queryDataParse;
    private byte[] byteData; //发送数据包

    private QueryCommonSettingConfigDataParse() {
        if (byteData == null) {//如果是null则new出来
            byteData = new byte[19];
        }

        byteData[0] = FUNCTION_CODE_SEND;
    }

    public static QueryCommonSettingConfigDataParse getInstance() {
        if (queryDataParse == null) {
            queryDataParse = new QueryCommonSettingConfigDataParse();
        }
        return queryDataParse;
    }


    public void parseData(byte[] data) {
        byteData = data;
    }

    /**
     * 授权行驶次数
     */
    public int getTheNumberOfAuthorizedUse() {
        return getValueByIndex(4) & 0xFF;
    }

    /**
     * Returns 0 for a null buffer or an index past the end, so a short reply reads as zeros.
     * Otherwise it returns the signed byte, which callers mask with 0xFF so that 0xFF gives 255
     * rather than -1.
     */
    private int getValueByIndex(int index) {
        if (byteData == null || byteData.length <= index) {
            return 0;
        }
        return byteData[index];
    }

    /**
     * 模式选择
     */
    public int getModeSelection() {
        return getValueByIndex(3) & 0xFF;
    }

    /**
     * 预设档位
     */
    public int getTheDefaultGear() {
        return getValueByIndex(2) & 0xFF;
    }

    public byte[] getData() {
        return byteData;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(byteData.length);
        for (int i = 0; i < byteData.length; i++) {
            byte byteChar = byteData[i];
            stringBuilder.append(String.format("%02X ", byteChar));
        }
        return stringBuilder.toString();
    }
}

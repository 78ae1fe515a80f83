/*
 * Holds the latest factory-settings reply in one shared instance. DataManager.setResult passes
 * frames with function code 0x5E to parseData, which keeps the array itself, and the getters read
 * single bytes as unsigned values. The numbered getters use the same offsets as the
 * SendFactorySetting setters: getFactoryParametersN reads byte N+1, so getFactoryParameters7 reads
 * byte 8. An index past the end of the stored array throws ArrayIndexOutOfBoundsException.
 */
package com.ky.bluetooth.manager;

public class QueryFactorySettingConfigDataParse {
    public static final byte FUNCTION_CODE_SEND = 0x5E;

    private static QueryFactorySettingConfigDataParse queryDataParse;
    private byte[] byteData; //发送数据包

    private QueryFactorySettingConfigDataParse() {
        if (byteData == null) {//如果是null则new出来
            byteData = new byte[19];
        }

        byteData[0] = FUNCTION_CODE_SEND;
    }

    public static QueryFactorySettingConfigDataParse getInstance() {
        if (queryDataParse == null) {
            queryDataParse = new QueryFactorySettingConfigDataParse();
        }
        return queryDataParse;
    }


    public void parseData(byte[] data) {
        byteData = data;
    }

    /***
     * 按位置读取工厂参数
     */
    public int getFactoryParameters(int position) {
        // Position p maps to byte p+2, so position 1 is byte 3, the same byte
        // getFactoryParameters2 reads. Positions 0 to 15 cover bytes 2 to 17 of a 19-byte frame,
        // short of the checksum at byte 18.
        return byteData[position + 2] & 0xFF;
    }


    /**
     * 运动模式最大速度(km/h)
     */
    public int getFactoryParameters2() {
        return byteData[3] & 0xFF;
    }

    /**
     * 助力设置里的是否支持助力
     */
    public int getFactoryParameters3() {
        return byteData[4] & 0xFF;
    }


    /***
     * 右两个灯是否失效
     */
    public int getFactoryParameters4() {
        return byteData[5] & 0xFF;
    }

    /***
     * 短路检测空载时间
     */
    public int getFactoryParameters5() {
        return byteData[6] & 0xFF;
    }

    /***
     * 堵转保护时间
     */
    public int getFactoryParameters6() {
        return byteData[7] & 0xFF;
    }

    /***
     * 堵转释放时间
     */
    public int getFactoryParameters7() {
        return byteData[8] & 0xFF;
    }

    /***
     * 标定转把起始电压
     */
    public int getFactoryParameters8() {
        return byteData[9] & 0xFF;
    }

    /***
     * 电量环显（马蹄形）时间间隔
     */
    public int getFactoryParameters9() {
        return byteData[10] & 0xFF;
    }

    /***
     * 电量设定值
     */
    public int getFactoryParameters10() {
        return byteData[11] & 0xFF;
    }

    /***
     * 背光输出功能
     */
    public int getFactoryParameters11() {
        return byteData[12] & 0xFF;
    }

    /***
     * 离散的代码
     */
    public int getFactoryParameters12() {
        return byteData[13] & 0xFF;
    }

    /***
     * 楼梯切块时间
     */
    public int getFactoryParameters13() {
        return byteData[14] & 0xFF;
    }

    /***
     * 零档位全零判断时间
     */
    public int getFactoryParameters14() {
        return byteData[15] & 0xFF;
    }

    /***
     * 缺相保护
     */
    public int getFactoryParameters15() {
        return byteData[16] & 0xFF;
    }

    /**
     * Byte 17 is the last data byte before the checksum at index 18.
     */
    public int getFactoryParameters16() {
        return byteData[17] & 0xFF;
    }

    public byte[] getData() {
        return byteData;
    }

    @Override
    public String toString() {
        // Two hex digits and a space per byte, so a 19-byte frame gives 57 characters.
        StringBuilder stringBuilder = new StringBuilder(byteData.length);
        for (int i = 0; i < byteData.length; i++) {
            byte byteChar = byteData[i];
            stringBuilder.append(String.format("%02X ", byteChar));
        }
        return stringBuilder.toString();
    }
}

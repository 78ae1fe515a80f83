/*
 * Decodes the status fields of a 19-byte controller frame: calories, distance, speed, charge,
 * gear, switch and light state, and an error code. The frame is held in one lazily created, shared
 * instance. parseData installs the caller's array, and every getter then reads fixed offsets from
 * it, so call parseData before reading. The fresh frame is zeroed, with FUNCTION_CODE_SEND at
 * index 1.
 */
package com.ky.bluetooth.manager;

public class ControllerDataParseKY {
    /**
     * 灯
     */
    public static final byte FUNCTION_CODE_SEND = (byte) 0x5A;
    /**
     * 起始
     */
    public static final int START_BYTE = 100;
    /**
     * 立即
     */
    public static final byte IMMEDIATELY_MODEL = (byte) 0x01;
    /**
     * 延时
     */
    public static final byte DELAYED_MODEL = (byte) 0x02;
    /**
     * 城市
     */
    public static final byte CITY_MODEL = (byte) 0x04;
    /**
     * 运动
     */
    public static final byte SPORT_MODEL = (byte) 0x09;
    /**
     * P
     */
    public static final byte GEAR_P = (byte) 0x00;
    /**
     * 4档
     */
    public static final byte GEAR_1 = (byte) 0x04;
    /**
     * 8档
     */
    public static final byte GEAR_2 = (byte) 0x08;
    /**
     * S档
     */
    public static final byte GEAR_S = (byte) 0x09;
    /**
     * 最大速度
     */
    public static final int MAX_SPEED = 64;
    /**
     * Shared by every caller of getInstance. A parseData call from one place changes what all
     * readers see.
     */
    private static ControllerDataParseKY controllerDataParse;
    private byte[] byteData;

    private ControllerDataParseKY() {
        if (byteData == null) {
            byteData = new byte[19];
            byteData[1] = FUNCTION_CODE_SEND;
        }
    }


    public static ControllerDataParseKY getInstance() {
        if (controllerDataParse == null) {
            controllerDataParse = new ControllerDataParseKY();
        }
        return controllerDataParse;
    }

    /**
     * 卡路里消耗
     *
     * @return
     */
    public int getTheConsumptionOfKaluri() {
        // Integer division by 16 drops the fraction. A raw value of 0x0120 (288) returns 18, and
        // 0x011F (287) returns 17.
        return (((byteData[3] & 0xff) << 8 | (byteData[2] & 0xff))) / 16;
    }

    /**
     * 累计卡路里
     *
     * @return
     */
    public long getTotalCalorie() {
        // The same little-endian 32-bit read as the other parser. The long cast on byte 7 keeps
        // values at 0x80000000 and above positive.
        return ((getValueByIndex(4) & 0xff) | (getValueByIndex(5) & 0xff) << 8 | (getValueByIndex(6) & 0xff) << 16 | (long) (getValueByIndex(7) & 0xff) << 24);
    }

    /**
     * 里程
     *
     * @return
     */
    public double getTheMileage() {
        // Scaled by 128, so a raw value of 0x0100 (256) returns 2.0 and 0x0040 (64) returns 0.5.
        return (((byteData[9] & 0xff) << 8 | (byteData[8] & 0xff))) / 128.0;
    }

    /**
     * 当前速度
     *
     * @return
     */
    public double getSpeed() {
        // Half units: raw 7 gives 3.5.
        return (byteData[10] & 0xff) / 2.0;
    }

    /**
     * 剩余电量
     *
     * @return
     */
    public int getStateOfCharge() {
        // A plain unsigned byte in the range 0 to 255. Nothing limits it to a percentage here.
        return (byteData[11] & 0xff);
    }

    /**
     * 助力电机档位
     *
     * @return
     */
    public int getAssistMotorGear() {
        // Maps byte 12 onto the gear constants and returns their values 4, 8 or 9. GEAR_P and any
        // unrecognised value both return 0.
        int i = 0;
        if (!((byteData[12] & 0xff) == GEAR_P)) {
            if ((byteData[12] & 0xff) == GEAR_1) {
                i = 4;
            } else if ((byteData[12] & 0xff) == GEAR_2) {
                i = 8;
            } else if ((byteData[12] & 0xff) == GEAR_S) {
                i = 9;
            }
        }
        return i;
    }

    /**
     * 开关状态
     *
     * @return
     */
    public boolean getSwitchStatus() {
        // Byte 13 values 0 and 1 both mean off, and any other value means on. getLightStatus uses
        // the same test, so the two always agree.
        if (1 == byteData[13] || byteData[13] == (byte) 0x00) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 灯状态
     *
     * @return
     */
    public int getLightStatus() {
        // 0 or 1 in byte 13 returns 0; anything else returns 1.
        if (byteData[13] == (byte) 0x00 || 1 == byteData[13]) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 剩余卡路里
     *
     * @return
     */
    public int getConsumptionNum() {
        // A 16-bit little-endian value from bytes 14 and 15. Bytes 0x10 and 0x27 give 10000.
        return ((getValueByIndex(14) & 0xff) | (getValueByIndex(15) & 0xff) << 8);
    }

    /**
     * 错误代码
     *
     * @return
     */
    public int errorCode() {
        // Unsigned read, so codes from 0x80 up (129-148) come back as they are sent.
        return byteData[16] & 0xff;
    }

    /**
     * 进行数据解析
     *
     * @param data
     */
    public void parseData(byte[] data) {
        // Stores the reference itself. The array is not copied or length-checked, and the
        // fixed-index getters assume at least 17 bytes.
        byteData = data;
    }

    public byte[] getData() {
        return byteData;
    }

    private int getValueByIndex(int index) {
        // A null or too-short frame reads as 0 here. Only the calorie totals go through this
        // check.
        return byteData != null && byteData.length > index ? byteData[index] : 0;
    }


    @Override
    public String toString() {
        // Prints each byte as two uppercase hex digits and a trailing space, for example "5A 01 ".
        StringBuilder stringBuilder = new StringBuilder(byteData.length);
        for (int i = 0; i < byteData.length; i++) {
            byte byteChar = byteData[i];
            stringBuilder.append(String.format("%02X ", byteChar));
        }
        return stringBuilder.toString();
    }
}

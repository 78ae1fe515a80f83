/*
 * Decodes the fields of a 19-byte controller frame. The frame is held in one lazily created,
 * shared instance. parseData swaps in the caller's array, and each getter reads fixed offsets from
 * it as little-endian unsigned values, then scales them. Until parseData runs, the getters read a
 * zeroed frame whose index 1 holds FUNCTION_CODE_SEND.
 */
package com.ky.bluetooth.manager;

public class ControllerAdvanceDataParseKY {
    /**
     * 发 灯
     */
    public static final byte FUNCTION_CODE_SEND = (byte) 0x60;
    /**
     * 起始
     */
    public static final int START_BYTE = 100;
    /**
     * One instance per process. Every caller of getInstance shares its byteData.
     */
    private static ControllerAdvanceDataParseKY controllerDataParse;
    private byte[] byteData;

    private ControllerAdvanceDataParseKY() {
        if (byteData == null) {
            byteData = new byte[19];
            byteData[1] = FUNCTION_CODE_SEND;
        }
    }


    public static ControllerAdvanceDataParseKY getInstance() {
        if (controllerDataParse == null) {
            controllerDataParse = new ControllerAdvanceDataParseKY();
        }
        return controllerDataParse;
    }

    /**
     * 获取本次有氧卡路里
     *
     * @return
     */
    public double getTheConsumptionOfKaluri() {
        // Little-endian unsigned 16-bit value. Byte 2 = 0x34 and byte 3 = 0x12 give 0x1234, which
        // is 4660.
        return (byteData[3] & 0xff) << 8 | (byteData[2] & 0xff);
    }

    /**
     * 获取累计有氧卡路里
     *
     * @return
     */
    public double getTotalCalorie() {
        // getValueByIndex returns 0 for missing bytes. The long cast on byte 7 stops bit 31 from
        // turning the value negative: 0x80 there gives 2147483648 plus the lower bytes.
        return (getValueByIndex(4) & 0xff) | (getValueByIndex(5) & 0xff) << 8 | (getValueByIndex(6) & 0xff) << 16 | (long) (getValueByIndex(7) & 0xff) << 24;
    }

    /**
     * 获取本次有氧里程
     *
     * @return
     */
    public double getTheMileage() {
        // Scaled by 100, so a raw value of 1000 (0xE8 at byte 8, 0x03 at byte 9) returns 10.0.
        return ((byteData[9] & 0xff) << 8 | (byteData[8] & 0xff)) / 100.0;
    }

    /**
     * 获取累计有氧里程
     *
     * @return
     */
    public double getTotalMileage() {
        return (((getValueByIndex(10) & 0xff) | (getValueByIndex(11) & 0xff) << 8 | (getValueByIndex(12) & 0xff) << 16 | (long) (getValueByIndex(13) & 0xff) << 24)) / 100.0;
    }

    /**
     * 平均速度
     *
     * @return
     */
    public double getAveSpeed() {
        // Half units: raw 7 gives 3.5.
        return (byteData[14] & 0xff) / 2.0;
    }

    /**
     * 最大速度
     *
     * @return
     */
    public double getMaxSpeed() {
        return (byteData[15] & 0xff) / 2.0;
    }

    /**
     * 耗时(10毫秒)
     *
     * @return
     */
    public long getTheTime() {
        // Masking before the OR keeps byte 16 unsigned. Bytes 0x2C and 0x01 give 300, which
        // returns 3000.
        return ((long) (byteData[17] & 0xff) << 8 | byteData[16] & 0xff) * 10;
    }

    /**
     * 进行数据解析
     *
     * @param data
     */
    public void parseData(byte[] data) {
        // Keeps the reference without copying, so later writes to the caller's array show up in
        // every getter.
        byteData = data;
    }

    public byte[] getData() {
        return byteData;
    }

    private int getValueByIndex(int index) {
        // Returns the signed byte; callers mask it with 0xff. A null or short frame yields 0.
        return byteData != null && byteData.length > index ? byteData[index] : 0;
    }


    @Override
    public String toString() {
        // Each byte becomes two uppercase hex digits and a space, so {0x60, 0x0A} gives "60 0A ".
        StringBuilder stringBuilder = new StringBuilder(byteData.length);
        for (int i = 0; i < byteData.length; i++) {
            byte byteChar = byteData[i];
            stringBuilder.append(String.format("%02X ", byteChar));
        }
        return stringBuilder.toString();
    }
}

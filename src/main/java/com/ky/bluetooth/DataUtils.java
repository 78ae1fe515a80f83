/*
 * Makes and checks a one-byte sum for 19-byte frames, where the last byte cancels the sum of the
 * first 18.
 */
package com.ky.bluetooth;

public class DataUtils {
    public static byte getSumByte(byte[] temp){
        byte temSum = 0;
        for (int i=0;i<temp.length-1;i++){
            temSum += temp[i];
        }
        // Returns the negated sum, so that adding it back wraps to zero. For example, 0x10 and
        // 0x20 sum to 0x30 and give 0xD0.
        return (byte)(0-temSum);
    }

    public static Boolean checkSumByet(byte[] temp){
        Boolean isOK = false;
        byte temSum = 0;
        for (int i=0;i<18;i++){
            temSum += temp[i];
        }
        if ((byte)(temp[18]+temSum)==0){
            isOK = true;
        }
        return  isOK;
    }
}

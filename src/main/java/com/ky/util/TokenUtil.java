/*
 * Builds random tokens and derived keys from Md5Util hashes.
 */
package com.ky.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/** 安卓MD5加密码 */
public class TokenUtil{
	
	/**
	 * 生成随机的token
	 */
	public static String randomToken(){
		
		// A 17-digit millisecond timestamp followed by six random digits gives 23 characters
		// before hashing.
		String str=new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());  
        String RandomSource = "0123456789";  
        char[] src = RandomSource.toCharArray();  
          
        Random ran = new SecureRandom();  
          
        StringBuffer randompart = new StringBuffer(str);  
        for(int i = 0;i < 6;i++){  
            randompart.append(src[ran.nextInt(src.length)]);  
        }
		return Md5Util.md5(randompart.toString());
	}
	
    /**
     * 加密token的密钥
     */

    public static String tokenDesSecretKey(String Key)
    {
		// Null comes back as null; otherwise the key is hashed and sampled twice, the second pass
		// using the first pass's output.
		String SecretKey = null;
		if(Key!=null)
		{
			for(int j=0;j<2;j++)
			{
				SecretKey = createSecretKey(Key);
				Key = SecretKey;
			}
		}else
		{
			SecretKey =Key;
		}

		return SecretKey;
    }
    private static String createSecretKey(String Key)
    {
		// Keeps 24 characters (3+4+3+5+5+3+1), skipping indices 0, 4, 9, 10, 14, 20, 26 and 30;
		// the hash must be at least 32 characters long.
		String md5Token = Md5Util.md5(Key);
	    String SecretKey = md5Token.substring(1,4);
		SecretKey +=md5Token.substring(5,9);
		SecretKey +=md5Token.substring(11,14);
		SecretKey +=md5Token.substring(15,20);
		SecretKey +=md5Token.substring(21,26);
		SecretKey +=md5Token.substring(27,30);
		SecretKey +=md5Token.substring(31,32);

		return SecretKey;
    }
}

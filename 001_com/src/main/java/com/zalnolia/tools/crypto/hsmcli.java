/*
 * Encrypts a password by packing a two-byte length prefix, the password and random filler into a
 * PinMaxLen-character block, raising it to EXPONENT modulo KEY, and returning the result as
 * zero-padded hex. Both public methods share the cached KEY and EXPONENT, which are loaded from
 * asset config on first use. They differ only in how the length prefix is written.
 */
package com.zalnolia.tools.crypto;

import com.zalnolia.tools.utils.Utils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class hsmcli {
    /**
     * Modulus as a hex string, loaded once and shared by both public methods.
     */
    private static String KEY;
    private static String EXPONENT;
    private static int PinMaxLen = 128;
    
    /**
     * 加密密码，长度前缀为两位十进制数字字符
     * @param password 待加密字符串
     * @return 加密子串，长度不小于256的十六进制串；过长时返回null
     */
    public static String PkEncryptAPin(String password){
    	if(KEY == null){
    		KEY = Utils.getConfigStringFormAsset(Utils.getActivity(), "hsmclikey");
    	}
    	if(EXPONENT == null){
    		EXPONENT = Utils.getConfigStringFormAsset(Utils.getActivity(), "hsmcliEXPONENT");
    	}
    	checkPassword(password);
    	int passwd_len = password.getBytes().length;
    		
    	// Lengths of 126 or more return null, so prefix plus password always leaves at least one
    	// filler character.
    	if (passwd_len >= PinMaxLen-2)
    		return null;
        // 拼接长度前缀、原文与随机填充
        
    	Integer len_med = new Integer(passwd_len/10+0x30);
    	// Writes the length as two ASCII digits; for example, 12 gives '1' (0x31) and '2' (0x32).
    	Integer len_low = new Integer(passwd_len%10+0x30);
    	byte[] len_info = new byte[]{len_med.byteValue() , len_low.byteValue()};
        	
    	// Total length is 2 + passwd_len + (128 - passwd_len - 2) = 128 characters.
    	String data = new String(len_info)+ password + genRandom(PinMaxLen - passwd_len - 2);
    	// The first byte is a digit character, so the two's-complement value is positive.
    	BigInteger bi = new BigInteger(data.getBytes());
  
    	BigInteger n = new BigInteger(KEY, 16);

    	// EXPONENT is parsed as decimal, while KEY is parsed as hex.
    	bi = mod(bi, new BigInteger(EXPONENT),n);
    	
    	String hexStr = bi.toString(16);
        int h_len = hexStr.length();
        // toString(16) drops leading zeros, so this restores a fixed 256-character width.
        if (h_len<256){
        	int z_len = 256 - h_len;
        	String tmp = "";
        	for (int i=0;i<z_len;i++){
        		tmp +="0";
        	}
        	hexStr = tmp + hexStr;
        }
        
    	return hexStr;
    }

    /**
     * 加密密码，长度前缀为两个二进制字节
     * @param password 待加密字符串
     * @return 加密子串，长度不小于256的十六进制串；过长时返回null
     */
    public static String PkEncryptEPin(String password){
    	if(KEY == null){
    		KEY = Utils.getConfigStringFormAsset(Utils.getActivity(), "hsmclikey");
    	}
    	if(EXPONENT == null){
    		EXPONENT = Utils.getConfigStringFormAsset(Utils.getActivity(), "hsmcliEXPONENT");
    	}
    	checkPassword(password);
    	int passwd_len = password.getBytes().length;
    	if (passwd_len >= PinMaxLen-2)
    		return null;
        // 拼接长度前缀、原文与随机填充
    	Integer len_med = new Integer(0);
    	// Writes the length as raw bytes; for example, 12 gives 0x00 and 0x0C.
    	Integer len_low = new Integer(passwd_len);
    	byte[] len_info = new byte[]{len_med.byteValue() , len_low.byteValue()};
    	String data = new String(len_info) + password + genRandom(PinMaxLen - passwd_len - 2);
    	BigInteger bi = new BigInteger(data.getBytes());
    	BigInteger n = new BigInteger(KEY, 16);
    	bi = mod(bi, new BigInteger(EXPONENT),n);
     	String hexStr = bi.toString(16);
        int h_len = hexStr.length();
        if (h_len<256){
        	int z_len = 256 - h_len;
        	String tmp = "";
        	for (int i=0;i<z_len;i++){
        		tmp +="0";
        	}
        	hexStr = tmp + hexStr;
        }
        
    	return hexStr;
    }


    private static void checkPassword(String passwd) {
		if (passwd != null && passwd.length() >= 8)
		{
			for ( int i = 0, m = passwd.length() - 1; i < m; i++ )
				{
				char c1 = passwd.charAt(i);
				char c2 = passwd.charAt(i+1);

				}
		}
	}

	/**
     * 随机数
     */
    private static String genRandom(int digital_count)
    {
        byte[] alphabet = new byte[digital_count];
        SecureRandom randGen = new SecureRandom();
        // 0 ~ 127
        for (int i = 0; i < digital_count; i++)
        {
        	// Taking the value % 128 keeps each filler byte below 128.
        	alphabet[i] = (byte) (Math.abs(randGen.nextInt() * 57 + 65) % 128);
        }
        
        return new String(alphabet);
    }
    
    /**
     * 加密，运算出错时返回null
     */
    private static BigInteger mod(BigInteger bi, BigInteger e, BigInteger n){
    	// Stays null if modPow throws ArithmeticException, for example when the modulus is not
    	// positive.
    	BigInteger result = null;
    	try {
        	result = bi.modPow(e,n);    		
    	} catch (java.lang.ArithmeticException ae){
    	}

    	return result;
    }    

}

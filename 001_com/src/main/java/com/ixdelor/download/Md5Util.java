package com.ixdelor.download;

import java.security.MessageDigest;

/**
 * Gets the MD5 Code.
 * 
 */
public final class Md5Util {

    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * Returns the MD5 digest of the string as lower-case hex.
     * 
     * @param self
     * @return
     */
    public static String md5(String self) {
        MessageDigest md5;
        String overallMD5 = null;
        try {
            overallMD5 = new String(self);
            md5 = MessageDigest.getInstance("MD5");
            overallMD5 = toHex(md5.digest(overallMD5.getBytes()));
        } catch (Exception e) {

        }
        return overallMD5;
    }

    private static String toHex(byte[] encryptedBytes) {
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < encryptedBytes.length; i++) {
            int encryptedInt = 0;
            if (encryptedBytes[i] < 0) {
                encryptedInt = 256;
            } else {
                encryptedInt = 0;
            }
            encryptedInt += encryptedBytes[i];
            int quotient = encryptedInt / 16;
            int remainder = encryptedInt % 16;
            md5StrBuff.append(HEX_DIGITS[quotient]).append(
                    HEX_DIGITS[remainder]);
        }
        return md5StrBuff.toString();
    }

}

/*
 * Static helpers for converting between ints, byte arrays and hex strings, plus a bounded random
 * number and an external storage check. Multi-byte ints are read and written big-endian, except by
 * writeIntLE, which writes little-endian.
 */
package brivono.provider.sdk.util;

import android.os.Environment;

/**
 * 字节数组类型转换工具类
 */
public class ByteUtils
{

    /**
     * 给定范围随机数
     *
     * @return 给定范围随机数
     */
    public static int randomInRange(int min, int max) {
        int rslt = -1;
        // A negative bound, or min above max, returns -1.
        if (min <= max && min >= 0 && max >= 0) {
            // Math.random is in [0,1), so with min 3 and max 5 the value lies in [3,6) and
            // truncates to 3, 4 or 5.
            rslt = (int) (min + (max - min + 1) * Math.random());
        }
        return rslt;
    }

    /**
     * 字节数组前len个字节按大端转换为int
     *
     * @return int
     */
    public static int bytesToInt(byte[] buff, int len) {
        int num = 0;

        for (int i = 0; i < len; i++) {
            // Each step shifts in one unsigned byte, e.g. {0x01, 0xFF} with len 2 gives 256 + 255
            // = 511; past four bytes the oldest ones shift out of the int.
            num = (num << 8)
                    + (buff[i] < 0 ? buff[i] + 256 : (int) buff[i]);
        }

        return num;
    }

    public static int bytesToIntRange(byte[] buff, int offset, int len) {
        int num = 0;

        // Same big-endian read starting at offset; an end past the array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = offset; i < offset + len; i++) {
            num = (num << 8)
                    + (buff[i] < 0 ? buff[i] + 256 : (int) buff[i]);
        }

        return num;
    }

    /**
     * 把字节数组转换成16进制字符串
     *
     * @return 16进制字符串
     */
    public static String toHexString(byte[] bArray) {
        // Null or empty input returns this fixed text rather than an empty string.
        if (null == bArray || bArray.length <= 0) {
            return "toHexString error";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bArray.length; i++) {
            // Pads values below 0x10 so each byte gives exactly two lowercase hex characters.
            if ((bArray[i] & 0xFF) < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(bArray[i] & 0xFF));
        }
        return sb.toString();
    }

    public static void writeIntLE(int value, byte[] out)
    {
        // Low byte first: 0x01020304 writes 04 03 02 01, so out needs at least four bytes.
        out[0] = (byte)(value & 0xFF);
        out[1] = (byte)(value >> 8 & 0xFF);
        out[2] = (byte)(value >> 16 & 0xFF);
        out[3] = (byte)(value >> 24 & 0xFF);
    }

    /**
     * 判断SD卡是否被挂载
     */
    public static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将16进制字符串转换成Byte数组
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null)
            throw new IllegalArgumentException(
                    "this hexString must not be empty");

        hexString = hexString.toLowerCase();
        // An odd-length string loses its last character, since only length / 2 bytes are built.
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int j = 0; j < byteArray.length; j++) {

            byte high = (byte) (Character.digit(hexString.charAt(k),
                    16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k + 1),
                    16) & 0xff);
            byteArray[j] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

    /**
     * int转换byte数组
     *
     * @param intValue
     *            待转换整数
     * @param byteNum
     *            byte数组长度
     * @return 转换后byte数组
     */
    public static byte[] intToBytes(int intValue, int byteNum) {
        byte[] byteNumArray = new byte[byteNum];

        for (int k = 0; k < byteNum; k++) {
            // Fills from the last index backwards, so intToBytes(0x1234, 3) gives 00 12 34.
            byteNumArray[byteNum - k - 1] = (byte) (intValue >> (k * 8) & 0xFF);
        }

        return byteNumArray;
    }

    /**
     * 对byte数组进行逆序
     *
     * @param b
     *            byte数组
     * @return 逆序后的数组
     */
    public static byte[] reverseBytes(byte[] b) {
        // Reverses in place and returns the same array, so the caller's input is changed.
        for (int i = 0; i < b.length / 2; i++) {
            byte reverse = b[i];
            b[i] = b[b.length - i - 1];
            b[b.length - i - 1] = reverse;
        }
        return b;
    }
}

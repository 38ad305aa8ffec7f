/*
 * Converts bytes to standard Base64 text with '=' padding, and back. All three encoders split each
 * group of three bytes into a 24-bit value and four 6-bit alphabet indexes, then pad a final one
 * or two bytes. encodeWithSpaces and encodeWithNewlines also insert a separator after every 15
 * groups, or 60 characters. Decoding skips whitespace and control characters between
 * four-character groups, writes up to three bytes per group and stops at the first padded group.
 */
package com.zalnolia.tools.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
@Description 字节数组与Base64编码
 */
public class Base64 {

    // 编码表
    private static final char[] ALPHABET
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    // 以下是实现代码
    // 查表。
    private static int decodeChar(char c) {
        // Maps an alphabet character back to its 6-bit index. '=' maps to 0 so a padded group
        // still combines, and decodeTo never writes the bytes it would produce.
        if (c >= 'A' && c <= 'Z') {
            return c - 'A'; // 0 <= i <= 25
        } else if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26; // 26 <= i <= 51
        } else if (c >= '0' && c <= '9') {
            return c - '0' + 26 + 26; // 52 <= i <= 61
        } else {
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    // Any other character, including a space inside a group, aborts decoding with
                    // an unchecked exception.
                    throw new RuntimeException("unexpected code: " + c);
            }
        }

    }

    /**
     @Title: encode
     @Description: (将二进制字节数组转换成base64字符串)
     */
    public static String encode(byte[] source) {
        int len = source.length;// 原数组长度
        StringBuffer dest = new StringBuffer(source.length * 3 / 2);// 目标数组长度
        int combined;// 三字节组合
        int fromIndex = 0;// 原数组下标
        // end is the last index that starts a full triple. For len 5, end is 2, so the loop
        // encodes bytes 0 to 2 and leaves fromIndex 3, which equals len-2, for the tail. An empty
        // input gives end -3, which skips the loop and both tail branches and returns an empty
        // string.
        int end = len - 3;
        for (; fromIndex <= end; fromIndex += 3) {
            // Masking with 0xff stops negative bytes from sign-extending. Example: 'M','a','n'
            // (77, 97, 110) combine to 0x4D616E, whose 6-bit groups 19, 22, 5, 46 give "TWFu".
            combined = ((source[fromIndex] & 0xff) << 16)
                    | ((source[fromIndex + 1] & 0xff) << 8)
                    | (source[fromIndex + 2] & 0xff);
            dest.append(ALPHABET[(combined >> 18) & 0x3f]);
            dest.append(ALPHABET[(combined >> 12) & 0x3f]);
            dest.append(ALPHABET[(combined >> 6) & 0x3f]);
            dest.append(ALPHABET[combined & 0x3f]);
        }
        // Two leftover bytes fill 16 of the 24 bits, so three characters carry them and one '='
        // pads the group.
        if (fromIndex == (len+0)- 2) {// 处理最后两个字节
            combined = ((source[fromIndex] & 0xff) << 16)
                    | ((source[fromIndex + 1] & 0xff) << 8);
            dest.append(ALPHABET[(combined >> 18) & 0x3f]);
            dest.append(ALPHABET[(combined >> 12) & 0x3f]);
            dest.append(ALPHABET[(combined >> 6) & 0x3f]);
            dest.append("=");
        } else if(fromIndex == (len+0)- 1) {// 处理最后一个字节
            combined = ((source[fromIndex] & 0xff) << 16);
            dest.append(ALPHABET[(combined >> 18) & 0x3f]);
            dest.append(ALPHABET[(combined >> 12) & 0x3f]);
            dest.append("==");
        }
        return dest.toString();
    }

    /**
     @Title: decodeTo
     @Description: (将base64字符串转换成二进制字节数组)
     @throws IOException
     */
    private static void decodeTo(String base64, OutputStream dest)
            throws IOException {
        int i,combined;
        // i advances by 4 per group, so whitespace is skipped only before a group starts, never
        // within one.
        for (i = 0; ;) {// 首先去除换行符、tab、空格
            while (i < base64.length() && base64.charAt(i) <= ' ') {
                i += 1;
            }
            if (i == base64.length()) {
                break;
            }
            // Reads four characters past i with no bounds check, so input whose non-blank length
            // isn't a multiple of four ends in StringIndexOutOfBoundsException.
            combined = (decodeChar(base64.charAt(i)) << 18)
                    + (decodeChar(base64.charAt(i + 1)) << 12)
                    + (decodeChar(base64.charAt(i + 2)) << 6)
                    + (decodeChar(base64.charAt(i + 3)));
            // The top byte is always written. A '=' in the third position means the group held one
            // byte; a '=' in the fourth means it held two.
            dest.write((combined >> 16) & 0xff);
            if (base64.charAt(i + 2) == '=') {
                // Leaving the loop here ends decoding at the first padded group, so any text after
                // it is ignored.
                break;
            }
            dest.write((combined >> 8) & 0xff);
            if (base64.charAt(i + 3) == '=') {
                break;
            }
            dest.write(combined & 0xff);
            i += 4;

        }
        return;
    }

    /**
     @Title: decodeToBytes
     @Description: (base64解码，得到字节数组)
     */
    public static byte[] decodeToBytes(String base64) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            decodeTo(base64, baos);
        } catch (IOException e) {
            // 其实不可能到这里，以下语句仅为了防止编译错。
            throw new RuntimeException();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return result;
    }

    /**
     @Title: decodeToString
     @Description: (base64解码，按 UTF-8 得到字符串)
     */
    public static String decodeToString(String base64) {
        try {
            // The decoded bytes are read as UTF-8. Malformed sequences become replacement
            // characters rather than errors, and the catch only covers the checked charset-name
            // exception.
            return new String(decodeToBytes(base64), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     @Title: encodeWithSpaces
     @Description: (将二进制字节数组转换成base64字符串，每15组添加一个空格)
     */
    public static String encodeWithSpaces(byte[] source) {
        int len = source.length;
        StringBuffer dest = new StringBuffer(source.length * 3 / 2);
        int combined;
        int fromIndex = 0;
        int end = len - 3;
        int i = 0;
        // Same grouping as encode; i counts the full groups written since the last separator.
        while (fromIndex <= end) {
            combined = ((source[fromIndex] & 0xff) << 16)
                    | ((source[fromIndex + 1] & 0xff) << 8)
                    | (source[fromIndex + 2] & 0xff);
            dest.append(ALPHABET[(combined >> 18) & 0x3f]);
            dest.append(ALPHABET[(combined >> 12) & 0x3f]);
            dest.append(ALPHABET[(combined >> 6) & 0x3f]);
            dest.append(ALPHABET[combined & 0x3f]);
            fromIndex += 3;
            i++;
            // After each 15th group a space is added. With exactly 45 bytes the tail is empty, so
            // the output ends in a trailing space. decodeTo skips it because a space is at or
            // below ' '.
            if (i >= 15) {
                dest.append(" ");
                i = 0;
            }
        }
        if (fromIndex == (len+0)- 2) {
            combined = ((source[fromIndex] & 0xff) << 16)
                    | ((source[fromIndex + 1] & 0xff) << 8);
            dest.append(ALPHABET[(combined >> 18) & 0x3f]);
            dest.append(ALPHABET[(combined >> 12) & 0x3f]);
            dest.append(ALPHABET[(combined >> 6) & 0x3f]);
            dest.append("=");
        } else if(fromIndex == (len+0)- 1) {// 处理最后一个字节
            combined = ((source[fromIndex] & 0xff) << 16);
            dest.append(ALPHABET[(combined >> 18) & 0x3f]);
            dest.append(ALPHABET[(combined >> 12) & 0x3f]);
            dest.append("==");
        }
        return dest.toString();
    }

    /**
     @Title: encodeWithNewlines
     @Description: (将二进制字节数组转换成base64字符串，每15组添加一个\n)
     */
    public static String encodeWithNewlines(byte[] source) {
        int len = source.length;
        StringBuffer dest = new StringBuffer(source.length * 3 / 2);
        int combined;
        int fromIndex = 0;
        int end = len - 3;
        int i = 0;
        while (fromIndex <= end) {
            combined = ((source[fromIndex] & 0xff) << 16)
                    | ((source[fromIndex + 1] & 0xff) << 8)
                    | (source[fromIndex + 2] & 0xff);
            dest.append(ALPHABET[(combined >> 18) & 0x3f]);
            dest.append(ALPHABET[(combined >> 12) & 0x3f]);
            dest.append(ALPHABET[(combined >> 6) & 0x3f]);
            dest.append(ALPHABET[combined & 0x3f]);
            fromIndex += 3;
            i++;
            // Same rule with '\n' as separator, which decodeTo also skips. A 45-byte input
            // likewise ends with a newline.
            if (i >= 15) {
                dest.append("\n");
                i = 0;
            }
        }
        if (fromIndex == (len+0)- 2) {
            combined = ((source[fromIndex] & 0xff) << 16)
                    | ((source[fromIndex + 1] & 0xff) << 8);
            dest.append(ALPHABET[(combined >> 18) & 0x3f]);
            dest.append(ALPHABET[(combined >> 12) & 0x3f]);
            dest.append(ALPHABET[(combined >> 6) & 0x3f]);
            dest.append("=");
        } else if(fromIndex == (len+0)- 1) {// 处理最后一个字节
            combined = ((source[fromIndex] & 0xff) << 16);
            dest.append(ALPHABET[(combined >> 18) & 0x3f]);
            dest.append(ALPHABET[(combined >> 12) & 0x3f]);
            dest.append("==");
        }
        return dest.toString();
    }

}

/*
 * Collects static helpers for a payment-style client: it persists a login sequence number in
 * private SharedPreferences and keeps a separate in-memory copy on a lazily created singleton. The
 * rest of the helpers are stateless and share no fields. They convert between hex strings, byte
 * arrays, big- and little-endian ints, and packed BCD digits. They read XML response heads and
 * fill asset templates, pad and convert full-width text, and gather device facts such as the
 * telephony id, local IP, storage state and screen size. Several helpers build on each other:
 * amountToBcd uses packDecimal, and formatVersion uses bcdToInt.
 */
package brivono.akey.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AkeyUtils {
    /**
     * SharedPreferences文件名
     */
	final String prefsName = "SPBD_SHPFS";
	
	//单例模式生成akeyUtils对象
	private static AkeyUtils instance = null;
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call, so seqNo set through one caller is seen by all.
	 */
	public static AkeyUtils getInstance(){
		if(instance == null){
			instance = new AkeyUtils();
		}
		return instance;
	}
	/**
	 * Works in two modes. A non-empty argument is stored under "seqNo" and the method returns "",
	 * because loadSearchSeq is never reassigned on that path. A null or empty argument loads the
	 * stored value instead, and on first use it seeds and persists "1000" and returns it. commit()
	 * writes synchronously, so the value is on disk before the method returns.
	 */
	public String saveOrLoadSeqNo(Context context,String loadSeqNo){
		SharedPreferences sharedPreferences = new ContextWrapper(context).getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String loadSearchSeq = "";
		if (loadSeqNo != null && !"".equals(loadSeqNo)) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("seqNo", loadSeqNo);
			editor.commit();
		} else {
			loadSearchSeq = sharedPreferences.getString("seqNo", "");
			if (loadSearchSeq == null || "".equals(loadSearchSeq)) {
				loadSearchSeq = "1000";
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("seqNo", loadSearchSeq);
				editor.commit();
			}
			System.out.println("登陆序号>>>>" + loadSearchSeq);
		}
		return loadSearchSeq;
	}
	/**
	 * Holds the in-memory sequence number; it is separate from the persisted preference and only
	 * changes through setSeqNo or incrementSeqNo.
	 */
	private String seqNo;
	public String getSeqNo() {
		return seqNo;
	}
	/**
	 * Parses the argument rather than the field, adds one and stores the result in the field:
	 * "1000" becomes "1001". Non-numeric input throws NumberFormatException.
	 */
	public void incrementSeqNo(String seqNo) {
		int oldSeqNo = Integer.parseInt(seqNo) + 1;
		setSeqNo(oldSeqNo + "");
	}
	
	/**
	 * 设置流水号
	 * 
	 * @param seqNo
	 */
	public  void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}
    /** 
     * 生成范围随机数 
     *  
     * @param min 
     * @param max 
     * @return 
     */
    public static int randomInRange(int min, int max) { 
        // Returns -1 for a reversed range or any negative bound; otherwise both ends are
        // inclusive, so min == max always yields min.
        if (min > max || min < 0 || max < 0) {  
            return -1;  
        }  
        // Math.random() is in [0,1), so scaling by (max - min + 1) and truncating gives
        // 0..max-min; e.g. min 3, max 5 gives 3, 4 or 5.
        return (int) (Math.random() * (max - min + 1)) + min; 
        
    } 

	/**
	 * SHA.1算法
	 * @param infoString
	 * @return
	 */
	public static byte[] sha1 (String infoString) {
		byte[] bs = null;
		// Returns the 20-byte SHA-1 digest of the UTF-8 text; a null argument throws inside the
		// try, is swallowed, and null is returned.
		try {
			bs = infoString.getBytes("UTF-8");
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			bs = md.digest(bs);
		} catch (Exception e) {
		}
		return bs;
	}

    
	/**
     * 将字符串转换成UTF8
     *
     * @param text 要转换的字串
     * @return byte数组
     */
    public static byte[] toUtf8Bytes(String text) {
        byte[] b = null;
        try {
            // Null input throws NullPointerException, which is caught, so the method returns null
            // instead of failing.
            b = text.getBytes("utf-8");
        } catch (Exception ex) {
        }
        return b;
    }

    /**
     * 16进制字符串转换为byte数组
     * 
     * @param hexString 要转换的字串
     * @return byte数组
     */
    public static byte[] hexToBytesAlt(String hexString) {
        if (hexString == null)
            throw new IllegalArgumentException("this hexString must not be empty");

        // Lowercasing is not needed by Character.digit, which accepts both cases; each output byte
        // consumes two characters, so "0A1b" gives {0x0A, 0x1B} and an odd trailing character is
        // ignored.
        hexString = hexString.toLowerCase();

        final byte[] byteArray = new byte[hexString.length() / 2];

        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {
            byte high = (byte) (Character.digit(hexString.charAt(k++), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k++), 16) & 0xff);

            // The high nibble is shifted into the upper four bits and ORed with the low nibble, so
            // digits 1 and b form 0x1B.
            byteArray[i] = (byte) ((high << 4) | low);
        }

        return byteArray;
    }

    /**
     * 16进制字符串转换为byte数组{次序颠倒}
     * 
     * @param hexString 要转换的字串
     * @return byte数组
     */
    public static byte[] hexToBytesReversed(String hexString) {
        if (hexString == null)
            throw new IllegalArgumentException("this hexString must not be empty");

        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {
            byte high = (byte) (Character.digit(hexString.charAt(k++), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k++), 16) & 0xff);
            // Writes from the end of the array backwards, so "0A1b" yields {0x1B, 0x0A}, the byte
            // order reversed relative to hexToBytes.
            byteArray[byteArray.length - 1 - i] = (byte) ((high << 4) | low);
        }

        return byteArray;
    }

    /**
     * 16进制字符串转换为byte数组
     * 
     * @param hexString 要转换的字串
     * @return byte数组
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null)
            throw new IllegalArgumentException("this hexString must not be empty");
        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {
            byte high = (byte) (Character.digit(hexString.charAt(k++), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k++), 16) & 0xff);
            byteArray[i] = (byte) ((high << 4) | low);
        }
        return byteArray;
    }
    
    /**
     * 将小于<=4个字节的数组转换成int整数（Big Endian）【高字节在前】
     *
     * @param bytes 要转换的字节数组
     * @return int整数值
     */
    public static int bytesToIntBe(byte[] bytes) {
        int intValue = 0;

        for (int i = 0; i < bytes.length; i++) {
            // Each step shifts the accumulated value one byte left before adding the next unsigned
            // byte: {0x01, 0x02} gives 258. An empty array gives 0, and with more than four bytes
            // the earliest bytes are shifted out.
            intValue = (intValue << 8) | (bytes[i] & 0xff);
        }

        return intValue;
    }
   

    /**
     * 将高字节在后的4个字节的数组转换成int型数据
     * 
     * @param bytes 要转换的４个字节数据
     * @return int结果数据
     */
    public static int bytesToIntLittleEndian(final byte[] bytes) {
        // Reads exactly the first four bytes with index 0 as the lowest byte: {0x78, 0x56, 0x34,
        // 0x12} gives 0x12345678. Masking with 0xff keeps negative bytes from sign-extending into
        // higher bits.
        return ((bytes[3] & 0xff) << 24) + ((bytes[2] & 0xff) << 16) + ((bytes[1] & 0xff) << 8) + ((bytes[0] & 0xff));
    }
    /**
     * 将高字节在后的4个字节的数组转换成int型数据
     * 
     * @param bytes 要转换的４个字节数据
     * @return int结果数据
     */
    public static int bytesToIntLittleEndianAlt(final byte[] bytes) {
        // Computes the same value as bytesToIntLittleEndian, byte for byte.
        return ((bytes[3] & 0xff) << 24) + ((bytes[2] & 0xff) << 16) + ((bytes[1] & 0xff) << 8) + ((bytes[0] & 0xff));
    }

    /**
     * 将int型数据转换成高字节在前的4个字节的数组
     * 
     * @param value 要转换的int数据
     * @return ４个字节的结果数据
     */
    public static byte[] intToBytes(int value) {
        // Stores the most significant byte first, the inverse of bytesToIntBe for four bytes:
        // 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
        byte[] fourBytes = new byte[4];
        fourBytes[3] = (byte) (value & 0xff);
        fourBytes[2] = (byte) ((value >> 8) & 0xff);
        fourBytes[1] = (byte) ((value >> 16) & 0xff);
        fourBytes[0] = (byte) ((value >> 24) & 0xff);
        return fourBytes;
    }

    /**
     * 去掉字节数组的前4个字节
     * 
     * @param data 原字节数组
     * @return 去掉前4个字节后的数组
     */
    public static byte[] dropFirstFourBytes(byte[] data) {
        // The input must hold at least four bytes; a shorter array makes the length negative and
        // array creation throws.
        byte[] result = new byte[data.length - 4];
        System.arraycopy(data, 4, result, 0, data.length - 4);
        return result;
    }

    /**
     * 将BCD压缩存储的数据转化成整型数据
     * 
     * @param bytes 转换的BCD字节数组
     * @param len 要转换的字节数（以字节为单位）
     * @return int型结果数据
     */
    public static int bcdToInt(byte[] bytes, int len) {
        int result = 0;
        for (int i = 0; i < len; i++) {
            // Each byte contributes two decimal digits, high nibble first, so {0x12, 0x34} with
            // len 2 gives 1234. Nibbles above 9 are not rejected and simply add their value.
            result = result * 10 + ((bytes[i] >> 4) & 0x0f);
            result = result * 10 + (bytes[i] & 0x0f);
        }
        return result;
    }

    /**
     * 将BCD数据转化为可读的数字字符串
     * 
     * @param bin 要转换的BDC数据
     * @param len 要转换的BCD的长度（以字节为单位）
     * @param ascii 转换后的结果数据（ascii数组）
     * @return 转换后的ascii数据长度（字节数）
     */
    public static int bytesToAsciiDigits(byte[] bin, int len, byte[] ascii) {
        int index = 0;
        int i = 0;

        for (i = 0; i < len; i++) {
            // Adding '0' to each nibble turns a 0x0F padding nibble into '?', since 0x30 + 0x0F is
            // 0x3F.
            ascii[index++] = (byte) (((bin[i] >> 4) & 0x0f) + '0');
            ascii[index++] = (byte) ((bin[i] & 0x0f) + '0');
        }

        // Drops one trailing '?' from the padding nibble: {0x12, 0x3F} produces "123" and returns
        // 3. The ascii buffer must hold 2 * len bytes, and len 0 makes index - 1 negative and
        // throws.
        if (ascii[index - 1] == '?') {
            ascii[--index] = 0;
        }

        return index;
    }

    
    /**
     * 将byte[]转化为16进制字符串
     * 
     * @param bytes 要转换的byte数组
     * @return 返回的16进制字符串
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder hexString = null;

        // Null or empty input returns the literal text "toHexString error" rather than an empty
        // string, so callers cannot tell it apart from real output by length.
        if (bytes != null && bytes.length > 0) {
            hexString = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Integer.toHexString omits leading zeros, so values below 0x10 get an explicit
                // '0'; {0x0A, 0xFF} becomes "0aff" in lowercase.
                if ((bytes[i] & 0xff) < 0x10) {
                    hexString.append('0');
                }
                hexString.append(Integer.toHexString(0xff & bytes[i]));
            }
        }
        else {
            return "toHexString error";
        }

        return hexString.toString();

    }

    /**
     * 将整数按BCD压缩格式写入字节数组，从指定长度的末尾向前存放
     * 
     * @param intValue int 型数据
     * @param data 存放结果的字节数组
     * @param dataOffset 存放区域的末尾位置
     */
    public static void packDecimal(int intValue, byte[] data, int dataOffset) {
        int i = 0;

        // Writes digits from least significant upward, starting at dataOffset - 1 and moving one
        // byte left per two digits. Zero or negative values write nothing, which leaves the array
        // as it was.
        while (intValue > 0) {
            byte b = (byte) (intValue % 10);
            // Odd-numbered digits go in the high nibble and are ORed over the low nibble written
            // on the previous step. Tracing 123 into five bytes: 3 goes to byte 4, then 2 makes
            // byte 4 0x23, then 1 goes to byte 3, giving 00 00 00 01 23.
            if ((i & 0x01) != 0) {
                int index = dataOffset - 1 - (i >> 1);
                data[index] = (byte) (b << 4 | data[index]);
            } else {
                data[dataOffset - 1 - (i >> 1)] = b;
            }
            intValue /= 10;
            i++;
        }
    }

    /**
     * 将金额转换为BCD格式（5字节整数部分 + 1字节两位小数）
     * 
     * @param amount 金额
     * @return 6个字节的BCD数据
     */
    public static byte[] amountToBcd(double amount) {
        // The cast truncates toward zero, so the integer part is packed into five bytes, room for
        // ten digits, right-aligned.
        int integerPart = (int) amount;
        byte[] integerBytes = new byte[5];
        byte[] decimalBytes = new byte[1];
        packDecimal(integerPart, integerBytes, integerBytes.length);
        // BigDecimal.valueOf uses the double's decimal string, so 12.34 minus 12 is exactly 0.34,
        // which moves to 34 and packs as 0x34. Digits past the second decimal are truncated:
        // 12.345 still yields 34.
        packDecimal(BigDecimal.valueOf(amount).subtract(BigDecimal.valueOf(integerPart)).movePointRight(2).intValue(), decimalBytes, decimalBytes.length);
        byte[] result = new byte[6];
        int k;
        // Copies the five integer bytes and then the single fraction byte, so 12.34 becomes 00 00
        // 00 00 12 34.
        for (k = 0; k < integerBytes.length; k++) {
            result[k] = integerBytes[k];
        }
        for (int i = 0; i < decimalBytes.length; i++) {
            result[k] = decimalBytes[i];
            k++;
        }
        return result;
    }
    
   
    /**
     * message节点中的 head 判断是否交易成功
     * 
     * @param body
     * @return 交易是否成功
     */
    public static boolean isResponseOk(Element body,Context context) {
        NodeList heads = body.getElementsByTagName("head");
        String rspCode = null;
        String rspMsg=null;
        // With several head elements, only the last one's ResponseCode is kept. Each head must
        // contain ResponseCode and ResponseMsg, or getChildText throws.
        for (int i = 0; i < heads.getLength(); i++) {
            Element head = (Element) heads.item(i);
            rspCode = AkeyUtils.getChildText(head, "ResponseCode");
            rspMsg= AkeyUtils.getChildText(head, "ResponseMsg");
        }
        boolean ret = false;
        // Success is an exact match on "AAAAAAA"; a missing or empty code counts as failure.
        if (null != rspCode && !"".equals(rspCode) && rspCode.equals("AAAAAAA")) {
            ret = true;
        }
        return ret;
    }

    /**
     * 获取指定标签的第一个节点的文本值
     * 
     * @param element
     * @param nodeName
     * @return
     */
    public static String getChildText(Element element, String nodeName) {
        NodeList nodes = element.getElementsByTagName(nodeName);
        String str = "";
        // Needs at least one matching descendant, because item(0) is otherwise null and the call
        // throws. An element with no child node yields "", and the text comes only from the first
        // child node.
        Node node = nodes.item(0).getFirstChild();
        if (node != null) {
            str = node.getNodeValue();
        }
        return str;
    }
    
    /**
     * 获取设备信息 设备号|设备名称|Android版本号
     * 
     * @return
     */
    public static String getDeviceInfo(Context context) {
        // The context must be an Activity, because of the cast, and the phone service comes from
        // its base context.
        TelephonyManager telephonyManager = ((TelephonyManager) ((Activity) context).getBaseContext()
                .getSystemService("phone"));
        String imeiIme = telephonyManager.getDeviceId();
        if (imeiIme == null) {
            imeiIme = "";
        }
        String phoneModle = Build.MODEL;// 设备硬件型号
        String osVersion = "ANDROID" + Build.VERSION.RELEASE;// 操作系统版本
        // 设备号|设备名称|Android版本号
        return imeiIme.concat("|").concat(phoneModle).concat("|").concat(osVersion).trim();
    }
    /**
     * 获取本机第一个非回环IP地址
     * @return
     */
    public static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in enumeration order, which may be
                    // IPv6 as well as IPv4. It returns "" when none exists or any exception
                    // occurs.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (Exception ex) {
        }
        return "";
    }
    /**
     * 加载模板文件，并用map中的值替换${key}占位符
     * 
     * @param context
     * @param map
     * @return
     */
    public static String fillTemplate(Context context,Map<String, String> map, String file) {
        Context ctx = new ContextWrapper(context);
        String msg = null;
        try {
            // Reads the asset named by file as UTF-8 through readStream. If opening fails, msg
            // stays null and null is returned.
            InputStream in = ctx.getResources().getAssets().open(file);
            msg = AkeyUtils.readStream(in);
            StringBuffer sb = new StringBuffer(msg);
            int begin = 0;
            int len = 0;
            int end = 0;
            // Finds each '$', then the next '{' and the '}' after it, and replaces the whole span
            // from '$' through '}' with the map value. The search resumes at the same begin, so
            // any '$' inside a substituted value is scanned again.
            while ((begin = sb.indexOf("$", begin)) >= 0 && (len = sb.indexOf("{", begin)) >= 0
                    && (end = sb.indexOf("}", len)) >= 0) {
                String pn = sb.substring(len + 1, end);
                // A key missing from the map passes null to replace, which throws; the catch then
                // returns the unfilled template text.
                sb.replace(begin, end + 1, map.get(pn));
            }
            return sb.toString();
        }
        catch (Exception ex) {
        }
        return msg;
    }
    public static String readStream(InputStream ins) {
        String result = "";
        try {
            if (ins == null) {
                return result;
            }
            InputStreamReader isr = new InputStreamReader(ins, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            // readLine strips line terminators, so lines are concatenated with no separator
            // between them. A null stream returns "".
            while ((line = br.readLine()) != null) {
                result += line;
            }
            ins.close();
        }
        catch (Exception ex) {
        }
        return result;
    }
    /**
     * 半角转全角
     * @param input
     * @return
     */
    public static String toFullWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Maps the ASCII space (32) to the ideographic space (12288), and skips the offset
            // below because 32 lies outside the shifted range.
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            // Printable ASCII 33 to 126 is shifted into the full-width block by 65248, so 'A' (65)
            // becomes 65313; control characters and DEL pass unchanged.
            if (c[i] < 127 && c[i] > 32) {
                // 全角以" "开始的偏移量
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
    /**
     * 全角转半角
     * @param input
     * @return
     */
    public static String toHalfWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Reverses toFullWidth: 12288 becomes a space, and 65281 to 65374 drop by 65248 back
            // to printable ASCII.
            if (c[i] == 12288) {
                c[i] = (char) 32;
            }
            else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 左补零
     * 
     * @param str
     * @param strLength
     * @return
     */
    public static String padLeftZero(String str, int strLength) {
        if (str == null) {
            return null;
        }
        int strLen = str.length();
        // Pads with '0' on the left up to strLength: ("42", 5) gives "00042". Longer input keeps
        // its last strLength characters: ("123456", 4) gives "3456".
        if (strLen <= strLength) {
            StringBuffer sb = new StringBuffer();
            while (strLen < strLength) {
                sb.append("0");
                strLen++;
            }

            sb.append(str);
            return sb.toString();
        }
        else {
            //如果字符的长度大于指定的长度，则截取最后的字符串
            return str.substring(strLen - strLength);
        }
    }
    /**
     * 左填充
     * 
     * @param str
     * @param strLength
     * @return
     */
    public static String padLeft(String str, int strLength,char chr) {
        // Behaves like padLeftZero with chr as the fill character: ("7", 3, ' ') gives "  7".
        if (str == null) {
            return null;
        }
        int strLen = str.length();
        if (strLen <= strLength) {
            StringBuffer sb = new StringBuffer();
            while (strLen < strLength) {
                sb.append(chr);
                strLen++;
            }

            sb.append(str);
            return sb.toString();
        }
        else {
            //如果字符的长度大于指定的长度，则截取最后的字符串
            return str.substring(strLen - strLength);
        }
    }
    /**
     * 右补零
     * @param str
     * @param strLength
     * @return
     */
    public static String padRightZero(String str, int strLength) {
        if (str == null) {
            return null;
        }
        int strLen = str.length();
        // Appends '0' until the length reaches strLength: ("42", 5) gives "42000". Input of equal
        // or greater length is cut to its first strLength characters: ("123456", 4) gives "1234".
        if (strLen < strLength) {
            StringBuffer sb = new StringBuffer();
            sb.append(str);
            strLen = sb.length();
            while (strLen < strLength) {
                sb.append("0");
                strLen = sb.length();
            }
            return sb.toString();
        }
        else {
            // 如果字符的长度大于指定的长度，则截取前面指定长度的字符串
            return str.substring(0, strLength);
        }
    }
    /**
     * 右填充
     * @param str
     * @param strLength
     * @return
     */
    public static String padRight(String str, int strLength,char chr) {
        if (str == null) {
            return null;
        }
        int strLen = str.length();
        // Behaves like padRightZero with chr as the fill character; an exact-length input returns
        // through substring unchanged.
        if (strLen < strLength) {
            StringBuffer sb = new StringBuffer();
            sb.append(str);
            strLen = sb.length();
            while (strLen < strLength) {
                sb.append(chr);
                strLen = sb.length();
            }
            return sb.toString();
        }
        else {
            // 如果字符的长度大于指定的长度，则截取前面指定长度的字符串
            return str.substring(0, strLength);
        }
    }
    
    /**
	 * 获取固件版本信息
	 * 
	 * @param versionInfo
	 * @return
	 */
	public static String formatVersion(byte[] versionInfo) {
		// Treats all bytes but the last as the BCD main version and the last as the BCD
		// sub-version: {0x01, 0x02, 0x05} gives 102 and 5, formatted as "102.05". The array needs
		// at least one byte.
		String merVers = String.valueOf(AkeyUtils.bcdToInt(versionInfo, versionInfo.length - 1));
		byte[] subVersions = { 0 };
		System.arraycopy(versionInfo, versionInfo.length - 1, subVersions, 0, 1);
		String subVers = String.valueOf(AkeyUtils.bcdToInt(subVersions, subVersions.length));
		return String.format("%d.%02d", Integer.valueOf(merVers), Integer.valueOf(subVers));
	}
	/**
	 * 判断外部存储是否已挂载
	 */	
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Returns true only for MEDIA_MOUNTED; states such as read-only mounts or removed media
		// count as false.
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 根据屏幕尺寸判断设备类型（Pad/Phone）
	 */
	public static String getDeviceType(Context context) {
        
        // 密度
        float density = 0;
        // 屏幕高度（像素）
        int heightPixels = 0;
        // 屏幕宽度（像素）
        int widthPixels = 0;
       int screenWidth = 0;
       int screenHeight = 0;
       double diagonalPixels = 0;
       double screenSize;
       double deviceScreenSize = 6;
       boolean isPad = false;
        // 分配内存
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 密度
        density = dm.density;
        
        // 屏幕高度（像素）
        heightPixels = dm.heightPixels;

        // 屏幕宽度（像素）
        widthPixels = dm.widthPixels;

        screenWidth = widthPixels; // 屏幕宽度（像素）
        screenHeight = heightPixels; // 屏幕高度（像素）
        diagonalPixels = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2)); // 屏幕尺寸（像素）
        // Converts the pixel diagonal to inches using 160 pixels per inch at density 1. For
        // example, 1080x1920 at density 3 is about 2203 pixels, divided by 480 is about 4.6
        // inches, which gives "Phone".
        screenSize = diagonalPixels / (160 * density); // 屏幕尺寸（英寸）
       
        // The 6-inch threshold is inclusive for tablets: a diagonal of exactly 6.0 inches reports
        // "Pad". The context must be an Activity to reach its WindowManager.
        if (screenSize < deviceScreenSize) {
            isPad = false;

        }
        else {
            isPad = true;
        }
        if(isPad){
        	
        	return "Pad";
        }else{
         
        	return "Phone";
        }

    }
	
	public static String getDeviceTypeCode(Context context) {
		String devicetype="";
	        
	        float density = 0;// 密度
	        int heightPixels = 0;// 屏幕高度（像素）
	        int widthPixels = 0;// 屏幕宽度（像素）
	       int screenWidth = 0;
	       int screenHeight = 0;
	       double diagonalPixels = 0;
	       double screenSize;
	       double deviceScreenSize = 6;
	       boolean isPad = false;
	        // 分配内存
	        DisplayMetrics dm = new DisplayMetrics();
	        // 获取屏幕信息
	        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

	        density = dm.density;// 密度
	        
	        heightPixels = dm.heightPixels;// 屏幕高度（像素）

	        widthPixels = dm.widthPixels;// 屏幕宽度（像素）

	         screenWidth = widthPixels; // 屏幕宽度（像素）
	         screenHeight = heightPixels; // 屏幕高度（像素）
	        diagonalPixels = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2)); // 屏幕尺寸（像素）
	        // Uses the same diagonal-inch calculation as getDeviceType, so both methods classify a
	        // given screen identically.
	        screenSize = diagonalPixels / (160 * density); // 屏幕尺寸（英寸）
	       
	        if (screenSize < deviceScreenSize) {
	            isPad = false;

	        }else
	        {
	        	isPad = true;
	        }
	        // Encodes the classification as "1" for a diagonal of 6 inches or more and "0"
	        // otherwise; the StringBuilder wrap returns the same text.
	        if(isPad){
	        	
	        	devicetype="1";//pad
	        }else{
	         
	        	devicetype="0";//phone
	        }
	        return new StringBuilder(String.valueOf(devicetype)).toString();

	    }
}

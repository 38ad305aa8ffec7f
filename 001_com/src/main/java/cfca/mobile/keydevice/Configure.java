/*
 * Holds the static decryptedStr that ConfigParam.getParamBean parses as JSON. Alongside it are
 * helpers that turn a hex string into key bytes, decrypt bytes with DES under such a key, and map
 * a phone model to a parameter group.
 */
package cfca.mobile.keydevice;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Configure {

    public static String decryptedStr = "";
    
    /**
     * DESKeySpec throws InvalidKeyException for a key under 8 bytes and uses the first 8. "DES"
     * names no mode or padding, so the provider default applies. doFinal throws
     * IllegalBlockSizeException or BadPaddingException when the input is not a whole padded block
     * set.
     */
    private byte[] decryptByDES(byte[] data, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        DESKeySpec desKey = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, securekey);
        System.out.println("byeTECT"+ new String(data));
        
        return cipher.doFinal(data);
    }

    /**
     * Maps an uppercase hex digit to 0–15, so 'B' gives 11; '0', lowercase letters and any other
     * character all give 0.
     */
    private int getChrInt(char c) {
    	int result = 0;
        result = (c == "1".charAt(0)) ? 1 : result;
        result = (c == "2".charAt(0)) ? 2 : result;
        result = (c == "3".charAt(0)) ? 3 : result;
        result = (c == "4".charAt(0)) ? 4 : result;
        result = (c == "5".charAt(0)) ? 5 : result;
        result = (c == "6".charAt(0)) ? 6 : result;
        result = (c == "7".charAt(0)) ? 7 : result;
        result = (c == "8".charAt(0)) ? 8 : result;
        result = (c == "9".charAt(0)) ? 9 : result;
        result = (c == "A".charAt(0)) ? 10 : result;
        result = (c == "B".charAt(0)) ? 11 : result;
        result = (c == "C".charAt(0)) ? 12 : result;
        result = (c == "D".charAt(0)) ? 13 : result;
        result = (c == "E".charAt(0)) ? 14 : result;
        result = (c == "F".charAt(0)) ? 15 : result;

        return result;
    }

    /**
     * Reads hex pairs high digit first: "1F" gives 1*16+15 = 31, and "FF" gives 255, which
     * byteValue wraps to -1. An odd trailing character is skipped because the loop runs length/2
     * times.
     */
    private byte[] getKeyByStr(String k) {
        byte[] key = new byte[k.length() / 2];
        for (int i = 0; i < k.length() / 2; i++) {
            key[i] = ((Integer)(getChrInt(k.charAt(i * 2)) * 16 + getChrInt(k
                    .charAt(i * 2 + 1)))).byteValue();
        }
        return key;
    }

    /**
     * 根据手机型号返回对应的参数分组，未登记的型号返回null
     * @param key_mobileModel 手机型号
     * @return 参数分组值
     */
	public static String getParam(String key_mobileModel) {
		
		// The map is rebuilt on every call; lookup is exact and case-sensitive, and two models
		// share group "3".
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("M1", "1");
		map.put("i9300", "2");
		map.put("HTC s720e", "3");
    	map.put("HTC g13", "3");
    	
		return map.get(key_mobileModel);

	}
}

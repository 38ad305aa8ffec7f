/*
 * Turns small integer selectors into charset and digest algorithm names, filling public static
 * maps on each lookup and falling back to a default.
 */
package brivono.akey.prirarix;

import java.util.HashMap;
import java.util.Map;

public class CryptoNames {

    public static final Map<Integer, String> charsetNames = new HashMap<Integer, String>();

    public static final Map<Integer, String> digestNames = new HashMap<Integer, String>();

    /**
     * Refills keys 0 and 1 on every call, so outside changes to them do not last. An unknown
     * digit, e.g. 2, gives "UTF-8".
     */
    public static String charsetName(int digit) {
        charsetNames.put(1, "GBK");
        charsetNames.put(0, "UTF-8");
        return charsetNames.get(digit) != null ? charsetNames.get(digit)
                : "UTF-8";
    }

    /**
     * For example, digestName(3) gives "SHA512", while an unknown digit such as 9 gives "SHA1".
     */
    public static String digestName(int digit) {
        digestNames.put(0, "SHA1");
        digestNames.put(1, "SHA256");
        digestNames.put(2, "SHA384");
        digestNames.put(3, "SHA512");
        digestNames.put(4, "MD5");
        digestNames.put(5, "SM3");
        return digestNames.get(digit) != null ? digestNames.get(digit) : "SHA1";
    }

}

/*
 * Returns the value after CN= in the first comma-separated part of a distinguished name that
 * contains it, or null if no part does.
 */
package brivono.akey.util;

public class DnUtil {

    public static String extractCommonName(String dn) {
        String[] parts = dn.split(",");
        for (String part : parts) {
            if (part.indexOf("CN=") != -1) {
                return part.trim().substring(3);
            }
        }
        return null;
    }
}

/*
 * Converts text to booleans and boxed numbers without throwing. Each numeric parser parses the
 * trimmed text; it returns the given default, or zero in the one-argument form, when the text is
 * empty per StringUtility.isEmpty or fails to parse.
 */
package com.mividex.ui.util;

public class ConvertUtility {

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case, and false for null or
	 * anything else.
	 */
	public static boolean parseBoolean(String value) {
		return Boolean.valueOf(value);
	}

	public static Double parseDouble(String value) {
		return parseDouble(value, 0);
	}

	public static Double parseDouble(String value, double df) {
		Double result = df;
		if(!StringUtility.isEmpty(value)) {
			try {
				// Trimming lets " 2.5 " parse as 2.5, while text like "2.5x" throws and falls back
				// to df.
				result = Double.parseDouble(value.trim());
			} catch (Exception e) {
				result = df;
			}
		}

		return result;
	}
    
    public static Float parseFloat(String value) {
        return parseFloat(value, 0);
    }

    public static Float parseFloat(String value, float df) {
        Float result = df;
        if(!StringUtility.isEmpty(value)) {
            try {
                result = Float.parseFloat(value.trim());
            } catch (Exception e) {
                result = df;
            }
        }

        return result;
    }
	
	public static Integer parseInt(String value) {
		return parseInt(value, 0);
	}
	
	public static Integer parseInt(String value, int df) {
		Integer result = df;
		if(!StringUtility.isEmpty(value)) {
			try {
				// Values beyond the int range, such as "3000000000", throw and return df.
				result = Integer.parseInt(value.trim());
			} catch (Exception e) {
				result = df;
			}
		}
		
		return result;
	}
	
	public static Long parseLong(String value) {
		return parseLong(value, 0);
	}
	
	public static Long parseLong(String value, long df) {
		Long result = df;
		if(!StringUtility.isEmpty(value)) {
			try {
				result = Long.parseLong(value.trim());
			} catch (Exception e) {
				result = df;
			}
		}
		
		return result;
	}
}

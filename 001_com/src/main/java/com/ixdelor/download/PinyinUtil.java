/*
 * Converts text to uppercase initial letters. Each char goes through toInitialChar: ASCII letters
 * are upper-cased, and other chars get a GB2312 code from getGbCode. That code is placed in a
 * range of gbBoundaries, whose index picks the letter from initials, and anything left unplaced
 * becomes '*'. getInitial and getCityCode first check a fixed list of city names with preset
 * codes, then fall back to convertToPinyin.
 */
package com.ixdelor.download;

public final class PinyinUtil {

    /**
     * Letter i is chosen when the code is at least gbBoundaries[i] and below the next larger
     * boundary, so a run of equal boundaries resolves to its first index. Example: 45300 fails i=0
     * (not below 45253) and matches i=1, giving 'B'. The last range also includes its end value.
     */
    private static char toInitialChar(char c){
		if(c >= 0x0061 && c <= 0x007A) {
			c = (char) (c + 'A' - 'a');
		}
		else if (c >=0x0041 && c <=0x005A) {
			c = (char) c;
		}
		else {
			int gbCode = getGbCode(c);
			if (gbCode >= gbBoundaries[0]) {
				boolean found = false;
				for (int i = 0; i < 26; i++) {
					if (gbCode >= gbBoundaries[i]) {
						int j = i + 1;
						while (j < 26 && gbBoundaries[j] == gbBoundaries[i]) {
							j++;
						}
						if (j == 26) {
							found = (gbCode <= gbBoundaries[j]);
						}
						else {
							found = (gbCode < gbBoundaries[j]);
						}
					}
					else
						found = false;

					if (found) {
						if (i >= 26) {
							c = '*';
							break;							
						}
						c = initials[i];
						break;
					}
				}
				if(!found)
					c = '*';
			}
			else {
				c = '*';
			}
		}
		return c;
	}

	/**
	 * str must not be null, since contains is called on it before any conversion; the first
	 * matching name in list order wins.
	 */
	public static String getInitial(String str) {
		// 以下城市名的首字母手动指定
		String cityNames[] = new String[]{"重庆","石家庄","长沙","长治","长春","乐山","乐清",
				"西藏","衢州","亳州","泸州"};
		String cityInitials[] = new String[]{"C","S","C","C","C","L","L",
				"X","Q","B","L"};	
		
		for(int i = 0 ; i < cityNames.length ; i++){
			if(str.contains(cityNames[i])){
				return cityInitials[i];
			}
		}
		
		String initial = convertToPinyin(str ,PinyinScope.FIRST);
		if (initial != null && "" != initial) {
			return String.valueOf(initial.charAt(0));
		}
		else {
			return " ";
		}
	}
	
	/**
	 * A null str or any exception in the loop makes the whole result a single space; an empty str
	 * returns an empty string for either scope.
	 */
	public static String convertToPinyin(String str , PinyinScope scope) {
		String pinyin = "";
		try {
			for (int i = 0; i < str.length(); i++) {
				pinyin += toInitialChar(str.charAt(i));
			}
		} catch (Exception e) {
			pinyin = " ";
		}
		if (PinyinScope.FIRST == scope) {
			if (pinyin != null && pinyin.length() > 0)
				return pinyin.substring(0, 1);
		}
		return pinyin;
	}	
	
	/**
	 * Joins the first two GB2312 bytes as an unsigned big-endian value. A char that encodes to one
	 * byte yields 0 and an encoding failure yields 42; both are below gbBoundaries[0], so the
	 * caller maps them to '*'.
	 */
	private static int getGbCode(char c) {
		int gbCode = 0; 
		String s = "" + c;
		try {
			byte[] bytes = s.getBytes("GB2312");
			if (bytes.length >= 2) {
				gbCode = (0xFF00 & (bytes[0] << 8)) + (0x00FF & (bytes[1]));
			}
		} catch (Exception e) {
			gbCode = 42; 
		}
		return gbCode ;
	}

	/**
	 * 返回城市名中各字的首字母
	 */
	public static String getCityCode(String str) {
		String cityNames[] = new String[]{"重庆","石家庄","长沙","长治","长春","乐山","乐清",
				"西藏","衢州","亳州","泸州"};
		String cityCodes[] = new String[]{"CQ","SJZ","CS","CZ","CC","LS","LQ",
				"XZ","QZ","BZ","LZ"};
		
		for(int i = 0 ; i < cityNames.length ; i++){
			if(str.contains(cityNames[i])){
				return cityCodes[i];
			}
		}
		return convertToPinyin(str ,PinyinScope.ALL);
	}

	private static final char[] initials = new char[] {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z' };

    
    /**
     * Holds 27 values against 26 initials; the extra last entry closes the final range.
     */
    private static final int[] gbBoundaries = new int[] {45217,45253,45761,46318,46826,47010,47297,47614,47614,48119,49062,49324,49896,50371,50614
            ,50622,50906,51387,51446,52218,52218,52218,52698,52980,53689,54481,55289};
    
}

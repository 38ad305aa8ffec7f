/*
 * Shows each character from code 0 to 255 as an asterisk (char 42) in a text view. Characters
 * outside that range stay as typed. getInstance lazily creates one shared instance and returns it.
 */
package brivono.akey.dialog.widget;

import android.text.TextUtils;
import android.text.method.ReplacementTransformationMethod;

public class MaskTransformation extends ReplacementTransformationMethod {

	private static MaskTransformation instance;
	
	String originalText = "";
	
	public static MaskTransformation getInstance() {
		if (instance == null) {
			synchronized (MaskTransformation.class) {
				if (instance == null) {
					instance = new MaskTransformation();
				}
			}
		}
		return instance;
	}
	
	@Override
	protected char[] getOriginal() {
		// The 256-character source table is built on the first call and then cached in
		// originalText. getReplacement returns asterisks at the same 256 positions.
		if ( TextUtils.isEmpty(originalText) ) {
			char seed = 0;
			for ( ; seed < 256; seed ++ )
				originalText += String.valueOf(seed);
		}
		return originalText.toCharArray();
	}

	@Override
	protected char[] getReplacement() {
		char[] replacementText = new char[256];
		for ( int i = 0 ; i < 256; i ++ )
			replacementText[i] = (char) 42;
		return replacementText;
	}
}

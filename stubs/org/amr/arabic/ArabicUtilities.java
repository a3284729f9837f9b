/*
 * Stand-in for the ArabicUtilities library, which no registry serves: it hands on to the
 * platform's android.icu.text.ArabicShaping.
 */
package org.amr.arabic;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

public class ArabicUtilities {

	/**
	 * Turns Arabic letters into their joined presentation forms; other text is left as it is.
	 */
	public static String reshape(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}

/*
 * Caches typefaces under a "package:font" key. On a miss the key is split on the colon: a font
 * named Default maps to the system default, and anything else is built by the font scanner. Only
 * non-null results are stored. A key like "a:b:c" or one with no colon yields null and is not
 * cached, and any exception also returns null.
 */
package com.android.keyboard.theme;

import android.content.Context;
import android.graphics.Typeface;

import com.android.keyboard.scanfonts.FontScanner;

import java.util.Hashtable;

public class FontCache {

	private static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

	public static Typeface getTypeface(String item, Context activity) {
		Typeface tf = typefaceCache.get(item);
		try {
			if (tf == null) {
				final String[] senders = item.split(":");
				if (senders != null && senders.length == 2) {
					if (senders[1].equalsIgnoreCase("Default")) {
						tf = Typeface.DEFAULT;
					}else{
						tf = FontScanner.createTypeface(activity, senders[0], senders[1]);
					}
				}

				if (tf == null) {
					return tf;
				}

				typefaceCache.put(item, tf);
			}
		} catch (Exception e) {
			return null;
		}

		return tf;
	}
	
	public static void clearCache(){
		typefaceCache.clear();
	}

}

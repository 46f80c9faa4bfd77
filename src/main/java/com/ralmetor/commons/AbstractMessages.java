package com.ralmetor.commons;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the message classes: texts are read from a named resource bundle.
 */
public abstract class AbstractMessages {

	/**
	 * A missing key gives the key between exclamation marks, so the window still opens.
	 */
	public static String getString(String key, String bundleName) {
		try {
			return getBundle(bundleName).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static ResourceBundle getBundle(String bundleName) {
		return ResourceBundle.getBundle(bundleName);
	}
}

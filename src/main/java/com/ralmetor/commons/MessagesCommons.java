package com.ralmetor.commons;

/**
 * Texts shared by every program using the commons classes (buttons, common messages).
 */
public class MessagesCommons extends AbstractMessages {

	public static final String BUNDLE_NAME = "com.ralmetor.commons.messages";

	public static String getString(String key) {
		return getString(key, BUNDLE_NAME);
	}
}

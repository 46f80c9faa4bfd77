package com.ralmetor.films.gui;

import com.ralmetor.commons.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Message lookups for this package, all read from the com.ralmetor.gui.messages bundle.
 */
public class Messages extends AbstractMessages {
	  
	  private static final String BUNDLE_NAME = "com.ralmetor.gui.messages";

	  public static String getString(String key) {
	    return getString(key, BUNDLE_NAME);
	  }

	  public static ResourceBundle getBundle() {
	      return AbstractMessages.getBundle(BUNDLE_NAME);
	  }
	}

package com.ralmetor.commons;

/**
 * Prints the notice that a GNU GPL program shows when it starts.
 */
public class ShowGnu {

	public ShowGnu(String nameVersion, String date, String author) {
		System.out.println(nameVersion + "  Copyright (C) " + date + "  " + author);
		System.out.println("This program comes with ABSOLUTELY NO WARRANTY.");
		System.out.println("This is free software, and you are welcome to redistribute it");
		System.out.println("under certain conditions; see the GNU General Public License for details.");
	}
}

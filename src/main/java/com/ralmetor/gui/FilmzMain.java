/*
 * Starts the application: it prints a banner built from message keys, shows the GNU notice, builds
 * the main window and then opens the film list. The static menus object supplies the menu bar and
 * toolbar handed to MainGui, and the static db created in the constructor is the connection other
 * windows, such as the statistics frame, read through FilmzMain.db.
 */
package com.ralmetor.gui;

import com.ralmetor.commons.ShowGnu;
import com.ralmetor.commons.db.Database;
import com.ralmetor.commons.gui.MainGui;
import com.ralmetor.films.gui.Films;
import com.ralmetor.films.gui.Messages;

import javax.swing.ImageIcon;

/**
 * Fenetre principale.
 */
public class FilmzMain extends MainGui {

	private static final long serialVersionUID = 3193445179837396375L;
	/**
	 * Static, so it already exists when the constructor evaluates menus.menus() and
	 * menus.toolbar() as arguments to super.
	 */
	private static Menus menus = new Menus();
	public static Database db;

	public static void main(String[] args) {

		System.out.println("***** " + Messages.getString("appli.name") + " - " + Messages.getString("appli.author")
				+ " - Gnu GPL - V" + Messages.getString("appli.version") + " " + Messages.getString("appli.date") + " *****");

		new ShowGnu(Messages.getString("appli.name") + " " + Messages.getString("appli.version"),
				Messages.getString("appli.date"), Messages.getString("appli.author"));

		new FilmzMain();

		/*
		 * Ouvrir la fenêtre des films par défaut
		 */
		final Films films = new Films();
		films.getList();

	}

	public FilmzMain() {
		super(
				"FilmZ By Cinephile",
				new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/filmz.png")),
				menus.menus(),
				menus.toolbar(),
				"filmz-config.xml",
				new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/x-tnd.png")).getImage(),
				Messages.getBundle()
		);
		
		// Assigned only after super returns, so FilmzMain.db is still null while MainGui is being
		// built and until the first FilmzMain exists.
		db = new Database(true);
	}

	/**
	 * Ferme la connexion à la base.
	 */
	@Override
	protected void finalize() {
		db.disconnect();
	}
	
}

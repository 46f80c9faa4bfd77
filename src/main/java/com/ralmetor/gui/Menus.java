/*
 * Builds the menu bar and toolbar and wires each entry to a small listener class that opens the
 * matching window. menus() and toolbar() fill the static rootMenuBar and toolBar and return them,
 * so every Menus instance shares the same bars, and a second call appends a second set of entries.
 * Labels are resource keys resolved by the GuiCommons helper over the Messages bundle. Most
 * listeners first call MainGui.verifUnicite with a window name and build the window only when it
 * returns true. The toolbar reuses the menu's listener classes, so both routes behave alike.
 */
package com.ralmetor.gui;

import com.jgoodies.looks.BorderStyle;
import com.jgoodies.looks.HeaderStyle;
import com.ralmetor.commons.GuiCommons;
import com.ralmetor.commons.HelpWindow;
import com.ralmetor.commons.MessagesCommons;
import com.ralmetor.commons.gui.AboutBox;
import com.ralmetor.commons.gui.MainGui;
import com.ralmetor.films.gui.Acteurs;
import com.ralmetor.films.gui.Films;
import com.ralmetor.films.gui.Genres;
import com.ralmetor.films.gui.Impressions;
import com.ralmetor.films.gui.Messages;
import com.ralmetor.films.gui.Origines;
import com.ralmetor.films.gui.Realisateurs;
import com.ralmetor.films.plugins.RechercheWeb;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Gère tout ce qui a attrait aux menus
 */
public class Menus {

	/**
	 * Outil pour la récupération des labels des menus.
	 */
	private GuiCommons commons = new GuiCommons(Messages.getBundle());

	/**
	 * Les menus
	 */
	private static JMenuBar rootMenuBar = new JMenuBar();
	
	/**
	 * La barre d'outils
	 */
	private static JToolBar toolBar = new JToolBar();

	/**
	 * Image d'icône pour l'appli
	 */
	public static final Image APPLI_ICON = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/filmz.png")).getImage();

	/**
	 * L'icone des films
	 */
	public static final ImageIcon FILMZ_ICON = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/filmz.png"));

	/**
	 * L'icône des menus spéciaux
	 */
	public static final ImageIcon SPECIALS_ICON = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/specials.png"));

	/**
	 * Image Acteurs pour les boutons et menus
	 */
	public static final ImageIcon ACTORS_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/acteurs.png"));

	/**
	 * Image Réalisateurs pour les boutons et menus
	 */
	public static final ImageIcon DIRECTORS_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/directors.png"));

	/**
	 * Image Origines pour les boutons et menus
	 */
	public static final ImageIcon ORIGINS_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/origins.png"));

	/**
	 * Image Types de films pour les boutons et menus
	 */
	public static final ImageIcon TYPES_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/genres.png"));

	/**
	 * Image Quitter pour les boutons et menus
	 */
	public static final ImageIcon QUIT_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/quit.png"));

	/**
	 * Image Nouveau pour les boutons et menus
	 */
	public static final ImageIcon NEW_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/new.png"));

	/**
	 * Image Modifier pour les boutons et menus
	 */
	public static final ImageIcon MODIF_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/open.png"));

	/**
	 * Image Supprimer pour les boutons et menus
	 */
	public static final ImageIcon DELETE_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/delete.png"));

	/**
	 * Image Rechercher pour les boutons et menus
	 */
	public static final ImageIcon SEARCH_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/search.png"));

	/**
	 * Image Lister pour les boutons et menus
	 */
	public static final ImageIcon LIST_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/list.png"));

	/**
	 * Image Impression pour les boutons et menus
	 */
	public static final ImageIcon PRINT_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/print.png"));

	/**
	 * Image Préférences pour les boutons et menus
	 */
	public static final ImageIcon PREFS_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/prefs.png"));

	/**
	 * Aide
	 */
	public static final ImageIcon HELP_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/help.png"));

	/**
	 * Image Close pour les boutons et menus
	 */
	public static final ImageIcon CLOSE_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/close.png"));

	/**
	 * Image Recherche Web pour les boutons et menus
	 */
	public static final ImageIcon WEB_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/website.png"));

	/**
	 * Image Statistiques pour les boutons et menus
	 */
	public static final ImageIcon STATS_IMAGE = new ImageIcon(ClassLoader.getSystemResource("com/ralmetor/icons/statistiques.png"));
	
	/**
	 * Fills the shared static bar and then returns it, so the caller gets the same JMenuBar object
	 * every time.
	 */
	public JMenuBar menus() {
		/*
		 * Gère les menus
		 */
		fileMenu();
		return rootMenuBar;
	}
	
	/**
	 * Same pattern as menus(): it fills the static toolbar through menuBar() and returns it.
	 */
	public JToolBar toolbar() {
		/*
		 * Gère la barre d'outils
		 */
		menuBar();
		return toolBar;
	}

	/**
	 * Gestion des menus
	 * 
	 */
	private void fileMenu() {
		// Set Look&Feel
		rootMenuBar.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
		// These client properties are read by the JGoodies look and feel; under other look and
		// feels they have no effect on drawing.
		rootMenuBar.putClientProperty("Plastic.borderStyle", BorderStyle.SEPARATOR);

		// filmzMenu is the top-level entry on the bar, while filmz is a submenu placed inside it;
		// both use the "menus.movies" label key.
		JMenu filmzMenu = new JMenu();
		JMenu filmz = new JMenu();
		JMenuItem listFilmz = new JMenuItem();
		JMenuItem newFilmz = new JMenuItem();
		JMenuItem searchFilmz = new JMenuItem();
		JMenu actors = new JMenu();
		JMenuItem listActors = new JMenuItem();
		JMenuItem newActor = new JMenuItem();
		JMenu directors = new JMenu();
		JMenuItem listDirectors = new JMenuItem();
		JMenuItem newDirector = new JMenuItem();
		JMenu origins = new JMenu();
		JMenuItem listOrigins = new JMenuItem();
		JMenuItem newOrigin = new JMenuItem();
		JMenu types = new JMenu();
		JMenuItem listTypes = new JMenuItem();
		JMenuItem newType = new JMenuItem();
		JMenuItem statsMenuItem = new JMenuItem();
		JMenuItem prefsMenuItem = new JMenuItem();
		JMenuItem printMenuItem = new JMenuItem();
		JMenuItem quitMenuItem = new JMenuItem();
		JMenu helpMenu = new JMenu();
		JMenuItem helpMenuItem = new JMenuItem();
		JMenuItem aboutMenuItem = new JMenuItem();

		// Key Stroke
		KeyStroke keystrokeExit = KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK);
		// Each CTRL_MASK shortcut is given to submenuEntry with its item: Ctrl+Q quit, Ctrl+N new
		// film, Ctrl+F search, Ctrl+O preferences, Ctrl+S statistics, Ctrl+P print.
		KeyStroke keystrokeNew = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
		KeyStroke keystrokeSearch = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);
		// Built from the key name string rather than a KeyEvent code, and used with no modifier,
		// so F1 alone opens the help.
		KeyStroke keystrokeHelp = KeyStroke.getKeyStroke("F1");
		KeyStroke keystrokePrint = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK);
		KeyStroke keystrokePrefs = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK);
		KeyStroke keystrokeStats = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK);

		// menu entry
		rootMenuBar.add(commons.menuEntry(filmzMenu, "menus.movies", null));

		// filmz menu submenu
		filmz.add(commons.submenuEntry(listFilmz, LIST_IMAGE, "menus.movies.list", null));
		// Each item gets its own listener instance; these inner classes hold a reference to this
		// Menus but keep no state between clicks.
		listFilmz.addActionListener(new FilmzList());
		filmz.add(commons.submenuEntry(newFilmz, NEW_IMAGE, "menus.movies.new", keystrokeNew));
		newFilmz.addActionListener(new AddFilmz());
		filmz.add(commons.submenuEntry(searchFilmz, SEARCH_IMAGE, "menus.movies.search", keystrokeSearch));
		searchFilmz.addActionListener(new SearchFilmz());
		// The entry stays visible with its Ctrl+F accelerator shown, but it cannot be chosen while
		// disabled.
		searchFilmz.setEnabled(false);
		// The filmz submenu is added to filmzMenu only after its three items have been built, so
		// it appears first in the top-level menu, above actors, directors, origins and types.
		filmzMenu.add(commons.menuEntry(filmz, "menus.movies", FILMZ_ICON));

		// Actors menu
		actors.add(commons.submenuEntry(listActors, LIST_IMAGE, "menus.actors.list", null));
		listActors.addActionListener(new ActorsList());
		actors.add(commons.submenuEntry(newActor, NEW_IMAGE, "menus.actors.new", null));
		newActor.addActionListener(new AddActor());
		// The three-argument submenuEntry overload is used for nested JMenu entries; leaf items go
		// through the four-argument form that also takes a keystroke.
		filmzMenu.add(commons.submenuEntry(actors, ACTORS_IMAGE, "menus.actors"));

		// Directors menu
		directors.add(commons.submenuEntry(listDirectors, LIST_IMAGE, "menus.directors.list", null));
		listDirectors.addActionListener(new DirectorsList());
		directors.add(commons.submenuEntry(newDirector, NEW_IMAGE, "menus.directors.new", null));
		newDirector.addActionListener(new AddDirector());
		filmzMenu.add(commons.submenuEntry(directors, DIRECTORS_IMAGE, "menus.directors"));

		// origins menu
		origins.add(commons.submenuEntry(listOrigins, LIST_IMAGE, "menus.origins.list", null));
		listOrigins.addActionListener(new OriginsList());
		origins.add(commons.submenuEntry(newOrigin, NEW_IMAGE, "menus.origins.new", null));
		newOrigin.addActionListener(new AddOrigin());
		filmzMenu.add(commons.submenuEntry(origins, ORIGINS_IMAGE, "menus.origins"));

		// Types menu
		types.add(commons.submenuEntry(listTypes, LIST_IMAGE, "menus.types.list", null));
		listTypes.addActionListener(new TypesList());
		types.add(commons.submenuEntry(newType, NEW_IMAGE, "menus.types.new", null));
		newType.addActionListener(new AddType());
		filmzMenu.add(commons.submenuEntry(types, TYPES_IMAGE, "menus.types"));

		// stats et préférences
		filmzMenu.addSeparator();
		filmzMenu.add(commons.submenuEntry(statsMenuItem, STATS_IMAGE, "menus.statistics", keystrokeStats));
		statsMenuItem.addActionListener(new StatsAction());
		filmzMenu.add(commons.submenuEntry(prefsMenuItem, PREFS_IMAGE, "menus.preferences", keystrokePrefs));
		prefsMenuItem.addActionListener(new PrefsAction());

		// print
		filmzMenu.addSeparator();
		filmzMenu.add(commons.submenuEntry(printMenuItem, PRINT_IMAGE, "menus.print", keystrokePrint));
		printMenuItem.addActionListener(new PrintAction());

		// Quitter
		filmzMenu.addSeparator();
		// Quit sits last in the menu, after a separator, and shares QuitAction with the toolbar
		// button, so both paths ask for confirmation.
		filmzMenu.add(commons.submenuEntry(quitMenuItem, QUIT_IMAGE, "menus.quit", keystrokeExit));
		quitMenuItem.addActionListener(new QuitAction());

		// Aide
		helpMenu.add(commons.submenuEntry(helpMenuItem, HELP_IMAGE, "menus.help.contents", keystrokeHelp));
		helpMenuItem.addActionListener(new HelpAction());
		helpMenu.addSeparator();
		// The About item is the only help entry with no icon and no shortcut, since both arguments
		// are null.
		helpMenu.add(commons.submenuEntry(aboutMenuItem, null, "menus.help.about", null));
		aboutMenuItem.addActionListener(new AboutAction());
		// The help menu is added to the bar after filmzMenu, so it sits to its right.
		rootMenuBar.add(commons.menuEntry(helpMenu, "menus.help", HELP_IMAGE));
	}
	
	

	/**
	 * Barre d'outils
	 * 
	 */
	public void menuBar() {

		// Same JGoodies properties as the menu bar, but with an empty border instead of a
		// separator line.
		toolBar.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
		toolBar.putClientProperty("Plastic.borderStyle", BorderStyle.EMPTY);
		// Rollover makes the buttons draw their border only while the pointer is over them.
		toolBar.setRollover(true);
		
		JButton listFilmz = new JButton();
		JButton listActors = new JButton();
		JButton helpButton = new JButton();
		JButton quitButton = new JButton();
		JButton webSearch = new JButton();
		JButton stats = new JButton();
		 
		// buildBarButton returns the button it has set up, and that returned component is what
		// gets added, so listeners can still be attached to the local reference afterwards.
		toolBar.add(commons.buildBarButton(listFilmz, "menus.movies.list", FILMZ_ICON));
		listFilmz.addActionListener(new FilmzList());
		
		toolBar.add(commons.buildBarButton(listActors, "menus.actors.list", ACTORS_IMAGE));
		listActors.addActionListener(new ActorsList());
		
		toolBar.addSeparator();
		
		toolBar.add(commons.buildBarButton(helpButton, "menus.help.contents", HELP_IMAGE));
		helpButton.addActionListener(new HelpAction());
		
		toolBar.addSeparator();
		
		toolBar.add(commons.buildBarButton(quitButton, "menus.quit", QUIT_IMAGE));
		quitButton.addActionListener(new QuitAction());
		
		toolBar.addSeparator();
		
		// recherche sur le web
		toolBar.add(commons.buildBarButton(webSearch, "menus.web", WEB_IMAGE));
		// The web search button has no menu equivalent; it is reachable only from the toolbar.
		webSearch.addActionListener(new SearchOnWeb());
		
		toolBar.addSeparator();
		
		// stats
		toolBar.add(commons.buildBarButton(stats, "menus.statistics", STATS_IMAGE));
		stats.addActionListener(new StatsAction());
		
		// Not floatable, so the user cannot drag the toolbar off the main window.
		toolBar.setFloatable(false);
	}
	
	
	/**
	 * Actions des menus et boutons
	 */

	class QuitAction implements ActionListener {
		/**
		 * Exits only on an explicit Yes; choosing No or closing the dialog returns without doing
		 * anything.
		 */
		public void actionPerformed(ActionEvent e) {
			// The desktop is the dialog's parent, so the confirmation is placed relative to the
			// main window's desktop.
			int response = JOptionPane.showConfirmDialog(MainGui.desktop, MessagesCommons.getString("window.messages.quit"),
					MessagesCommons.getString("window.messages.quit.title"), JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			if (response == JOptionPane.YES_OPTION) {
				System.out.println("Bye, bye !");
				// Status 0 ends the JVM at once; FilmzMain.finalize, which closes the database, is
				// not called on this path.
				System.exit(0);
			}
		}
	}

	class HelpAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// "aide" is the window key passed to verifUnicite; the help window is built only when
			// the call returns true.
			if (MainGui.verifUnicite("aide", null)) {
				new HelpWindow(Messages.getBundle());
			}
		}
	}

	class PrefsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (MainGui.verifUnicite("preferences", null)) {
				try {
					// ConfigWindow is an inner class of the MainGui.conf instance, so it needs
					// that object to exist; any exception during construction is only printed, and
					// no window appears.
					MainGui.conf.new ConfigWindow();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	class StatsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Uses Statistics.NAME, the same string the Statistics frame sets as its own name.
			if (MainGui.verifUnicite(Statistics.NAME, null)) {
				new Statistics();
			}
		}
	}

	class PrintAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// No verifUnicite check here, so each click builds a new Impressions object.
			new Impressions();
		}
	}

	class FilmzList implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The list listeners for actors, directors, origins and types below follow the same
			// shape: check LIST_NAME, then build the helper and call getList().
			if (MainGui.verifUnicite(Films.LIST_NAME, null)) {
				final Films films = new Films();
				films.getList();
			}
		}
	}

	class AddFilmz implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Unlike the other add actions, this one routes the new film through an open film list
			// frame when one exists.
			if (MainGui.verifUnicite(Films.NEW_NAME, null)) {
				Films.Liste films = null;
				final JInternalFrame[] frames = MainGui.desktop.getAllFrames();
				// Scans every internal frame on the desktop; if several carry LIST_NAME, the last
				// one in getAllFrames order wins.
				for (int i = 0; i < frames.length; i++) {
					if (frames[i].getName().equals(Films.LIST_NAME)) {
						System.out.println("name matches : liste_films");
						// The cast assumes any frame named LIST_NAME is a Films.Liste.
						films = (Films.Liste) frames[i];
					}
				}
				if (films == null) {
					// Liste is an inner class of Films, so a fresh Films is needed as its outer
					// instance when no list frame is open.
					films = (new Films()).new Liste();
				}
				// ajoute is called on the reused frame or on the new one, so the add always goes
				// through a Liste.
				films.ajoute();
			}
		}
	}

	class SearchFilmz implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Only prints to the console; the menu item that triggers it is disabled.
			System.out.println("Chercher un film          [Not Implemented]");
		}
	}

	class ActorsList implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (MainGui.verifUnicite(Acteurs.LIST_NAME, null)) {
				final Acteurs acteurs = new Acteurs();
				acteurs.getList();
			}
		}
	}

	class AddActor implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The add listeners for actors, directors, origins and genres check NEW_NAME, then
			// call nouveau() on a fresh helper.
			if (MainGui.verifUnicite(Acteurs.NEW_NAME, null)) {
				final Acteurs acteurs = new Acteurs();
				acteurs.nouveau();
			}
		}
	}

	class DirectorsList implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (MainGui.verifUnicite(Realisateurs.LIST_NAME, null)) {
				final Realisateurs realisateurs = new Realisateurs();
				realisateurs.getList();
			}
		}
	}

	class AddDirector implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (MainGui.verifUnicite(Realisateurs.NEW_NAME, null)) {
				final Realisateurs realisateurs = new Realisateurs();
				realisateurs.nouveau();
			}
		}
	}

	class OriginsList implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (MainGui.verifUnicite(Origines.LIST_NAME, null)) {
				final Origines origines = new Origines();
				origines.getList();
			}
		}
	}

	class AddOrigin implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (MainGui.verifUnicite(Origines.NEW_NAME, null)) {
				final Origines origines = new Origines();
				origines.nouveau();
			}
		}
	}

	class TypesList implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (MainGui.verifUnicite(Genres.LIST_NAME, null)) {
				final Genres genres = new Genres();
				genres.getList();
			}
		}
	}

	class AddType implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (MainGui.verifUnicite(Genres.NEW_NAME, null)) {
				final Genres genres = new Genres();
				genres.nouveau();
			}
		}
	}

	class AboutAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The only listener that passes a second argument, AboutBox.location, to verifUnicite;
			// all the others pass null.
			if (MainGui.verifUnicite("about", AboutBox.location)) {
				new AboutBox(Messages.getBundle());
			}
		}
	}
	
	class SearchOnWeb implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// RechercheWeb.NEW_WEB_SEARCH is the key passed to verifUnicite before the search
			// window is built.
			if (MainGui.verifUnicite(RechercheWeb.NEW_WEB_SEARCH, null)) {
				new RechercheWeb();
			}
		}
	}

}

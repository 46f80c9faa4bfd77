/*
 * Internal frame that shows record counts for films, actors, genres, directors and origins, with
 * the database product, version, user and driver read from the JDBC metadata of the shared
 * FilmzMain.db connection. Components are looked up by name in a form description loaded from the
 * classpath, and their captions come from Messages. The frame registers under NAME, the key
 * StatsAction passes to MainGui.verifUnicite. All the work happens in the constructor, which ends
 * by showing the frame on the desktop's popup layer.
 */
package com.ralmetor.gui;

import com.jeta.forms.components.border.TitledBorderLabel;
import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.components.separator.TitledSeparator;
import com.ralmetor.commons.gui.EscapeInternalFrame;
import com.ralmetor.commons.gui.MainGui;
import com.ralmetor.films.Acteur;
import com.ralmetor.films.Film;
import com.ralmetor.films.Genre;
import com.ralmetor.films.Origine;
import com.ralmetor.films.Realisateur;
import com.ralmetor.films.gui.Messages;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;

public class Statistics extends EscapeInternalFrame {
	
	private static final long serialVersionUID = 4618294835296363753L;

	/**
	 * Also set as the frame's name, so this string must match what StatsAction passes to
	 * MainGui.verifUnicite.
	 */
	public static final String NAME = "statistics";
	
	private JLabel movies;
	private JLabel label_movies;
	
	private JLabel actors;
	private JLabel label_actors;
	
	private JLabel types;
	private JLabel label_types;
	
	private JLabel directors;
	private JLabel label_directors;
	
	private JLabel origins;
	private JLabel label_origins;
	
	private JLabel label_db;
	private JLabel db;
	private JLabel label_version_db;
	private JLabel version_db;
	private JLabel label_user_db;
	private JLabel user_db;
	private JLabel label_driver_db;
	private JLabel driver_db;
	private JLabel label_driver_db_version;
	private JLabel driver_db_version;
	
	private TitledSeparator label_title;
	private TitledBorderLabel db_title;
	
	private DatabaseMetaData dmd;

	// Constructeur
	public Statistics() {
		// Every getLabel and getComponentByName call below relies on a component with that exact
		// name in this form; the casts on the title components assume those component types.
		FormPanel form = new FormPanel("com/ralmetor/gui/descriptions/stats.jfrm");
		
		this.setName(NAME);
		// Asks the look and feel to draw the frame in its palette style.
		putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		
		//Titre
		label_title = (TitledSeparator) form.getComponentByName("label_title");
		// MessageFormat puts the joined name and version into placeholder {0} of the title
		// pattern.
		label_title.setText(MessageFormat.format(
				Messages.getString("window.statistics.title"),
				Messages.getString("appli.name") + " " + Messages.getString("appli.version")
				));
		
		
		// Db version
		db_title = (TitledBorderLabel) form.getComponentByName("db_title");
		db_title.setText(Messages.getString("window.statistics.database.title"));
		
		// db
		label_db = form.getLabel("label_db");
		label_db.setText(Messages.getString("window.statistics.database"));
		db = form.getLabel("db");
		
		// version db
		label_version_db = form.getLabel("label_version_db");
		label_version_db.setText(Messages.getString("window.statistics.database.version"));
		version_db = form.getLabel("version_db");
		
		// user_db
		label_user_db = form.getLabel("label_user_db");
		label_user_db.setText(Messages.getString("window.statistics.database.user"));
		user_db = form.getLabel("user_db");
		
		// driver db
		label_driver_db = form.getLabel("label_driver_db");
		label_driver_db.setText(Messages.getString("window.statistics.database.driver"));
		driver_db = form.getLabel("driver_db");
		
		// version driver db
		label_driver_db_version = form.getLabel("label_driver_db_version");
		// Reuses the same caption key as the database version row, so both version captions read
		// identically.
		label_driver_db_version.setText(Messages.getString("window.statistics.database.version"));
		driver_db_version = form.getLabel("driver_db_version");
		
		
		try {
			
			// Needs FilmzMain.db to be set, so the frame can only open after FilmzMain's
			// constructor has run.
			dmd = FilmzMain.db.getConnection().getMetaData();
			
			db.setText(dmd.getDatabaseProductName());
			version_db.setText(dmd.getDatabaseProductVersion());
			user_db.setText(dmd.getUserName());
			driver_db.setText(dmd.getDriverName());
			driver_db_version.setText(dmd.getDriverVersion());
			
		} catch (SQLException e) {
			// When the metadata fails, the five value labels keep whatever text the form gave
			// them, and the count rows below are still filled in.
			e.printStackTrace();
		}
		
		
		// Films
		label_movies = form.getLabel("label_movies");
		label_movies.setText(Messages.getString("window.statistics.movies"));
		movies = form.getLabel("movies");
		// The count is passed as a String, so MessageFormat inserts it as is; with a number it
		// would apply locale grouping, turning 1234 into "1,234". Calling toString on the returned
		// count also means a null count would throw.
		movies.setText(MessageFormat.format(
				Messages.getString("window.statistics.records"), 
				Film.countFilms().toString()
				));
		
		
		// Acteurs
		label_actors = form.getLabel("label_actors");
		label_actors.setText(Messages.getString("window.statistics.actors"));
		actors = form.getLabel("actors");
		// Actor, genre, director and origin counts come from getCount() on a new empty instance,
		// while films use the static Film.countFilms().
		actors.setText(MessageFormat.format(
				Messages.getString("window.statistics.records"),
				new Acteur().getCount().toString()
				));
		
		// types
		label_types = form.getLabel("label_types");
		label_types.setText(Messages.getString("window.statistics.types"));
		types = form.getLabel("types");
		types.setText(MessageFormat.format(
				Messages.getString("window.statistics.records"),
				new Genre().getCount().toString()
				));
		
		// directors
		label_directors = form.getLabel("label_directors");
		label_directors.setText(Messages.getString("window.statistics.directors"));
		directors = form.getLabel("directors");
		directors.setText(MessageFormat.format(
				Messages.getString("window.statistics.records"),
				new Realisateur().getCount().toString()
				));
		
		// origins
		label_origins = form.getLabel("label_origins");
		label_origins.setText(Messages.getString("window.statistics.origins"));
		origins = form.getLabel("origins");
		origins.setText(MessageFormat.format(
				Messages.getString("window.statistics.records"),
				new Origine().getCount().toString()
				));

		this.add(form);
		// pack sizes the frame to the form's preferred size first; that size is then used for
		// centering and as the minimum size.
		this.pack();
		this.setLocation(MainGui.centerOnDesktop(this.getSize()));
		// Fixes the packed size as the minimum, so resizing can enlarge the frame but cannot
		// shrink it below its content.
		this.setMinimumSize(this.getSize());
		this.setVisible(true);
		this.setClosable(true);
		this.setIconifiable(true);
		this.setResizable(true);
		// Added on POPUP_LAYER, so it stays above frames on the default layer; it was already made
		// visible before being added.
		MainGui.desktop.add(this, JLayeredPane.POPUP_LAYER);
	}
}

/*
 * Shows the genres linked to one film through JoinWindow. Add opens the genre picker bound to this
 * window, Delete removes each selected genre from the film and redraws, and buildArray turns the
 * film's genre list into table rows.
 */
package com.ralmetor.films.gui;

import com.ralmetor.films.Film;
import com.ralmetor.films.Genre;
import com.ralmetor.gui.Menus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class GenresFilms extends JoinWindow {
	private static final long serialVersionUID = 7847319497647893247L;

	public static final String FOR_FILM_NAME = "liste_genres_";
	
	private ArrayList<Genre> genre;
	
	private class AddListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	(new Genres()).getList(joinWindow);
	    }
	}
	
	private class DelListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	int[] rows = table.getSelectedRows();
	    	for (int i = 0; i < rows.length; i++) {
	    		// Ids come from the table as it stands before the redraw below, so every selected
	    		// row index still points at its original row.
	    		id_selected = new Integer(table.getValueAt(rows[i], 0).toString());
	    		film.supprimeGenre(id_selected);
	    	}
	    	displayQueryResults();
	    }
	}

	public GenresFilms(Film f) {
		super(f, Menus.TYPES_IMAGE, "types", FOR_FILM_NAME, "Genre");
		
		super.setAddListener(new AddListener());
		super.setDelListener(new DelListener());
	}
	
	@Override
	protected Object[][] buildArray() {
		genre = film.getGenres();
		Object[][] obj = new Object[genre.size()][];
		for (int i = 0; i < genre.size(); i++) {
			// Row layout is id, genre name, list position, matching the three columns JoinWindow
			// creates.
			String[] tmp = {(genre.get(i).getId()).toString(), genre.get(i).getValeur(), String.valueOf(i)};
			obj[i] = tmp;
		}
		return obj;
	}
	
}

/*
 * Shows the origins linked to one film in the JoinWindow table. Add opens the origin picker aimed
 * at this window, Delete drops each selected origin from the film and redraws, and buildArray
 * turns the film's origin list into rows.
 */
package com.ralmetor.films.gui;

import com.ralmetor.films.Film;
import com.ralmetor.films.Origine;
import com.ralmetor.gui.Menus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class OriginesFilms extends JoinWindow {
	private static final long serialVersionUID = -6954202956827696188L;

	public static final String FOR_FILM_NAME = "liste_origines_";
	
	private ArrayList<Origine> origins;
	
	private class AddListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	new Origines().getList(joinWindow);
	    }
	}
	
	private class DelListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	int[] rows = table.getSelectedRows();
	    	for (int i = 0; i < rows.length; i++) {
	    		// Every id is taken from the table before displayQueryResults replaces its model,
	    		// so the selected indexes keep pointing at the rows the user chose.
	    		id_selected = new Integer(table.getValueAt(rows[i], 0).toString());
	    		film.supprimeOrigine(id_selected);
	    	}
	    	displayQueryResults();
	    }
	}

	public OriginesFilms(Film f) {
		super(f, Menus.ORIGINS_IMAGE, "origins", FOR_FILM_NAME, "Origine");
		
		super.setAddListener(new AddListener());
		super.setDelListener(new DelListener());
	}
	
	@Override
	protected Object[][] buildArray() {
		origins = film.getOrigines();
		Object[][] obj = new Object[origins.size()][];
		for (int i = 0; i < origins.size(); i++) {
			// Columns are id, origin name and list position, in the order JoinWindow expects.
			String[] tmp = {(origins.get(i).getId()).toString(), origins.get(i).getValeur(), String.valueOf(i)};
			obj[i] = tmp;
		}
		return obj;
	}
}

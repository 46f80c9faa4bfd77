/*
 * Shows the actors linked to one film inside the shared JoinWindow table. Add opens the actor
 * picker with this window as its target, Delete detaches every selected actor from the film and
 * redraws, and buildArray turns the film's current actor list into rows.
 */
package com.ralmetor.films.gui;

import com.ralmetor.films.Acteur;
import com.ralmetor.films.Film;
import com.ralmetor.gui.Menus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class ActeursFilms extends JoinWindow {
	private static final long serialVersionUID = 3193480689837396375L;

	public static final String FOR_FILM_NAME = "liste_acteurs_";
	
	private ArrayList<Acteur> actors;
	
	private class AddListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	new Acteurs().getList(joinWindow);
	    }
	}
	
	private class DelListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	int[] rows = table.getSelectedRows();
	    	for (int i = 0; i < rows.length; i++) {
	    		// All ids are read from the unchanged table before displayQueryResults rebuilds
	    		// it, so the selected row indexes stay valid for the whole loop.
	    		id_selected = new Integer(table.getValueAt(rows[i], 0).toString());
	    		film.supprimeActeur(id_selected);
	    	}
	    	displayQueryResults();
	    }
	}

	public ActeursFilms(Film f) {
		super(f, Menus.ACTORS_IMAGE, "actors", FOR_FILM_NAME, "Acteur");
		
		super.setAddListener(new AddListener());
		super.setDelListener(new DelListener());
	}
	
	@Override
	protected Object[][] buildArray() {
		actors = film.getActeurs();
		Object[][] obj = new Object[actors.size()][];
		System.out.println("nombre acteurs : ".concat(Integer.toString(actors.size())));
		for (int i = 0; i < actors.size(); i++) {
			// Each row is id, name and position in the list, matching the id, colName and index
			// columns JoinWindow builds.
			String[] tmp = {(actors.get(i).getId()).toString(), actors.get(i).getValeur(), String.valueOf(i)};
			obj[i] = tmp;
		}
		return obj;
	}

}

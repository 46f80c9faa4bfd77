/*
 * Actor picker: initObject makes a new Acteur for a null id or loads the one with that id,
 * constructQuery filters the actor table by the search text, and ajout attaches a picked actor to
 * the film of joinWindow.
 */
package com.ralmetor.films.gui;

import com.ralmetor.films.Acteur;
import com.ralmetor.gui.Menus;

public class Acteurs extends SimpleObjectWindow {
	public static final String LIST_NAME = "liste_acteurs";
	public static final String NEW_NAME = "nouvel_acteur";
	public static final String MODIF_NAME = "modifie_acteur_";
	
	@Override
	protected void initObject(Integer id) {
		if (id == null) {
        	object = new Acteur();
        } else {
    		object = new Acteur(id);
        }
	}
	
	public Acteurs () {
		super("actors", Menus.ACTORS_IMAGE, LIST_NAME, MODIF_NAME, NEW_NAME, Acteur.LIST_QUERY);
	}
	
	protected void ajout (Integer id) {
		joinWindow.film.ajouteActeur(new Acteur(id));
	}

	@Override
	public String constructQuery() {
		// A non-blank filter adds a substring LIKE on the value column; single quotes are doubled
		// so the typed text stays inside the SQL literal.
		StringBuffer sb = new StringBuffer("SELECT ".concat(Acteur.PK).concat(", ").concat(Acteur.VALUE).concat(" FROM ").concat(Acteur.TABLE));
		if (!textfield.getText().trim().equals("")) {
			sb.append(" WHERE ".concat(Acteur.VALUE).concat(" LIKE '%").concat(textfield.getText().replace("'", "''")).concat("%'"));
		}
		
		return sb.toString();
	}
}

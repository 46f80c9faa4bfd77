/*
 * Origin picker: initObject builds a blank Origine when id is null or the stored one otherwise,
 * constructQuery searches the origin table by the typed text, and ajout links the picked origin to
 * the film of joinWindow.
 */
package com.ralmetor.films.gui;

import com.ralmetor.films.Origine;
import com.ralmetor.gui.Menus;

public class Origines extends SimpleObjectWindow {
	public static final String LIST_NAME = "liste_origines";
	public static final String NEW_NAME = "nouvelle_origine";
	public static final String MODIF_NAME = "modifie_origine_";

	@Override
	protected void initObject(Integer id) {
		if (id == null) {
        	object = new Origine();
        } else {
        	object = new Origine(id);
        }
	}
	
	public Origines() {
		super("origins", Menus.ORIGINS_IMAGE, LIST_NAME, MODIF_NAME, NEW_NAME, Origine.LIST_QUERY);
	}
	
	protected void ajout (Integer id) {
		joinWindow.film.ajouteOrigine(new Origine(id));
	}

	@Override
	public String constructQuery() {
		// Without filter text every origin is selected; with it, a contains-match on the value
		// column is added and single quotes are doubled so the text cannot end the literal.
		StringBuffer sb = new StringBuffer("SELECT ".concat(Origine.PK).concat(", ").concat(Origine.VALUE).concat(" FROM ").concat(Origine.TABLE));
		if (!textfield.getText().trim().equals("")) {
			sb.append(" WHERE ".concat(Origine.VALUE).concat(" LIKE '%").concat(textfield.getText().replace("'", "''")).concat("%'"));
		}
		
		return sb.toString();
	}
	
}

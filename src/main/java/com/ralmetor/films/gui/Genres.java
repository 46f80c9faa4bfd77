/*
 * Genre picker: a null id gives a new Genre and any other id loads that one, the search query
 * filters the genre table by the text field, and ajout adds the picked genre to the film of
 * joinWindow.
 */
package com.ralmetor.films.gui;

import com.ralmetor.films.Genre;
import com.ralmetor.gui.Menus;

public class Genres extends SimpleObjectWindow {
	public static final String LIST_NAME = "liste_genres";
	public static final String NEW_NAME = "nouveau_genre";
	public static final String MODIF_NAME = "modifie_genre_";
	
	@Override
	protected void initObject(Integer id) {
		if (id == null) {
        	object = new Genre();
        } else {
    		object = new Genre(id);
        }
	}
	
	public Genres() {
		super("types", Menus.TYPES_IMAGE, LIST_NAME, MODIF_NAME, NEW_NAME, Genre.LIST_QUERY);
	}
	
	protected void ajout (Integer id) {
		joinWindow.film.ajouteGenre(new Genre(id));
	}

	@Override
	public String constructQuery() {
		// Blank filter text lists every genre; otherwise the value column must contain the text,
		// with each single quote doubled to stay inside the literal.
		StringBuffer sb = new StringBuffer("SELECT ".concat(Genre.PK).concat(", ").concat(Genre.VALUE).concat(" FROM ").concat(Genre.TABLE));
		if (!textfield.getText().trim().equals("")) {
			sb.append(" WHERE ".concat(Genre.VALUE).concat(" LIKE '%").concat(textfield.getText().replace("'", "''")).concat("%'"));
		}
		
		return sb.toString();
	}
	
}

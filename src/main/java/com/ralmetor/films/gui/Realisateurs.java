/*
 * Supplies the director-specific parts of the generic list and detail window: window names, icon,
 * the "directors" message-key segment and the default list query passed up to the superclass. It
 * also says how the edited object is built, how a picked director is attached to the joined film,
 * and how the name search is filtered.
 */
package com.ralmetor.films.gui;

import com.ralmetor.films.Realisateur;
import com.ralmetor.gui.Menus;

/** Fenêtre de gestion des réalisateurs */
public class Realisateurs extends SimpleObjectWindow {
   public static final String LIST_NAME = "liste_realisateurs";
   public static final String NEW_NAME = "nouveau_realisateur";
   public static final String MODIF_NAME = "modifie_realisateur_";

   public Realisateurs() {
      super("directors", Menus.DIRECTORS_IMAGE, LIST_NAME, MODIF_NAME, NEW_NAME, Realisateur.LIST_QUERY);
   }

   protected void initObject(Integer id) {
      if (id == null) object = new Realisateur();
      else object = new Realisateur(id);
   }

   protected void ajout(Integer id) {
      joinWindow.film.ajouteRealisateur(new Realisateur(id));
   }

   public String constructQuery() {
      StringBuffer sb = new StringBuffer("SELECT "+Realisateur.PK+", "+Realisateur.VALUE+" FROM "+Realisateur.TABLE);
      // Blank search text lists every director. Otherwise a LIKE filter is used with each single
      // quote doubled, so O'Neil becomes '%O''Neil%'; the pattern keeps any leading or trailing
      // spaces that the emptiness test trimmed away.
      if (!textfield.getText().trim().equals(""))
         sb.append(" WHERE "+Realisateur.VALUE+" LIKE '%"+textfield.getText().replace("'", "''")+"%'");
      return sb.toString();
   }
}

/*
 * Join window listing the directors of one film, with buttons to add or remove them. Add opens the
 * director list in selection mode, where a double-click attaches a director to the film. Delete
 * removes each selected row's director from the film by id, then refreshes. Rows are built from
 * the film's in-memory director list.
 */
package com.ralmetor.films.gui;

import com.ralmetor.films.Film;
import com.ralmetor.films.Realisateur;
import com.ralmetor.gui.Menus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/** Fenêtre d'ajout/suppression de réalisateurs à un film */
public class RealisateursFilms extends JoinWindow{
   private static final long serialVersionUID = 467019550920656353L;
   public static final String FOR_FILM_NAME = "liste_realisateurs_";
   private ArrayList<Realisateur> directors;

   public RealisateursFilms(Film f) {
      super(f, Menus.DIRECTORS_IMAGE, "directors", FOR_FILM_NAME, "Réalisateur");
      super.setAddListener(new AddListener());
      super.setDelListener(new DelListener());
   }

   private class AddListener implements ActionListener {
      @Override
      public void actionPerformed(ActionEvent e) {
         Realisateurs real = new Realisateurs();
         real.getList(joinWindow);
      }
   }

   private class DelListener implements ActionListener {

      @Override
      public void actionPerformed(ActionEvent e) {
         int[] rows = table.getSelectedRows();
         for (int i = 0; i < rows.length; i++){
            // Column 0 holds the director id as text, as written by buildArray, so it converts
            // back to the id the film expects.
            id_selected = new Integer(table.getValueAt(rows[i],0).toString());
            film.supprimeRealisateur(id_selected);
         }
         displayQueryResults();
      }
   }

   @Override
   protected Object[][] buildArray() {
      directors = film.getRealisateurs();
      Object[][] obj = new Object[directors.size()][];

      for (int i = 0; i < directors.size(); i++){
         // Each row is id, name and the row's position in the list, so the second director gives
         // something like {"7", name, "1"}.
         String[] tmp = {directors.get(i).getId().toString(), directors.get(i).getValeur(), String.valueOf(i)};
         obj[i] = tmp;
      }
      return obj;
   }
}

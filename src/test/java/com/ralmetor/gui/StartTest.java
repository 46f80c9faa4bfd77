/*
 * Checks the state right after start: the main window's title, its two menus, the "Recherche web"
 * toolbar button, a valid database connection, and the films list window opened on its own with
 * the three reset films.
 */
package com.ralmetor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JInternalFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startShowsMainWindowConnectedAndFilmsList() throws Exception {
		Filmz.start();
		FilmzMain main = Filmz.mainWindow();
		assertEquals("FilmZ By Cinephile", main.getTitle());
		assertTrue(main.isShowing());
		assertEquals(2, main.getJMenuBar().getMenuCount());
		assertNotNull(Filmz.button(main.getContentPane(), "Recherche web"));
		// Asks the driver to confirm that the program's shared connection still works, allowing it
		// two seconds.
		assertTrue(FilmzMain.db.getConnection().isValid(2));
		JInternalFrame list = Filmz.waitFrame("liste_films");
		JTable table = Filmz.named(list, "liste");
		assertEquals(3, (int) Filmz.edt(table::getRowCount));
		assertEquals("Liste des films (3)", list.getTitle());
	}
}

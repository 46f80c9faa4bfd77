/*
 * Goes through the lookup list windows, a film's director links, statistics, help, about and the
 * quit prompt, using only menus, popup entries and buttons. Each test starts the program once,
 * resets the three films with their three actors, genres and origins, and closes every desktop
 * window afterwards. Messages are answered through Filmz.answer, which returns their text, and
 * outcomes are checked in the database. Window names carry ids, such as "modifie_acteur_" plus the
 * actor's id or "liste_realisateurs_1" for film 1's directors, apart from the plain list names.
 */
package com.ralmetor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmetor.commons.gui.MainGui;

import java.awt.event.KeyEvent;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Actors, directors, origins and genres windows, a film's links, statistics, help, about and quit */
class WindowsTest {

	@BeforeEach
	void start() throws Exception {
		Filmz.start();
		Filmz.reset();
	}

	@AfterEach
	void closeWindows() throws Exception {
		Filmz.closeWindows();
	}

	@Test
	void actorCreatedRenamedAndDeletedButNotWhileAFilmUsesIt() throws Exception {
		Filmz.menu("Liste des acteurs");
		JInternalFrame list = Filmz.waitFrame("liste_acteurs");
		JTable table = Filmz.named(list, "liste");
		assertEquals("Acteurs (3)", list.getTitle());
		// The search "holm" matches "Ian Holm" despite the case and leaves one row.
		Filmz.type(list, "search", "holm");
		Filmz.click(Filmz.button(list, "Chercher"));
		assertEquals(1, (int) Filmz.edt(table::getRowCount));

		Filmz.popup(table, 0, "new");
		JInternalFrame detail = Filmz.waitFrame("nouvel_acteur");
		// An empty name is refused with a message ending "- un nom", then "John Hurt" is saved.
		Filmz.click(Filmz.button(detail, "OK"));
		assertTrue(Filmz.answer(JOptionPane.OK_OPTION).endsWith("- un nom"));
		Filmz.type(detail, "textfield", "John Hurt");
		Filmz.click(Filmz.button(detail, "OK"));
		assertEquals("L'acteur « John Hurt » a été ajouté.", Filmz.answer(JOptionPane.OK_OPTION));

		// The new actor's id is read back from the database, because the modify window's name is
		// built from it.
		int id = Integer.parseInt(Filmz.query("SELECT id_acteur FROM acteurs WHERE acteur = 'John Hurt'"));
		Filmz.type(list, "search", "hurt");
		Filmz.click(Filmz.button(list, "Chercher"));
		Filmz.popup(table, 0, "detailled");
		JInternalFrame modif = Filmz.waitFrame("modifie_acteur_" + id);
		// With the modify window open, the list is selected again and a new-actor window is
		// opened. Renaming through the earlier window must still change John Hurt.
		Filmz.edt(() -> { list.setSelected(true); return null; });
		Filmz.popup(table, 0, "new");
		Filmz.waitFrame("nouvel_acteur");
		Filmz.type(modif, "textfield", "John V. Hurt");
		Filmz.click(Filmz.button(modif, "OK"));
		assertEquals("L'acteur « John V. Hurt » a été modifié.", Filmz.answer(JOptionPane.OK_OPTION));

		Filmz.type(list, "search", "");
		Filmz.click(Filmz.button(list, "Chercher"));
		// Sigourney Weaver is linked to Alien, so deleting her is refused with the film named.
		// John V. Hurt has no film and is deleted.
		Filmz.popup(table, Filmz.row(table, 1, "Sigourney Weaver"), "del");
		Filmz.answer(JOptionPane.YES_OPTION);
		assertEquals("L'acteur « Sigourney Weaver » n'est pas supprimé : ces films l'utilisent encore :\n- Alien",
				Filmz.answer(JOptionPane.OK_OPTION));
		Filmz.popup(table, Filmz.row(table, 1, "John V. Hurt"), "del");
		Filmz.answer(JOptionPane.YES_OPTION);
		assertEquals("L'acteur « John V. Hurt » a été supprimé.", Filmz.answer(JOptionPane.OK_OPTION));
		// Lets the list refresh before counting: three actors remain in the database and three
		// rows in the table.
		Filmz.idle();
		assertEquals("Audrey Tautou, Ian Holm, Sigourney Weaver", Filmz.query("SELECT acteur FROM acteurs ORDER BY acteur"));
		assertEquals(3, (int) Filmz.edt(table::getRowCount));
	}

	@Test
	void originsListOpensBesideTheDirectorsList() throws Exception {
		// The origins list must open while the directors list is already open and must show its
		// three origins.
		Filmz.menu("Liste des réalisateurs");
		Filmz.waitFrame("liste_realisateurs");
		Filmz.menu("Liste des origines");
		JInternalFrame origins = Filmz.waitFrame("liste_origines");
		assertEquals("Origines (3)", origins.getTitle());
	}

	@Test
	void filmDirectorRemovedAndReplacedThroughItsWindow() throws Exception {
		Filmz.menu("Liste des films");
		JTable films = Filmz.named(Filmz.waitFrame("liste_films"), "liste");
		Filmz.press(films, Filmz.row(films, 1, "Alien"), 2, false);
		JInternalFrame detail = Filmz.waitFrame("film_1");
		Filmz.click(Filmz.named(detail, "sel_realisateur"));
		// The film's own director list is "liste_realisateurs_1", separate from the
		// "liste_realisateurs" picker. Removing its only row empties it, so OK is refused with "-
		// un réalisateur".
		JInternalFrame directors = Filmz.waitFrame("liste_realisateurs_1");
		JTable linked = Filmz.named(directors, "liste");
		Filmz.edt(() -> { linked.setRowSelectionInterval(0, 0); return null; });
		Filmz.click(Filmz.button(directors, "Supprimer"));
		assertEquals(0, (int) Filmz.edt(linked::getRowCount));
		Filmz.click(Filmz.button(detail, "OK"));
		assertTrue(Filmz.answer(JOptionPane.OK_OPTION).endsWith("- un réalisateur"));
		Filmz.click(Filmz.button(directors, "Ajouter"));
		JTable picker = Filmz.named(Filmz.waitFrame("liste_realisateurs"), "liste");
		// Picking Jeunet in the picker fills the film's list, and OK then saves him as film 1's
		// director.
		Filmz.press(picker, Filmz.row(picker, 1, "Jean-Pierre Jeunet"), 2, false);
		assertEquals("Jean-Pierre Jeunet", Filmz.edt(() -> linked.getValueAt(0, 1)));
		Filmz.click(Filmz.button(detail, "OK"));
		Filmz.answer(JOptionPane.OK_OPTION);
		assertEquals("Jean-Pierre Jeunet", Filmz.query("SELECT realisateur FROM realisateurs NATURAL JOIN divxrealisateurs WHERE id_film = 1"));
	}

	@Test
	void statisticsCountTheRecords() throws Exception {
		Filmz.menu("Statistiques");
		JInternalFrame stats = Filmz.waitFrame("statistics");
		// Each count is 3, matching the three films, actors, genres and origins. The db label
		// names the database in use, "MariaDB".
		assertEquals("3 enregistrement(s)", ((JLabel) Filmz.named(stats, "movies")).getText());
		assertEquals("3 enregistrement(s)", ((JLabel) Filmz.named(stats, "actors")).getText());
		assertEquals("3 enregistrement(s)", ((JLabel) Filmz.named(stats, "types")).getText());
		assertEquals("3 enregistrement(s)", ((JLabel) Filmz.named(stats, "origins")).getText());
		assertEquals("MariaDB", ((JLabel) Filmz.named(stats, "db")).getText());
	}

	@Test
	void helpAboutAndQuitFromTheMenus() throws Exception {
		Filmz.menu("Liste des films");
		JInternalFrame films = Filmz.waitFrame("liste_films");
		Filmz.menu("Sommaire de l'aide");
		JInternalFrame help = Filmz.waitFrame("aide");
		// Escape is sent to the selected frame, the help window. Only that window closes, and the
		// films list stays open.
		Filmz.edt(() -> {
			JInternalFrame selected = MainGui.desktop.getSelectedFrame();
			selected.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)).actionPerformed(null);
			return null;
		});
		assertTrue(help.isClosed());
		assertFalse(films.isClosed());
		Filmz.menu("À propos");
		assertNotNull(Filmz.waitFrame("about"));
		// Answering NO to the quit question keeps the main window showing.
		Filmz.menu("Quitter");
		assertEquals("Voulez-vous vraiment quitter ?", Filmz.answer(JOptionPane.NO_OPTION));
		assertTrue(Filmz.mainWindow().isShowing());
	}
}

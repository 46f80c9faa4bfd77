/*
 * Drives the web search windows through the program's own toolbar, popup menus and buttons, then
 * reads the database to check what an import saved. Each test starts the program once, resets the
 * three films, starts the film sites, and closes every desktop window afterwards. The helpers wait
 * for the results list "RechercheWeb.LIST_NAME" to reach a given row count, because results arrive
 * after the click returns. Film ids rest on the reset data: films 1 to 3 exist, so a film created
 * by an import is expected at id 4.
 */
package com.ralmetor.films.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmetor.gui.Filmz;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The web search windows, from the toolbar and from the films list, against the stand-in sites */
class WebSearchTest {

	/**
	 * The order matters: the program must be running before reset clears and refills its tables,
	 * and the sites must be up before any search is clicked.
	 */
	@BeforeEach
	void start() throws Exception {
		Filmz.start();
		Filmz.reset();
		FilmSitesStub.start();
	}

	@AfterEach
	void closeWindows() throws Exception {
		Filmz.closeWindows();
	}

	/**
	 * Finds the results table by name inside the list window, then polls until it holds exactly
	 * this many rows. The poll goes through Filmz.waitFor, so a count that never comes fails the
	 * test after about ten seconds.
	 */
	private JTable results(int rows) throws Exception {
		JTable table = Filmz.named(Filmz.waitFrame(RechercheWeb.LIST_NAME), "liste");
		Filmz.waitFor(() -> table.getRowCount() == rows);
		return table;
	}

	/** Searches the words from the toolbar's web search, and waits for this many results */
	private JTable search(String words, int rows) throws Exception {
		// The toolbar button opens a prompt window. Its text field takes the words, and OK starts
		// the search that fills the list window.
		Filmz.click(Filmz.button(Filmz.mainWindow().getContentPane(), "Recherche web"));
		JInternalFrame prompt = Filmz.waitFrame(RechercheWeb.NEW_WEB_SEARCH);
		Filmz.type(prompt, "textfield", words);
		Filmz.click(Filmz.button(prompt, "OK"));
		return results(rows);
	}

	@Test
	void searchSwitchSiteThenImportIntoANewFilm() throws Exception {
		JTable table = search("voyage", 2);
		JInternalFrame list = Filmz.frame(RechercheWeb.LIST_NAME);
		// Selects DVDFR and swaps in an empty table model on the event thread. Otherwise
		// results(2) could pass at once on the two rows left from the first site, instead of
		// waiting for the new site's rows.
		Filmz.edt(() -> { ((JComboBox<?>) Filmz.named(list, "site")).setSelectedItem("DVDFR"); table.setModel(new javax.swing.table.DefaultTableModel()); return null; });
		Filmz.click(Filmz.named(list, "change_site"));
		results(2);
		// A double click on the row whose column 1 holds the full title opens the "nouveau_film"
		// window. Its title field gets the title without the parenthesised original, and the
		// actors box comes checked.
		Filmz.press(table, Filmz.row(table, 1, "Le Voyage de Chihiro (Sen to Chihiro no kamikakushi)"), 2, false);
		JInternalFrame detail = Filmz.waitFrame("nouveau_film");
		assertEquals("Le Voyage de Chihiro", ((JTextField) Filmz.named(detail, "titre_rech")).getText());
		assertTrue(((JCheckBox) Filmz.named(detail, "en_actors")).isSelected());
		Filmz.click(Filmz.named(detail, "okay"));
		// Japon is not among the reset origins, so saving asks about it. "Enregistrer" stores it,
		// which is why the origin query below finds Japon linked to film 4.
		assertEquals("L'origine « Japon » est inconnue : l'enregistrer, ou la relier à une origine existante ?", Filmz.answer("Enregistrer"));
		assertEquals("Le film « Le Voyage de Chihiro » a été ajouté.", Filmz.answer(JOptionPane.OK_OPTION));
		assertEquals("Le Voyage de Chihiro", Filmz.query("SELECT titre FROM divx WHERE id_film = 4"));
		assertEquals("Hayao Miyazaki", Filmz.query("SELECT realisateur FROM realisateurs NATURAL JOIN divxrealisateurs WHERE id_film = 4"));
		assertEquals("Animation, Fantastique", Filmz.query("SELECT genre FROM genres NATURAL JOIN divxgenres WHERE id_film = 4 ORDER BY genre"));
		assertEquals("Japon", Filmz.query("SELECT origine FROM origines NATURAL JOIN divxorigines WHERE id_film = 4"));
		assertEquals("Mari Natsuki, Miyu Irino, Rumi Hiiragi", Filmz.query("SELECT acteur FROM acteurs NATURAL JOIN divxacteurs WHERE id_film = 4 ORDER BY acteur"));
		// After the import the results list window is no longer visible.
		assertFalse(list.isVisible());
	}

	@Test
	void newFilmKeepsItsOriginWhenEveryWebOriginIsSkipped() throws Exception {
		// The search for "chihiro" must give one row. Row 0 is double-clicked to open the new-film
		// window, which is confirmed straight away.
		Filmz.press(search("chihiro", 1), 0, 2, false);
		Filmz.click(Filmz.named(Filmz.waitFrame("nouveau_film"), "okay"));
		// "Ignorer" skips the unknown web origin, so the film keeps the origin it had before the
		// web data, read back as "Inconnue".
		Filmz.answer("Ignorer");
		assertEquals("Le film « Le Voyage de Chihiro » a été ajouté.", Filmz.answer(JOptionPane.OK_OPTION));
		assertEquals("Inconnue", Filmz.query("SELECT origine FROM origines NATURAL JOIN divxorigines WHERE id_film = 4"));
	}

	@Test
	void importIntoAnExistingFilmFromTheFilmsListPopup() throws Exception {
		// Removes film 2's director and origin links, so the director and origin found afterwards
		// can only have come from the web import.
		Filmz.sql("DELETE FROM divxrealisateurs WHERE id_film = 2", "DELETE FROM divxorigines WHERE id_film = 2");
		Filmz.menu("Liste des films");
		JTable films = Filmz.named(Filmz.waitFrame("liste_films"), "liste");
		Filmz.popup(films, Filmz.row(films, 1, "Amélie"), "web");
		JTable table = results(1);
		Filmz.press(table, 0, 2, false);
		JInternalFrame detail = Filmz.waitFrame("web_film_2");
		// Title is unchecked, so Amélie keeps its stored title. Synopsis is checked, so its resume
		// becomes the site's synopsis, as the two last assertions show.
		assertFalse(((JCheckBox) Filmz.named(detail, "en_titre")).isSelected());
		assertTrue(((JCheckBox) Filmz.named(detail, "en_resume")).isSelected());
		Filmz.click(Filmz.named(detail, "okay"));
		// Allemagne is ignored, leaving France as film 2's origin. Jeunet comes back as director
		// even though its link was deleted above.
		assertEquals("L'origine « Allemagne » est inconnue : l'enregistrer, ou la relier à une origine existante ?", Filmz.answer("Ignorer"));
		assertEquals("Le film « Amélie » a été modifié.", Filmz.answer(JOptionPane.OK_OPTION));
		assertEquals("Jean-Pierre Jeunet", Filmz.query("SELECT realisateur FROM realisateurs NATURAL JOIN divxrealisateurs WHERE id_film = 2"));
		assertEquals("France", Filmz.query("SELECT origine FROM origines NATURAL JOIN divxorigines WHERE id_film = 2"));
		assertEquals("Amélie", Filmz.query("SELECT titre FROM divx WHERE id_film = 2"));
		assertEquals(FilmSitesStub.film("Le Fabuleux Destin d'Amélie Poulain").get("synopsis"), Filmz.query("SELECT resume FROM divx WHERE id_film = 2"));
		assertEquals("Audrey Tautou", Filmz.query("SELECT acteur FROM acteurs NATURAL JOIN divxacteurs WHERE id_film = 2"));
	}
}

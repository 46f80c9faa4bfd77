/*
 * Exercises the films list window and a film's detail window: searching, filtering, sorting, popup
 * actions, creating, editing and deleting films. Before each test the program is started once, the
 * database is reset to Alien, Amélie and Blade Runner, the list window is opened and
 * "Réinitialiser" is clicked. Results are read in two ways: as the titles in column 1 of the
 * table, and as queries on the database. Windows are found by name, such as "film_1" or
 * "nouveau_film", and the desktop is closed after each test.
 */
package com.ralmetor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmetor.commons.gui.TableSorter;
import com.toedter.components.JSpinField;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The films list, a film's detail window, creation, edition and deletion */
class FilmsTest {

	/**
	 * Set anew by openList before each test, and shared by the test and the titles helper.
	 */
	private JInternalFrame list;
	private JTable table;

	@BeforeEach
	void openList() throws Exception {
		Filmz.start();
		Filmz.reset();
		Filmz.menu("Liste des films");
		list = Filmz.waitFrame("liste_films");
		table = Filmz.named(list, "liste");
		// Resetting the form here makes every test start from the full, unfiltered list of the
		// three films.
		Filmz.click(Filmz.button(list, "Réinitialiser"));
	}

	@AfterEach
	void closeWindows() throws Exception {
		Filmz.closeWindows();
	}

	/**
	 * Reads column 1 of every row on the event thread and joins the titles with ", ", for example
	 * "Alien, Amélie, Blade Runner" after a reset.
	 */
	private String titles() throws Exception {
		return Filmz.edt(() -> {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < table.getRowCount(); i++) {
				sb.append(i > 0 ? ", " : "").append(table.getValueAt(i, 1));
			}
			return sb.toString();
		});
	}

	@Test
	void searchByTitleNumberAndGenreThenResetAndSort() throws Exception {
		JTextField titre = Filmz.named(list, "titre");
		JSpinField numero = Filmz.named(list, "numero");
		JComboBox<?> genre = Filmz.named(list, "genre");
		// Of the three titles, only "Alien" contains "ien".
		Filmz.edt(() -> { titre.setText("ien"); return null; });
		Filmz.click(Filmz.button(list, "Chercher"));
		assertEquals("Alien", titles());
		// The title is cleared first, so only the number filters. Number 3 gives Blade Runner,
		// whose id is 3 in the reset data.
		Filmz.edt(() -> { titre.setText(""); numero.setValue(3); return null; });
		Filmz.click(Filmz.button(list, "Chercher"));
		assertEquals("Blade Runner", titles());
		// The number goes back to 0, and the genre alone picks films 1 and 3, the two
		// Science-fiction films.
		Filmz.edt(() -> { numero.setValue(0); genre.setSelectedItem("Science-fiction"); return null; });
		Filmz.click(Filmz.button(list, "Chercher"));
		assertEquals("Alien, Blade Runner", titles());
		Filmz.click(Filmz.button(list, "Réinitialiser"));
		assertEquals("Alien, Amélie, Blade Runner", titles());
		assertEquals("Liste des films (3)", list.getTitle());
		// The table's model is the TableSorter. Sorting column 1 in descending order reverses the
		// alphabetical titles.
		TableSorter sorter = (TableSorter) table.getModel();
		Filmz.edt(() -> { sorter.setSortingStatus(1, TableSorter.DESCENDING); return null; });
		assertEquals("Blade Runner, Amélie, Alien", titles());
	}

	@Test
	void popupOrdersAndFiltersByGenre() throws Exception {
		// After ordering by genre, Amélie (Comédie) sorts ahead of the two Science-fiction films.
		Filmz.popup(table, 0, "orderGenre");
		assertEquals("Amélie", Filmz.edt(() -> table.getValueAt(0, 1)));
		// Filtering by the clicked row's genre leaves only Amélie and also sets the genre box to
		// Comédie.
		Filmz.popup(table, Filmz.row(table, 1, "Amélie"), "filterGenre");
		assertEquals("Amélie", titles());
		assertEquals("Comédie", Filmz.edt(() -> ((JComboBox<?>) Filmz.named(list, "genre")).getSelectedItem()));
	}

	@Test
	void newFilmRefusesEmptyTitleThenSavesItsLinks() throws Exception {
		Filmz.popup(table, 0, "new");
		JInternalFrame detail = Filmz.waitFrame("nouveau_film");
		// OK with an empty title is refused, and the message lists "- le titre" as missing.
		Filmz.click(Filmz.button(detail, "OK"));
		assertTrue(Filmz.answer(JOptionPane.OK_OPTION).contains("- le titre"));
		Filmz.type(detail, "titre", "Brazil");
		// Each "Ajouter" opens the "liste_acteurs" picker anew, and a double click adds the actor
		// to the film's list. After two picks that list holds two rows.
		Filmz.click(Filmz.named(detail, "acteurs"));
		JInternalFrame actors = Filmz.waitFrame("liste_acteurs_new");
		Filmz.click(Filmz.button(actors, "Ajouter"));
		JTable picker = Filmz.named(Filmz.waitFrame("liste_acteurs"), "liste");
		Filmz.press(picker, Filmz.row(picker, 1, "Ian Holm"), 2, false);
		Filmz.click(Filmz.button(actors, "Ajouter"));
		picker = Filmz.named(Filmz.waitFrame("liste_acteurs"), "liste");
		Filmz.press(picker, Filmz.row(picker, 1, "Audrey Tautou"), 2, false);
		assertEquals(2, (int) Filmz.edt(((JTable) Filmz.named(actors, "liste"))::getRowCount));
		Filmz.click(Filmz.named(detail, "sel_genre"));
		JInternalFrame genres = Filmz.waitFrame("liste_genres_new");
		JTable linked = Filmz.named(genres, "liste");
		// The new film's genre list starts with a row. It is selected and removed, then Comédie is
		// picked, so Comédie ends as the only genre stored.
		Filmz.edt(() -> { linked.setRowSelectionInterval(0, 0); return null; });
		Filmz.click(Filmz.button(genres, "Supprimer"));
		Filmz.click(Filmz.button(genres, "Ajouter"));
		picker = Filmz.named(Filmz.waitFrame("liste_genres"), "liste");
		Filmz.press(picker, Filmz.row(picker, 1, "Comédie"), 2, false);
		Filmz.click(Filmz.button(detail, "OK"));
		assertEquals("Le film « Brazil » a été ajouté.", Filmz.answer(JOptionPane.OK_OPTION));
		assertEquals("Audrey Tautou, Ian Holm", Filmz.query("SELECT acteur FROM acteurs NATURAL JOIN divxacteurs WHERE id_film = 4 ORDER BY acteur"));
		assertEquals("Comédie", Filmz.query("SELECT genre FROM genres NATURAL JOIN divxgenres WHERE id_film = 4"));
		assertEquals("Inconnue", Filmz.query("SELECT origine FROM origines NATURAL JOIN divxorigines WHERE id_film = 4"));
		// Lets the list refresh, queued by the save, run before the titles are read, so Brazil
		// shows as a fourth row.
		Filmz.idle();
		assertEquals("Alien, Amélie, Blade Runner, Brazil", titles());
	}

	@Test
	void editFilmShowsStoredValuesAndBrowsesCovers() throws Exception {
		File dir = new File("covers");
		dir.mkdirs();
		// The cover names start with a film id. Only the two "1_-" files belong to film 1, so the
		// position reads 1/2 and "11_-c.jpg" is not counted.
		File[] covers = {new File(dir, "1_-a.jpg"), new File(dir, "1_-b.jpg"), new File(dir, "11_-c.jpg")};
		for (File f : covers) {
			ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", f);
		}
		try {
			Filmz.press(table, Filmz.row(table, 1, "Alien"), 2, false);
			JInternalFrame detail = Filmz.waitFrame("film_1");
			JTextField titre = Filmz.named(detail, "titre");
			assertEquals("Alien", titre.getText());
			assertEquals("Le huitième passager", ((JTextField) Filmz.named(detail, "sous_titre")).getText());
			assertEquals("Ridley Scott", ((JLabel) Filmz.named(detail, "realisateur")).getText());
			assertEquals(117, ((JSpinField) Filmz.named(detail, "duree")).getValue());
			JLabel position = Filmz.named(detail, "detail_cover");
			assertEquals("1/2", position.getText());
			// "back" from the first cover wraps to the last, 2/2, and "forward" then returns to
			// 1/2.
			Filmz.click(Filmz.named(detail, "back"));
			assertEquals("2/2", position.getText());
			Filmz.click(Filmz.named(detail, "forward"));
			assertEquals("1/2", position.getText());
			// Opening Amélie's window while Alien's is still open checks that the earlier window
			// still edits film 1. Its title is then changed and saved to film 1 alone.
			Filmz.press(table, Filmz.row(table, 1, "Amélie"), 2, false);
			Filmz.waitFrame("film_2");
			Filmz.edt(() -> { titre.setText("Alien, le retour"); return null; });
			Filmz.click(Filmz.button(detail, "OK"));
			assertEquals("Le film « Alien, le retour » a été modifié.", Filmz.answer(JOptionPane.OK_OPTION));
			assertEquals("Alien, le retour", Filmz.query("SELECT titre FROM divx WHERE id_film = 1"));
			// Saving the title leaves Alien's two actor links untouched.
			assertEquals("Ian Holm, Sigourney Weaver", Filmz.query("SELECT acteur FROM acteurs NATURAL JOIN divxacteurs WHERE id_film = 1 ORDER BY acteur"));
		} finally {
			// The cover images are removed even when an assertion fails, so no other test sees
			// them.
			for (File f : covers) {
				f.delete();
			}
		}
	}

	@Test
	void deleteFilmAsksThenDeletesWithItsLinks() throws Exception {
		Filmz.popup(table, Filmz.row(table, 1, "Alien"), "del");
		// Answering NO leaves the three rows. The second attempt, answered YES, deletes Alien and
		// reports it.
		assertEquals("Supprimer le film « Alien » ?", Filmz.answer(JOptionPane.NO_OPTION));
		assertEquals(3, (int) Filmz.edt(table::getRowCount));
		Filmz.popup(table, Filmz.row(table, 1, "Alien"), "del");
		Filmz.answer(JOptionPane.YES_OPTION);
		assertEquals("Le film « Alien » a été supprimé.", Filmz.answer(JOptionPane.OK_OPTION));
		Filmz.idle();
		assertEquals("Amélie, Blade Runner", titles());
		// The empty string shows that no divxacteurs row of film 1 is left, so the film's links
		// went with it. The list window stays open after the deletion.
		assertEquals("", Filmz.query("SELECT id_film FROM divxacteurs WHERE id_film = 1"));
		assertFalse(list.isClosed());
	}
}

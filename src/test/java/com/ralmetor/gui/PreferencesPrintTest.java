/*
 * Covers the preferences window and printing. The preferences test changes the port, saves it, and
 * checks that a new Database connection uses the saved file. The config file's bytes and
 * MainGui.conf are restored in a finally block, so later tests connect again. The print test
 * filters by genre, opens the JasperViewer window, and reads the report's text elements through
 * two private fields to check which films were printed and in what order.
 */
package com.ralmetor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmetor.commons.db.Database;
import com.ralmetor.commons.gui.Configuration;
import com.ralmetor.commons.gui.MainGui;

import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.Test;

class PreferencesPrintTest {

	@Test
	void savedPreferencesAreUsedByTheNextConnection() throws Exception {
		Filmz.start();
		Path file = Path.of("filmz-config.xml");
		// Keeps the file as it was, to write it back after the test whatever happens.
		byte[] saved = Files.readAllBytes(file);
		try {
			Filmz.menu("Préférences");
			JInternalFrame prefs = Filmz.waitFrame("preferences");
			// The port field is taken by position, the fourth component of the first panel, since
			// it is found by neither name nor text. Its value starts at 3306.
			JTextField port = (JTextField) Filmz.edt(() -> ((java.awt.Container) prefs.getContentPane().getComponent(0)).getComponent(3));
			assertEquals("3306", port.getText());
			Filmz.edt(() -> { port.setText("1"); return null; });
			Filmz.click(Filmz.button(prefs, "OK"));
			assertTrue(Filmz.answer(JOptionPane.OK_OPTION).startsWith("Préférences enregistrées"));
			assertEquals("1", new Configuration("filmz-config.xml").get("port"));
			// With port 1 saved, a fresh Database reads the new settings and gets no connection.
			assertNull(new Database(false).getConnection());
		} finally {
			Files.write(file, saved);
			// Reloading the configuration after restoring the file makes later connections use the
			// original port again, as the check below confirms.
			MainGui.conf = new Configuration("filmz-config.xml");
		}
		assertNotNull(new Database(false).getConnection());
	}

	@Test
	void printFiltersByGenreAndShowsTheReport() throws Exception {
		Filmz.start();
		Filmz.reset();
		Filmz.menu("Imprimer");
		JInternalFrame print = Filmz.waitFrame("impression");
		// Runs on the event thread: one genre selected, the third sort choice, and sort_order
		// unchecked.
		Filmz.edt(() -> {
			((JList<?>) Filmz.named(print, "genres")).setSelectedValue("Science-fiction", false);
			((JComboBox<?>) Filmz.named(print, "tri_1")).setSelectedIndex(2);
			((JCheckBox) Filmz.named(print, "sort_order")).setSelected(false);
			return null;
		});
		Filmz.click(Filmz.button(print, "OK"));
		Filmz.waitFor(() -> viewer() != null);
		JasperViewer viewer = viewer();
		// JasperViewer holds its JRViewer in a private field "viewer", and JRViewer holds its
		// controller in "viewerContext". Both are opened by reflection to reach the JasperPrint
		// being shown.
		Field field = JasperViewer.class.getDeclaredField("viewer");
		field.setAccessible(true);
		Field context = JRViewer.class.getDeclaredField("viewerContext");
		context.setAccessible(true);
		JasperPrint report = ((JRViewerController) context.get(field.get(viewer))).getJasperPrint();
		StringBuilder texts = new StringBuilder();
		// Joins the text of every text element on every page, each followed by '|', so
		// neighbouring fields can be matched as one string.
		for (JRPrintPage page : report.getPages()) {
			for (JRPrintElement element : page.getElements()) {
				if (element instanceof JRPrintText) {
					texts.append(((JRPrintText) element).getFullText()).append('|');
				}
			}
		}
		// Expects film 3 Blade Runner with its empty subtitle, then film 1 Alien, both
		// Science-fiction. Amélie, a Comédie, must not appear.
		assertTrue(texts.toString().contains("|3|Blade Runner||Science-fiction|2|1|Alien|Le huitième passager|Science-fiction|1|"), texts.toString());
		assertTrue(!texts.toString().contains("Amélie"));
		Filmz.edt(() -> { viewer.dispose(); print.dispose(); return null; });
		// Closing the viewer and the print window leaves the main window showing.
		assertTrue(Filmz.mainWindow().isShowing());
	}

	private static JasperViewer viewer() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JasperViewer && w.isShowing()) {
				return (JasperViewer) w;
			}
		}
		return null;
	}
}

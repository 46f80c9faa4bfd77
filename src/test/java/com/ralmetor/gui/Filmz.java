package com.ralmetor.gui;

import com.ralmetor.commons.db.Database;
import com.ralmetor.commons.gui.Configuration;
import com.ralmetor.commons.gui.MainGui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * The program started once for the tests, on the database of filmz-config.xml, which reset()
 * empties and fills with three films. Actions go through the program's own menus and windows.
 */
public final class Filmz {

	private static boolean started;

	public static synchronized void start() throws Exception {
		if (!started) {
			started = true;
			reset();
			FilmzMain.main(new String[0]);
			waitFor(() -> frame("liste_films") != null);
		}
	}

	/** Films 1 Alien (Science-fiction, 2 actors), 2 Amélie (Comédie), 3 Blade Runner (Science-fiction) */
	public static void reset() throws Exception {
		sql("DELETE FROM weborigins", "DELETE FROM divx", "DELETE FROM acteurs", "DELETE FROM realisateurs WHERE id_realisateur > 1",
				"DELETE FROM genres WHERE id_genre > 1", "DELETE FROM origines WHERE id_origine > 1",
				"INSERT INTO genres VALUES (2, 'Science-fiction'), (3, 'Comédie')",
				"INSERT INTO origines VALUES (2, 'États-Unis'), (3, 'France')",
				"INSERT INTO realisateurs VALUES (2, 'Ridley Scott'), (3, 'Jean-Pierre Jeunet')",
				"INSERT INTO acteurs VALUES (1, 'Sigourney Weaver'), (2, 'Ian Holm'), (3, 'Audrey Tautou')",
				"INSERT INTO divx VALUES (1, 'Alien', 'Le huitième passager', 1979, 'Un vaisseau spatial.', 117, 1),"
						+ " (2, 'Amélie', '', 2001, '', 122, 1), (3, 'Blade Runner', '', 1982, '', 117, 2)",
				"INSERT INTO divxgenres VALUES (1, 2), (2, 3), (3, 2)", "INSERT INTO divxorigines VALUES (1, 2), (2, 3), (3, 2)",
				"INSERT INTO divxrealisateurs VALUES (1, 2), (2, 3), (3, 2)", "INSERT INTO divxacteurs VALUES (1, 1), (1, 2), (2, 3)");
	}

	/** A connection of the program's own, with the settings of filmz-config.xml */
	private static Database connect() {
		if (MainGui.conf == null) {
			MainGui.conf = new Configuration("filmz-config.xml");
		}
		return new Database(false);
	}

	public static void sql(String... statements) throws Exception {
		Database db = connect();
		try {
			for (String s : statements) {
				db.execUpdate(s);
			}
		} finally {
			db.disconnect();
		}
	}

	/** The first column of the query's rows, joined by ", " */
	public static String query(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		Database db = connect();
		try (ResultSet rs = db.execQuery(sql)) {
			while (rs.next()) {
				sb.append(sb.length() > 0 ? ", " : "").append(rs.getString(1));
			}
		} finally {
			db.disconnect();
		}
		return sb.toString();
	}

	public static <T> T edt(Callable<T> call) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return call.call();
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/** Runs the action later on the event thread, for actions that may open a modal dialog */
	public static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (edt(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met");
	}

	/** Closes every window of the desktop */
	public static void closeWindows() throws Exception {
		edt(() -> {
			for (JInternalFrame f : MainGui.desktop.getAllFrames()) {
				f.dispose();
			}
			return null;
		});
	}

	/** Waits until the event queue has run what earlier events queued */
	public static void idle() throws Exception {
		for (int i = 0; i < 4; i++) {
			edt(() -> null);
		}
	}

	public static JInternalFrame frame(String name) throws Exception {
		return edt(() -> {
			for (JInternalFrame f : MainGui.desktop.getAllFrames()) {
				if (name.equals(f.getName())) {
					return f;
				}
			}
			return null;
		});
	}

	public static JInternalFrame waitFrame(String name) throws Exception {
		waitFor(() -> frame(name) != null);
		idle();
		return frame(name);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T named(Container root, String name) {
		for (Component c : root.getComponents()) {
			if (name.equals(c.getName())) {
				return (T) c;
			}
			if (c instanceof Container) {
				T found = named((Container) c, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button, menu item or popup item whose text or action command is this */
	public static AbstractButton button(Container root, String text) {
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component c : children) {
			if (c instanceof AbstractButton && (text.equals(((AbstractButton) c).getText()) || text.equals(((AbstractButton) c).getActionCommand()))) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks a menu item of the main window, by its text */
	public static void menu(String text) throws Exception {
		click(edt(() -> button(mainWindow().getJMenuBar(), text)));
	}

	public static FilmzMain mainWindow() {
		for (java.awt.Frame f : java.awt.Frame.getFrames()) {
			if (f instanceof FilmzMain) {
				return (FilmzMain) f;
			}
		}
		return null;
	}

	/** Types the text in the text field of this name */
	public static void type(Container root, String name, String text) throws Exception {
		edt(() -> {
			((JTextField) named(root, name)).setText(text);
			return null;
		});
	}

	public static void click(AbstractButton button) throws Exception {
		later(button::doClick);
		idle();
	}

	/** Presses the mouse on a table row: twice for a double click, or with the right button */
	public static void press(JTable table, int row, int clicks, boolean right) throws Exception {
		later(() -> {
			table.changeSelection(row, 1, false, false);
			java.awt.Rectangle r = table.getCellRect(row, 1, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK, r.x + 2, r.y + 2, clicks, right,
					right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
		});
		idle();
	}

	/** Right-clicks the row, then clicks the popup entry of this action command */
	public static void popup(JTable table, int row, String command) throws Exception {
		press(table, row, 1, true);
		AbstractButton item = edt(() -> {
			AbstractButton b = button((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0], command);
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return b;
		});
		click(item);
	}

	/** The row of the table whose column holds the text, -1 if none */
	public static int row(JTable table, int column, String text) throws Exception {
		return edt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (text.equals(String.valueOf(table.getValueAt(i, column)))) {
					return i;
				}
			}
			return -1;
		});
	}

	/**
	 * Waits for a message or question box, closes it with this answer (an option, or an
	 * int such as JOptionPane.YES_OPTION) and returns its text.
	 */
	public static String answer(Object value) throws Exception {
		AtomicReference<JOptionPane> pane = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					pane.set((JOptionPane) ((JDialog) w).getContentPane().getComponent(0));
				}
			}
			return pane.get() != null;
		});
		return edt(() -> {
			Object message = pane.get().getMessage();
			String text = message instanceof Object[] ? String.join(" ", (String[]) message) : String.valueOf(message);
			pane.get().setValue(value);
			return text;
		});
	}
}

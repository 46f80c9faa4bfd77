/*
 * Holds the database connection settings: the constructor reads the five KEYS from the database
 * element of an XML file into Properties, get and set work on those values, and save rewrites the
 * file from them. The inner ConfigWindow edits the same instance: it fills one field per key
 * through get, and its OK button copies the trimmed texts back with set before calling save.
 * Database builds its connection URL from get, so changes apply to connections opened after set.
 */
package com.ralmetor.commons.gui;

import com.ralmetor.commons.AbstractMessages;
import com.ralmetor.commons.GuiCommons;
import com.ralmetor.commons.MessagesCommons;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The program's settings, read from and saved to its XML file: the database connection.
 */
public class Configuration {

	/** The settings, as elements of the file's database element */
	public static final String[] KEYS = {"host", "port", "name", "user", "password"};

	private File file;
	private Properties values = new Properties();

	public Configuration(String fileName) {
		file = new File(fileName);
		try {
			// A read or parse failure is only reported on stderr; the values then stay unset and
			// get gives empty strings.
			Element database = new SAXBuilder().build(file).getRootElement().getChild("database");
			for (String key : KEYS) {
				values.setProperty(key, database.getChildTextTrim(key));
			}
		} catch (JDOMException | IOException e) {
			System.err.println("Settings not read from " + file + " : " + e.getMessage());
		}
	}

	public String get(String key) {
		// Unset keys give the empty string, never null, so the connection URL and the window
		// fields always receive text.
		return values.getProperty(key, "");
	}

	public void set(String key, String value) {
		values.setProperty(key, value);
	}

	public void save() throws IOException {
		// The file is rebuilt from scratch with a config root holding only this database element,
		// so anything else in the old file is not kept.
		Element database = new Element("database");
		for (String key : KEYS) {
			database.addContent(new Element(key).setText(get(key)));
		}
		try (OutputStream out = new FileOutputStream(file)) {
			// The pretty format with a fixed \n line end writes the same bytes on every platform.
			new XMLOutputter(Format.getPrettyFormat().setLineSeparator("\n")).output(new Document(new Element("config").addContent(database)), out);
		}
	}

	/**
	 * The preferences window: each setting in a field; OK saves them for the next start.
	 */
	public class ConfigWindow extends EscapeInternalFrame {

		private static final long serialVersionUID = -5300981712622452876L;

		/**
		 * Parallel to KEYS: fields[i] edits KEYS[i].
		 */
		private JTextField[] fields = new JTextField[KEYS.length];

		public ConfigWindow() {
			setName("preferences");
			setTitle(MessagesCommons.getString("window.preferences.title"));
			JPanel pane = new JPanel(new GridLayout(0, 2, 5, 5));
			pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			for (int i = 0; i < KEYS.length; i++) {
				pane.add(new JLabel(MessagesCommons.getString("window.preferences." + KEYS[i])));
				// Only the password key gets a masked field; each field is 20 columns wide.
				fields[i] = KEYS[i].equals("password") ? new JPasswordField(get(KEYS[i]), 20) : new JTextField(get(KEYS[i]), 20);
				pane.add(fields[i]);
			}
			add(pane);
			// Cancel only disposes the window, so edits are dropped and the values in memory are
			// untouched.
			new GuiCommons(AbstractMessages.getBundle(MessagesCommons.BUNDLE_NAME)).createButtonBar(this, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					for (int i = 0; i < KEYS.length; i++) {
						set(KEYS[i], fields[i].getText().trim());
					}
					// The window closes only after save succeeds; on an IOException it stays open,
					// with the edited values already set in memory.
					try {
						save();
						dispose();
						JOptionPane.showMessageDialog(MainGui.desktop, MessagesCommons.getString("window.preferences.saved"),
								getTitle(), JOptionPane.INFORMATION_MESSAGE);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(MainGui.desktop, e1.getMessage(),
								MessagesCommons.getString("window.messages.error"), JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			setClosable(true);
			pack();
			setLocation(MainGui.centerOnDesktop(getSize()));
			setVisible(true);
			MainGui.desktop.add(this, JLayeredPane.MODAL_LAYER);
			try {
				setSelected(true);
			} catch (PropertyVetoException e) {
			}
		}
	}
}

/*
 * Shows the about box: one centred HTML label built from the bundle's name, version, date and
 * author keys, in a closable frame on the desktop's modal layer. The static location keeps where
 * the user last moved an about box, so the next one opens there instead of at the desktop centre.
 */
package com.ralmetor.commons.gui;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

/**
 * About the program: its name, version, date and author from the program's bundle.
 */
public class AboutBox extends EscapeInternalFrame {

	/**
	 * Part of the Java serialization contract inherited from the frame classes.
	 */
	private static final long serialVersionUID = -7283371716410834569L;

	/** Where the box was last, so that it opens there again */
	public static Point location;

	public AboutBox(ResourceBundle bundle) {
		setName("about");
		setTitle(bundle.getString("menus.help.about"));
		JLabel text = new JLabel("<html><center><h2>" + bundle.getString("appli.name") + " " + bundle.getString("appli.version")
				+ "</h2>" + bundle.getString("appli.date") + "<br>" + bundle.getString("appli.author")
				+ "<br><br>GNU General Public License</center></html>", JLabel.CENTER);
		text.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));
		add(text);
		setClosable(true);
		pack();
		// pack() must come first, since the centring reads the packed size; a null location means
		// no box has been moved yet in this run.
		setLocation(location == null ? MainGui.centerOnDesktop(getSize()) : location);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				// Every move updates the shared location, which outlives this box and is read by
				// the next constructor.
				location = getLocation();
			}
		});
		setVisible(true);
		// The modal layer keeps the box above frames in the default and palette layers.
		MainGui.desktop.add(this, JLayeredPane.MODAL_LAYER);
		try {
			setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}
}

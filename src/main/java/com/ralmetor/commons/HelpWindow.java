/*
 * Opens the help window: a read-only, scrollable HTML text from key help.contents of the given
 * bundle, in a resizable frame centred on the desktop's palette layer and then selected. Escape
 * closes it, as for every EscapeInternalFrame.
 */
package com.ralmetor.commons;

import com.ralmetor.commons.gui.EscapeInternalFrame;
import com.ralmetor.commons.gui.MainGui;

import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;

/**
 * Help contents, an HTML text of the program's bundle (key "help.contents").
 */
public class HelpWindow extends EscapeInternalFrame {

	private static final long serialVersionUID = -2412398466815431467L;

	public HelpWindow(ResourceBundle bundle) {
		setName("aide");
		setTitle(bundle.getString("menus.help.contents"));
		JEditorPane text = new JEditorPane("text/html", bundle.getString("help.contents"));
		text.setEditable(false);
		// Puts the caret on the first character, so the view starts at the top of the text.
		text.setCaretPosition(0);
		add(new JScrollPane(text));
		setClosable(true);
		setResizable(true);
		setMaximizable(true);
		setSize(new Dimension(500, 400));
		// centerOnDesktop works from the size set just above, so these two lines must stay in this
		// order.
		setLocation(MainGui.centerOnDesktop(getSize()));
		setVisible(true);
		MainGui.desktop.add(this, JLayeredPane.PALETTE_LAYER);
		try {
			// A veto is ignored: the frame is still shown, only not selected.
			setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}
}

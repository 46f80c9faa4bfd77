package com.ralmetor.commons.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Internal frame closed by the Escape key, with helpers for its popup menus: the items' actions go
 * to popupActions, which subclasses override.
 */
public class EscapeInternalFrame extends JInternalFrame {

	private static final long serialVersionUID = 6318934012278562307L;

	public EscapeInternalFrame() {
		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public void popupEntries(JPopupMenu popup, String label, String command, ImageIcon icon) {
		popup.add(popupItem(label, command, icon));
	}

	/**
	 * Adds the item to the submenu, and the submenu to the popup the first time.
	 */
	public void popupEntries(JPopupMenu popup, JMenu menu, String label, String command, ImageIcon icon) {
		menu.add(popupItem(label, command, icon));
		if (menu.getParent() != popup) {
			popup.add(menu);
		}
	}

	private JMenuItem popupItem(String label, String command, ImageIcon icon) {
		JMenuItem item = new JMenuItem(label, icon);
		item.setActionCommand(command);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popupActions(e);
			}
		});
		return item;
	}

	/**
	 * Action of the popup items, by their command.
	 */
	protected void popupActions(ActionEvent event) {
	}
}

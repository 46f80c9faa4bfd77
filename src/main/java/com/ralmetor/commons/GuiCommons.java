package com.ralmetor.commons;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Builds menus, toolbar buttons, combos and button bars with their texts read from a bundle.
 */
public class GuiCommons {

	private ResourceBundle bundle;

	public GuiCommons(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public JMenu menuEntry(JMenu menu, String key, ImageIcon icon) {
		return submenuEntry(menu, icon, key);
	}

	public JMenuItem submenuEntry(JMenuItem item, ImageIcon icon, String key, KeyStroke keystroke) {
		item.setText(bundle.getString(key));
		item.setIcon(icon);
		if (keystroke != null) {
			item.setAccelerator(keystroke);
		}
		return item;
	}

	public JMenu submenuEntry(JMenu menu, ImageIcon icon, String key) {
		return (JMenu) submenuEntry((JMenuItem) menu, icon, key, null);
	}

	public JButton buildBarButton(JButton button, String key, ImageIcon icon) {
		button.setIcon(icon);
		button.setText(bundle.getString(key));
		button.setToolTipText(bundle.getString(key));
		return button;
	}

	/**
	 * Fills the combo with a blank first entry, then the values: index 0 means "none".
	 */
	public void buildCombo(JComboBox combo, ArrayList<?> values) {
		combo.removeAllItems();
		combo.addItem("");
		for (Object value : values) {
			combo.addItem(value);
		}
	}

	/**
	 * Adds OK and Cancel at the bottom of the frame: OK runs the given action, Cancel closes the frame.
	 */
	public void createButtonBar(final JInternalFrame frame, ActionListener okay) {
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(MessagesCommons.getString("window.buttons.okay"));
		ok.addActionListener(okay);
		JButton cancel = new JButton(MessagesCommons.getString("window.buttons.cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});
		bar.add(ok);
		bar.add(cancel);
		frame.getContentPane().add(bar, BorderLayout.SOUTH);
		frame.getRootPane().setDefaultButton(ok);
	}
}

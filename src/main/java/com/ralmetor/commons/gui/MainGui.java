package com.ralmetor.commons.gui;

import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Main window of an MDI program: menus, toolbar, a desktop holding the internal frames, and a
 * status bar. Its statics let every window reach the desktop, the status bar and the settings.
 */
public class MainGui extends JFrame {

	private static final long serialVersionUID = -3961416381716416302L;

	public static JDesktopPane desktop;
	public static JLabel statusBar;
	public static Configuration conf;

	private static MainGui frame;

	// Set before the subclass builds its menus, so that they take this look.
	static {
		try {
			UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param bundle the program's texts; the windows take theirs from it themselves
	 */
	public MainGui(String title, ImageIcon icon, JMenuBar menuBar, JToolBar toolBar, String configFile,
			final Image background, ResourceBundle bundle) {
		super(title);
		frame = this;
		conf = new Configuration(configFile);
		setIconImage(icon.getImage());
		setJMenuBar(menuBar);
		desktop = new JDesktopPane() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.drawImage(background, 0, 0, getWidth(), getHeight(), this);
			}
		};
		statusBar = new JLabel(" ");
		statusBar.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(desktop, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1024, 768);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * @return false, with that frame brought to the front (and moved to location if given), when an
	 *         internal frame of this name is open; true otherwise
	 */
	public static boolean verifUnicite(String name, Point location) {
		for (JInternalFrame f : desktop.getAllFrames()) {
			if (name.equals(f.getName())) {
				if (location != null) {
					f.setLocation(location);
				}
				try {
					f.setIcon(false);
					f.setSelected(true);
				} catch (PropertyVetoException e) {
				}
				f.toFront();
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the position that centres a frame of this size on the desktop
	 */
	public static Point centerOnDesktop(Dimension size) {
		return new Point(Math.max(0, (desktop.getWidth() - size.width) / 2), Math.max(0, (desktop.getHeight() - size.height) / 2));
	}

	/**
	 * Shows the wait cursor over the whole window, and blocks the mouse, while wait is true.
	 */
	public static void attente(boolean wait) {
		if (frame != null) {
			frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
			frame.getGlassPane().setVisible(wait);
		}
	}

	/**
	 * As attente(boolean), with the message in the status bar.
	 */
	public static void attente(boolean wait, String message) {
		attente(wait);
		statusBar.setText(wait ? message : "");
	}
}

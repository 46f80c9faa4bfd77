/*
 * Print dialog for the film report: the constructor fills a form layout with translated labels, a
 * multi-select genre list and three sort combos, then shows it on the desktop's modal layer.
 * Pressing OK runs OkayEvent, which assembles SQL from the title, genres and sort choices, runs it
 * and hands the result set to Print; with no filter or sort it calls Print without a result set.
 */
package com.ralmetor.films.gui;

import com.jeta.forms.components.border.TitledBorderLabel;
import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.components.separator.TitledSeparator;
import com.ralmetor.commons.GuiCommons;
import com.ralmetor.commons.Print;
import com.ralmetor.commons.db.Database;
import com.ralmetor.commons.gui.EscapeInternalFrame;
import com.ralmetor.commons.gui.MainGui;
import com.ralmetor.films.Film;
import com.ralmetor.films.Genre;
import com.ralmetor.gui.Menus;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class Impressions extends EscapeInternalFrame {
	private static final long serialVersionUID = 687423873033827104L;
	private GuiCommons commons;
	private JLabel titre_label;
	private JLabel genres_label;
	private JLabel tri_label_1;
	private JLabel tri_label_2;
	private JLabel tri_label_3;
	private TitledSeparator window_title;
	private JTextField titre;
	private JList genres;
	private JCheckBox pdf;
	private JCheckBox sort_order;
	private DefaultListModel listModel;
	private TitledBorderLabel tri_title;
	private JComboBox tri_1;
	private JComboBox tri_2;
	private JComboBox tri_3;
	
	public Impressions() {
		commons = new GuiCommons(Messages.getBundle());
		
		super.setFrameIcon(Menus.PRINT_IMAGE);
		putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		
		setName(Messages.getString("window.print.name"));
		
		// Define the inner form panel
		FormPanel pane = new FormPanel("com/ralmetor/gui/descriptions/impression.jfrm");
		
		window_title = (TitledSeparator)pane.getComponentByName("window_title");
		window_title.setText(Messages.getString("window.print.title"));
		
		titre_label = pane.getLabel("titre_label");
		titre_label.setText(Messages.getString("window.print.labels.title"));
		
		titre = pane.getTextField("titre");
		
		genres_label = pane.getLabel("genres_label");
		genres_label.setText(Messages.getString("window.print.labels.type"));
		
		genres = pane.getList("genres");
		listModel = new DefaultListModel();
		// Entries from Genre.listing() go into the list as they are; their toString() later
		// becomes the genre value in the query.
		ArrayList al = new Genre().listing();
		for (int i = 0; i < al.size(); i++) {
			listModel.addElement(al.get(i));
		}
		genres.setModel(listModel);
		
		pdf = pane.getCheckBox("pdf");
		pdf.setText(Messages.getString("window.print.labels.pdf"));
		
		sort_order = pane.getCheckBox("sort_order");
		sort_order.setText(Messages.getString("window.print.labels.sortorder"));
		
		tri_title = (TitledBorderLabel)pane.getComponentByName("tri_title");
		tri_title.setText(Messages.getString("window.print.labels.order_title"));
		
		tri_label_1 = pane.getLabel("tri_label_1");
		tri_label_1.setText(Messages.getString("window.print.labels.1storder"));
		
		tri_label_2 = pane.getLabel("tri_label_2");
		tri_label_2.setText(Messages.getString("window.print.labels.2ndorder"));
		
		tri_label_3 = pane.getLabel("tri_label_3");
		tri_label_3.setText(Messages.getString("window.print.labels.3rdorder"));

		// All three sort combos get these labels; OkayEvent reads them only by index, where 0
		// means no sort and 1 to 3 map to Num, Titre and Genre in getOrderBy.
		ArrayList<String> valeurs_tri = new ArrayList<String>(3);
		valeurs_tri.add(Messages.getString("window.print.tri.number"));
		valeurs_tri.add(Messages.getString("window.print.tri.title"));
		valeurs_tri.add(Messages.getString("window.print.tri.type"));
		
		tri_1 = pane.getComboBox("tri_1");
		commons.buildCombo(tri_1, valeurs_tri);
		
		tri_2 = pane.getComboBox("tri_2");
		commons.buildCombo(tri_2, valeurs_tri);
		
		tri_3 = pane.getComboBox("tri_3");
		commons.buildCombo(tri_3, valeurs_tri);
		
		
		// Basic internal frame setup
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		setClosable(true);
		setMaximizable(true);
		setIconifiable(true);
		add(pane);
		
		commons.createButtonBar(this, new OkayEvent());
		
		setMinimumSize(new Dimension(450, 350));
		setPreferredSize(new Dimension(450, 350));		
		pack();
		setVisible(true);
		setLocation(MainGui.centerOnDesktop(this.getSize()));
		MainGui.desktop.add(this, JLayeredPane.MODAL_LAYER);
		
		try {
			// A vetoed selection is ignored and the frame simply stays unselected.
			setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}
	
	class OkayEvent implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			// Tracks whether anything was added to the base query; it chooses between running the
			// query and the plain Print call.
			boolean where = false;
			StringBuffer query = new StringBuffer();
			query.append(Film.BASE_LIST_QUERY);
			
			if (!titre.getText().trim().equals("")) {
				query.append(where ? " AND " : " WHERE ");
				where = true;
				// No % is added around the title, so it matches the whole title unless the user
				// types LIKE wildcards such as % or _.
				query.append("titre LIKE '".concat(titre.getText().replace("'", "''")).concat("'"));
			}
			
			if (genres.getSelectedValues().length > 0) {
				// Example: title A plus genres X and Y gives WHERE titre LIKE 'A' AND (genre='X'
				// OR genre='Y'); with genres alone the OR terms follow WHERE without parentheses,
				// because the closing one is added only when where was already true.
				query.append(where ? " AND (" : " WHERE ");
				Object [] o = genres.getSelectedValues();
				for (int i=0; i<o.length; i++) {
					if (i>0) query.append(" OR ");
					query.append("genre='" .concat(o[i].toString().replace("'", "''")).concat("'"));
				}
				if (where) query.append(")");
				where = true;
			}
			query.append(Film.GROUP_BY);
			
			if (tri_1.getSelectedIndex() > 0) {
				where = true;
				query.append(" ORDER BY ");
				query.append(getOrderBy(tri_1.getSelectedIndex()));
				// Keys chain: tri_2 counts only after a set tri_1 and with a different index,
				// tri_3 only inside that branch and unlike both; e.g. 2, 2, 3 yields ORDER BY
				// Titre alone.
				if (tri_2.getSelectedIndex() > 0 && tri_1.getSelectedIndex() != tri_2.getSelectedIndex()) {
					query.append(", ");
					query.append(getOrderBy(tri_2.getSelectedIndex()));
					if (tri_3.getSelectedIndex() > 0 && tri_3.getSelectedIndex() != tri_2.getSelectedIndex() && tri_3.getSelectedIndex() != tri_1.getSelectedIndex()) {
						query.append(", ");
						query.append(getOrderBy(tri_3.getSelectedIndex()));
					}
				}
				// One direction keyword from the checkbox ends the ORDER BY list: checked gives
				// ASC, unchecked DESC.
				query.append(sort_order.isSelected() ? " ASC" : " DESC");
			}
			
			if (where) {
				Database db = new Database(true);
				try {
					ResultSet rs = db.execQuery(query.toString());
					new Print(".config", "filmz.jrxml", rs);
				} catch (SQLException e1) {
					e1.printStackTrace();
					// On SQLException the trace goes to stderr and the exception class and message
					// appear in a dialog over the desktop.
					JOptionPane.showMessageDialog(MainGui.desktop, new String[] { e1.getClass().getName() + ": ", e1.getMessage() });
				}
			} else { 
				new Print(".config", "filmz.jrxml");
			}
		}
		
		/**
		 * Maps a combo index to a column name: 1 Num, 2 Titre, 3 Genre; any other value returns an
		 * empty string.
		 */
		private String getOrderBy (Integer selected) {
			String toReturn = "";
			switch (selected) {
			case 1: toReturn = "Num"; break;
			case 2: toReturn = "Titre"; break;
			case 3: toReturn = "Genre"; break;
			}
			
			return toReturn;
		}
	}
}

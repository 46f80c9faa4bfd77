/*
 * Abstract base for windows that list the items linked to one film. The constructor loads the
 * table_association form, titles it with the film's title, wires Close, schedules the table build
 * and adds the frame to the desktop's popup layer. Subclasses supply rows through buildArray and
 * their Add and Delete actions through setAddListener and setDelListener, and call
 * displayQueryResults after changing the film.
 */
package com.ralmetor.films.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.components.separator.TitledSeparator;
import com.ralmetor.commons.MessagesCommons;
import com.ralmetor.commons.gui.EscapeInternalFrame;
import com.ralmetor.commons.gui.MainGui;
import com.ralmetor.commons.gui.TableSorter;
import com.ralmetor.films.Film;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public abstract class JoinWindow extends EscapeInternalFrame {
	private static final long serialVersionUID = 3193480689837396375L;
	private TitledSeparator titre;
	private JButton ajouter;
	private JButton supprimer;
	private JButton fermer;
	/**
	 * Id of the last row handled by a subclass delete action.
	 */
	protected Integer id_selected;
	private ActionListener addListener;
	private ActionListener delListener;
	
	// Public attributes
	public JTable table;
	/**
	 * Film whose links are shown; subclasses and picker windows read and change it directly.
	 */
	public Film film;
	
	// Own attributes
	protected JoinWindow joinWindow;
	
	private String fenName;
	private String fenType;
	private String colName;
	
	/**
	 * Returns one row per linked item as id, display value and list position; it runs inside
	 * displayQueryResults on the event thread.
	 */
	protected abstract Object[][] buildArray();
	
	public JoinWindow(Film f, ImageIcon icon, String fenType, String fenName, String colName) {
		
		super.setFrameIcon(icon);
		
		
		this.film = f;
		this.fenName = fenName;
		this.colName = colName;
		this.fenType = fenType;
		// Subclass listener classes pass joinWindow to the picker windows.
		this.joinWindow = this;
		
		putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		
		// On définit le panel interne à la fenêtre
		FormPanel pane = new FormPanel("com/ralmetor/gui/descriptions/table_association.jfrm");
		
		titre = (TitledSeparator)pane.getComponentByName("title");
		Object[] args = {f.getTitre()}; 
		// The key is window.movies.titles. plus fenType, such as actors, and MessageFormat fills
		// its first argument with the film title.
		titre.setText(MessageFormat.format(Messages.getString("window.movies.titles.".concat(fenType)), args));
		
		ajouter = (JButton)pane.getButton("ajouter");
		ajouter.setText(Messages.getString("window.buttons.add"));
		
		supprimer = (JButton)pane.getButton("supprimer");
		supprimer.setText(Messages.getString("window.buttons.delete"));
		
		fermer = (JButton)pane.getButton("fermer");
		fermer.setText(Messages.getString("window.buttons.close"));
		fermer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			  dispose();
			}
		});
		
		// Enter in this frame triggers Close rather than Add or Delete.
		getRootPane().setDefaultButton(fermer);
		
		table = pane.getTable("liste");
		table.getTableHeader().setReorderingAllowed(false);
		
		// Only schedules the table build; subclass Add and Delete listeners are attached after
		// this constructor returns.
		displayQueryResults();	

		// Basic internal frame setup
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        setClosable(true);
        setIconifiable(true);
        add(pane);
        pack();
        setVisible(true);
        
        // Name is fenName plus the film id, or plus new for an unsaved film, e.g.
        // liste_acteurs_12; displayQueryResults rebuilds the same string for verifUnicite.
        setName(f.getId() == null ? fenName.concat("new") : fenName.concat(f.getId().toString()));
        setLocation(MainGui.centerOnDesktop(this.getSize()));
        MainGui.desktop.add(this, JLayeredPane.POPUP_LAYER);
		try {
			setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}
	
	public void displayQueryResults() {
		
		// construction de la table
		MainGui.statusBar.setText("Building ".concat(fenType).concat("'s list."));
        // invokeLater puts the model swap on the event thread, so buildArray runs later and reads
        // the film as it is at that moment.
        EventQueue.invokeLater(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				String[] columnTitle = { "id", colName, "index" };
				
				Object [][] obj = buildArray();
	    		// The plain model is wrapped in a TableSorter sorted ascending on the name column,
	    		// so view row order can differ from array order.
	    		table.setModel(new MyTableModel(columnTitle, obj));
	    		TableSorter sorter = new TableSorter(table.getModel());
	    		table.setModel(sorter);
	    		sorter.setTableHeader(table.getTableHeader());
		        sorter.setSortingStatus(1, TableSorter.ASCENDING);
		        table.getTableHeader().setToolTipText(MessagesCommons.getString("window.messages.tri"));
		        TableColumnModel columnModel = table.getColumnModel();
		        // Zero width hides the id column while it stays readable through getValueAt, which
		        // the delete actions rely on.
		        columnModel.getColumn(0).setPreferredWidth(0);
		        columnModel.getColumn(0).setMinWidth(0);
		        columnModel.getColumn(0).setMaxWidth(0);
		        // pour un bdd.obtenir("index") != index
		        columnModel.getColumn(2).setPreferredWidth(0);
		        columnModel.getColumn(2).setMinWidth(0);
		        columnModel.getColumn(2).setMaxWidth(0);
		        
		        MainGui.statusBar.setText("");
		        MainGui.verifUnicite(film.getId() == null ? fenName.concat("new") : fenName.concat(film.getId().toString()), null);
		        
			}
		});
	}
	
	/**
	 * Read-only model over a fixed array; getColumnClass takes each column's class from row 0,
	 * which is String for every subclass row.
	 */
	public class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 3282200795160431498L;
		private String[] columnNames;
	    private Object[][] data;
	        
	    MyTableModel(String[] colNames, Object[][] rowsDatas) {
	        columnNames = colNames;
	        data = rowsDatas;
	    }
	                
	    public int getColumnCount() {
	        return columnNames.length;
	    }

	    public int getRowCount() {
	        return data.length;
	    }

	    public String getColumnName(int col) {
	        return columnNames[col];
	    }

	    public Object getValueAt(int row, int col) {
	        return data[row][col];
	    }
	            
	    public Class<?> getColumnClass(int c) {
	        return getValueAt(0, c).getClass();
	    }

	    public boolean isCellEditable(int row, int col) {
	        return false;
	    }

	    /**
	     * Only programmatic writes reach here, since isCellEditable refuses every edit.
	     */
	    public void setValueAt(Object value, int row, int col) {
	        data[row][col] = value;
	        fireTableCellUpdated(row, col);
	    }
	}

	/**
	 * Removing the previous listener first keeps at most one listener set through this method on
	 * the button.
	 */
	protected void setAddListener(  ActionListener addListener) {
		ajouter.removeActionListener(this.addListener);
		this.addListener = addListener;
		ajouter.addActionListener(this.addListener);
	}
	
	protected void setDelListener(ActionListener delListener) {
		supprimer.removeActionListener(this.delListener);
		this.delListener = delListener;
		supprimer.addActionListener(this.delListener);
	}
}

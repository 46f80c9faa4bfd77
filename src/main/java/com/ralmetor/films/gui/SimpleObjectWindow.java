/*
 * Generic manager for a lookup entity with a single value: a searchable list window, a detail
 * window for creating or editing, and a confirmed delete. Subclasses supply how the entity object
 * is built, how a picked entry is attached to a join window, and the search query. The outer
 * instance holds the state both inner windows share: the current object and mode, the search field
 * and table, the list window and the value to reselect after saving. nouveau, modifier and
 * supprimer each call initObject first, so object reflects the latest action. getList with a
 * JoinWindow switches on selection mode, where a double-click calls ajout and closes the list.
 */
package com.ralmetor.films.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.components.separator.TitledSeparator;
import com.ralmetor.commons.GuiCommons;
import com.ralmetor.commons.MessagesCommons;
import com.ralmetor.commons.db.ResultSetTableModel;
import com.ralmetor.commons.db.ResultSetTableModelFactory;
import com.ralmetor.commons.gui.EscapeInternalFrame;
import com.ralmetor.commons.gui.MainGui;
import com.ralmetor.commons.gui.TableSorter;
import com.ralmetor.films.JoinClass;
import com.ralmetor.gui.FilmzMain;
import com.ralmetor.gui.Menus;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

/** Classe générique de gestion d'objets simple */
public abstract class SimpleObjectWindow {

   /** Attributs */
   private String fenListName;
   /**
    * Name given to the new-object window and checked with MainGui.verifUnicite before opening one.
    */
   private String fenNewName;
   /**
    * Prefix to which the object id is appended for the modify window name, e.g.
    * "modifie_realisateur_" plus 12 gives "modifie_realisateur_12".
    */
   private String fenModifName;
   /**
    * Key segment used in every bundle lookup, e.g. "directors" gives
    * "window.directors.titles.list".
    */
   private String typeObject;
   /**
    * Query run once when the list window opens, before any search.
    */
   private String listQuery;
   /**
    * Set to true only by getList(JoinWindow). It enables double-click attachment and raises the
    * list and detail windows into the popup and drag layers.
    */
   protected boolean select = false;
   /**
    * Replaced by initObject on each nouveau, modifier or supprimer. DetailWindow copies it at
    * construction, so a later action does not change an open form.
    */
   protected JoinClass object;
   protected JTextField textfield;
   protected JTable table;
   private ResultSetTableModelFactory factory;
   /**
    * Value of the last saved object. When non-empty, each list refresh selects the row whose
    * column 1 matches it.
    */
   protected String toSelect = "";
   protected JoinWindow joinWindow;
   protected Liste liste;
   protected GuiCommons commons = new GuiCommons(Messages.getBundle());
   /**
    * 'n' for a new object, 'm' for a modification. It must be set before a DetailWindow is built,
    * because the window reads it in its field initializer.
    */
   protected char mode;
   private ImageIcon icon;

   /** Constructeur
    *
    * @param type 
    * @param icon 
    * @param listname 
    * @param modifname 
    * @param newname 
    * @param listQuery 
    */
   protected SimpleObjectWindow(String type, ImageIcon icon, String listname, String modifname, String newname, String listQuery){
      typeObject = type;
      this.icon = icon;
      fenListName = listname;
      fenModifName = modifname;
      fenNewName = newname;
      this.listQuery = listQuery;
   }

   /** Crée la fenêtre listant les objets */
   public void getList(){
      // Plain list mode: select keeps its current value and joinWindow is not touched.
      liste = new Liste();
   }

   /** Crée la fenêtre listant les objets s'exécutant au-dessus d'une autre fenêtre à laquelle elle est rattachée
    *
    * @param joinWindow 
    */
   public void getList(JoinWindow joinWindow){
      // Both fields are set before Liste is built, because its constructor reads select to choose
      // the desktop layer.
      this.joinWindow = joinWindow;
      select = true;
      liste = new Liste();
   }

   /** Crée une fenêtre modale de saisie de nouvel objet */
   public void nouveau(){
      // initObject(null) and mode are set before the window is constructed, since DetailWindow
      // copies both when it is created.
      initObject(null);
      mode = 'n';
      new DetailWindow();
   }

   /** Crée une fenêtre modale de modification d'objet
    *
    * @param id 
    */
   public void modifier(Integer id){
      initObject(id);
      mode = 'm';
      new DetailWindow();
   }

   /** Initie une fenêtre modale de suppression d'objet
    *
    * @param id 
    */
   public void supprimer(Integer id){
      initObject(id);
      // The object is loaded from the id first so that its value can fill the confirmation and
      // result messages.
      Object[] args = {object.getValeur()};
      int result = 0;
      int response = JOptionPane.showConfirmDialog(MainGui.desktop, MessageFormat.format(Messages.getString("window."+typeObject+".messages.deleted.confirm"),args), Messages.getString("window."+typeObject+".messages.deleted.title"),
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (response == JOptionPane.YES_OPTION) {
         // delete result codes: above zero means deleted; -2 means other rows still reference it,
         // and the message then names object.fkTitre(); any other value is reported as not
         // deleted.
         result = object.delete(id);
         String strMessage = new String();
         int typeMessage = 0;
         String titreMessage = new String();
         if (result > 0){
            strMessage = MessageFormat.format(Messages.getString("window."+typeObject+".messages.deleted"), args);
            titreMessage = Messages.getString("window."+typeObject+".messages.deleted.title");
            typeMessage = JOptionPane.INFORMATION_MESSAGE;
         } else if (result == -2){
            Object[] argsList = {object.getValeur(), object.fkTitre()};
            strMessage = MessageFormat.format(Messages.getString("window."+typeObject+".messages.fk"), argsList );
            titreMessage = MessagesCommons.getString("window.messages.error");
            typeMessage = JOptionPane.ERROR_MESSAGE;
         }
         else {
            strMessage = MessageFormat.format(Messages.getString("window."+typeObject+".messages.notdeleted"), args);
            titreMessage = MessagesCommons.getString("window.messages.error");
            typeMessage = JOptionPane.ERROR_MESSAGE;
         }
         JOptionPane.showMessageDialog(MainGui.desktop, strMessage, titreMessage, typeMessage);
         try {
            // The list is reloaded with the current search only when MainGui.verifUnicite returns
            // false for the list name. Failures here are printed, not shown.
            if (!(MainGui.verifUnicite(fenListName, null)))
               liste.displayQueryResults(constructQuery());
         } catch (Exception e1) {
            e1.printStackTrace();
         }
      }
   }

   /** initie le joinclass
    *
    * @param id 
    */
   protected abstract void initObject(Integer id);

   /** ajoute l'objet sélectionné à la fenêtre rattachée
    *
    * @param id 
    */
   protected abstract void ajout(Integer id);

   /** Construit la requête de recherche de l'object
    *
    * @return String
    */
   protected abstract String constructQuery();


   /** Fenêtre montrant une liste d'objets */
   protected class Liste extends EscapeInternalFrame {
      private static final long serialVersionUID = -4247479573467139344L;

      /** Id de l'objet sélectionné dans la liste */
      private Integer id_selected;

      private JPopupMenu popup;

      /** Titre de la zone de recherche */
      private TitledSeparator chercher_label;
      private JButton search;
      private JLabel search_label;


      /** Constructeur
       */
      public Liste(){
         // Uses a new factory on FilmzMain.db. The null position makes the window centre itself on
         // the desktop.
         this(new ResultSetTableModelFactory(FilmzMain.db), null);
      }

      /** Constructeur
       *
       * @param position 
       */
      public Liste(Point position){
         this(new ResultSetTableModelFactory(FilmzMain.db), position);
      }
      /** Constructeur
       *
       * @param f 
       * @param position 
       */
      public Liste(ResultSetTableModelFactory f, Point position){

         setFrameIcon(icon);

         /** Layout */
         FormPanel pane = new FormPanel("com/ralmetor/gui/descriptions/simple_list.jfrm");
         this.getContentPane().add(pane);

         chercher_label = (TitledSeparator)pane.getComponentByName("title_label");
         chercher_label.setText(Messages.getString("window.search.title"));
         /* Label d'info sur la recherche */
         search_label = pane.getLabel("search_label");
         search_label.setText(Messages.getString("window."+typeObject+".labels.search"));
         /* Zone de texte de lancement de la rechercher */
         textfield = pane.getTextField("search");
         /* Bouton de lancement de la recherche */
         search = (JButton)pane.getButton("search_button");
         search.setText(Messages.getString("window.search.button"));
         search.addActionListener(
               new ActionListener(){
                  public void actionPerformed(ActionEvent e){
                     try {
                        displayQueryResults(constructQuery());
                     } catch (Exception e1) {
                        e1.printStackTrace();
                     }
                  }
               }
               );

         // Kept in the outer field because displayQueryResults reads it later, inside a deferred
         // task.
         factory = f;
         /* La liste des objets */
         table = pane.getTable("liste");
         
         // Pressing Enter anywhere in the frame, including the search field, runs the search
         // button.
         getRootPane().setDefaultButton(search);
         // Reordering is disabled because ids are read with getValueAt(row, 0) on view column 0;
         // moving the hidden id column would make those reads return another column.
         table.getTableHeader().setReorderingAllowed(false);
         table.addMouseListener(
               new MouseAdapter(){
                  @Override
                  public void mousePressed(MouseEvent e){
                     int nModifier = e.getModifiers();
                     /* Menu popup en fonction d'un clic droit */
                     if((nModifier & MouseEvent.BUTTON3_MASK) != 0){
                        // The row under the cursor is selected and its id stored before the popup
                        // shows, so the popup actions work on the clicked row.
                        id_selected = new Integer(table.getValueAt(table.rowAtPoint(e.getPoint()),0).toString());
                        table.changeSelection(table.rowAtPoint(e.getPoint()),0,false,false);
                        popup.show((Component) e.getSource(), e.getX(), e.getY() );
                     }
                     /* Double clic -> ajout de l'objet concerné à la fenêtre rattachée */
                     if (select && e.getClickCount()==2){
                        // In selection mode, a double-click attaches the row's object to the join
                        // window, refreshes that window and closes this list.
                        id_selected = new Integer(table.getValueAt(table.rowAtPoint(e.getPoint()),0).toString());
                        ajout(id_selected);
                        joinWindow.displayQueryResults();
                        dispose();
                     }
                  }
               }
               );

         /* Chargement de la liste */
         this.displayQueryResults(listQuery);
         /* Ajout du menu popup */
         popup = new JPopupMenu();
         // The command strings "new", "detailled" and "del" match the branches tested in
         // popupActions.
         popupEntries(popup, Messages.getString("window.table_popup.new"), "new", Menus.NEW_IMAGE);
         popupEntries(popup, Messages.getString("window.table_popup.modif"), "detailled", Menus.FILMZ_ICON);
         popup.addSeparator();
         popupEntries(popup, Messages.getString("window.table_popup.del"), "del", Menus.DELETE_IMAGE);
         table.add(popup);

         this.setIconifiable(false);
         this.setClosable(true);
         this.setResizable(true);
         this.setMaximizable(true);
         this.setName(fenListName);
         this.setFrameIcon(icon);
         this.setSize(400,300);

         // A null position means the window is centred using its size of 400 by 300.
         if (position == null) position = MainGui.centerOnDesktop(this.getSize());
         this.setLocation(position);
         this.setVisible(true);
         // In selection mode the list goes into POPUP_LAYER, so it stays above the join window in
         // the default layer.
         if (select) MainGui.desktop.add(this, JLayeredPane.POPUP_LAYER);
         else MainGui.desktop.add(this);
         try {
            this.setSelected(true);
         } catch (PropertyVetoException e2) {}
      }

      /** Requête d'affichage de la liste des objets
       *
       * @param q a query
       */
      public void displayQueryResults(final String q){
         // The status text is shown at once. The query itself is queued with invokeLater and runs
         // after the current event has finished.
         MainGui.statusBar.setText("Contacting database...");
         EventQueue.invokeLater(
               new Runnable(){
                  public void run(){
                     try{
                        ResultSetTableModel mod = factory.getResultSetTableModel(q);
                        table.setModel(mod);
                        // The query model is wrapped in a TableSorter tied to the header, so
                        // clicking a column header sorts the rows.
                        TableSorter sorter = new TableSorter(table.getModel());
                        table.setModel(sorter);
                        sorter.setTableHeader(table.getTableHeader());
                        table.getTableHeader().setToolTipText(MessagesCommons.getString("window.messages.tri"));
                        /* Cache la colonne de l'id */
                        TableColumnModel columnModel = table.getColumnModel();
                        // Zero widths hide the id column while keeping it in the model, so
                        // getValueAt(row, 0) still returns the id.
                        columnModel.getColumn(0).setPreferredWidth(0);
                        columnModel.getColumn(0).setMinWidth(0);
                        columnModel.getColumn(0).setMaxWidth(0);
                        if (!toSelect.equals(""))
                           table.changeSelection(mod.findString(toSelect, 1)-1,1,false,false);
                        // The title shows the row count, e.g. 12 rows gives the list title
                        // followed by " (12)".
                        setTitle((Messages.getString("window."+typeObject+".titles.list"))+" ("+table.getRowCount()+")");
                        MainGui.statusBar.setText("");
                        MainGui.verifUnicite(fenListName, null);
                     } catch(SQLException ex){
                        MainGui.statusBar.setText("Error contacting database !");
                        // A database error is shown as its exception class name and message, and
                        // the status bar is then cleared.
                        JOptionPane.showMessageDialog(Liste.this,
                              new String[] { ex.getClass().getName()+": ", ex.getMessage()});
                        MainGui.statusBar.setText("");
                     }
                  }
               }
               );
      }

      /** Actions relatives au menu popup de modification/ajout/suppression 
       *
       * @param event 
       */
      protected void popupActions(ActionEvent event) {
         String command = event.getActionCommand();
         if (command.equals("new")){
            // The new form opens only when MainGui.verifUnicite returns true for the new-window
            // name.
            if(MainGui.verifUnicite(fenNewName, null)) nouveau();
         }
         else if (command.equals("del")){
            supprimer(id_selected);
            try {
               // After supprimer, the list is reloaded with the current search text.
               displayQueryResults(constructQuery());
            } catch (Exception e1) {
               e1.printStackTrace();
            }
         }
         else if (command.equals("detailled")){
            // The modify window name includes the id, so each id is checked separately before
            // modifier runs.
            if(MainGui.verifUnicite(fenModifName+id_selected, null)) modifier(id_selected);
         }
      }

   }

   /** Fenêtre de saisie ou de modification d'un objet */
   private class DetailWindow extends EscapeInternalFrame {
      private static final long serialVersionUID = 3225615238459711945L;
      private JTextField valeur;
      private JLabel valeur_label;
      /** L'objet et le mode de cette fenêtre, que l'ouverture d'une autre fenêtre ne change pas */
      private JoinClass object = SimpleObjectWindow.this.object;
      private char mode = SimpleObjectWindow.this.mode;

      /** Constructeur de la fenêtre de détail
       */
      DetailWindow(){
         super.setFrameIcon(icon);
         // Mode 'n' uses the fixed new-object title and name. Otherwise the title is built from
         // the current value and the name from the prefix plus the id, matching the name checked
         // in popupActions.
         if (mode=='n') {
            super.setTitle(Messages.getString("window."+typeObject+".titles.new"));
            super.setName(fenNewName);
         }
         else {
            Object[] args = {object.getValeur()};
            String titre = MessageFormat.format(Messages.getString("window."+typeObject+".titles.modif"),args);
            super.setTitle(titre);
            super.setName(fenModifName+object.getId());
         }
         fenetreChamps();
      }

      /** Construction du layout de la fenêtre */
      void fenetreChamps(){
         FormPanel pane = new FormPanel("com/ralmetor/gui/descriptions/simple.jfrm");
         initLabels(pane);
         valeur = pane.getTextField("textfield");
         // The field starts with the object's current value, so a modification edits the stored
         // text.
         valeur.setText(object.getValeur());
         this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
         this.setClosable(true);
         this.setIconifiable(true);
         this.add(pane);
         // The button bar's OK action runs OkayEvent, which validates before saving.
         commons.createButtonBar(this, new OkayEvent());
         this.pack();
         this.setVisible(true);
         this.setLocation(MainGui.centerOnDesktop(this.getSize()));

         // In selection mode the form goes into DRAG_LAYER, above the list's POPUP_LAYER.
         // Otherwise MODAL_LAYER keeps it above ordinary windows.
         if (select) MainGui.desktop.add(this,JLayeredPane.DRAG_LAYER);
         else MainGui.desktop.add(this,JLayeredPane.MODAL_LAYER);
         try {
            this.setSelected(true);
         } catch (PropertyVetoException e) {}
      }

      /** appelé par okayevent. enregistre */
      private void queries(){
         boolean nouveau = false;
         String titre = new String();
         int boite = 0;
         String message = new String();
         // The typed text is copied into the object before saving. The nouveau flag passed to
         // enregistrer tells it whether this is a new object or a modification.
         object.setValeur(valeur.getText());
         if(mode=='n') {
            titre = Messages.getString("window."+typeObject+".messages.added.title");
            nouveau = true;
         }
         else {
            titre = Messages.getString("window."+typeObject+".messages.modified.title");
            nouveau = false;
         }


         object.enregistrer(nouveau);
         Object[] args = {object.getValeur()};
         // Success means at least one row was affected. The form closes, the list reloads, and the
         // value is remembered for reselection.
         if (object.getAffectedRows() > 0){
            boite = JOptionPane.INFORMATION_MESSAGE;
            if(mode=='n')
               message = MessageFormat.format(Messages.getString("window."+typeObject+".messages.added"),args);
            else if (mode=='m')
               message = MessageFormat.format(Messages.getString("window."+typeObject+".messages.modified"),args);
            this.dispose();
            try {
               if (!(MainGui.verifUnicite(fenListName, null)))
                  liste.displayQueryResults(constructQuery());
            } catch (Exception e1) {
               e1.printStackTrace();
            }
            // Assigned after the reload request but still in time, because the reload runs later
            // through invokeLater and reads toSelect only then.
            toSelect = object.getValeur();
         }
         else {
            boite = JOptionPane.WARNING_MESSAGE;
            // An empty SQL message is replaced with a generic text, so the parentheses added below
            // are never empty.
            if (object.getSqlMessage().equals("")) object.setSqlMessage(MessagesCommons.getString("window.messages.noerror"));
            if(mode=='n')
               message = MessageFormat.format(Messages.getString("window."+typeObject+".messages.notadded"),args);
            else if (mode=='m')
               message = MessageFormat.format(Messages.getString("window."+typeObject+".messages.notmodified"),args);
            // On failure the form stays open and the SQL message is added on a new line, e.g.
            // "...\n(duplicate value)".
            message = message+"\n("+object.getSqlMessage()+")";
         }
         JOptionPane.showMessageDialog(MainGui.desktop, message, titre, boite);

      }

      /** initie les labels de la fenêtre
       *
       * @param pane 
       */
      private void initLabels(FormPanel pane){
         valeur_label = pane.getLabel("label");
         valeur_label.setText(Messages.getString("window."+typeObject+".labels."+typeObject));
      }

      /** Vérifie si les entrées sont correctes
       *
       * @return vrai si ok
       */
      private boolean verifEntrees(){
         // valid starts true so that the first empty field gets focus; the header in sb is
         // followed by the name of each missing field.
         boolean valid = true;
         StringBuffer sb = new StringBuffer();
         sb.append(MessagesCommons.getString("window.messages.required"));
         if(valeur.getText().trim().equals("")) {
            sb.append(Messages.getString("window."+typeObject+".required."+typeObject));
            if(valid) {
               valeur.requestFocus();
            }
            valid = false;
         }
         if (!valid) {
            JOptionPane.showMessageDialog(MainGui.desktop, sb.toString(), MessagesCommons.getString("window.messages.error"), JOptionPane.ERROR_MESSAGE);
         }
         return valid;
      }

      /** Classe déléguée à la gérance de l'évènement click bouton OK de la fenêtre
       */
      class OkayEvent implements ActionListener{
         public void actionPerformed(ActionEvent e){
            // Saving happens only after validation. A failed check leaves the form open with its
            // text unchanged.
            if(verifEntrees()) queries();
         }
      }
   }
}

package com.ralmetor.films.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.components.separator.TitledSeparator;
import com.toedter.calendar.JYearChooser;
import com.toedter.components.JSpinField;
import com.ralmetor.commons.GuiCommons;
import com.ralmetor.commons.MessagesCommons;
import com.ralmetor.commons.db.ResultSetTableModelFactory;
import com.ralmetor.commons.gui.EscapeInternalFrame;
import com.ralmetor.commons.gui.MainGui;
import com.ralmetor.commons.gui.TableSorter;
import com.ralmetor.films.Film;
import com.ralmetor.films.Genre;
import com.ralmetor.films.plugins.RechercheWeb;
import com.ralmetor.gui.FilmzMain;
import com.ralmetor.gui.Menus;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FilenameFilter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

/**
 * <b>Gestion des films</b>
 */
public class Films {

    /** Le film courant */
    protected Film film;
    /** Classe avec des méthodes éprouvées pour être réutilisées */
    protected GuiCommons commons = new GuiCommons(Messages.getBundle());
    /** Nom de la fenêtre de liste */
    public final static String LIST_NAME = "liste_films";
    /** Nom de la fenêtre d'édition */
    public final static String NEW_NAME = "nouveau_film";
    /** Mode d'utilisation de la fenêtre de détail : création (n) ou modification (m) ? */
    protected char mode;
    /** Fenêtre de liste */
    private Liste liste;
    /** Fenêtre d'édition */
    protected DetailWindow details;
    /** Champ "titre" pour la recherche */
    private JTextField titreSearch;
    /** Champ "numéro" pour la recherche */
    private JSpinField numeroSearch;
    /** Combo "genre" pour la recherche */
    private JComboBox genresSearch;
    /** La table pour stocker les résultats de la recherche */
    private JTable table;
    /** <code>Factory</code> pour le <code>ResultSetTableModel</code> */
    private ResultSetTableModelFactory factory;
    /** Champ "titre" pour la création/modification */
    protected JTextField titre;
    /** Champ "sous_titre" pour la création/modification */
    protected JTextField sous_titre;
    /** Champ "année" pour la création/modification */
    protected JYearChooser annee;
    /** Champ "durée" pour la création/modification */
    protected JSpinField duree;
    /** Champ "nombre de cd" pour la création/modification */
    protected JSpinField cd;
    /** Champ "résumé" pour la création/modification */
    protected JTextArea resume;
    /** Bouton pour modifier le réalisateur d'un film */
    protected JButton sel_realisateur;
    /** Bouton pour modifier le genre d'un film */
    protected JButton sel_genre;
    /** Bouton pour modifier l'origine d'un film */
    protected JButton sel_origine;
    /**
     * La fenêtre d'édition est-elle locale ? (<code>true</code>)
     * Si oui, la liste des films est rafraîchie une fois la requête "enregistrer" exécutée.
     */
    private boolean local;

    /**
     * Ouverture d'une nouvelle liste de films.
     */
    public void getList() {
        liste = new Liste();
    }

    /**
     * Nouveau film - ouvre une fenêtre de création
     */
    public void nouveauFilm() {
        // Each detail window gets its own Films, so that opening another one keeps its film,
        // mode and fields.
        Films edition = new Films();
        edition.liste = liste;
        edition.film = new Film(false);
        edition.mode = 'n';
        // mode and film must be set before the DetailWindow is built, because its constructor and
        // fenetreChamps read both to choose the title, the window name and the initial field
        // values.
        edition.details = edition.new DetailWindow(true);
    }

    /**
     * Modification d'un film - ouvre une fenêtre de modification
     * @param id id du film modifié
     */
    public void modifieFilm(Integer id) {
        Films edition = new Films();
        edition.liste = liste;
        edition.film = new Film(id, false);
        edition.mode = 'm';
        edition.details = edition.new DetailWindow(true);
    }

    /**
     * Suppression d'un film - accessible via le menu contextuel de la <code>JTable</code>
     * @param id id du film à supprimer
     */
    public void supprimeFilm(Integer id) {
        film = new Film(id, false);
        Object[] args = {film.getTitre()};
        int result = 0;
        int response = JOptionPane.showConfirmDialog(MainGui.desktop,
                MessageFormat.format(Messages.getString("window.movies.messages.deleted.confirm"), args),
                Messages.getString("window.movies.messages.deleted.title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE );
        // Nothing is deleted unless the user explicitly answers Yes.
        if( response == JOptionPane.YES_OPTION) {
            result = film.delete(id);
            String strMessage = new String();
            int typeMessage = 0;
            String titreMessage = new String();
            // A positive result from delete counts as a deletion. Anything else shows the error
            // dialog.
            if (result > 0) {
                strMessage = MessageFormat.format(Messages.getString("window.movies.messages.deleted"), args);
                titreMessage = Messages.getString("window.movies.messages.deleted.title");
                typeMessage = JOptionPane.INFORMATION_MESSAGE;
            } else {
                strMessage = MessageFormat.format(Messages.getString("window.movies.messages.notdeleted"), args);
                titreMessage = MessagesCommons.getString("window.messages.error");
                typeMessage = JOptionPane.ERROR_MESSAGE;
            }
            JOptionPane.showMessageDialog(MainGui.desktop, strMessage, titreMessage, typeMessage);
            try {
                if (!MainGui.verifUnicite(Films.LIST_NAME, null)) {
                    // The current sort is saved before the query runs because displayQueryResults
                    // builds a new TableSorter. The refresh only runs when verifUnicite reports
                    // false for the list name, which is the name Liste gives itself.
                    liste.storeSort = liste.sorter.getSortingColumns();
                    liste.displayQueryResults(liste.constructQuery());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * vérifications de validité des valeurs du formulaire
     * @return <code>true</code> si les valeurs sont OK, <code>false</code> dans le cas contraire
     */
    protected boolean verifEntrees() {
        boolean valid = true;
        StringBuffer sb = new StringBuffer();
        sb.append(MessagesCommons.getString("window.messages.required"));
        // Every missing field is added to the message, but focus goes only to the first missing
        // one. Only that one sees valid still true.
        if (titre.getText().trim().equals("")) {
            sb.append(Messages.getString("window.movies.required.title"));
            if (valid) titre.requestFocus();
            valid = false;
        }
        if (film.getRealisateurs().size() == 0) {
            sb.append(Messages.getString("window.movies.required.director"));
            if (valid) sel_realisateur.requestFocus();
            valid = false;
        }
        if (film.getGenres().size() == 0) {
            sb.append(Messages.getString("window.movies.required.type"));
            if (valid) sel_genre.requestFocus();
            valid = false;
        }
        if (film.getOrigines().size() == 0) {
            sb.append(Messages.getString("window.movies.required.origin"));
            if (valid) sel_origine.requestFocus();
            valid = false;
        }
        if (!valid) {
            JOptionPane.showMessageDialog(MainGui.desktop, sb.toString(),
                    MessagesCommons.getString("window.messages.error"), JOptionPane.ERROR_MESSAGE);
        }
        return valid;
   }

    /**
     * <b>Requêtes génériques</b> pour la création/modification d'un film
     */
    protected void queries()  {
        boolean nouveau = false;
        String messageTitre = new String();
        int boite = 0;
        String message = new String();
        // procéder aux refresh des informations AVANT d'enregistrer
        film.setTitre(titre.getText());
        film.setSous_titre(sous_titre.getText());
        film.setAnnee(new Integer(annee.getValue()));
        film.setResume(resume.getText());
        film.setDuree(new Integer(duree.getValue()));
        film.setCd(new Integer(cd.getValue()));
        // Only 'n' creates a film. Any other mode saves with nouveau false, and only 'm' sets a
        // title and a message.
        if (mode == 'n') {
            messageTitre = Messages.getString("window.movies.messages.added.title");
            nouveau = true;
        } else if (mode == 'm') {
            messageTitre = Messages.getString("window.movies.messages.modified.title");
            nouveau = false;
        }
        film.enregistrer(nouveau);
        Object[] args = {film.getTitre()};
        // A positive affected-row count means success. The detail window is disposed only then, so
        // a failed save leaves the form open for correction.
        if (film.getAffectedRows() > 0) {
            boite = JOptionPane.INFORMATION_MESSAGE;
            if (mode == 'n') {
                message = MessageFormat.format(Messages.getString("window.movies.messages.added"), args);
            } else if (mode == 'm') {
                message = MessageFormat.format(Messages.getString("window.movies.messages.modified"), args);
            }
            details.dispose();
            // MAJ de la liste des films - juste en cas de besoin
            try {
                // The list is only refreshed from a local detail window.
                if (local && !MainGui.verifUnicite(Films.LIST_NAME, null)) {
                    String qry = liste.constructQuery();
                    // The sort is captured before the reload for the same reason as in
                    // supprimeFilm, so the refreshed list keeps the user's ordering.
                    liste.storeSort = liste.sorter.getSortingColumns();
                    liste.displayQueryResults(qry);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            boite = JOptionPane.WARNING_MESSAGE;
            // An empty SQL message is replaced so the text added to the message never ends up as
            // an empty "()".
            if (film.getSqlMessage().equals("")) {
                film.setSqlMessage(MessagesCommons.getString("window.messages.noerror"));
            }
            if (mode == 'n') {
                message = MessageFormat.format(Messages.getString("window.movies.messages.notadded"), args);
            } else if (mode == 'm') {
                message = MessageFormat.format(Messages.getString("window.movies.messages.notmodified"), args);
            }
            message = message + "\n(" + film.getSqlMessage() + ")";
        }
        JOptionPane.showMessageDialog(MainGui.desktop, message, messageTitre, boite);
    }


/** <b>Fenêtre de détails</b> qui permet de créer ou de modifier un film */
protected class DetailWindow extends EscapeInternalFrame {

    private static final long serialVersionUID = -3516085133189643664L;

    /** Bouton permettant de modifier les acteurs d'un film */
    private JButton acteurs;
    /** Bouton permettant de modifier la jaquette d'un film */
    private JButton cover;
    /** Bouton - feuilletage des images en "back" */
    private JButton back;
    /** Bouton - feuilletage des images en "next" */
    private JButton forward;
    /** Bouton - recherche sur le web d'infos concernant le film */
    private JButton web;

    /** Label du titre */
    private JLabel titre_label;
    /** Label du sous-titre */
    private JLabel sous_titre_label;
    /** Label de l'année */
    private JLabel annee_label;
    /** Label du réalisateur */
    private JLabel realisateur_label;
    /** Label du genre */
    private JLabel genre_label;
    /** Label de la durée */
    private JLabel duree_label;
    /** Label du CD */
    private JLabel cd_label;
    /** Label du résumé */
    private JLabel resume_label;
    /** Label de l'origine (pays, région...) */
    private JLabel origine_label;

    /** Label pour l'emplacement "super" de la jacquette */
    private JLabel cover_label;
    /** Label permettant d'afficher la position de la jacquette dans le dossier global d'images du film */
    private JLabel detail_cover;
    /** Visualisation de la liste des genres associés au film */
    private JLabel genres;
    /** Visualisation de la liste des réalisateurs associés au film */
    private JLabel realisateurs;
    /** Visualisation de la liste des origines associées au film */
    private JLabel origines;

    /** Le nombre d'images correspondant au film */
    private int coverCount;
    /** Le numéro de l'image courante de la jacquette */
    private int currentCover;
    /** Les fichiers images du film */
    private File[] children;
    /** Le répertoire où trouver les couvertures */
    private String directory = "covers";

    /**
     * <b>Constructeur unique - fait tout le boulot</b>
     * @param loc détermine si la fenêtre de détails est locale (création/modification avec rafraîchissement de la liste)
     */
    protected DetailWindow(boolean loc) {
        // This sets the outer Films.local field, which queries() reads later to decide whether the
        // list is refreshed. When loc is false, no title, name or fields are built at all.
        local = loc;
        if (local) {
            if (mode == 'n') {
                super.setTitle(Messages.getString("window.movies.titles.new"));
                super.setName(Films.NEW_NAME);
            } else {
                Object[] args = {film.getTitre()};
                String titre = MessageFormat.format(Messages.getString("window.movies.titles.modif"), args);
                super.setTitle(titre);
                // The name "film_<id>" is the same name that the list checks with verifUnicite
                // before calling modifieFilm. The check and this name must stay in step.
                super.setName("film_" + film.getId());
            }
            this.fenetreChamps();
        }
    }

    /**
     * Boîte de création/modification d'un film
     */
    void fenetreChamps() {
        FormPanel pane = new FormPanel("com/ralmetor/gui/descriptions/film.jfrm");
        // les labels
        initLabels(pane);
        // les champs
        titre = pane.getTextField("titre");
        titre.setText(film.getTitre());
        web = (JButton) pane.getButton("web_btn");
        web.setToolTipText(Messages.getString("window.movies.buttons.websearch"));
        web.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (titre.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(MainGui.desktop,
                     Messages.getString("window.movies.messages.title_required"),
                     MessagesCommons.getString("window.messages.error"),
                     JOptionPane.ERROR_MESSAGE);
                } else {
                    // The detail window is closed before the web search opens. In creation mode
                    // only the title is passed, since the film has no saved data yet.
                    dispose();
                    if (mode == 'n') new RechercheWeb(titre.getText());
                    else if (mode == 'm') new RechercheWeb(titre.getText(), film);
                }
             }
        });
        sous_titre = pane.getTextField("sous_titre");
        sous_titre.setText(film.getSous_titre());
        annee = (JYearChooser)pane.getComponentByName("annee");
        // The year chooser accepts years 0 to 9999.
        annee.setStartYear(0);
        annee.setEndYear(9999);
        annee.setPreferredSize(new Dimension(60,20));
        annee.setHorizontalAlignment(JLabel.RIGHT);
        annee.setValue(film.getAnnee());
        realisateurs = pane.getLabel("realisateur");
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < film.getRealisateurs().size(); i++) {
            if (i > 0) names.append(", ");
            names.append(film.getRealisateurs().get(i).getRealisateur());
        }
        realisateurs.setText(names.toString());
        sel_realisateur = (JButton) pane.getButton("sel_realisateur");
        sel_realisateur.setToolTipText(Messages.getString("window.movies.buttons.directors"));
        sel_realisateur.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each sub-window name includes the film id, or "new" for a film without id, so
                // that verifUnicite is checked per film.
                if( MainGui.verifUnicite(RealisateursFilms.FOR_FILM_NAME + (film.getId() == null ? "new" : film.getId()), null) ) {
                    new RealisateursFilms(film);
                }
            }
        });
        genres = pane.getLabel("genre");
        names = new StringBuffer();
        for (int i = 0; i < film.getGenres().size(); i++) {
            if (i > 0) names.append(", ");
            names.append(film.getGenres().get(i).getGenre());
        }
        genres.setText(names.toString());
        sel_genre = (JButton) pane.getButton("sel_genre");
        sel_genre.setToolTipText(Messages.getString("window.movies.buttons.types"));
        sel_genre.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if( MainGui.verifUnicite(GenresFilms.FOR_FILM_NAME + (film.getId() == null ? "new" : film.getId()), null) ) {
                    new GenresFilms(film);
                }
            }
        });
        duree = (JSpinField)pane.getComponentByName("duree");
        duree.setPreferredSize(new Dimension(60,20));
        duree.setValue(film.getDuree());
        cd = (JSpinField)pane.getComponentByName("cd");
        cd.setPreferredSize(new Dimension(60,20));
        cd.setValue(film.getCd());
        acteurs = (JButton) pane.getButton("acteurs");
        acteurs.setText(Messages.getString("window.movies.buttons.actors"));
        acteurs.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (MainGui.verifUnicite(ActeursFilms.FOR_FILM_NAME + (film.getId() == null ? "new" : film.getId()), null) ) {
                    new ActeursFilms(film);
                }
            }
        });
        resume = (JTextArea)pane.getComponentByName("resume");
        resume.setText(film.getResume());
        origines = pane.getLabel("origine");
        names = new StringBuffer();
        for (int i = 0; i < film.getOrigines().size(); i++) {
            if (i > 0) names.append(", ");
            names.append(film.getOrigines().get(i).getOrigine());
        }
        origines.setText(names.toString());
        sel_origine = (JButton) pane.getButton("sel_origine");
        sel_origine.setToolTipText(Messages.getString("window.movies.buttons.origins"));
        sel_origine.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if( MainGui.verifUnicite(OriginesFilms.FOR_FILM_NAME + (film.getId() == null ? "new" : film.getId()), null) ) {
                    new OriginesFilms(film);
                }
            }
        });
        cover = (JButton) pane.getButton("modifier_jacquette");
        cover.setToolTipText(Messages.getString("window.movies.buttons.cover"));


        cover_label = pane.getLabel("jacquette");
        cover_label.setMinimumSize(new Dimension(300, 300));
        cover_label.setPreferredSize(new Dimension(300, 300));

        // In creation mode children is never assigned and no resize listener is added. The back
        // and forward buttons must therefore stay disabled in that mode, because their handlers
        // read children.length.
        if (mode != 'n') {

            ComponentListener listener = new ComponentAdapter () {
                @Override
                public void componentResized(ComponentEvent evt) {
                    // Redraws the current cover whenever the label is resized, so the scaling in
                    // coverImage follows the new label width.
                    if (children.length > 0)
                        coverImage(new ImageIcon(directory + "/" + children[currentCover].getName()));
                }
            };
            cover_label.addComponentListener (listener);
            File dir = new File(directory);
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // Cover files must be named with the film id followed by "_-". For id 12,
                    // "12_-front.jpg" matches but "123_-front.jpg" does not, because the separator
                    // ends the id. Film id must be non-null here, which is why this block is
                    // skipped in creation mode.
                    return name.startsWith(film.getId().toString()+"_-");
                }
            };
            children = dir.listFiles(filter);
            // Si le dossier n'existe pas, alors on demande à le créer
            if (children == null) {
                Object[] args = {directory};
                int response = JOptionPane.showConfirmDialog(MainGui.desktop,
                                          MessageFormat.format(MessagesCommons.getString("window.messages.missing_dir"), args),
                                          MessagesCommons.getString("window.messages.error"),
                                          JOptionPane.YES_NO_OPTION,
                                          JOptionPane.WARNING_MESSAGE );
                if( response == JOptionPane.YES_OPTION) {
                    boolean success = (new File(directory)).mkdirs();
                    if (!success) {
                      // Directory creation failed
                        JOptionPane.showMessageDialog(MainGui.desktop,
                                MessageFormat.format(MessagesCommons.getString("window.messages.make_dir_failed"), args),
                                MessagesCommons.getString("window.messages.error"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                // aucune couverture disponible
                children = new File[0];
            } // children est null
            else {
                 if (children.length > 0)
                     coverImage(new ImageIcon(directory + "/" + children[0].getName()));
            }
            coverCount = children.length;
            currentCover = 0;
        }


        back = (JButton) pane.getButton("back");
        back.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (children.length > 0) {
                    // Browsing wraps around. With coverCount 3, going back from index 0 lands on
                    // 2, and the label shows the 1-based position "3/3".
                    currentCover--;
                    if (currentCover < 0 ) currentCover = coverCount - 1;
                    coverImage(new ImageIcon(directory + "/" + children[currentCover].getName()));
                    detail_cover.setText((currentCover+1) + "/" + coverCount);
                 }
             }
        });
        // Les couvertures possibles :
        // si c'est une nouvelle vidéo, c'est impossible d'en avoir
        // c'est donc qu'il s'agit d'une vidéo préexistante ...
        if (mode == 'n') {
            back.setEnabled(false);
        }  else {
            // Si le dossier est vide, on grise aussi les boutons !
             if (children.length == 0)
                 back.setEnabled(false);
        }
        // idem back
        forward = (JButton) pane.getButton("forward");
        forward.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                 if (children.length > 0) {
                     // Going forward past the last cover wraps to index 0. With 3 covers, index 2
                     // goes to 0 and the label shows "1/3".
                     currentCover++;
                     if (currentCover > coverCount - 1) currentCover = 0;
                     coverImage(new ImageIcon(directory + "/" + children[currentCover].getName()));
                     detail_cover.setText((currentCover+1) + "/" + coverCount);
                 }
             }
        });
        // Si le dossier est vide, on grise aussi les boutons !
        if (mode == 'n') {
            forward.setEnabled(false);
        }  else {
             if (children.length == 0)
                 forward.setEnabled(false);
        }

        // detail_cover is read by the back and forward handlers. It is assigned here, before the
        // window is shown, so those handlers cannot run before it is set.
        detail_cover = pane.getLabel("detail_cover");
        if (mode == 'n') {
            detail_cover.setText("");
        } else {
            // Si le dossier est vide, aucune position n'est affichée
            if (children.length == 0)
                detail_cover.setText("");
            else
                detail_cover.setText((currentCover+1) + "/" + coverCount);
        }

        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        add(pane);
        commons.createButtonBar(this, new OkayEvent());
        pack();
        setVisible(true);
        // The location is computed after pack, so the real window size is used for centering.
        setLocation(MainGui.centerOnDesktop(getSize()));
        // le desktop-pane pour l'affichage
        MainGui.desktop.add(this, JLayeredPane.MODAL_LAYER);
        try {
            // A vetoed selection is ignored. The window is still shown, just without focus.
            setSelected(true);
        } catch (PropertyVetoException e) {
        }

    }


    /**
     * Affichage de la jacquette du film
     * @param origin jacquette de départ
     */
    private void coverImage(ImageIcon origin) {
           // resize
           Image inImage = origin.getImage();
           int maxDim = (cover_label.getWidth() > 300 ? cover_label.getWidth() : 300);
           // The longer side of the image is scaled to maxDim, which is the label width but never
           // less than 300. Example: label width 250 gives maxDim 300, so a 600x900 portrait gets
           // scale 300/900 = 0.333 and becomes 200x300. A landscape image is scaled by its width
           // instead.
           double scale = (double) maxDim/(double) inImage.getHeight(null);
           if (inImage.getWidth(null) > inImage.getHeight(null)) {
               scale = (double) maxDim/(double) inImage.getWidth(null);
           }
           // Images are only ever shrunk, never enlarged. Example: label width 500 and a 400x200
           // image give 500/400 = 1.25, which is clamped to 1, so the image stays 400x200.
           if (scale > 1.0d) scale = 1.0d;
           int scaledW = (int) (scale*inImage.getWidth(null));
           int scaledH = (int) (scale*inImage.getHeight(null));
           // resizing
           Image img = inImage.getScaledInstance(scaledW, scaledH, Image.SCALE_SMOOTH);
           cover_label.setIcon(new ImageIcon(img));
    }

    /**
     * Initialisation des labels de la fenêtre permettant la création/édition d'un instance de <code>Film</code>
     * @param jPanel la fenêtre volatile mère des labels
     */
    private void initLabels(FormPanel jPanel) {
        titre_label = jPanel.getLabel("titre_label");
        titre_label.setText(Messages.getString("window.movies.labels.title"));
        sous_titre_label = jPanel.getLabel("sous_titre_label");
        sous_titre_label.setText(Messages.getString("window.movies.labels.sub_title"));
        annee_label = jPanel.getLabel("annee_label");
        annee_label.setText(Messages.getString("window.movies.labels.year"));
        realisateur_label = jPanel.getLabel("realisateur_label");
        realisateur_label.setText(Messages.getString("window.movies.labels.director"));
        genre_label = jPanel.getLabel("genre_label");
        genre_label.setText(Messages.getString("window.movies.labels.type"));
        duree_label = jPanel.getLabel("duree_label");
        duree_label.setText(Messages.getString("window.movies.labels.length"));
        cd_label = jPanel.getLabel("cd_label");
        cd_label.setText(Messages.getString("window.movies.labels.cd"));
        resume_label = jPanel.getLabel("resume_label");
        resume_label.setText(Messages.getString("window.movies.labels.summary"));
        origine_label = jPanel.getLabel("origine_label");
        origine_label.setText(Messages.getString("window.movies.labels.origin"));
    }

    /**
     * <code>ActionListener</code> <b>UNIQUE</b> pour le bouton OK de la fenêtre de détails
     */
    class OkayEvent implements ActionListener {
       public void actionPerformed(ActionEvent e) {
          // The save runs only when every required field is filled in.
          if (verifEntrees()) queries();
       }
   }

}   // classe DetailWindow

/** <b>Fenêtre de liste</b> des films */
public class Liste extends EscapeInternalFrame {

    private static final long serialVersionUID = 5635082151587360418L;

    private Integer id_selected;
    private JPopupMenu popup;

    private TitledSeparator chercher_label;
    private JButton search;
    private JButton reinit;
    private JLabel title_label;
    private JLabel numero_label;
    private JLabel genre_label;

    /** Indispensable pour conserver les tris de la <code>JTable</code> lorsqu'on fait une MAJ de la requête */
    public List<Object> storeSort = null;
    /** <code>TableSorter</code> le long duquel la table devra s'aligner */
    public TableSorter sorter;

    public Liste() {
        // The size 550x450 is set by the chained constructor, so centering here uses that size.
        this(new ResultSetTableModelFactory(FilmzMain.db));
        setLocation(MainGui.centerOnDesktop(getSize()));
        setVisible(true);
        MainGui.desktop.add(this);
    }

    public Liste(Point position) {
        this(new ResultSetTableModelFactory(FilmzMain.db));
        // A null position falls back to centering the window on the desktop.
        if (position == null) position = MainGui.centerOnDesktop(getSize());
        setLocation(position);
        setVisible(true);
        MainGui.desktop.add(this);
    }

    public Liste(ResultSetTableModelFactory factory) {
        super();
        setIconifiable(false);
        setClosable(true);
        setResizable(true);
        setMaximizable(true);
        setName(Films.LIST_NAME);
        setSize(550, 450);
        // This replaces the outer current film. The instance is used here for getMax, the upper
        // bound of the number spinner.
        film = new Film(false);
        FormPanel pane = new FormPanel("com/ralmetor/gui/descriptions/films_list.jfrm");
        getContentPane().add(pane);

        chercher_label = (TitledSeparator) pane.getComponentByName("title_label");
        chercher_label.setText(Messages.getString("window.search.title"));
        title_label = pane.getLabel("titre_label");
        title_label.setText(Messages.getString("window.movies.labels.title"));
        numero_label = pane.getLabel("numero_label");
        numero_label.setText(Messages.getString("window.movies.labels.number"));
        genre_label = pane.getLabel("genre_label");
        genre_label.setText(Messages.getString("window.movies.labels.type"));
        titreSearch = pane.getTextField("titre");
        numeroSearch = (JSpinField)pane.getComponentByName("numero");
        numeroSearch.setMinimum(0);
        numeroSearch.setMaximum(film.getMax());
        genresSearch = pane.getComboBox("genre");
        commons.buildCombo(genresSearch, new Genre().listing());

        search = (JButton) pane.getButton("search_button");
        search.setText(Messages.getString("window.search.button"));
        search.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    storeSort = sorter.getSortingColumns();
                    displayQueryResults(constructQuery());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        reinit = (JButton) pane.getButton("reinit_button");
        reinit.setText(Messages.getString("window.search.reinit"));
        reinit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                numeroSearch.setValue(0);
                genresSearch.setSelectedIndex(0);
                titreSearch.setText("");
                // Clearing storeSort makes the reset list use the query's own ORDER BY instead of
                // the previous table sort.
                storeSort = null;
                // Réinitialisation : on revient à la JTable de base (liste des films)
                displayQueryResults(Film.LIST_QUERY);
            }
        });

        // The factory is stored on the outer instance before the first displayQueryResults, whose
        // run() reads it.
        Films.this.factory = factory;
        table = pane.getTable("liste");
        // Default JButton
        getRootPane().setDefaultButton(search);
        // Le TableHeader ne doit pas pouvoir être réordonné
        table.getTableHeader().setReorderingAllowed(false);
        // Le MouseListener sur la JTable
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int nModifier = e.getModifiers();
                // On a right click, the id is read from column 0 (Num) of the clicked row, and
                // that row is selected. id_selected is then what the popup actions use. popup is
                // created later in this constructor, but this listener can only fire after the
                // constructor ends.
                if ((nModifier & InputEvent.BUTTON3_MASK) != 0) {
                     // Va récupérer la ligne sur laquelle est fait le clic droit
                     id_selected = new Integer(table.getValueAt(table.rowAtPoint(e.getPoint()), 0).toString());
                     // Sélectionner la ligne
                     table.changeSelection(table.rowAtPoint(e.getPoint()), 0, false, false);
                     popup.show((Component) e.getSource(), e.getX(), e.getY());
                }
                // A double click opens the edit window, unless verifUnicite refuses the name
                // "film_<id>".
                if (e.getClickCount() == 2) {
                     id_selected = new Integer(table.getValueAt(table.rowAtPoint(e.getPoint()), 0).toString());
                     // Vérification unicité modification
                     if( MainGui.verifUnicite("film_"+id_selected, null) ) {
                         modifieFilm(id_selected);
                     }
                }
            }
        });


        // Initial loadout
        displayQueryResults(Film.LIST_QUERY);
        // Init popup menu
        popup = new JPopupMenu();
        JMenu menuTri = new JMenu(Messages.getString("window.table_popup.order"));
        popupEntries(popup, menuTri, Messages.getString("window.table_popup.order.number"), "orderOrdre", null);
        popupEntries(popup, menuTri, Messages.getString("window.table_popup.order.title"), "orderTitle", null);
        popupEntries(popup, menuTri, Messages.getString("window.table_popup.order.type"), "orderGenre", null);
        JMenu menuFiltre = new JMenu(Messages.getString("window.table_popup.filter"));
        popupEntries(popup, menuFiltre, Messages.getString("window.table_popup.order.type"), "filterGenre", null);
        popupEntries(popup, Messages.getString("window.table_popup.new"), "new", Menus.NEW_IMAGE);
        popupEntries(popup, Messages.getString("window.table_popup.modif"), "detailled", Menus.FILMZ_ICON);
        popup.addSeparator();
        popupEntries(popup, Messages.getString("window.table_popup.web"), "web", Menus.SEARCH_IMAGE);
        popup.addSeparator();
        popupEntries(popup, Messages.getString("window.table_popup.del"), "del", Menus.DELETE_IMAGE);
        table.add(popup);
    }

    /**
     * Échappement d'une valeur insérée dans une chaîne SQL entre apostrophes
     * @param value la valeur à échapper
     * @return la valeur échappée
     */
    private String escapeSql(String value) {
        // Backslashes and apostrophes are doubled so the value stays inside the surrounding
        // quotes. Example: l'été becomes l''été, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Construction de la requête "chercher"
     * @return la requête SQL
     * @throws Exception en cas d'erreur
     */
    public String constructQuery() throws Exception {
        // search records whether a WHERE has already been written, so later criteria are joined
        // with AND. Example: title "alien" with genre index 2 gives WHERE (titre LIKE '%alien%' OR
        // sous_titre LIKE '%alien%') AND genre='...'.
        boolean search = false;
        StringBuffer sb = new StringBuffer(Film.BASE_LIST_QUERY);
        if (!titreSearch.getText().trim().equals("")) {
            search = true;
            String texte = escapeSql(titreSearch.getText());
            sb.append(" WHERE (titre LIKE '%" + texte + "%' OR sous_titre LIKE '%" + texte + "%')");
        }
        // A number of 0 means no filter on the film number. 0 is also the minimum of the spinner
        // and the value set by reinit.
        if (numeroSearch.getValue() > 0) {
            if (search) {
                sb.append(" AND ");
            } else {
                sb.append(" WHERE ");
            }
            search = true;
            sb.append("divx.id_film=" + numeroSearch.getValue());
        }
        // Combo index 0 means no genre filter. Only a later entry restricts the query.
        if (genresSearch.getSelectedIndex() > 0) {
            if (search) {
                sb.append(" AND ");
            } else {
                sb.append(" WHERE ");
            }
            search = true;
            sb.append("genre='" + escapeSql(String.valueOf(genresSearch.getSelectedItem())) + "'");
        }
       	// The joins produce one row per genre of a film. GROUP BY divx.id_film folds them so each
       	// film appears once in the table.
       	sb.append(Film.GROUP_BY);
       	sb.append(Film.ORDER_BY);
        return sb.toString();
    }

    /**
     * Fonction générique d'affichage des résultats d'une requête dans la <code>JTable</code>
     * @param q la chaine SQL contenant la requête à utiliser
     */
    public void displayQueryResults(final String q) {
        MainGui.statusBar.setText("Contacting database...");
        // The model swap runs later on the event dispatch thread. The status text is set right
        // away, and sorter and storeSort are only used once run() executes.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try  {
                    table.setModel(factory.getResultSetTableModel(q));
                    // TableSorter et JTable
                    sorter = new TableSorter(table.getModel());
                    /* appliquer le TableSorter */
                    if (storeSort != null) {
                        sorter.setSortingColumns(storeSort);
                    }
                    // Order matters here. The sorter wraps the result-set model, and the table
                    // then shows the sorter. Column widths are set only after setModel, because
                    // setting the model rebuilds the table's columns.
                    table.setModel(sorter);
                    sorter.setTableHeader(table.getTableHeader());
                    table.getTableHeader().setToolTipText(MessagesCommons.getString("window.messages.tri"));
                    TableColumnModel columnModel = table.getColumnModel();
                    // Num (id_film)
                    columnModel.getColumn(0).setPreferredWidth(40);
                    columnModel.getColumn(0).setMinWidth(40);
                    columnModel.getColumn(0).setMaxWidth(40);
                    // Genre
                    columnModel.getColumn(3).setPreferredWidth(120);
                    columnModel.getColumn(3).setMinWidth(120);
                    columnModel.getColumn(3).setMaxWidth(120);
                    // CD
                    columnModel.getColumn(4).setPreferredWidth(20);
                    columnModel.getColumn(4).setMinWidth(20);
                    columnModel.getColumn(4).setMaxWidth(20);
                    // Titre de la fenêtre avec le nombre de films
                    setTitle(Messages.getString("window.movies.titles.list") + " (" + table.getRowCount() + ")");
                    MainGui.verifUnicite(Films.LIST_NAME, null);
                    MainGui.statusBar.setText("");
                }
                catch (SQLException ex) {
                    MainGui.statusBar.setText("Error contacting database !");
                    JOptionPane.showMessageDialog(Liste.this, new String[]{ex.getClass().getName() + ": ",
                    ex.getMessage()});
                    MainGui.statusBar.setText("");
                }
            }
        });
    }

    /**
     * Création d'un nouveau film - par appel de la méthode de création d'une instance <code>Films</code>
     */
    public void ajoute() { nouveauFilm(); }

    /**
     * Actions possibles liées au <code>JPopupMenu</code> qui contrôle la <code>JTable</code> de la vue "Liste"
     * @param event l'action de l'utilisateur
     */
    protected void popupActions (ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals("new")) {
            if( MainGui.verifUnicite(Films.NEW_NAME, null) ) {
                nouveauFilm();
            }
        } else if (command.equals("del")) {
            // The id used for deletion is the one stored by the last right click on the table.
            supprimeFilm(id_selected);
        } else if (command.equals("detailled")) {
            if( MainGui.verifUnicite("film_"+id_selected, null)) {
                modifieFilm(id_selected);
            }
        } else if (command.equals("web")) {
            if( MainGui.verifUnicite("web_film_"+id_selected, null)) {
                // Création du film !
                Film film = new Film(id_selected, false);
                new RechercheWeb(film.getTitre(), film);
            }
        } else if (command.startsWith("order")) {
            // Sorts on the entry's column alone: Num, Titre or Genre.
            sorter.setSortingColumns(new ArrayList<Object>());
            sorter.setSortingStatus(command.equals("orderOrdre") ? 0 : command.equals("orderTitle") ? 1 : 3, TableSorter.ASCENDING);
        } else if (command.equals("filterGenre")) {
            // The films of the clicked row's genre, through the search.
            genresSearch.setSelectedItem(table.getValueAt(table.getSelectedRow(), 3));
            try {
                storeSort = sorter.getSortingColumns();
                displayQueryResults(constructQuery());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
     }


}  // classe Liste

} // classe Films

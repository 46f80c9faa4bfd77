/*
 * Searches a film title on one of four web sites, lists the matches, and opens a detail window
 * that shows the site's data beside the film's own fields so the user can copy the checked ones.
 * The constructors store the search text, the film, the site and the mode ('n' for a new film, 'm'
 * for an existing one), then build Liste, whose constructor calls displayResults. displayResults
 * builds the site's RecupWeb fetcher into the shared recup field and fills the result table. A
 * double-click or the popup entry passes the hidden URL column to showDetails, which builds
 * DetailWindow; that window loads the page through the same recup. Apply and OK copy the checked
 * web values into the form and the film, and OK also saves them and refreshes the film list
 * window.
 */
package com.ralmetor.films.plugins;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.components.separator.TitledSeparator;
import com.toedter.calendar.JYearChooser;
import com.toedter.components.JSpinField;
import com.ralmetor.commons.MessagesCommons;
import com.ralmetor.commons.gui.EscapeInternalFrame;
import com.ralmetor.commons.gui.MainGui;
import com.ralmetor.films.Acteur;
import com.ralmetor.films.Film;
import com.ralmetor.films.Genre;
import com.ralmetor.films.JoinClass;
import com.ralmetor.films.Origine;
import com.ralmetor.films.Realisateur;
import com.ralmetor.films.gui.ActeursFilms;
import com.ralmetor.films.gui.Films;
import com.ralmetor.films.gui.GenresFilms;
import com.ralmetor.films.gui.Messages;
import com.ralmetor.films.gui.OriginesFilms;
import com.ralmetor.films.gui.RealisateursFilms;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Fields such as film, mode, details and the form widgets written by DetailWindow come from Films.
 * The fields below are shared by the results window and every detail window it opens.
 */
public class RechercheWeb extends Films
{

	public static final String NAME = "recherche_web";

	/**
	 * Set as the results frame's name, and passed to MainGui.verifUnicite after each load of
	 * results.
	 */
	public static final String LIST_NAME = "liste_recherche_web";

	/**
	 * Name given to the small title-entry frame that NewWindow builds.
	 */
	public static final String NEW_WEB_SEARCH = "nouvelle_recherche_web";

	/**
	 * Fetcher for the site in use. displayResults replaces it, and DetailWindow reads it later, so
	 * a detail window always works with whichever fetcher was built last.
	 */
	private RecupWeb recup;

	/**
	 * Title typed by the user. It is passed to each fetcher and used in the status texts and
	 * window titles.
	 */
	private String search;

	/**
	 * Display name of the current site. It must equal one of the four strings tested in
	 * displayResults, or no new fetcher is built for it.
	 */
	private String site;

	private static final String SITE_DEFAULT = "Allociné";

	/**
	 * Read-only copies of the web values, shown beside the editable fields. DetailWindow assigns
	 * them and recupWebValues reads them back; a newer detail window overwrites them.
	 */
	private JTextField titre_rech, sous_titre_rech, annee_rech, duree_rech, cd_rech;

	private JTextArea resume_rech;

	/**
	 * Last status message; it is built from search and site before a load and shown in the status
	 * bar while the wait state is on.
	 */
	private String status;

	/**
	 * Results window. OK in a detail window disposes it.
	 */
	private Liste liste;

	/**
	 * Only opens the title-entry frame; search, film and site stay unset here. The search itself
	 * starts in a second RechercheWeb that NewWindow's OK button creates.
	 */
	public RechercheWeb()
	{
		// Nouvelle fenêtre pour nouvelle recherche
		new NewWindow();
	}

	public RechercheWeb(String titre)
	{
		// New-film search: a blank Film(false) in mode 'n' on the default site.
		this(titre, new Film(false), SITE_DEFAULT, 'n');
	}

	public RechercheWeb(String titre, Film film)
	{
		// Search for an existing film: mode 'm' on the default site, so the detail window is named
		// after the film's id.
		this(titre, film, SITE_DEFAULT, 'm');
	}

	public RechercheWeb(String titre, Film film, String site, char mode)
	{
		// All four fields must be set before Liste is built, because its constructor calls
		// displayResults right away and that reads search and site.
		search = titre;
		this.film = film;
		this.site = site;
		this.mode = mode;

		liste = new Liste();
	}

	/**
	 * Internal frame that lists the matches for search on the chosen site. Its table has three
	 * columns: the URL and the details text are kept but hidden, and the title is visible.
	 */
	class Liste extends EscapeInternalFrame
	{

		private static final long serialVersionUID = -1560953082060365129L;

		private JLabel site_label;

		private JTable table;

		private JPopupMenu popup;

		private JButton change_site;

		private JComboBox sites;

		private TitledSeparator titre_label;

		public Liste()
		{

			FormPanel pane = new FormPanel("com/ralmetor/gui/descriptions/search_web_list.jfrm");

			super.setName(LIST_NAME);
			// Asks the look and feel to draw this internal frame as a palette.
			putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);

			site_label = pane.getLabel("site_label");
			site_label.setText(Messages.getString("window.movies.labels.sitesearch"));

			sites = pane.getComboBox("site");
			// Initial capacity 2 only sizes the backing array; the list grows to hold the four
			// sites.
			ArrayList<String> sites_values = new ArrayList<String>(2);
			sites_values.add("Allociné");
			sites_values.add("DVDFR");
			sites_values.add("CinemAsie");
			sites_values.add("Cinéfil");

			commons.buildCombo(sites, sites_values);
			// After buildCombo has filled the combo, the entry at index 0 is removed, so the user
			// chooses from the items that remain.
			sites.removeItemAt(0);
			sites.setSelectedItem(site);
			titre_label = (TitledSeparator) pane.getComponentByName("title_label");
			// The title shows the site with a count of 0 until the first load replaces that count
			// with the real number of results.
			Object[] args = {sites.getSelectedItem(), 0};
			titre_label.setText(MessageFormat.format(Messages.getString("window.movies.titles.search"), args));

			change_site = (JButton) pane.getButton("change_site");
			change_site.setText(Messages.getString("window.movies.buttons.change"));
			change_site.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					// The selected site is written to the shared site field before the reload, so
					// showDetails and later loads use the same site.
					site = sites.getSelectedItem().toString();
					SwingUtilities.invokeLater(new Runnable()
					{

						public void run()
						{
							displayResults(site);
						}
					});
				}
			});

			table = pane.getTable("liste");

			popup = new JPopupMenu();
			// The single entry's command string is "details", which popupActions below handles.
			popupEntries(popup, "Détails du film", "details", null);
			table.add(popup);
			table.addMouseListener(new MouseAdapter()
			{

				@Override
				public void mousePressed(MouseEvent e)
				{
					int nModifier = e.getModifiers();
					// On a right click, the row under the pointer is selected first, so that
					// popupActions reads the URL of the row the user clicked rather than of an
					// older selection.
					if ((nModifier & InputEvent.BUTTON3_MASK) != 0)
					{
						table.changeSelection(table.rowAtPoint(e.getPoint()), 0, false, false);
						popup.show((Component) e.getSource(), e.getX(), e.getY());
					}
					// On a double click, the URL comes from column 0 of the selected row; that
					// column is hidden but is still present in the model.
					if (e.getClickCount() == 2)
					{
						String value = table.getValueAt(table.getSelectedRow(), 0).toString();
						// The film is replaced with a fresh Film object, built from its id and
						// special flag or as a blank new film. This way each detail window starts
						// from a new object, not from one that an earlier window has already
						// edited.
						if (film.getId() != null)
						{
							film = new Film(film.getId(), film.isSpecial());
						}
						else
						{
							film = new Film(false);
						}
						showDetails(value);
					}
				}
			});

			// The first load is requested before the frame is laid out and shown; the table is
			// filled later, in the queued task.
			displayResults(site);

			add(pane);
			// A minimum and preferred size of 400 by 400 is applied before pack. After centring,
			// the packed size becomes the minimum, so the user cannot shrink the frame below it.
			setMinimumSize(new Dimension(400, 400));
			setPreferredSize(new Dimension(400, 400));
			pack();
			setLocation(MainGui.centerOnDesktop(getSize()));
			setMinimumSize(getSize());
			setVisible(true);
			setClosable(true);
			setIconifiable(true);
			setResizable(true);

			MainGui.desktop.add(this, JLayeredPane.POPUP_LAYER);
		}

		/**
		 * Shows the searching status and the wait state, then queues a later event-queue task that
		 * builds the fetcher, rebuilds the table and clears the status again.
		 */
		public void displayResults(String web)
		{
			site = web;
			Object[] args = {search, site};
			status = MessageFormat.format(Messages.getString("window.search.status.searching"), args);
			MainGui.attente(true, status);
			MainGui.statusBar.setText(status);

			EventQueue.invokeLater(new Runnable()
			{

				public void run()
				{
					// The fetcher is chosen by exact string match with the combo labels. A name
					// that matches none of the four leaves the previous recup in place.
					if (site.equals("Allociné"))
					{
						recup = new Allocine(search);
					}
					if (site.equals("Cinéfil"))
					{
						recup = new Cinefil(search);
					}
					if (site.equals("DVDFR"))
					{
						recup = new Dvdfr(search);
					}
					if (site.equals("CinemAsie"))
					{
						recup = new CinemAsie(search);
					}

					// The title now shows the site label and the number of results reported by the
					// fetcher.
					Object[] args = {sites.getSelectedItem(), recup.getResults()};
					titre_label.setText(MessageFormat.format(Messages.getString("window.movies.titles.search"), args));
					String[] headers = {"URL", "Film", "Détails"};
					table.setModel(new MyTableModel(headers, recup.getListeReponses()));
					// Column reordering is disabled because ToolTipCellRenderer reads its tooltip
					// from the next view column. If columns moved, the tooltip could come from a
					// different column than the hidden details.
					table.getTableHeader().setReorderingAllowed(false);
					// A maximum, minimum and preferred width of zero hides the URL column from
					// view while keeping its value readable through getValueAt.
					table.getColumnModel().getColumn(0).setMaxWidth(0);
					table.getColumnModel().getColumn(0).setMinWidth(0);
					table.getColumnModel().getColumn(0).setPreferredWidth(0);
					// Only the visible title column gets the tooltip renderer. Column 2, which is
					// hidden, supplies the tooltip text.
					table.getColumnModel().getColumn(1).setCellRenderer(new ToolTipCellRenderer());
					table.getColumnModel().getColumn(2).setMaxWidth(0);
					table.getColumnModel().getColumn(2).setMinWidth(0);
					table.getColumnModel().getColumn(2).setPreferredWidth(0);


					MainGui.verifUnicite(LIST_NAME, null);

					MainGui.statusBar.setText("");
					MainGui.attente(false);
				}
			});
		}

		// Actions "popup"
		protected void popupActions(ActionEvent event)
		{
			// Runs the same steps as a double click for the "details" entry; any other command is
			// ignored.
			String command = event.getActionCommand();
			if (command.equals("details"))
			{
				String value = table.getValueAt(table.getSelectedRow(), 0).toString();
				if (film.getId() != null)
				{
					film = new Film(film.getId(), film.isSpecial());
				}
				else
				{
					film = new Film(false);
				}
				showDetails(value);
			}
		}
	}

	/**
	 * Shows the loading status, then queues the creation of the detail window for the given page
	 * URL. The new window is stored in the inherited details field.
	 */
	private void showDetails(final String url)
	{
		Object[] args = {search, site};
		status = MessageFormat.format(Messages.getString("window.search.status.loading"), args);
		MainGui.attente(true, status);
		MainGui.statusBar.setText(status);

		SwingUtilities.invokeLater(new Runnable()
		{

			public void run()
			{
				details = new DetailWindow(url);
			}
		});
		MainGui.attente(false);
		MainGui.statusBar.setText("");
	}

	/**
	 * Editing window in which each film field sits beside the value found on the web page. The en_
	 * checkboxes choose which web values recupWebValues copies. Most text fields change only in
	 * the form until OK saves them, but the list fields change the film object directly.
	 */
	private class DetailWindow extends Films.DetailWindow
	{

		private static final long serialVersionUID = 3950383244493186375L;

		private JButton add_realisateur, del_realisateur, add_genre, del_genre, add_origine, del_origine, okay, cancel,
				apply, sel_actor, add_actor, del_actor;

		private JLabel titre_label, sous_titre_label, annee_label, duree_label, cd_label, resume_label;

		/**
		 * Each field is a pair: the table without a suffix holds the film's entries with a hidden
		 * id column, and the _rech table holds only the names found on the web page.
		 */
		private JTable acteurs, acteurs_rech, genres, genres_rech, realisateurs, realisateurs_rech, origines,
				origines_rech;

		/**
		 * One checkbox per importable field. Each starts checked only when the film's own value is
		 * empty and the web page supplies one.
		 */
		private JCheckBox en_titre, en_sous_titre, en_annee, en_realisateur, en_genre, en_duree, en_resume, en_origine,
				en_actors, check_all;

		private JTabbedPane tabbedPane;

		/**
		 * recup.loadNewMovie must run before any recup getter below, because the getters return
		 * the data of the loaded page.
		 */
		DetailWindow(String value)
		{
			// Création de la fenêtre
			super(false);

			// Chargement de la fiche du film
			recup.loadNewMovie(value);

			Object[] args = {search};
			String fen_titre = MessageFormat.format(Messages.getString("window.movies.titles.modif"), args);
			// For a new film the title shows the web title and the frame takes Films.NEW_NAME. For
			// an existing film the frame name includes the film id, for example web_film_42.
			if (mode == 'n')
			{
				this.setTitle(Messages.getString("window.movies.titles.new") + " (" + recup.getTitre() + ")");
				this.setName(Films.NEW_NAME);
			}
			else
			{
				this.setTitle(fen_titre);
				this.setName("web_film_" + film.getId());
			}

			FormPanel pane = new FormPanel("com/ralmetor/gui/descriptions/film_recherche_tabbed.jfrm");

			initLabels(pane);

			tabbedPane = pane.getTabbedPane("tabbedPane");
			tabbedPane.setTitleAt(0, Messages.getString("window.movies.labels.tabgeneral"));
			tabbedPane.setTitleAt(1, Messages.getString("window.movies.labels.tabdetails"));

			titre = pane.getTextField("titre");
			titre.setText(film.getTitre());

			titre_rech = pane.getTextField("titre_rech");
			titre_rech.setText(recup.getTitre());

			en_titre = pane.getCheckBox("en_titre");
			// Example: a film title of "" with a web title of "Alien" checks the box; a film title
			// of "Alien" leaves it unchecked, whatever the web page says.
			en_titre.setSelected(film.getTitre().trim().equals("") && !recup.getTitre().trim().equals(""));

			sous_titre = pane.getTextField("sous_titre");
			sous_titre.setText(film.getSous_titre());

			sous_titre_rech = pane.getTextField("sous_titre_rech");
			sous_titre_rech.setText(recup.getTitreOriginal());

			en_sous_titre = pane.getCheckBox("en_sous_titre");
			en_sous_titre.setSelected(film.getSous_titre().trim().equals("") && !recup.getTitreOriginal().trim()
					.equals(""));

			annee = (JYearChooser) pane.getComponentByName("annee");
			// The year spinner accepts 0 to 9999; elsewhere, 0 is treated as "no year" when the
			// checkbox is preset.
			annee.setStartYear(0);
			annee.setEndYear(9999);
			annee.setPreferredSize(new Dimension(60, 20));
			annee.setHorizontalAlignment(SwingConstants.RIGHT);
			annee.setValue(film.getAnnee());

			annee_rech = pane.getTextField("annee_rech");
			annee_rech.setText(String.valueOf(recup.getAnneeProduction()));

			en_annee = pane.getCheckBox("en_annee");
			en_annee.setSelected(film.getAnnee() == 0 && recup.getAnneeProduction() > 0);

			realisateurs = pane.getTable("realisateurs");
			realisateurs_rech = pane.getTable("realisateurs_rech");
			drawTable(realisateurs, film.getRealisateurs());
			drawRechTable(realisateurs_rech, recup.getRealisateurs());

			sel_realisateur = (JButton) pane.getButton("sel_realisateur");
			sel_realisateur.setText(Messages.getString("window.movies.labels.director"));
			sel_realisateur.setToolTipText(Messages.getString("window.movies.buttons.directors"));
			// Opens the director picker on the same film object; changes made there are not
			// redrawn in this window's table.
			sel_realisateur.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					new RealisateursFilms(film);
				}
			});

			add_realisateur = (JButton) pane.getButton("add_director");
			add_realisateur.setToolTipText(Messages.getString("window.movies.labels.adddirector"));
			// Each selected web name becomes a Realisateur looked up by name. A name with no id is
			// saved first with enregistrer(true), so it stays saved even if this window is
			// cancelled. The table is then redrawn from the film.
			add_realisateur.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					int[] rows = realisateurs_rech.getSelectedRows();
					if (rows.length > 0)
					{
						Realisateur re;
						for (int i = 0; i < rows.length; i++)
						{
							re = new Realisateur(realisateurs_rech.getValueAt(rows[i], 0).toString());
							if (re.getId() == null)
								re.enregistrer(true);
							film.ajouteRealisateur(re);
						}
						drawTable(realisateurs, film.getRealisateurs());
					}
				}
			});
			del_realisateur = (JButton) pane.getButton("del_director");
			del_realisateur.setToolTipText(Messages.getString("window.movies.labels.deldirector"));
			// Rows are removed by the id held in the film table's hidden column 0, which is parsed
			// back to an Integer.
			del_realisateur.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					int[] rows = realisateurs.getSelectedRows();
					if (rows.length > 0)
					{
						for (int i = 0; i < rows.length; i++)
						{
							film.supprimeRealisateur(new Integer(realisateurs.getValueAt(rows[i], 0).toString()));
						}
						drawTable(realisateurs, film.getRealisateurs());
					}
				}
			});

			en_realisateur = pane.getCheckBox("en_realisateur");
			// Checked when the film has no director, or only the UNKNOWN placeholder in first
			// place, and the web page lists at least one.
			en_realisateur.setSelected((film.getRealisateurs().size() == 0
					|| film.getRealisateurs().get(0).getId() == Realisateur.UNKNOWN) && recup.getRealisateurs().size() > 0);

			genres = pane.getTable("genres");
			genres_rech = pane.getTable("genres_rech");
			drawTable(genres, film.getGenres());
			drawRechTable(genres_rech, recup.getGenres());

			sel_genre = (JButton) pane.getButton("sel_genre");
			sel_genre.setText(Messages.getString("window.movies.labels.type"));
			sel_genre.setToolTipText(Messages.getString("window.movies.buttons.types"));
			sel_genre.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					new GenresFilms(film);
				}
			});

			add_genre = (JButton) pane.getButton("add_type");
			add_genre.setToolTipText(Messages.getString("window.movies.labels.addtype"));
			add_genre.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					int[] rows = genres_rech.getSelectedRows();
					if (rows.length > 0)
					{
						Genre ge;
						for (int i = 0; i < rows.length; i++)
						{
							ge = new Genre(genres_rech.getValueAt(rows[i], 0).toString());
							if (ge.getId() == null)
							{
								ge.enregistrer(true);
							}
							film.ajouteGenre(ge);
						}
						drawTable(genres, film.getGenres());
					}
				}
			});
			del_genre = (JButton) pane.getButton("del_type");
			del_genre.setToolTipText(Messages.getString("window.movies.labels.deltype"));
			del_genre.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					int[] rows = genres.getSelectedRows();
					if (rows.length > 0)
					{
						for (int i = 0; i < rows.length; i++)
						{
							film.supprimeGenre(new Integer(genres.getValueAt(rows[i], 0).toString()));
						}
						drawTable(genres, film.getGenres());
					}
				}
			});

			en_genre = pane.getCheckBox("en_genre");
			// Same rule as for directors, with Genre.UNKNOWN as the placeholder.
			en_genre.setSelected((film.getGenres().size() == 0 || film.getGenres().get(0).getId() == Genre.UNKNOWN)
					&& recup.getGenres().size() > 0);

			duree = (JSpinField) pane.getComponentByName("duree");
			duree.setPreferredSize(new Dimension(60, 20));
			duree.setValue(film.getDuree());

			duree_rech = pane.getTextField("duree_rech");
			duree_rech.setText(String.valueOf(recup.getDuree()));

			en_duree = pane.getCheckBox("en_duree");
			en_duree.setSelected(film.getDuree() == 0 && recup.getDuree() > 0);

			cd = (JSpinField) pane.getComponentByName("cd");
			cd.setPreferredSize(new Dimension(60, 20));
			cd.setValue(film.getCd());

			cd_rech = pane.getTextField("cd_rech");
			// The web side always proposes one CD, since the fetcher supplies no value for it.
			cd_rech.setText("1");

			resume = (JTextArea) pane.getComponentByName("resume");
			resume.setText(film.getResume());

			resume_rech = (JTextArea) pane.getComponentByName("resume_rech");
			resume_rech.setText(recup.getSynopsis());

			en_resume = pane.getCheckBox("en_resume");
			en_resume.setSelected(film.getResume().trim().equals("") && !recup.getSynopsis().trim().equals(""));

			origines = pane.getTable("origines");
			origines_rech = pane.getTable("origines_rech");
			drawTable(origines, film.getOrigines());
			drawRechTable(origines_rech, recup.getOrigines());

			sel_origine = (JButton) pane.getButton("sel_origine");
			sel_origine.setText(Messages.getString("window.movies.labels.origin"));
			sel_origine.setToolTipText(Messages.getString("window.movies.buttons.origins"));
			sel_origine.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					new OriginesFilms(film);
				}
			});

			add_origine = (JButton) pane.getButton("add_origin");
			add_origine.setToolTipText(Messages.getString("window.movies.labels.addorigin"));
			// Same flow as adding directors: unknown origin names are saved as new origins without
			// asking, unlike the import in recupWebValues.
			add_origine.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					int[] rows = origines_rech.getSelectedRows();
					if (rows.length > 0)
					{
						Origine or;
						for (int i = 0; i < rows.length; i++)
						{
							or = new Origine(origines_rech.getValueAt(rows[i], 0).toString());
							if (or.getId() == null)
								or.enregistrer(true);
							film.ajouteOrigine(or);
						}
						drawTable(origines, film.getOrigines());
					}
				}
			});
			del_origine = (JButton) pane.getButton("del_origin");
			del_origine.setToolTipText(Messages.getString("window.movies.labels.delorigin"));
			del_origine.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					int[] rows = origines.getSelectedRows();
					if (rows.length > 0)
					{
						for (int i = 0; i < rows.length; i++)
						{
							film.supprimeOrigine(new Integer(origines.getValueAt(rows[i], 0).toString()));
						}
						drawTable(origines, film.getOrigines());
					}
				}
			});

			en_origine = pane.getCheckBox("en_origine");
			// Same rule as for directors, with Origine.UNKNOWN as the placeholder.
			en_origine.setSelected((film.getOrigines().size() == 0
					|| film.getOrigines().get(0).getId() == Origine.UNKNOWN) && recup.getOrigines().size() > 0);

			acteurs = pane.getTable("acteurs");
			acteurs_rech = pane.getTable("acteurs_rech");
			drawTable(acteurs, film.getActeurs());
			drawRechTable(acteurs_rech, recup.getActeurs());

			sel_actor = (JButton) pane.getButton("sel_acteurs");
			sel_actor.setText(Messages.getString("window.movies.buttons.actors"));
			sel_actor.setToolTipText(Messages.getString("window.movies.buttons.actors"));
			sel_actor.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					new ActeursFilms(film);
				}
			});

			add_actor = (JButton) pane.getButton("add_actor");
			add_actor.setToolTipText(Messages.getString("window.movies.labels.addactor"));
			add_actor.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					int[] rows = acteurs_rech.getSelectedRows();
					if (rows.length > 0)
					{
						Acteur ac;
						for (int i = 0; i < rows.length; i++)
						{
							ac = new Acteur(acteurs_rech.getValueAt(rows[i], 0).toString());
							if (ac.getId() == null)
								ac.enregistrer(true);
							film.ajouteActeur(ac);
						}
						drawTable(acteurs, film.getActeurs());
					}
				}
			});
			del_actor = (JButton) pane.getButton("del_actor");
			del_actor.setToolTipText(Messages.getString("window.movies.labels.delactor"));
			del_actor.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					int[] rows = acteurs.getSelectedRows();
					if (rows.length > 0)
					{
						for (int i = 0; i < rows.length; i++)
						{
							film.supprimeActeur(new Integer(acteurs.getValueAt(rows[i], 0).toString()));
						}
						drawTable(acteurs, film.getActeurs());
					}
				}
			});

			en_actors = pane.getCheckBox("en_actors");
			// For actors there is no placeholder check; the box is checked only when the film has
			// no actor at all and the web page lists some.
			en_actors.setSelected(film.getActeurs().size() == 0 && recup.getActeurs().size() > 0);

			this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
			this.setClosable(true);
			this.setMaximizable(true);
			this.setIconifiable(true);
			this.add(pane);

			okay = (JButton) pane.getButton("okay");
			okay.setText(MessagesCommons.getString("window.buttons.okay"));
			okay.addActionListener(new OkayEvent());
			apply = (JButton) pane.getButton("apply");
			apply.addActionListener(new ApplyEvent());
			apply.setText(MessagesCommons.getString("window.buttons.apply"));
			cancel = (JButton) pane.getButton("cancel");
			cancel.addActionListener(new CancelEvent());
			cancel.setText(MessagesCommons.getString("window.buttons.cancel"));

			check_all = pane.getCheckBox("check_all");
			// The select-all box starts checked only if all nine field boxes were preset as
			// checked.
			check_all.setSelected(en_titre.isSelected() && en_sous_titre.isSelected() && en_annee.isSelected()
					&& en_realisateur.isSelected() && en_genre.isSelected() && en_duree.isSelected()
					&& en_resume.isSelected() && en_origine.isSelected() && en_actors.isSelected());
			check_all.setToolTipText(Messages.getString("window.movies.labels.selectall"));
			check_all.addActionListener(new SelectAllEvent());

			this.pack();
			// After pack, the width is forced to 500 while the packed height is kept.
			this.setSize(new Dimension(500, this.getHeight()));
			this.setResizable(true);
			this.setVisible(true);
			this.setLocation(MainGui.centerOnDesktop(this.getSize()));
			MainGui.desktop.add(this, JLayeredPane.POPUP_LAYER);
			try
			{
				this.setSelected(true);
			}
			catch (PropertyVetoException e1)
			{
				// On se fiche complètement de cette erreur
				// Pas de focus, tant pis...
			}
		}

		/**
		 * Fills a film-side table with one row per JoinClass, holding its id and its value. The id
		 * column is squeezed to zero width so the delete handlers can still read it, and the
		 * header is removed. An empty list gives an empty table.
		 */
		private void drawTable(JTable table, ArrayList list)
		{
			String[] headers = {"id", "Nom"};
			Object[][] data = new Object[list.size()][];
			JoinClass joined;
			for (int i = 0; i < list.size(); i++)
			{
				joined = (JoinClass) list.get(i);
				Object[] tmp = {joined.getId(), joined.getValeur()};
				data[i] = tmp;
			}
			table.setModel(new MyTableModel(headers, data));
			TableColumnModel columnModel = table.getColumnModel();
			columnModel.getColumn(0).setPreferredWidth(0);
			columnModel.getColumn(0).setMinWidth(0);
			columnModel.getColumn(0).setMaxWidth(0);
			table.setTableHeader(null);
			table.setDragEnabled(false);
		}

		/**
		 * Fills a web-side table with a single column of names; column 0 is what the add handlers
		 * pass to the entity constructors.
		 */
		private void drawRechTable(JTable table, ArrayList<String> list)
		{
			String[] headers = {"Nom"};
			Object[][] data = new Object[list.size()][];
			for (int i = 0; i < list.size(); i++)
			{
				data[i] = new Object[1];
				data[i][0] = list.get(i);
			}
			table.setModel(new MyTableModel(headers, data));
			table.setTableHeader(null);
			table.setDragEnabled(false);
		}

		private void initLabels(FormPanel pane)
		{
			titre_label = pane.getLabel("titre_label");
			titre_label.setText(Messages.getString("window.movies.labels.title"));
			sous_titre_label = pane.getLabel("sous_titre_label");
			sous_titre_label.setText(Messages.getString("window.movies.labels.sub_title"));
			annee_label = pane.getLabel("annee_label");
			annee_label.setText(Messages.getString("window.movies.labels.year"));

			duree_label = pane.getLabel("duree_label");
			duree_label.setText(Messages.getString("window.movies.labels.length"));
			cd_label = pane.getLabel("cd_label");
			cd_label.setText(Messages.getString("window.movies.labels.cd"));
			resume_label = pane.getLabel("resume_label");
			resume_label.setText(Messages.getString("window.movies.labels.summary"));
		}

		// Récupère les valeurs cochées de la page web
		private void recupWebValues()
		{

			// The simple fields are copied only into the form widgets. The four list fields empty
			// the film's own list and rebuild it from the web names. Any name with no id is saved
			// to the database before it is added.
			if (en_titre.isSelected())
			{
				titre.setText(titre_rech.getText());
			}

			if (en_sous_titre.isSelected())
			{
				sous_titre.setText(sous_titre_rech.getText());
			}

			if (en_annee.isSelected())
			{
				// The year and the duration are parsed from the text of the read-only web fields,
				// which were filled from ints when the window was built.
				annee.setValue(new Integer(annee_rech.getText()));
			}

			if (en_realisateur.isSelected())
			{

				// The film's current directors are removed through the list's iterator before the
				// web names are added, so the result is a replacement, not a merge.
				for (Iterator it = film.getRealisateurs().iterator(); it.hasNext();)
				{
					it.next();
					it.remove();
				}
				String name;
				Realisateur rea;
				for (Iterator it = recup.getRealisateurs().iterator(); it.hasNext();)
				{
					name = (String) it.next();
					rea = new Realisateur(name);
					if (rea.getId() == null)
						rea.enregistrer(true);
					film.ajouteRealisateur(rea);
				}
				drawTable(realisateurs, film.getRealisateurs());
			}

			if (en_genre.isSelected())
			{

				for (Iterator it = film.getGenres().iterator(); it.hasNext();)
				{
					it.next();
					it.remove();
				}
				String name;
				Genre ge;
				for (Iterator it = recup.getGenres().iterator(); it.hasNext();)
				{
					name = (String) it.next();
					ge = new Genre(name);
					if (ge.getId() == null)
					{
						ge.enregistrer(true);
					}
					film.ajouteGenre(ge);
				}
				drawTable(genres, film.getGenres());
			}

			if (en_duree.isSelected())
			{
				duree.setValue(new Integer(duree_rech.getText()));
			}

			if (en_resume.isSelected())
			{
				resume.setText(resume_rech.getText());
			}

			// Each web origin that is already known is added directly. For an unknown one the user
			// chooses between saving it, linking it to an existing origin, or skipping it. For
			// example, with web origins "USA" (known) and "Hong Kong" (unknown, skipped), the film
			// ends up with USA only.
			if (en_origine.isSelected())
			{
				// Sauvegarde des origines actuelles avant de les remplacer
				ArrayList<Origine> original = new ArrayList<Origine>();
				for (Iterator it = film.getOrigines().iterator(); it.hasNext();)
				{
					Origine o = (Origine) it.next();
					original.add(o);
					it.remove();
				}
				String name;
				Origine or;
				Object[] options;
				for (Iterator it = recup.getOrigines().iterator(); it.hasNext();)
				{
					name = (String) it.next();
					or = new Origine(name);
					if (or.getId() == null)
					{
						Object[] args = {or.getOrigine()};
						Object[] values;
						String s;
						options = new Object[]{Messages.getString("window.web.buttons.save"),
								Messages.getString("window.web.buttons.relation"),
								Messages.getString("window.web.buttons.cancel")};
						// showOptionDialog returns the index of the chosen button: 0 (save)
						// matches YES_OPTION and 1 (relation, the default) matches NO_OPTION. The
						// cancel button and closing the dialog both fall to default, which skips
						// the name.
						int n = JOptionPane.showOptionDialog(MainGui.desktop, MessageFormat.format(Messages
								.getString("window.web.messages.weborigin"), args), Messages
								.getString("window.web.messages.weborigin.title"), JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
						switch (n)
						{
							case JOptionPane.YES_OPTION:
								or.enregistrer(true);
								film.ajouteOrigine(or);
								break;
							case JOptionPane.NO_OPTION:
								// The user picks one of the existing origins. createRelation then
								// returns the origin that is added in place of the unknown name.
								values = or.listing().toArray();
								s = (String) JOptionPane.showInputDialog(MainGui.desktop, MessageFormat.format(Messages
										.getString("window.web.messages.weborigin.select"), args), Messages
										.getString("window.web.messages.weborigin.title"), JOptionPane.QUESTION_MESSAGE,
										null, values, values[0]);
								System.err.println("origines : " + film.getOrigines().size() + " ; hasnext? "
										+ it.hasNext());
								if (s != null)
								{
									or = or.createRelation(s);
									film.ajouteOrigine(or);
								}
								else if (!it.hasNext())
								{
									if (film.getOrigines().size() == 0)
									{
										System.err.println("raz origines");
										for (Iterator ito = original.iterator(); ito.hasNext();)
										{
											Origine o = (Origine) ito.next();
											film.ajouteOrigine(o);
										}
									}
								}
								break;
							default:
								break;
						}
					}
					else
					{
						film.ajouteOrigine(or);
					}
				}
				// Every web origin skipped: the film keeps the origins it had.
				if (film.getOrigines().size() == 0)
				{
					for (Origine o : original)
					{
						film.ajouteOrigine(o);
					}
				}
				drawTable(origines, film.getOrigines());
			}

			// Actors are replaced the same way as directors and genres: the list is emptied,
			// rebuilt from the web names, and any unknown name is saved first.
			if (en_actors.isSelected())
			{

				for (Iterator it = film.getActeurs().iterator(); it.hasNext();)
				{
					it.next();
					it.remove();
				}
				String name;
				Acteur ac;
				for (Iterator it = recup.getActeurs().iterator(); it.hasNext();)
				{
					name = (String) it.next();
					ac = new Acteur(name);
					if (ac.getId() == null)
						ac.enregistrer(true);
					film.ajouteActeur(ac);
				}
				drawTable(acteurs, film.getActeurs());
			}
		}

		// Sélectionne/désélectionne les champs à importer
		class SelectAllEvent implements ActionListener
		{

			/**
			 * Sets all nine field checkboxes to the state of the select-all box; it does not
			 * import anything by itself.
			 */
			public void actionPerformed(ActionEvent e)
			{
				boolean select = check_all.isSelected();
				en_titre.setSelected(select);
				en_sous_titre.setSelected(select);
				en_annee.setSelected(select);
				en_realisateur.setSelected(select);
				en_genre.setSelected(select);
				en_duree.setSelected(select);
				en_resume.setSelected(select);
				en_origine.setSelected(select);
				en_actors.setSelected(select);
			}
		}

		class ApplyEvent implements ActionListener
		{

			/**
			 * Copies the checked values into the form without saving, so the user can still adjust
			 * them before pressing OK.
			 */
			public void actionPerformed(ActionEvent e)
			{
				recupWebValues();
			}
		}

		class OkayEvent implements ActionListener
		{

			/**
			 * Copies the checked values, and only if verifEntrees accepts the form does it save
			 * with queries and close the results list. It then refreshes the first open film list
			 * frame, rebuilding its query and keeping its current sort columns in storeSort before
			 * the reload.
			 */
			public void actionPerformed(ActionEvent e)
			{
				recupWebValues();
				if (verifEntrees())
				{

					queries();
					liste.dispose();
					JInternalFrame[] frames = MainGui.desktop.getAllFrames();
					for (int i = 0; i < frames.length; i++)
					{
						if (frames[i].getName().equals(Films.LIST_NAME))
						{
							Films.Liste l = (Films.Liste) frames[i];
							String qry = "";
							try
							{
								qry = l.constructQuery();
							}
							catch (Exception e2)
							{
								e2.printStackTrace();
							}
							l.storeSort = l.sorter.getSortingColumns();
							l.displayQueryResults(qry);
							l.toFront();
							try
							{
								l.setSelected(true);
							}
							catch (PropertyVetoException e1)
							{
								// Focus pas possible, pas grave...
							}
							// Only the first frame named Films.LIST_NAME is refreshed.
							break;
						}
					}
				}
			}
		}

		class CancelEvent implements ActionListener
		{

			/**
			 * Closes only this window. Names already saved by the add buttons stay saved, and list
			 * changes stay on the film object in memory.
			 */
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		}
	}

	/**
	 * Small frame that asks for the title to search. Its OK button starts the search in a new
	 * RechercheWeb.
	 */
	private class NewWindow extends EscapeInternalFrame
	{

		private static final long serialVersionUID = 4948232372458782070L;

		JLabel label;

		JTextField textfield;

		NewWindow()
		{
			// Nouvelle fenêtre, et création des composants graphiques
			super.setName(NEW_WEB_SEARCH);
			super.setTitle(Messages.getString("window.movies.titles.newsearch"));

			FormPanel pane = new FormPanel("com/ralmetor/gui/descriptions/simple.jfrm");
			label = pane.getLabel("label");
			label.setText(Messages.getString("window.movies.labels.title"));
			textfield = pane.getTextField("textfield");

			add(pane);
			// The shared button bar is wired to the OkayEvent below.
			commons.createButtonBar(this, new OkayEvent());
			pack();
			setVisible(true);
			setLocation(MainGui.centerOnDesktop(getSize()));
			// Added to the modal layer, so it sits above the palette and popup frames of the other
			// windows.
			MainGui.desktop.add(this, JLayeredPane.MODAL_LAYER);
			try
			{
				setSelected(true);
			}
			catch (PropertyVetoException e)
			{
				// focus impossible, pas grave...
			}
		}

		class OkayEvent implements ActionListener
		{

			public void actionPerformed(ActionEvent e)
			{
				// An empty title is ignored and the frame stays open. Otherwise the frame closes
				// and a new-film search starts on the default site.
				if (!textfield.getText().equals(""))
				{
					dispose();
					new RechercheWeb(textfield.getText());
				}
			}
		}
	}

	// Modèle de table non éditable
	class MyTableModel extends AbstractTableModel
	{

		private static final long serialVersionUID = -6563418675769600827L;

		private String[] columnNames;

		private Object[][] data;

		/**
		 * Keeps the given arrays as they are; the row count is the outer length of rowsDatas and
		 * the column count is the length of colNames.
		 */
		MyTableModel(String[] colNames, Object[][] rowsDatas)
		{
			this.columnNames = colNames;
			this.data = rowsDatas;
		}

		public int getColumnCount()
		{
			return columnNames.length;
		}

		public int getRowCount()
		{
			return data.length;
		}

		@Override
		public String getColumnName(int col)
		{
			return columnNames[col];
		}

		public Object getValueAt(int row, int col)
		{
			return data[row][col];
		}

		@Override
		public Class<? extends Object> getColumnClass(int c)
		{
			// The column type is taken from the value in row 0, so every row is expected to hold
			// the same class in that column.
			return getValueAt(0, c).getClass();
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			// Every cell is read-only, and setValueAt below ignores writes.
			return false;
		}

		@Override
		public void setValueAt(Object value, int row, int col)
		{
			// On ne fait rien... jamais...
		}
	}

	/**
	 * Renders a cell as a label whose tooltip is the value of the next view column; in the results
	 * table that is the hidden details column.
	 */
	class ToolTipCellRenderer extends JLabel implements TableCellRenderer
	{

		private static final long serialVersionUID = -6619549428564518579L;

		Border unselectedBorder = null;

		Border selectedBorder = null;

		boolean isBordered = true;

		public ToolTipCellRenderer()
		{
			// Opaque so that the background set on each call is actually painted.
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int rowIndex, int vColIndex)
		{

			// One instance renders every cell, so the colours are reset on each call before the
			// selection colours may replace them.
			setBackground(table.getBackground());
			setForeground(table.getForeground());

			if (isSelected)
			{
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			}

			setText(value.toString());
			// The tooltip is read from the view column to the right and cast to String; this is
			// why column reordering is turned off in displayResults.
			setToolTipText((String) table.getValueAt(rowIndex, vColIndex + 1));
			return this;
		}

		/**
		 * Left empty as in DefaultTableCellRenderer, since a renderer is only used to paint cells
		 * and never takes part in layout.
		 */
		@Override
		public void validate()
		{
			// Volontairement vide.
		}

		@Override
		public void revalidate()
		{
			// Volontairement vide.
		}

		/**
		 * Property-change events are dropped for the same reason, which avoids their cost on every
		 * cell that is painted.
		 */
		@Override
		protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
		{
			// Volontairement vide.
		}

		@Override
		public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
		{
			// Volontairement vide.
		}
	}
}

package com.ralmetor.films;

import com.ralmetor.commons.db.Database;
import com.ralmetor.gui.FilmzMain;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Classe principale de gestion des films
 *
 */
public class Film {

	
	/**
	 * Only the constructors assign this field. The static countFilms therefore needs a Film to
	 * have been built before it can reach the database.
	 */
	private static Database database;

	//variables membres générales
	private String titre;
	private String sous_titre;
	private String resume;
	private Integer id;
	private Integer annee;
	private Integer duree;
	private Integer cd;
	private ArrayList<Realisateur> realisateurs=new ArrayList<Realisateur>();
	private ArrayList<Integer> deletedDirectors=new ArrayList<Integer>();
	private boolean special;

	//variables requises pour les jointures
	private ArrayList<Acteur> acteurs=new ArrayList<Acteur>();
	private ArrayList<Integer> deletedActors=new ArrayList<Integer>();
	private ArrayList<Genre> genres=new ArrayList<Genre>();
	private ArrayList<Integer> deletedTypes=new ArrayList<Integer>();
	private ArrayList<Origine> origines=new ArrayList<Origine>();
	private ArrayList<Integer> deletedOrigins=new ArrayList<Integer>();

	//variables requises pour les exceptions SQL
	private static String sqlMessage;
	/**
	 * sqlMessage and sqlError are shared by every Film. They are assigned in catch blocks, and
	 * enregistrer clears them first, so after a save they tell that save's failure alone.
	 */
	private static int sqlError = 0; 
		
	// nombre de lignes affectées par la dernière requête SQL d'enregistrement
	private int affectedRows; 

	/**
	 * La table des films
	 */
	public final static String TABLE = "divx";
	/**
	 * La table spéciale des films
	 */
	public final static String TABLE_SPECIALS = "specials";
	/**
	 * La clef primaire de la table
	 */
	public final static String PK = "id_film";
	/**
	 * Une requête de base pour récupérer la liste des films
	 */
	public final static String BASE_LIST_QUERY = "SELECT divx.id_film As Num, titre As Titre, "
												+"sous_titre As Sous_Titre, genres.genre As Genre, "
												+"cd AS CD FROM divx "
												+"INNER JOIN divxgenres ON(divx.id_film=divxgenres.id_film) "
												+"INNER JOIN genres ON(divxgenres.id_genre=genres.id_genre)";
	/**
	 * The genre join yields one row per genre of a film. Grouping on the film id brings this back
	 * to one row per film.
	 */
	public final static String GROUP_BY = " GROUP BY divx.id_film";
	public final static String GROUP_BY_SPECIALS = " GROUP BY specials.id_film";
	/**
	 * This is appended after the GROUP BY clause, as SQL requires.
	 */
	public final static String ORDER_BY = " ORDER BY titre, genre ASC";
	/**
	 * Même chose que BASE_LIST_QUERY, avec quelques fioritures supplémentaires comme le tri par titre et genre ainsi que l'élimination des doublons.
	 * @see BASE_LIST_QUERY
	 */
	public final static String LIST_QUERY = BASE_LIST_QUERY + GROUP_BY + ORDER_BY;
	
	/**
	 *  Une requête de base pour récupérer la liste des films de la table spéciale
	 */
	public final static String BASE_LIST_QUERY_SPECIALS = "SELECT specials.id_film As Num, titre As Titre, "
														+"sous_titre As Sous_Titre, spe_genres.genre As Genre, "
														+"cd As CD FROM specials "
														+"INNER JOIN spe_divxgenres ON(specials.id_film=spe_divxgenres.id_film) "
														+"INNER JOIN spe_genres ON(spe_divxgenres.id_genre=spe_genres.id_genre)"
														+GROUP_BY_SPECIALS;
	/**
	 * Même requête que BASE_LIST_QUERY_SPECIALS, avec le même tri que LIST_QUERY
	 * (BASE_LIST_QUERY_SPECIALS contient déjà le regroupement)
	 * @see Film#BASE_LIST_QUERY_SPECIALS
	 * @see Film#LIST_QUERY
	 */
	public final static String LIST_QUERY_SPECIALS = BASE_LIST_QUERY_SPECIALS + ORDER_BY;
	
			
	/**
	 * Logger de la classe
	 */
	static Logger logger = Logger.getLogger(Film.class.getName());
	
	/**
	 * Constructeur d'une instance non initialisée
	 * @param spe true si c'est un film spécial
	 */
	public Film(boolean spe) {

		// The log4j configuration is reloaded each time a Film is constructed.
		PropertyConfigurator.configure(ClassLoader.getSystemResource("com/ralmetor/commons/log4j.properties"));

		Film.database = FilmzMain.db;

		titre = "";
		sous_titre = "";
		special = spe;
		// A new film starts with year 0, duration 0 and one disc.
		annee = new Integer(0);
		resume = "";
		duree = new Integer(0);
		cd = new Integer(1);
		realisateurs = new ArrayList<Realisateur>();
		// Each of the three lists starts with one UNKNOWN entry. Adding a real entry later does
		// not remove it; only the matching supprimeXxx call with its id does.
		realisateurs.add(new Realisateur(Realisateur.UNKNOWN));
		genres = new ArrayList<Genre>();
		genres.add(new Genre(Genre.UNKNOWN));
		origines = new ArrayList<Origine>();
		origines.add(new Origine(Origine.UNKNOWN));
		acteurs = new ArrayList<Acteur>();

	}
	
	/**
	 * Constrcuteur d'une instance à partir d'un ID
	 * @param id l'id du film à charger
	 * @param spe true si le film à charger est spécial
	 */
	public Film(Integer id, boolean spe) {

		PropertyConfigurator.configure(ClassLoader.getSystemResource("com/ralmetor/commons/log4j.properties"));

		this.id = id;
		special = spe;

		String query = null;

		if (special) {
			query = "SELECT * FROM specials WHERE id_film=" + id;
		}
		else {
			query = "SELECT * FROM divx WHERE id_film=" + id;
		}

		Film.database = FilmzMain.db;

		try {

			ResultSet rs = Film.database.execQuery(query);
			// If no row matches the id, first() returns false and the next getString throws
			// SQLException. The text fields then stay null and the four relation lists empty.
			rs.first();
			titre = rs.getString("titre");
			sous_titre = rs.getString("sous_titre");
			annee = new Integer(rs.getInt("annee"));
			resume = rs.getString("resume");
			duree = new Integer(rs.getInt("duree"));
			cd = new Integer(rs.getInt("cd"));

			realisateurs = Realisateur.realisateursFilm(id);
			genres = Genre.genresFilm(id);
			origines = Origine.originesFilm(id);
			acteurs = Acteur.acteursFilm(id);

		} catch (SQLException e) {
			Film.logger.fatal("SQLException initializing movie by id : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			Film.sqlMessage = "Message was : " + e.getMessage();
			Film.sqlError = e.getErrorCode();
		}

	}

	/**
	 * Retourne l'id maximum de la table considérée (spéciale ou non)
	 * @return l'id (ou pk) maximum de la table
	 */
	public int getMax() throws NullPointerException {

		// MAX over an empty table is SQL NULL, which getInt reads as 0. The same 0 is returned
		// when the query fails.
		int max = 0;

		try {
			String query = null;
			if (special) {
				query = "SELECT MAX(id_film) As max FROM specials";
			}
			else {
				query = "SELECT MAX(id_film) As max FROM divx";
			}
			ResultSet rs = Film.database.execQuery(query);
			rs.first();
			max = rs.getInt("max");
		} catch (SQLException e) {
			Film.logger.fatal("SQLException searching last movie id : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			Film.sqlMessage = "Message was : " + e.getMessage();
			Film.sqlError = e.getErrorCode();
		}

		return max;

	}
	
	
	/**
	 * Compte le nombre de films présents en base (non spéciaux)
	 * @return Le nombre de films
	 */
	public static Integer countFilms() {
		
		int count = -1;

		try {
			String query = "SELECT count(id_film) as compte FROM divx";
			ResultSet rs = Film.database.execQuery(query);
			rs.first();
			count = rs.getInt("compte");
		} catch (SQLException e) {
			Film.logger.fatal("SQLException counting movies : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			Film.sqlMessage = "Message was : " + e.getMessage();
			Film.sqlError = e.getErrorCode();
		}
		
		return count;
		
	}
	
	/**
	 * Supprime un film de la base
	 * NB. ne supprime que la ligne du film, pas ses relations
	 * @param id l'id du film à supprimer
	 * @return le nombre de lignes affectées
	 */
	public int delete (Integer id) {
		
		int result = 0;
		
		try {
			String query = null;
			if (special) {
				query = "DELETE FROM specials WHERE id_film=" + id;
			}
			else {
				query = "DELETE FROM divx WHERE id_film=" + id;
			}
			result = Film.database.execUpdate(query);

		} catch (SQLException e) {
			Film.logger.fatal("SQLException deleting movie : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			Film.sqlMessage = "Message was : " + e.getMessage();
			Film.sqlError = e.getErrorCode();
		}
		
		return result;
	}

	/**
	 * Enregistre les changements dans le film en cours (à créer ou à modifier) 
	 * true pour un nouveau film, false pour une modification
	 * @param nouveau give a new id to movie, if creation, else : it doesn't matter... 
	 */
	public void enregistrer(boolean nouveau) {

		String query;
		String the_table = null;

		// The special flag decides whether the film row goes to specials or divx.
		if (special) {
			the_table = TABLE_SPECIALS;
		}
		else {
			the_table = TABLE;
		}

		if (nouveau) {
			// Example: with a highest id of 41, the new film gets 42. The id must be set here
			// because the relation saves below read it through getId().
			id = getMax() + 1;
			// VALUES lists no column names. It depends on the table's column order: id_film,
			// titre, sous_titre, annee, resume, duree, cd.
			query = "INSERT INTO " + the_table + " VALUES(" +
			id + ", " + 
			"'" + escapeSql(titre) + "', " + 
			"'" + escapeSql(sous_titre) + "', " +
			annee + ", " +
			"'" + escapeSql(resume) + "', " +
			duree + ", " +
			cd + ")";

		} else {
			query = "UPDATE " + the_table + " SET " +
			"titre='" + escapeSql(titre) + "', " +
			"sous_titre='" + escapeSql(sous_titre) + "', " +
			"annee=" + annee + ", " +
			"resume='" + escapeSql(resume) + "', " +
			"duree=" + duree + ", " +
			"cd=" + cd + " WHERE " + PK + "=" + id;
		}

		// Only a failure of this save is reported.
		Film.sqlMessage = "";
		Film.sqlError = 0;
		try {
			// The film row is written before its relations. If this update throws, none of the
			// relation saves run. affectedRows counts only this film row.
			affectedRows = Film.database.execUpdate(query);

			// relations acteurs
			new Acteur().enregistrerActeurs(this);
			// relations genres
			new Genre().enregistrerGenres(this);
			// relations origines
			new Origine().enregistrerOrigines(this);
			// relations réalisateurs
			new Realisateur().enregistrerRealisateurs(this);

		} catch (SQLException e) {
			Film.logger.fatal("SQLException storing movie (new=" + nouveau + ") : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			Film.sqlMessage = "Message was : " + e.getMessage();
			Film.sqlError = e.getErrorCode();
		}

	}
	
	/**
	 * Échappe les antislashs et les apostrophes d'une valeur texte pour une requête SQL
	 * @param s la valeur à échapper
	 * @return la valeur échappée
	 */
	private static String escapeSql(String s) {
		// Backslashes are doubled before apostrophes are escaped. Reversing the order would double
		// the backslash just added in front of each apostrophe. Example: O'Brien becomes O\'Brien,
		// and a\b becomes a\\b.
		return Database.replace(s == null ? null : s.replace("\\", "\\\\"), "'", "\\'");
	}

	/**
	 * ajoute un acteur dans l'arrayList acteurs du film en cours
	 * @param act : l'acteur à ajouter
	 */
	public void ajouteActeur(Acteur act) {
		// No duplicate check is made, so adding the same actor twice keeps two entries.
		acteurs.add(act);
		// s'il était dans la liste des supprimés... on l'enlève...
		if (deletedActors.contains(act.getId())) {
			// indexOf finds the first equal Integer, so only one occurrence of the id is taken out
			// of the deleted list.
			deletedActors.remove(deletedActors.indexOf(act.getId()));
		}

	}
	
	/**
	 * NB. supprime tout simplement l'acteur de la liste
	 * @param index : l'acteur à supprimer
	 */
	public void supprimeActeur(Integer index) {
	
		// The id is recorded even if no actor in the list has it. Every entry with that id is then
		// removed through the iterator, which avoids a ConcurrentModificationException.
		deletedActors.add(index);

		Iterator it = acteurs.iterator();

		while (it.hasNext()) {
			Acteur ac = (Acteur) it.next();
			if (ac.getId().equals(index)) {
				it.remove();
			}
		}

	}
	
	/**
	 * ajoute un genre dans l'arrayList genres du film en cours
	 * @param gen : le genre à ajouter
	 */
	public void ajouteGenre(Genre gen) {

		genres.add(gen);
		// s'il était dans la liste des supprimés... on l'enlève...
		if (deletedTypes.contains(gen.getId())) {
			deletedTypes.remove(deletedTypes.indexOf(gen.getId()));
		}

	}
	
	/**
	 * NB. supprime tout simplement le genre de la liste
	 * @param index : le genre a supprimer
	 */
	public void supprimeGenre(Integer index) {

		// Same rules as supprimeActeur: the id is always recorded, and all matching genres are
		// removed.
		deletedTypes.add(index);

		Iterator it = genres.iterator();

		while (it.hasNext()) {
			Genre ge = (Genre) it.next();
			if (ge.getId().equals(index)) {
				it.remove();
			}
		}

	}
	
	/**
	 * ajoute un realisateur dans l'arrayList realisateurs du film en cours
	 * @param rea : le realisateur a ajouter
	 */
	public void ajouteRealisateur(Realisateur rea) {
		realisateurs.add(rea);
		// s'il était dans la liste des supprimés... on l'enlève...
		if (deletedDirectors.contains(rea.getId())) {
			deletedDirectors.remove(deletedDirectors.indexOf(rea.getId()));
		}

	}

	/**
	 * NB. supprime tout simplement le realisateur de la liste
	 * @param index : le realisateur a supprimer
	 */
	public void supprimeRealisateur(Integer index) {

		deletedDirectors.add(index);

		Iterator it = realisateurs.iterator();

		while (it.hasNext()) {
			Realisateur re = (Realisateur) it.next();
			if (re.getId().equals(index)) {
				it.remove();
			}
		}

	}
	
	/**
	 * ajoute une origine dans l'arrayList origines du film en cours
	 * @param ori : l'origine a ajouter
	 */
	public void ajouteOrigine(Origine ori) {

		origines.add(ori);
		// s'il était dans la liste des supprimés... on l'enlève...
		if (deletedOrigins.contains(ori.getId())) {
			deletedOrigins.remove(deletedOrigins.indexOf(ori.getId()));
		}

	}

	/**
	 * NB. supprime tout simplement l'origine de la liste
	 * @param index : l'origine a supprimer
	 */
	public void supprimeOrigine(Integer index) {

		deletedOrigins.add(index);

		Iterator it = origines.iterator();

		while (it.hasNext()) {
			Origine or = (Origine) it.next();
			if (or.getId().equals(index)) {
				it.remove();
			}
		}

	}

	
	// GETTERS & SETTERS
	public ArrayList<Acteur> getActeurs() {
		// trimToSize changes only the capacity, never the contents.
		if (acteurs.size()>0) {
			acteurs.trimToSize();
		}
		return acteurs;
	}

	public void setActeurs(ArrayList<Acteur> acteurs) {
		this.acteurs = acteurs;
		// A null list throws NullPointerException here.
		if (this.acteurs.size()>0) {
			this.acteurs.trimToSize();
		}
	}

	public Integer getAnnee() {
		return annee;
	}

	public void setAnnee(Integer annee) {
		this.annee = annee;
	}

	public Integer getCd() {
		return cd;
	}

	public void setCd(Integer cd) {
		this.cd = cd;
	}

	public Integer getDuree() {
		return duree;
	}

	public void setDuree(Integer duree) {
		this.duree = duree;
	}

	public ArrayList<Genre> getGenres() {
		return genres;
	}

	public void setGenres(ArrayList<Genre> genres) {
		this.genres = genres;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ArrayList<Origine> getOrigines() {
		return origines;
	}

	public void setOrigines(ArrayList<Origine> origines) {
		this.origines = origines;
	}

	public ArrayList<Realisateur> getRealisateurs() {
		return realisateurs;
	}

	public void setRealisateurs(ArrayList<Realisateur> realisateurs) {
		this.realisateurs = realisateurs;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public String getSous_titre() {
		return sous_titre;
	}

	public void setSous_titre(String sous_titre) {
		this.sous_titre = sous_titre;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public boolean isSpecial() {
		return special;
	}
		
	public String getSqlMessage() {

		return Film.sqlMessage;
	
	}
	
	/**
	 * This writes the message shared by every Film.
	 */
	public void setSqlMessage(String message) {
	
		sqlMessage = message;
		
	}
	
	public int getAffectedRows() {

		return affectedRows;

	}
	
	public int getSqlError() {

		return Film.sqlError;
	
	}

	public ArrayList<Integer> getDeletedActors() {
		return deletedActors;
	}

	public ArrayList<Integer> getDeletedTypes() {
		return deletedTypes;
	}

	public ArrayList<Integer> getDeletedDirectors() {
		return deletedDirectors;
	}

	public ArrayList<Integer> getDeletedOrigins() {
		return deletedOrigins;
	}

}

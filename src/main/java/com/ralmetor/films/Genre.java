package com.ralmetor.films;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Classe principale de gestion des genres
 * @see com.ralmetor.films.JoinClass
 *
 */
public class Genre extends JoinClass {

	/**
	 * Constante nom de la table des genres
	 */
	public static String TABLE = "genres";
	/**
	 * Constante table spéciale des genres
	 */
	public static String TABLE_SPECIALS = "spe_" + TABLE;
	/**
	 * Constante clef primaire de la table des genres
	 */
	public static String PK = "id_genre";
	/**
	 * Constante colonne de valeur (nom du genre) de la table des genres
	 */
	public static String VALUE = "genre";
	/**
	 * Constante nom de la table de jonction pour les genres
	 */
	public static String JUNCTION_TABLE = "divxgenres";
	/**
	 * Constante nom de la table de jonction spéciale pour les genres
	 */
	public static String JUNCTION_TABLE_SPECIALS = "spe_" + JUNCTION_TABLE;
	/**
	 * Constante pour les listes des genres
	 */
	public static String LIST_QUERY = "SELECT * FROM " + TABLE + " ORDER BY " + VALUE + " ASC";
	/**
	 * This id is the genre every new Film starts with.
	 */
	public static final Integer UNKNOWN = 1;


	/**
	 * Instancier un genre vide, nécessite un appel à loadFromXXX pour le charger en mémoire
	 * @see com.ralmetor.films.Genre#loadFromId(Integer)
	 * @see com.ralmetor.films.Genre#loadFromValue(String)
	 */
	public Genre() {

		// Only the non-special table names are passed here.
		super(Logger.getLogger(Genre.class.getName()) , TABLE, JUNCTION_TABLE, PK, VALUE);

	}

	/**
	 * Instancier un genre vide et le charger à partir
	 * de son ID en base
	 * @param id l'id du genre
	 */
	public Genre(Integer id) {
		this();
		this.loadFromId(id);
	}

	/**
	 * Instancier un genre vide et le charger à partir
	 * de son nom en base
	 * @param genre le nom du genre
	 */
	public Genre(String genre) {
		this();
		this.loadFromValue(genre);
	}

	/** 
	 * Charge tous les genres impliqués dans le film dont on passe l'id
	 * @param film l'id du film
	 * @return Un arraylist contenant tous les genres impliqués dans le film 
	 */
	public static ArrayList<Genre> genresFilm(Integer film) {

		Genre.logger = Logger.getLogger(Genre.class.getName());
		Genre.table = Genre.TABLE;
		// This gives "spe_genres", the same value as TABLE_SPECIALS.
		Genre.table_specials = "spe_" + Genre.TABLE;
		Genre.pk=Genre.PK;
		Genre.value=Genre.VALUE;
		Genre.junction_table = Genre.JUNCTION_TABLE;
		Genre.junction_table_specials = "spe_" + Genre.junction_table;
		ArrayList<Genre> array = new ArrayList<Genre>(5);
		// As in acteursFilm, the class-level fields above are set before this call, which receives
		// only the film id.
		ArrayList<Integer> refs = JoinClass.jonctionFilm(film);
		for (int i=0;i<refs.size();i++) {
			// Each genre is loaded through Genre(Integer), which calls loadFromId.
			array.add(new Genre(refs.get(i)));
			
		}
		// The list starts with capacity 5 and is trimmed here. A film with no genre rows gives an
		// empty list.
		array.trimToSize();
		return array;

	}

	/**
	 * Enregistre les relations en base au moment de la modification ou de la création du film dont on passe la classe en paramètre
	 * @param f un Film
	 * @return Le nombre d'éléments modifiés (supprimés + insérés)
	 * @see com.ralmetor.films.Film#enregistrer(boolean) 
	 */
	public int enregistrerGenres(Film f) {

		// The special flag picks spe_divxgenres or divxgenres. The deleted ids are those recorded
		// by supprimeGenre on the film.
		return enregistrerRefs (f.getId() , special ? JUNCTION_TABLE_SPECIALS : JUNCTION_TABLE , f.getDeletedTypes()  , f.getGenres());

	}

	
	public Integer getCount() {

		// The result stays -1 on failure, with details left in sqlMessage and sqlError.
		int count = -1;
		try {
			String query = "SELECT count(" + PK + ") as compte " + "FROM " + TABLE;
			ResultSet rs = Genre.database.execQuery(query);
			rs.first();
			count = rs.getInt("compte");
			rs.close();
		} catch (SQLException e) {
			Genre.logger.fatal("SQLException counting types : " 
					+ e.getMessage() + " (code " + e.getErrorCode() + ")");
			Genre.sqlMessage = "Message was : " + e.getMessage();
			Genre.sqlError = e.getErrorCode();
		}
		return count;
	
	}

	//===================== GETTERS & SETTERS ======================
	
	/**
	 * getter du nom de genre... Passe par le getValeur() de la classe mère.
	 * @return le nom du genre
	 */
	public String getGenre() {
			
		return this.getValeur();

	}

	/**
	 * setter du nom de genre... Passe par le setValeur() de la classe mère.
	 * @param genre nom à enregistrer
	 */
	public void setGenre(String genre) {

		this.setValeur(genre);
		
	}

}

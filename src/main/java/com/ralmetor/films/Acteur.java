package com.ralmetor.films;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Classe principale de gestion des acteurs
 * @see com.ralmetor.films.JoinClass
 *
 */
public class Acteur extends JoinClass {

	/**
	 * Constante nom de la table des acteurs
	 */
	public static String TABLE = "acteurs";
	/**
	 * Constante table spéciale des acteurs
	 */
	public static String TABLE_SPECIALS = "spe_" + TABLE;
	/**
	 * Constante clef primaire de la table des acteurs
	 */
	public static String PK = "id_acteur";
	/**
	 * Constante colonne de valeur (nom de l'acteur) de la table des acteurs
	 */
	public static String VALUE = "acteur";
	/**
	 * Constante nom de la table de jonction pour les acteurs
	 */
	public static String JUNCTION_TABLE = "divxacteurs";
	/**
	 * Constante nom de la table de jonction spéciale pour les acteurs
	 */
	public static String JUNCTION_TABLE_SPECIALS = "spe_" + JUNCTION_TABLE;
	/**
	 * Constante pour les listes des acteurs
	 */
	public static String LIST_QUERY = "SELECT * FROM " + TABLE + " ORDER BY " + VALUE + " ASC";

	/**
	 * Instancier un acteur vide, nécessite un appel à loadFromXXX pour le charger en mémoire
	 * @see com.ralmetor.films.Acteur#loadFromId(Integer)
	 * @see com.ralmetor.films.Acteur#loadFromValue(String)
	 */
	public Acteur() {

		super(Logger.getLogger(Acteur.class.getName()),TABLE,JUNCTION_TABLE,PK,VALUE);

	}

	/**
	 * Instancier un acteur vide et le charger à partir
	 * de son ID en base
	 * @param id l'id de l'acteur
	 */
	public Acteur(Integer id) {
		this();
		this.loadFromId(id);
	}

	/**
	 * Instancier un acteur vide et le charger à partir
	 * de son nom en base
	 * @param nom le nom de l'acteur
	 */
	public Acteur(String nom) {
		this();
		this.loadFromValue(nom);
	}

	/** 
	 * Charge tous les acteurs impliqués dans le film dont on passe l'id
	 * @param film l'id du film
	 * @return Un arraylist contenant tous les acteurs impliqués dans le film 
	 */
	public static ArrayList<Acteur> acteursFilm(Integer film) {

		// jonctionFilm receives only the film id, so these class-level fields are set to the actor
		// tables before it is called.
		Acteur.logger = Logger.getLogger(Acteur.class.getName());
		Acteur.table = Acteur.TABLE;
		// This gives "spe_acteurs", the same value as TABLE_SPECIALS.
		Acteur.table_specials = "spe_" + Acteur.TABLE;
		Acteur.pk=Acteur.PK;
		Acteur.value=Acteur.VALUE;
		Acteur.junction_table = Acteur.JUNCTION_TABLE;
		Acteur.junction_table_specials = "spe_" + Acteur.junction_table;
		// The list starts with room for 5 and is trimmed after filling. A film with no actor rows
		// gives an empty list, not null.
		ArrayList<Acteur> array = new ArrayList<Acteur>(5);
		ArrayList<Integer> refs = JoinClass.jonctionFilm(film);
		for (int i=0;i<refs.size();i++) {
			// Each entry comes from Acteur(Integer), which calls loadFromId for that id.
			array.add(new Acteur(refs.get(i)));
			
		}
		array.trimToSize();
		return array;

	}

	/**
	 * Enregistre les relations en base au moment de la modification ou de la création du film dont on passe la classe en paramètre
	 * @param f un Film
	 * @return Le nombre d'éléments modifiés (supprimés + insérés)
	 * @see com.ralmetor.films.Film#enregistrer(boolean) 
	 */
	public int enregistrerActeurs(Film f) {

		// The inherited special flag selects spe_divxacteurs or divxacteurs. The ids removed by
		// supprimeActeur and the current actor list both come from the film.
		return enregistrerRefs (f.getId(), special ? JUNCTION_TABLE_SPECIALS : JUNCTION_TABLE , f.getDeletedActors()  , f.getActeurs());

	}


	public Integer getCount() {

		// The result stays -1 when the query fails. Details are then in sqlMessage and sqlError.
		int count = -1;
		try {
			String query = "SELECT count(" + PK + ") as compte " + "FROM " + TABLE;
			ResultSet rs = Acteur.database.execQuery(query);
			// A count query returns exactly one row, so first() has a row to move to.
			rs.first();
			count = rs.getInt("compte");
			rs.close();
		} catch (SQLException e) {
			Acteur.logger.fatal("SQLException counting actors : " 
					+ e.getMessage() + " (code " + e.getErrorCode() + ")");
			Acteur.sqlMessage = "Message was : " + e.getMessage();
			Acteur.sqlError = e.getErrorCode();
		}
		return count;
	
	}

	
	
	//===================== GETTERS & SETTERS ======================

	/**
	 * getter du nom d'acteur... Passe par le getValeur() de la classe mère.
	 * @return le nom de la personne
	 */
	public String getActeur() {
			
		return this.getValeur();

	}

	/**
	 * setter du nom d'acteur... Passe par le setValeur() de la classe mère.
	 * @param acteur nom à enregistrer
	 */
	public void setActeur(String acteur) {

		this.setValeur(acteur);
		
	}

}

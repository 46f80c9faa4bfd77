package com.ralmetor.films;

import com.ralmetor.commons.db.Database;
import com.ralmetor.films.gui.Messages;
import com.ralmetor.gui.FilmzMain;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Base for lookup tables holding an id and one text column, linked to films through a junction
 * table. Table, key and column names are static, so each constructor call rewires every instance
 * and the static methods to that subclass's tables.
 */
public abstract class JoinClass {
	
	protected static Database database;
	protected static boolean special;
	protected Integer id;
	protected String valeur;
	protected static String sqlMessage;
	protected static int sqlError = 0;
	private int affectedRows;
	protected static Logger logger;
	
	protected static String table;
	protected static String table_specials;
	protected static String pk;
	protected static String value;
	protected static String junction_table;
	protected static String junction_table_specials;
	
	/**
	 * Each construction also points database at FilmzMain.db and reconfigures log4j.
	 */
	public JoinClass(Logger log, String tbl, String jonction, String primary, String field)
	{
		database = FilmzMain.db;
		PropertyConfigurator.configure(ClassLoader.getSystemResource("com/ralmetor/commons/log4j.properties"));
		logger = log;
		table = tbl;
		table_specials = "spe_" + table;
		pk = primary;
		value = field;
		junction_table = jonction;
		junction_table_specials = "spe_" + junction_table;
	}
	
	public abstract Integer getCount();
	
	public String getSqlMessage()
	{
		return sqlMessage;
	}

	public void setSqlMessage(String sqlMessage)
	{
		JoinClass.sqlMessage = sqlMessage;
	}
	
	
	public void loadFromId(Integer id)
	{
		this.id = id;
		
		try {
			String query = "SELECT * FROM " + (special ? table_specials : table) + " WHERE " + pk + "=" + id;
			
			ResultSet rs = database.execQuery(query);
			// If no row matches, reading the value fails for lack of a current row. The exception
			// is caught, and valeur keeps its previous value.
			rs.first();
			valeur = rs.getString(value);
			
		} catch (SQLException e) {
			e.printStackTrace();
			logger.fatal("SQLException initializing " + value +" by id : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
	}
	
	public void loadFromValue(String valeur)
	{
		this.valeur = valeur;
		try {
			ResultSet rs = database.execQuery("SELECT * FROM " + (special ? table_specials : table) + " WHERE " + value + "=" + "'" + escapeLiteral(valeur)  + "'");
			
			// With several matching rows, the last row's id wins. With none, id stays as it was,
			// and Origine(String) relies on that being null.
			while(rs.next())
				id = rs.getInt(pk);
			
		} catch (SQLException e) {
			logger.fatal("SQLException initializing " + value + " by name : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
	}
	
	public int delete(Integer id)
	{
		int result = 0;
		
		try {
			result = database.execUpdate("DELETE FROM " + (special ? table_specials : table) + " WHERE " + pk + "=" + id);
		} catch (SQLException e) {
			if (e.getErrorCode() == 1217 || e.getErrorCode() == 1451)	// Error codes 1217, 1451: Cannot delete due to a foreign KEY
				return -2;
			
			logger.fatal("SQLException deleting " + value + " : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
		return result;
	}
	
	public void enregistrer(boolean nouveau)
	{
		String query;
		
		// Nouveauté
		if(nouveau)
		{
			// The table is assumed to have exactly two columns: an auto-increment key first, then
			// the value.
			query = "INSERT INTO " + (special ? table_specials : table) + " VALUES(null, '" + escapeLiteral(valeur) + "')";
		}
		else
		{
			query = "UPDATE " + (special ? table_specials : table) + " SET " + value + "='" + escapeLiteral(valeur) + "' WHERE " + pk + "=" + id;
		}
		
		try{
			affectedRows = database.execUpdate(query);
			
			if(nouveau)
			{
				// LAST_INSERT_ID is tied to the INSERT just run, so this must stay directly after
				// execUpdate. On failure, affectedRows and id keep their old values.
				ResultSet rs = database.execQuery("SELECT LAST_INSERT_ID() as id");
				while(rs.next())
					id = rs.getInt("id");
			}
			
		} catch (SQLException e){
			logger.fatal("SQLException saving " + value + " (new=" + nouveau + ") : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
	}
	
	public static ArrayList<Integer> jonctionFilm(Integer idFilm)
	{
		// This is static, so it cannot count on a constructor having set database. pk and the
		// junction table names come from the static fields, which the caller must first set for
		// the wanted subclass.
		database = FilmzMain.db;
		ArrayList<Integer> array = new ArrayList<Integer>(5);
		String strSql = "SELECT * FROM " + (special ? junction_table_specials : junction_table) + " WHERE " + Film.PK + "=" + idFilm;
		
		try{
			ResultSet rs = database.execQuery(strSql);
			rs.beforeFirst();
			
			while(rs.next())
				array.add(rs.getInt(pk));
			
			array.trimToSize();
		} catch (SQLException e) {
			logger.fatal("SQLException getting movie's " + value + " : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
		
		array.trimToSize();
		return array;
	}
	
	public String fkTitre()
	{
		StringBuffer liste = new StringBuffer();
		
		try {	// Sélection des titres appartenant à l'objet
			// special switches both the film table and the joined tables.
			String query = "SELECT titre FROM " + (special ? Film.TABLE_SPECIALS : Film.TABLE) + " INNER JOIN " + (special ? junction_table_specials : junction_table) + " ON(" + (special ? Film.TABLE_SPECIALS : Film.TABLE) + "." + Film.PK + "=" + (special ? junction_table_specials : junction_table) + "." + Film.PK + ")" +
							" INNER JOIN " + (special ? table_specials : table) + " ON(" + (special ? table_specials : table) + "." + pk + "=" + (special ? junction_table_specials : junction_table) + "." + pk + ")" +
							" WHERE " + (special ? table_specials : table) + "." + pk + "=" + id;
			ResultSet rs = database.execQuery(query);
			int i = 0;
			
			while(rs.next())
			{
				// A newline goes only between entries, so the text neither starts nor ends with
				// one. Rows past the limit are only counted.
				if(i > 0 && i < 15)	// Faire une boucle ici est pas très économe je pense
					liste.append("\n");
					
				if(i < 15)
					liste.append("- " + rs.getString("titre"));
				i++;
			}
			
			if(i > 15)
			{
				int more = i - 15;
				liste.append("\n- (" + more + ") " + Messages.getString("window.fk.moretitles"));
			}
		} catch (SQLException e) {
			logger.fatal("SQLException getting " + value + "'s movies titles : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
		
		return liste.toString();
	}
	
	public ArrayList<String> listing()
	{
		ArrayList<String> list = new ArrayList<String>(5);
		String query = "SELECT " + value + " FROM " + (special ? table_specials : table) + " ORDER BY " + value + " ASC";
		try {
			ResultSet rs = database.execQuery(query);
			rs.beforeFirst();
			
			while(rs.next())
				list.add(rs.getString(value));
		} catch (SQLException e) {
			logger.fatal("SQLException listing " + value + " : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
		
		list.trimToSize();
		return list;
	}
		
	/**
	 * This is a generic method used to save movie's references.
	 * It erases the told references list, then insert the state references list.
	 * Duplicate entries (error code 1062) on insertion are silently ignored.
	 * @param idFilm The movie ID
	 * @param clauseFrom The table name to link to this table
	 * @param deleted A user's deleted references ID in this table
	 * @param array An arraylist of state references for this table
	 * @return The amount of rows affected by the last successful query, -1 if none ran
	 */
	protected int enregistrerRefs(Integer idFilm, String clauseFrom, ArrayList<Integer> deleted, ArrayList<?> array)
	{
		int result = -1;

		// Referencements à supprimer
		for(int i = 0; i < deleted.size(); i++)
		{
			StringBuffer query = new StringBuffer();
			query.append("DELETE FROM ");
			query.append(clauseFrom);	// table de jonction
			query.append(" WHERE id_film=" + idFilm + " AND " + pk + "=" + deleted.get(i));
			
			try {
				result = database.execUpdate(query.toString());
			} catch (SQLException e) {
				logger.fatal("SQLException storing movie's " + value + " : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
				sqlMessage = "Message was : " + e.getMessage();
				sqlError = e.getErrorCode();
			}
		}
		
		// Referencements à ajouter avec l'ID de l'objet en param pour mettre à jour la jointure avec le film
		for(int i = 0; i < array.size(); i++)
		{
			// Elements of array must be JoinClass instances; anything else throws
			// ClassCastException.
			JoinClass joined = (JoinClass) array.get(i);

			StringBuffer query = new StringBuffer();
			query.append("INSERT INTO ");
			query.append(clauseFrom);	// table de jonction
			// Junction rows are inserted by position as (film id, referenced id).
			query.append(" VALUES(" + idFilm + ", " + joined.getId() + ")");
			
			try {
				result = database.execUpdate(query.toString());
			} catch (SQLException e) {
				if (e.getErrorCode() != 1062) {	// Error code 1062: Duplicate entry for KEY (constraint)
					logger.fatal("SQLException storing movie's " + clauseFrom + " : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
					sqlMessage = "Message was : " + e.getMessage();
					sqlError = e.getErrorCode();
				}
			}
		}
		
		return result;
	}
	
	private static String escapeLiteral(String s) {
		// Backslashes are doubled before quotes are escaped, so the backslash put in front of a
		// quote is not doubled again: a\b'c becomes a\\b\'c.
		return Database.replace(s == null ? null : s.replace("\\", "\\\\"), "'", "\\'");
	}
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the special
	 */
	public boolean isSpecial() {
		return special;
	}

	/**
	 * @param spe the special to set
	 */
	public void setSpecial(boolean spe) {
		// special is static, so this switches every instance and the static lookups at once.
		JoinClass.special = spe;
	}
	


	/**
	 * @return the valeur
	 */
	public String getValeur() {
		return valeur;
	}

	/**
	 * @param valeur the valeur to set
	 */
	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

	/**
	 * Fetch the last SQLException exit code. 0 when no error occured.
	 * @return the last SQL error code
	 */
	public static int getSqlError() {
		return sqlError;
	}

	/**
	 * Fetch the amount of rows affected by a "INSERT" or "UPDATE" query, from the last enregistrer()
	 * @return the affectedRows
	 */
	public int getAffectedRows() {
		return affectedRows;
	}

	/**
	 * @return the pk
	 */
	public String getPk() {
		return pk;
	}

	/**
	 * @return the table
	 */
	public String getTable() {
		return table;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
}

/*
 * Maps film origins to rows of the origines table, or its spe_ twin when the shared special flag
 * is set. It does this by passing its table, key and column names to the JoinClass constructor,
 * which stores them in static fields. Because those fields are shared, the most recently
 * constructed subclass decides which tables every inherited query uses. A name that matches no
 * origin is looked up again in the weborigins table, and createRelation adds rows to that table.
 */
package com.ralmetor.films;

import com.ralmetor.commons.db.Database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class Origine extends JoinClass {
	
	public static String TABLE = "origines";
	public static String TABLE_SPECIALS = "spe_" + TABLE;
	public static String PK = "id_origine";
	public static String VALUE = "origine";
	public static String JUNCTION_TABLE = "divxorigines";
	public static String JUNCTION_TABLE_SPECIALS = "spe_" + JUNCTION_TABLE;
	public static String LIST_QUERY = "SELECT * FROM " + TABLE + " ORDER BY " + VALUE + " ASC";
	public static final String WEB_RELATION = "weborigins";
	public static final Integer UNKNOWN = 1;
	
	public Origine()
	{
		super(Logger.getLogger(Origine.class.getName()), TABLE, JUNCTION_TABLE, PK, VALUE);
	}
		
	public Origine(Integer id)
	{
		this();
		this.loadFromId(id);
	}
	
	public Origine(String nom)
	{
		this();
		this.loadFromValue(nom);
		
		// Fall back to the web relation table when the name is not a known origin
		if(id == null)
			loadWebRelation(nom);
	}
	
	/**
	 * Sets the shared static table, key and column names itself because jonctionFilm is static and
	 * runs before any Origine exists; each id found then goes through new Origine(id), which sets
	 * the same names again and loads that origin's text.
	 */
	public static ArrayList<Origine> originesFilm(Integer film)
	{
		logger = Logger.getLogger(Origine.class.getName());
		table = TABLE;
		table_specials = "spe_" + TABLE;
		pk = PK;
		value = VALUE;
		junction_table = JUNCTION_TABLE;
		junction_table_specials = "spe_" + junction_table;
			
		ArrayList<Origine> array = new ArrayList<Origine>(5);
		ArrayList<Integer> refs = jonctionFilm(film);
		
		for(int i = 0; i < refs.size(); i++)
			array.add(new Origine(refs.get(i)));
		
		array.trimToSize();
		return array;
	}
	
	/**
	 * Removes the film's deleted origin links and inserts its current ones in the junction table
	 * picked by the shared special flag; returns the row count of the last query run, or -1 when
	 * both lists are empty.
	 */
	public int enregistrerOrigines(Film f)
	{
		return this.enregistrerRefs(f.getId(), (special ? JUNCTION_TABLE_SPECIALS : JUNCTION_TABLE), f.getDeletedOrigins(), f.getOrigines());
	}
	
	public void loadWebRelation(String valeur)
	{
		this.valeur = valeur;
		try 
		{
			ResultSet rs = database.execQuery("SELECT * FROM " + WEB_RELATION + " WHERE web='" + escapeLiteral(valeur) +"'");
			// When several rows match, the key from the last one is kept; with no match, id keeps
			// whatever loadFromValue left.
			while(rs.next())
				id = rs.getInt(pk);

		} catch (SQLException e) 
		{
			e.printStackTrace();
			logger.fatal("SQLException searching web relation : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
	}
	
	/**
	 * Resolves nom to an origin id, by name first and then through the web relation, and inserts a
	 * weborigins row pairing this object's own origin text with that id. Returns the resolved
	 * origin, not this object.
	 */
	public Origine createRelation(String nom)
	{
		Origine existing = new Origine(nom);
		String origine = getOrigine() == null ? null : escapeLiteral(getOrigine());
		String query = "INSERT INTO " + WEB_RELATION + " VALUES ('" + origine +"'," + existing.getId() + ")";
		
		try 
		{
			database.execUpdate(query);
		} catch (SQLException e) {
			e.printStackTrace();
			logger.fatal("SQLException initializing " + value +" by id : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
		
		return existing;
	}
	
	@Override
	public Integer getCount() {
		// Stays -1 when the query fails, so a caller can tell an error from an empty table.
		int count = -1;
		try {
			// Counts the regular origines table only, whatever the special flag says.
			String query = "SELECT count(" + PK + ") as compte FROM " + TABLE;
			ResultSet rs = database.execQuery(query);
			rs.first();
			count = rs.getInt("compte");
			rs.close();
		} catch (SQLException e) {
			logger.fatal("SQLException counting origins : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
		return count;
	}
	
	private static String escapeLiteral(String s) {
		return Database.replace(s == null ? null : s.replace("\\", "\\\\"), "'", "\\'");
	}
	
	public String getOrigine()
	{
		return getValeur();
	}
	
	public void setOrigine(String origine)
	{
		setValeur(origine);
	}
}

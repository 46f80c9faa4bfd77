/*
 * Maps film directors to rows of the realisateurs table, or spe_realisateurs when the shared
 * special flag is set. Every query is inherited from JoinClass, which receives these names through
 * its constructor and keeps them in static fields shared with the other subclasses. Unlike
 * origins, a name that matches no row simply leaves the id null.
 */
package com.ralmetor.films;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class Realisateur extends JoinClass {
	
	public static String TABLE = "realisateurs";
	public static String TABLE_SPECIALS = "spe_" + TABLE;
	public static String PK = "id_realisateur";
	public static String VALUE = "realisateur";
	public static String JUNCTION_TABLE = "divxrealisateurs";
	public static String JUNCTION_TABLE_SPECIALS = "spe_" + JUNCTION_TABLE;
	public static String LIST_QUERY = "SELECT * FROM " + TABLE + " ORDER BY " + VALUE + " ASC";
	public static final Integer UNKNOWN = 1;
	
	public Realisateur()
	{
		super(Logger.getLogger(Realisateur.class.getName()), TABLE, JUNCTION_TABLE, PK, VALUE);
	}
	
	public Realisateur(Integer id)
	{
		this();
		this.loadFromId(id);
	}
	
	public Realisateur(String realisateur)
	{
		this();
		this.loadFromValue(realisateur);
	}
	
	/**
	 * Resets the shared static names before the static jonctionFilm call, since no Realisateur may
	 * have been built yet and another subclass may have changed them.
	 */
	public static ArrayList<Realisateur> realisateursFilm(Integer film)
	{
		logger = Logger.getLogger(Realisateur.class.getName());
		table = TABLE;
		table_specials = "spe_" + TABLE;
		pk = PK;
		value = VALUE;
		junction_table = JUNCTION_TABLE;
		junction_table_specials = "spe_" + junction_table;
		
		ArrayList<Realisateur> array = new ArrayList<Realisateur>(5);
		ArrayList<Integer> refs = jonctionFilm(film);
		
		for(int i = 0; i < refs.size(); i++)
			array.add(new Realisateur(refs.get(i)));
		
		array.trimToSize();
		return array;
	}
	
	/**
	 * Syncs the film's director links: deleted ids are removed first, then current ones inserted,
	 * with duplicates ignored.
	 */
	public int enregistrerRealisateurs(Film f)
	{
		return this.enregistrerRefs(f.getId(), (special ? JUNCTION_TABLE_SPECIALS : JUNCTION_TABLE), f.getDeletedDirectors(), f.getRealisateurs());
	}
	
	@Override
	public Integer getCount() {
		// -1 signals a failed query; the count always comes from the regular table, never the spe_
		// one.
		int count = -1;
		try {
			String query = "SELECT count(" + PK + ") as compte FROM " + TABLE;
			ResultSet rs = database.execQuery(query);
			rs.first();
			count = rs.getInt("compte");
			rs.close();
		} catch (SQLException e) {
			logger.fatal("SQLException counting directors : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			sqlMessage = "Message was : " + e.getMessage();
			sqlError = e.getErrorCode();
		}
		return count;
	}
	
	public String getRealisateur()
	{
		return getValeur();
	}
	
	public void setRealisateur(String realisateur)
	{
		setValeur(realisateur);
	}
}

package com.ralmetor.commons.db;

import java.sql.SQLException;

/**
 * Builds table models from queries run on one database.
 */
public class ResultSetTableModelFactory {

	private Database database;

	public ResultSetTableModelFactory(Database database) {
		this.database = database;
	}

	public ResultSetTableModel getResultSetTableModel(String query) throws SQLException {
		return new ResultSetTableModel(database.execQuery(query));
	}
}

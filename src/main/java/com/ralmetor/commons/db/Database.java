package com.ralmetor.commons.db;

import com.ralmetor.commons.MessagesCommons;
import com.ralmetor.commons.gui.Configuration;
import com.ralmetor.commons.gui.MainGui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Connection to the MariaDB database named by the saved settings (MainGui.conf).
 */
public class Database {

	private static final Logger logger = Logger.getLogger(Database.class.getName());

	private Connection connection;

	/**
	 * @param showErrors a failed connection is also shown to the user, not only logged
	 */
	public Database(boolean showErrors) {
		Configuration conf = MainGui.conf;
		String url = "jdbc:mariadb://" + conf.get("host") + ":" + conf.get("port") + "/" + conf.get("name");
		try {
			connection = DriverManager.getConnection(url, conf.get("user"), conf.get("password"));
		} catch (SQLException e) {
			logger.fatal("Connection to " + url + " failed : " + e.getMessage() + " (code " + e.getErrorCode() + ")");
			if (showErrors) {
				JOptionPane.showMessageDialog(MainGui.desktop, url + "\n" + e.getMessage(),
						MessagesCommons.getString("window.messages.error"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * @return a scrollable result set, so that callers may use first() and beforeFirst()
	 */
	public ResultSet execQuery(String sql) throws SQLException {
		Statement statement = getStatement();
		statement.closeOnCompletion();
		return statement.executeQuery(sql);
	}

	/**
	 * @return the number of rows changed
	 */
	public int execUpdate(String sql) throws SQLException {
		try (Statement statement = getStatement()) {
			return statement.executeUpdate(sql);
		}
	}

	private Statement getStatement() throws SQLException {
		if (connection == null) {
			throw new SQLException("No connection to the database");
		}
		return connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	public Connection getConnection() {
		return connection;
	}

	public void disconnect() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			logger.error("Disconnection failed : " + e.getMessage());
		}
	}

	public static String replace(String s, String from, String to) {
		return s == null ? null : s.replace(from, to);
	}
}

package com.ralmetor.commons.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model holding the rows of a result set; the column names are the query's labels.
 */
public class ResultSetTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -1816345870409263521L;

	private String[] names;
	private Class<?>[] classes;
	private List<Object[]> rows = new ArrayList<Object[]>();

	public ResultSetTableModel(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		names = new String[meta.getColumnCount()];
		classes = new Class<?>[names.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = meta.getColumnLabel(i + 1);
			try {
				classes[i] = Class.forName(meta.getColumnClassName(i + 1));
			} catch (ClassNotFoundException e) {
				classes[i] = Object.class;
			}
		}
		while (rs.next()) {
			Object[] row = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				row[i] = rs.getObject(i + 1);
			}
			rows.add(row);
		}
		rs.close();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return names.length;
	}

	@Override
	public String getColumnName(int column) {
		return names[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return classes[column];
	}

	public Object getValueAt(int row, int column) {
		return rows.get(row)[column];
	}

	/**
	 * @return the number, counted from 1, of the first row whose column holds the text; 0 if none does
	 */
	public int findString(String text, int column) {
		for (int i = 0; i < rows.size(); i++) {
			if (text.equals(String.valueOf(rows.get(i)[column]))) {
				return i + 1;
			}
		}
		return 0;
	}
}

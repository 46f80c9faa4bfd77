package com.ralmetor.commons;

import com.ralmetor.commons.db.Database;
import com.ralmetor.commons.gui.MainGui;

import java.io.File;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.log4j.Logger;

/**
 * Compiles a JasperReports design (.jrxml), fills it and shows it in the report viewer.
 */
public class Print {

	private static final Logger logger = Logger.getLogger(Print.class.getName());

	/**
	 * The report is filled by its own query, on a new connection.
	 */
	public Print(String dir, String file) {
		this(dir, file, null);
	}

	/**
	 * The report is filled from the rows of the given result set.
	 */
	public Print(String dir, String file, ResultSet rs) {
		try {
			JasperReport report = JasperCompileManager.compileReport(new File(dir, file).getPath());
			JasperPrint print;
			if (rs == null) {
				Database db = new Database(true);
				print = JasperFillManager.fillReport(report, new HashMap<String, Object>(), db.getConnection());
				db.disconnect();
			} else {
				print = JasperFillManager.fillReport(report, new HashMap<String, Object>(), new JRResultSetDataSource(rs));
			}
			// Closing the viewer must not end the program.
			JasperViewer.viewReport(print, false);
		} catch (JRException e) {
			logger.error("Report " + file + " failed : " + e.getMessage(), e);
			JOptionPane.showMessageDialog(MainGui.desktop, e.getMessage(), MessagesCommons.getString("window.messages.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}

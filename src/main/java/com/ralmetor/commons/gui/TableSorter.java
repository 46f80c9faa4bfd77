/*
 * Wraps a table model and shows its rows in sorted order through an index array from view rows to
 * model rows, built lazily. Sort keys are Directives in sortingColumns; each change of keys or of
 * the wrapped model drops the index and fires a data change, and the next getValueAt rebuilds it
 * by sorting row numbers with compareRows. A HeaderListener on the table header turns clicks into
 * single-column keys.
 */
package com.ralmetor.commons.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted on one or more columns. A click on a column header
 * sorts on that column alone: ascending, then descending, then unsorted.
 */
public class TableSorter extends AbstractTableModel {

	private static final long serialVersionUID = 2870532467326214581L;

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	private TableModel model;
	/** Model row of each shown row, null until the next sort */
	private Integer[] viewToModel;
	/** The sort keys, most significant first */
	private List<Object> sortingColumns = new ArrayList<Object>();
	private JTableHeader header;
	/**
	 * Collator of the default locale, so texts compare by that language's rules rather than by
	 * char codes.
	 */
	private Collator collator = Collator.getInstance();

	/** A sort key: a model column and its direction */
	private static class Directive {
		private final int column;
		private final int status;

		Directive(int column, int status) {
			this.column = column;
			this.status = status;
		}
	}

	/** Listener of the header, replaced when a new sorter takes the same header */
	private class HeaderListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// A click outside any column gives -1 and is ignored.
			int viewColumn = header.columnAtPoint(e.getPoint());
			if (viewColumn < 0) {
				return;
			}
			// Turns the view column into the model column, so sorting still hits the right data
			// after columns are dragged.
			int column = header.getColumnModel().getColumn(viewColumn).getModelIndex();
			int status = getSortingStatus(column);
			// The status is read before clearing, so each click gives a single-column sort that
			// cycles NOT_SORTED, ASCENDING, DESCENDING, then NOT_SORTED again.
			sortingColumns.clear();
			setSortingStatus(column, status == NOT_SORTED ? ASCENDING : status == ASCENDING ? DESCENDING : NOT_SORTED);
		}
	}

	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Any change in the wrapped model, even to one cell, drops the order, since the
				// row count or the sorted values may differ.
				viewToModel = null;
				fireTableDataChanged();
			}
		});
	}

	public void setTableHeader(JTableHeader tableHeader) {
		for (MouseListener listener : tableHeader.getMouseListeners()) {
			// Removing the HeaderListener of any earlier sorter keeps one click from being handled
			// twice when the header gets a new sorter.
			if (listener instanceof TableSorter.HeaderListener) {
				tableHeader.removeMouseListener(listener);
			}
		}
		header = tableHeader;
		header.addMouseListener(new HeaderListener());
	}

	public int getSortingStatus(int column) {
		for (Object key : sortingColumns) {
			if (((Directive) key).column == column) {
				return ((Directive) key).status;
			}
		}
		return NOT_SORTED;
	}

	/**
	 * The column's old directive is removed and the new one appended, so it becomes the least
	 * significant key; NOT_SORTED only removes it.
	 */
	public void setSortingStatus(int column, int status) {
		for (int i = 0; i < sortingColumns.size(); i++) {
			if (((Directive) sortingColumns.get(i)).column == column) {
				sortingColumns.remove(i);
			}
		}
		if (status != NOT_SORTED) {
			sortingColumns.add(new Directive(column, status));
		}
		sortingChanged();
	}

	public List<Object> getSortingColumns() {
		// Returns a copy, so keys change only through the setters, which run sortingChanged.
		return new ArrayList<Object>(sortingColumns);
	}

	public void setSortingColumns(List<Object> columns) {
		sortingColumns = new ArrayList<Object>(columns);
		sortingChanged();
	}

	private void sortingChanged() {
		viewToModel = null;
		fireTableDataChanged();
		if (header != null) {
			header.repaint();
		}
	}

	private int modelIndex(int viewIndex) {
		if (viewToModel == null) {
			// Built on the first access after a change: the identity order such as [0, 1, 2],
			// sorted only when there are keys; its length is the model's row count at that moment.
			viewToModel = new Integer[model.getRowCount()];
			for (int i = 0; i < viewToModel.length; i++) {
				viewToModel[i] = i;
			}
			if (!sortingColumns.isEmpty()) {
				Arrays.sort(viewToModel, new Comparator<Integer>() {
					public int compare(Integer row1, Integer row2) {
						return compareRows(row1, row2);
					}
				});
			}
		}
		return viewToModel[viewIndex];
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private int compareRows(int row1, int row2) {
		for (Object key : sortingColumns) {
			Directive directive = (Directive) key;
			Object a = model.getValueAt(row1, directive.column);
			Object b = model.getValueAt(row2, directive.column);
			int result;
			// Null sorts before any value in ascending order: null against 5 gives -1; two nulls
			// are equal.
			if (a == null || b == null) {
				result = a == b ? 0 : a == null ? -1 : 1;
			} else if (a instanceof Comparable && !(a instanceof String) && a.getClass() == b.getClass()) {
				result = ((Comparable) a).compareTo(b);
			} else {
				result = collator.compare(a.toString(), b.toString());
			}
			if (result != 0) {
				// The first key that differs decides; DESCENDING flips its sign, so 5 against 3
				// gives 1, becomes -1, and puts the 5 first.
				return directive.status == DESCENDING ? -result : result;
			}
		}
		// Rows equal on every key keep their model order.
		return row1 - row2;
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	/**
	 * An empty model is not asked: some models read the class from their first row.
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		return model.getRowCount() == 0 ? Object.class : model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		// Only the row is mapped through the sorted index; the column passes through unchanged.
		return model.getValueAt(modelIndex(row), column);
	}
}

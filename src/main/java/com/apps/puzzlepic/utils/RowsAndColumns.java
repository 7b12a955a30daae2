/*
 * Holds a puzzle grid's column and row counts as a mutable pair; AppGlobalTest expects 3 columns
 * and 4 rows for 12 pieces.
 */
package com.apps.puzzlepic.utils;

/**
 * Grid shape of a puzzle, set by AppGlobal.getRowsAndColumnsNumber.
 */
public class RowsAndColumns {

	private int columnNumber;
	private int rowNumber;

	public int getColumnNumber() {
		return columnNumber;
	}

	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

}

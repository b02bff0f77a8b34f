/*
 * Represents a spreadsheet cell as a 1-based column number and row number. It builds neighbouring
 * cells as new objects and compares cells by both numbers. Its address text is produced only
 * through a CellAddressFactory, which joins the Column text and the Row text.
 */
package core;

public class Cell implements SpreadsheetAddress{
	private int row, col;
	
	public int getColumn() {
		return col;
	}
	public void setColumn(int column) {
		this.col = column;
	}
	public Column getColumnO() {
		return new Column(col);
	}

	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public Row getRowO() {
		return new Row(row);
	}
	public Cell nextInRow() {
		return new Cell(col+1,row);
	}
	/**
	 * Columns start at 1, so stepping left from column 1 throws instead of giving column 0.
	 */
	public Cell prevInRow() {
		if(col > 1)
			return new Cell(col-1,row);
		else
			throw new IllegalStateException();
	}
	public Cell nextInColumn() {
		return new Cell(col,row+1);
	}
	/**
	 * Rows also start at 1, so stepping up from row 1 throws.
	 */
	public Cell prevInColumn() {
		if(row > 1) 
			return new Cell(col,row-1);
		else
			throw new IllegalStateException();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Cell other = (Cell) obj;
		if (this.row != other.row) {
			return false;
		}
		if (this.col != other.col) {
			return false;
		}
		return true;
	}
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 67 * hash + this.row;
		hash = 67 * hash + this.col;
		return hash;
	}
	/**
	 * Arguments are column first, then row, and the neighbour methods depend on this order.
	 */
	public Cell(int col_, int row_) {
		this.row = row_;
		this.col = col_;
	}
	/**
	 * Letters map from 1, so 'A' gives 1 and 'C' gives 3; the character is not range-checked here.
	 */
	public Cell(char col_, int row_) {
		this.row = row_;
		this.col = col_ - 'A' + 1;
	}
	public Cell(Column col, Row row) {
		this(col.getNumber(), row.getNumber());
	}
	
	@Override
	public String toString() {
		// Plain toString gives only a fixed hint, because address text depends on the factory's
		// naming mode.
		return "use caf to print";
	}
	public String toString(CellAddressFactory caf) {
		return new Column(col).toString(caf) + new Row(row).toString(caf);
	}
}

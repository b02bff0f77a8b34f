/*
 * Converts between 1-based column numbers and their letter names, where A is 1, Z is 26 and AA is
 * 27. It also renders the "C" plus number form when the factory's letter mode is off. Equality and
 * hashing depend only on the number.
 */
package core;

import com.google.common.base.Preconditions;

public class Column implements SpreadsheetAddress {
	/**
	 * 1-based column number; package-visible and read directly by Relation.
	 */
	int number;

	private static final int NO_OF_LETTERS = 'Z' - 'A' + 1;
	private static final int STARTING_OFFSET = 'A';
	
	/**
	 * 
	 * @param number number of the column in spreadsheet e.g. column A has number 1
	 */
	public Column(int number) {
		this.number = number;
	}

	public Column(char col) {
		Preconditions.checkArgument(col >= 'A' && col <= 'Z', "column id should be between 'A' and 'Z'");
		number = col - STARTING_OFFSET + 1;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}


	public Column getNext() {
		return new Column(number + 1);
	}


	public Cell getCell(int cellNo) {
		return new Cell(number, cellNo);
	}
	public Cell getCell(Row row) {
		return new Cell(this, row);
	}
	
	/**
	 * Column 1 is the first column of the sheet, so it has no predecessor.
	 */
	public Column getPrev() {
		if(number == 1)
			throw new IllegalStateException("Cannot get previous column while on first column in the sheet");
		return new Column(number-1);
	}

	@Override
	public String toString(CellAddressFactory caf) {
		String s1, s2;
		// Splits number-1 into two base-26 digits. For 28, n1 is 1 and n2 is 1, giving "AB". For
		// 26, n1 is 0, so the first letter is dropped and the result is "Z".
		int n1 = ((number - 1) / NO_OF_LETTERS);
		int n2 = ((number - 1) % NO_OF_LETTERS);

		if(n1 == 0) 
			s1 = "";
		else
			s1 = new String(new char[]{(char) (STARTING_OFFSET + n1 - 1)});

		s2 = new String(new char[]{ (char)(STARTING_OFFSET + n2) });

		if(caf.isABCD())
			return s1 + s2;
		else
			return "C"+number;
	}

	public static Column fromString(String s, CellAddressFactory caf) {
		char[] t = s.toCharArray();
		int x = 0;
		for (char c : t) {
			Preconditions.checkArgument(c>=STARTING_OFFSET);
			Preconditions.checkArgument(c<=STARTING_OFFSET + NO_OF_LETTERS - 1);
			// Reads the letters as bijective base 26, so "AB" is 1*26+2, which is 28. Any
			// character outside 'A'..'Z' fails the precondition.
			x *= NO_OF_LETTERS;
			x += c - STARTING_OFFSET + 1;
		}
		return new Column(x);
	}
	@Override
	public String toString() {
		return "use caf to print!!!";

	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Column other = (Column) obj;
		if (this.number != other.number) {
			return false;
		}
		return true;
	}
	
	public int hashCode() {
		// Equal numbers give equal hashes, so this stays consistent with equals.
		return number % 16;
	}

}

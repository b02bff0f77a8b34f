/*
 * Models a relation as an ordered array of columns, read through 1-based indexes. It is built from
 * an explicit column list or from a contiguous number range. Equality and hashing compare the
 * array contents in order. Rendering joins the first and last column names, or lists every column.
 */
package core;

import java.util.Arrays;
import java.util.Iterator;

import ra.Utils;

public class Relation implements Iterable<Column> {
	Column[] columns;

	/**
	 * Positions are 1-based: getCol(1) reads columns[0].
	 */
	public Column getCol(int i) {
		return columns [i-1];
	}

	public void setCol(int i, Column c) {
		columns[i-1] = c;
	}

	public Column getFirstCol() {
		return columns[0];
	}

	public Column getLastCol() {
		return  columns[columns.length - 1];
	}

	public int getCardinality() {
		return columns.length;
	}

	public void failOnEmpty() {
		if (columns.length == 0)
			throw new IllegalArgumentException("Failed since used an empty ralation");
	}

	public boolean containsColumn(int colNo) {
		return containsColumn(new Column(colNo));
	}
	public boolean containsColumn(char colChar) {
		return containsColumn(new Column(colChar));
	}
	public boolean containsColumn(Column col) {
		for (Column c : columns) {
			if(c.equals(col))
				return true;
		}
		return false;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Relation other = (Relation) obj;
		return Arrays.equals(columns, other.columns);
	}
	@Override
	public int hashCode() {
		return Arrays.hashCode(columns);
	}

	public Relation(Column... c) {
		// Copies the array, so later changes to the caller's array do not change this relation.
		columns = Arrays.copyOf(c, c.length);
	}

	public Relation(int start, int end) {
		// Relation(2, 4) holds columns 2, 3 and 4. When end is start-1 the relation is empty, and
		// a smaller end gives a negative size, which throws.
		columns = new Column[end - start + 1];
		for(int i = start; i <= end; ++i)
			columns[i-start] = new Column(i);
	} 

	public Relation(Column start, Column end) {
		this(start.number, end.number);
	}
	
	public Relation(Relation r) {
		// Rebuilds the span from first to last column, so a relation made of B and D becomes B, C,
		// D.
		this(r.getFirstCol(), r.getLastCol());
	}

	@Override
	public String toString() {
		return toString(Utils.getCaf());
	}
	public String toString(CellAddressFactory caf) {
		return toStringShort(caf);
	}

	public String toStringShort(CellAddressFactory caf) {
		// Shows only the ends, such as "A-C"; with no columns, reading columns[0] throws.
		return
				columns[0].toString(caf) +"-" + 
				columns[columns.length -1].toString(caf);
	}
	public String toStringLong(CellAddressFactory caf) {
		StringBuilder sb = new StringBuilder();
		sb.append("Relation(");
		boolean first = true;
		for(Column c : this) {
			if(first)
				first = false;
			else
				sb.append(",");
			sb.append(c.toString(caf));
		}
		sb.append(")");
		return sb.toString();
	}


	@Override
	public Iterator<Column> iterator() {
		return Arrays.asList(columns).iterator();
	}

	public boolean isEmpty() {
		return columns.length == 0;
	}
	
	public static Relation extend(Relation r1, Relation r2) {
		// If either side is empty, the other relation object is returned as is. Otherwise the
		// result spans from r1's first column to r2's last, so A-B with D-E gives A-E, including
		// C.
		if(r1.isEmpty())
			return r2;
		else {
			if(r2.isEmpty())
				return r1;
			else return new Relation(r1.getFirstCol(), r2.getLastCol());
		}	
	}


}

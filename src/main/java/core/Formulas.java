/*
 * Stores formula text per cell in insertion order, and that order is the order of printing. The
 * two sort methods rebuild the order in column-major or row-major form.
 */
package core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import ra.Utils;

public class Formulas extends LinkedHashMap<Cell, String> {

	private static final long serialVersionUID = 1L;
	
	public Formulas() {
		super();
	}
	
	/**
	 * Copies the entries into a new map, so later puts on either map do not affect the other.
	 */
	public Formulas(Formulas f) {
		putAll(f);
	}
	
	public String toString(CellAddressFactory caf) {
		StringBuilder sb = new StringBuilder();
		boolean skipFirst = true;
		for (Map.Entry<Cell, String> e :  entrySet()) {
			if(skipFirst)
				skipFirst = false;
			else
				sb.append('\n');
			sb	.append(e.getKey().toString(caf))
			.append(" <= ")
			.append(e.getValue());
		}
		return sb.toString();
	}
	
	public void putAll(Formulas formulas) {
		super.putAll(formulas);
	}

	@Override
	public String toString() {
		return toString(Utils.getCaf());
	}	
	
	private class RowsComparator implements Comparator<Cell> {

		@Override
		public int compare(Cell o1, Cell o2) {
			int cols = o1.getColumn() - o2.getColumn();
			if (cols != 0)
				return cols;
			return o1.getRow() - o2.getRow();
		}		
	}
	private class ColumnsComparator implements Comparator<Cell> {

		@Override
		public int compare(Cell o1, Cell o2) {
			int rows = o1.getRow() - o2.getRow();
			if (rows != 0)
				return rows;
			return o1.getColumn() - o2.getColumn();
		}		
	}
	/**
	 * sortuje tak:
	 * A1,A2,B1,B2,...
	 */
	public void sortRows() {
		// Copying and clearing are needed because re-putting an existing key in a LinkedHashMap
		// keeps its old position.
		LinkedHashMap <Cell, String> copy = 
				new LinkedHashMap <Cell, String>(this);
		this.clear();
		ArrayList<Cell> l = new ArrayList<>(copy.keySet());
		Collections.sort(l, new RowsComparator());
		for (Cell c : l) {
			this.put(c, copy.get(c));
		}
	}
	/**
	 * sortuje tak:
	 * A1,B1,A2,B2,...
	 */
	public void sortColumns() {
		LinkedHashMap <Cell, String> copy = 
				new LinkedHashMap <Cell, String>(this);
		this.clear();
		ArrayList<Cell> l = new ArrayList<>(copy.keySet());
		Collections.sort(l, new ColumnsComparator());
		for (Cell c : l) {
			this.put(c, copy.get(c));
		}
	}
	
}

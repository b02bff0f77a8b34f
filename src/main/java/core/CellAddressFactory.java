/*
 * Hands out consecutive column numbers from a running counter, so relations reserved one after
 * another get adjacent column ranges that do not overlap. It also carries the naming mode that
 * Column.toString reads: letters, or "C" plus the number. It rewrites "#i" placeholders in formula
 * text into cell addresses.
 */
package core;

public class CellAddressFactory {
	public static final int FIRST_COLUMN_IN_SHEET = 1;
	private final boolean isABCD;

	
	public boolean isABCD() {
		return isABCD;
	}

	/**
	 * Next column to hand out; package-visible and advanced only by nextFreeColumnI.
	 */
	int firstFreeColumn;
	public static final String ESCAPE_SEQ = "#";

	public CellAddressFactory() {
		this(FIRST_COLUMN_IN_SHEET, true);
	}
	
	public CellAddressFactory(int firstFreeColumn) {
		this(firstFreeColumn, true);
	}

	public CellAddressFactory(int firstFreeColumn, boolean isABCD) {
		if(firstFreeColumn < FIRST_COLUMN_IN_SHEET)
			throw new IllegalArgumentException("Cannot start earlier than first column in sheet");
		this.firstFreeColumn = firstFreeColumn;
		
		if (firstFreeColumn <= 0)
			throw new IllegalArgumentException("kolumny numerujemy od 1");
		this.isABCD = isABCD;
		
	}	
	
	public int nextFreeColumnI() {
		// Post-increment returns the current value and then advances, so from 1 successive calls
		// give 1, 2, 3.
		return firstFreeColumn++;
	}
	public Column nextFreeColumn() {
		return new Column(nextFreeColumnI());
	}

	

	//dla relacji
	public Relation getSpaceForNewRelation(int cardinality) {
		// With the counter at 4, cardinality 3 takes columns 4, 5 and 6 and returns Relation 4..6,
		// leaving the counter at 7.
		if (cardinality == 0)
			throw new IllegalArgumentException("Cannot create relation of cardinality 0");
		Column start = null;
		Column end = null;
		start = nextFreeColumn();
		if (cardinality == 1)
			end = start;
		else
			for (int i = 1; i<cardinality; ++i)
				end = nextFreeColumn();

		return new Relation(start, end);
	}

	public EmptyRelation getEmptyRelation () {
		return new EmptyRelation();
	}
	public Cell getLeftTopCellInRelation(Relation r) {
		return new Cell(r.getFirstCol().getNumber(), 1);
	}
	public Cell getRightTopCellInRelation(Relation r) {
		return new Cell(r.getLastCol().getNumber(), 1);
	}
	
	/**
	 * zamienia #1 w formule na relacje[1]
	 * #2 na relacje[2] itd.
	 */
	public String replaceAll(Relation r, String s, int row) {
		String dummy = s;
		// Counting down replaces "#11" before "#1", which would otherwise match its prefix.
		// Example: relation A-C, row 2, "#1+#3" becomes "A2+C2".
		for (int i = r.getCardinality(); i >= 1; --i) 		//UWAGA #11
			dummy = dummy.replaceAll(ESCAPE_SEQ + i, r.getCol(i).toString(this)+row);
		return dummy;
	}
}

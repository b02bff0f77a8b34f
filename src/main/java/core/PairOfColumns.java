/*
 * Holds a dummy column and a result column set at construction, with getters only.
 */
package core;

public class PairOfColumns {
	private Column dummyCol, resultCol;
	public PairOfColumns(Column dummyCol, Column resultCol) {
		this.dummyCol = dummyCol;
		this.resultCol = resultCol;
	}
	public Column getDummyCol() {
		return dummyCol;
	}
	public Column getResultCol() {
		return resultCol;
	}
	
}

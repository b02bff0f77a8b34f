package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Column;
import core.Relation;

/**
 * Keeps rows of the first input whose key also occurs in the second input's key column. The result
 * has the first input's cardinality, with the key moved to column 1.
 */
public class SemiJoinOperator extends Operator {
	/*
	 * Constant strings to be filled and put into relevant relational cells in this 
	 * relational operator's implementation.
	 */
	public static final String IF_MATCH = 
			"IF(ISERROR(MATCH(%s,$%s:$%s,0)),NA(),%s)";
	/**
	 * Non-key cells follow the key cell and are NA when the row was dropped.
	 */
	public static final String COPY = "IF(ISNA(%s),NA(),%s)";
	
	/*
	 * Methods to fill other constant strings above with their arguments.
	 */
	String fillIf(Cell a1, Column e){
		String strA1 = a1.toString(caf);
		String strE = e.toString(caf);
		return String.format(IF_MATCH, strA1, strE, strE, strA1);
	}
	String fillCopy(Cell h1, Cell b1){
		String strH1 = h1.toString(caf);
		String strB1 = b1.toString(caf);
		return String.format(COPY, strH1, strB1);
	}
	
	/**
	 * Initialises the Semi Join relational operator on two operand relations with an option to 
	 * supply two specified columns in the operand relations as the operand relations for 
	 * the semi join operator.
	 * 
	 * @param caf 
	 * 					Cell addresses factory object assumed to be aware of all cells used in the currently 
	 * 					produced relational tree.
	 * @param inputRelation1 
	 * 					First input relation in the semi join. Also the operand relation for this operator.
	 * @param index1 
	 * 					The relevant column in the first input relation to be used in the semi join.
	 * @param inputRelation2 
	 * 					Second input relation in the semi join.
	 * @param index2 
	 * 					The relevant column in the second input relation to be used in the semi join. 
	 * @throws IllegalArgumentException 
	 * 					Thrown when column indexes passed are out of bounds in the input relation or when input relations are empty.
	 */
	public SemiJoinOperator(CellAddressFactory caf, Relation inputRelation1, 
			int index1, Relation inputRelation2, int index2) {
		super(caf);

		inputRelation1.failOnEmpty();
		inputRelation2.failOnEmpty();
		if (index1<1 || index1 > inputRelation1.getCardinality()){
			throw new IllegalArgumentException(
					"Index must be within relations cardinality.");
		}
		if (index2<1 || index2 > inputRelation2.getCardinality()){
			throw new IllegalArgumentException(
					"Index must be within relations cardinality.");
		}
		
		/*
		 * Relational operators preparation.
		 */
		dummyRelation = caf.getEmptyRelation();
		
		/*
		 * Result relation preparation.
		 */
		resultRelation = caf.getSpaceForNewRelation(
				inputRelation1.getCardinality());
		labelResult(resultRelation, "Semi Join of "+inputRelation1.toString(caf)+" " +
				"and "+inputRelation2.toString(caf));
		
		/*
		 * Relational formulas preparation.
		 */
		for (int row=1; row<=2; ++row){

			// The key always goes in the first result column, whatever index1 is;
			// EqualityJoinOperator groups on column 1 because of this.
			Cell keyResult = resultRelation.getFirstCol().getCell(row);
			Cell keyFirstRel = inputRelation1.getCol(index1).
					getCell(row);
			Column keyColSecondRel = inputRelation2.getCol(index2);
		
			formulas.put(keyResult, fillIf(keyFirstRel, keyColSecondRel));
			
			Cell res = keyResult.nextInRow();
			int i=1;
			// Copies the other columns in their original order, skipping the key; i is 1-based to
			// match index1.
			for (Column c : inputRelation1){
				if (i++==index1){
					continue;
				}
				formulas.put(res, 
						fillCopy(keyResult, 
								c.getCell(row)));
				res = res.nextInRow();
			}
			
		}
		
	}
	
}

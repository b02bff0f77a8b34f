package operators;

import core.CellAddressFactory;
import core.Column;
import core.Relation;

/**
 * Base of a relational tree: the input itself is the result, and its first NO_OF_ROWS rows are
 * filled with NA() as placeholders.
 */
public class RelationDummyOperator extends Operator {
	/**
	 * Marks absent values; later operators test cells with ISNA.
	 */
	public static final String NULL = "NA()";
	public static final int NO_OF_ROWS = 2;

	/**
	 * This relational operator prepares an original input relation for the next relational 
	 * operators in the tree and acts as a supervisor of their implementations by putting 
	 * an TEMPORARY end relational operator at the ports for the next operators to attach themselves. 
	 * 
	 * @param caf 
	 * 					Cell addresses factory object assumed to be aware of all cells used in the currently 
	 * 					produced relational tree.
	 * 
	 * @param inputRelation 
	 * 					The original input relation.
	 */
	public RelationDummyOperator(CellAddressFactory caf, Relation inputRelation) {
		super(caf);
		inputRelation.failOnEmpty();
		/*
		 * Relational operators preparation.
		 * - There aren't any.
		 */
		
		/*
		 * Dummy relation preparation.
		 * - There isn't any
		 */
		dummyRelation = caf.getEmptyRelation();
		
		/*
		 * Result relation preparation.
		 */
		resultRelation = inputRelation;
		
		/*
		 * Relational formulas preparation.
		 */
		for (int row=1; row<=NO_OF_ROWS; ++row){
			for (Column ab : inputRelation){
				formulas.put(ab.getCell(row), NULL);	
			}
		}
	}

}

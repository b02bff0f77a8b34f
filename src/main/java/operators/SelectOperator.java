package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Relation;

/**
 * Computes one output column per expression, evaluated row by row on the input.
 */
public class SelectOperator extends Operator {

	/**
	 * Constant strings to be filled and put into relevant relational cells in this relational operator's implementation.
	 */
	public static final String IF = "IF(ISNA(%s), NA(), %s)";
	
	String fillIf(Cell naCell, String expression){
		String strCell = naCell.toString(caf);
		return String.format(IF, strCell, expression);
	}
	
	/**
	 * This relational operator projects on a given end-user supplied array of string expressions and puts the references to the 
	 * default output in the given cell address factory and  in the resultand output relation.
	 * 
	 * @param caf 
	 * 					Cell addresses factory object assumed to be aware of all cells used in the currently 
	 * 					produced relational tree.
	 * 
	 * @param inputRelation 
	 * 					Input relation that has an TEMPORARY niladic (space holder) algorithm attached to it.
	 * 
	 * @param selectExpressions 
	 * 					Array of string expressions of the input relation to project on. Notice that reserved word ?i in the strings 
	 * 					is replaced with the input relation col<i>. 
	 * 
	 * @throws IllegalArgumentException 
	 * 					Thrown when the array of select expressions is empty.
	 */ 
	public SelectOperator(CellAddressFactory caf, Relation inputRelation,
			String[] selectExpressions) {
		super(caf);
		inputRelation.failOnEmpty();
		// An empty expression array throws IllegalArgumentException.
		if (selectExpressions.length == 0){
			throw new IllegalArgumentException("Cannot select on empty set of expressions");
		}
		/*
		 * Relational operators preparation.
		 * - There aren't any.
		 */
		
		/*
		 * Dummy relation preparation.
		 * - There isn't any.
		 */
		dummyRelation = caf.getEmptyRelation();
		
		/*
		 * Result relation preparation.
		 */
		resultRelation = caf.getSpaceForNewRelation(
				selectExpressions.length);
		labelResult(resultRelation, "Select on "+inputRelation.toString(caf));
		/*
		 * Relational formulas preparation.
		 */
		for (int row=1; row<=2; ++row){
			for (int i=0; i<selectExpressions.length; ++i){			
				// ?i placeholders are replaced with the input's column i for this row before
				// wrapping.
				formulas.put(
						resultRelation.getCol(i+1).getCell(row), 
						fillIf(inputRelation.getCol(1).
								getCell(row),
								caf.replaceAll(inputRelation, 
										selectExpressions[i], row)));
			}
		}
	}
	
	
}

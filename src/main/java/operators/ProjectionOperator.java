package operators;

import core.CellAddressFactory;
import core.Relation;

/**
 * Result column i+1 is a plain reference to input column indexesToProjectOn[i], so NA in the input
 * shows through unchanged.
 */
public class ProjectionOperator extends Operator {
	/**
	 * This relational operator projects on a given end-user supplied array of integer indexes and puts the references to the 
	 * default output in the given cell address factory and  in the resultand output relation.
	 * 
	 * @param caf 
	 * 					Cell addresses factory object assumed to be aware of all cells used in the currently 
	 * 					produced relational tree.
	 * @param inputRelation 
	 * 					Input relation that has an TEMPORARY niladic (space holder) algorithm attached to it.
	 * @param indexesToProjectOn 
	 * 					Array of indexes of the input relation to project on. Notice that indexes start from 1 as in SQL.
	 * 
	 * @throws IllegalArgumentException 
	 * 					Thrown when indexes are outside the range of column indexes in the input relation.
	 */
	public ProjectionOperator(CellAddressFactory caf, Relation inputRelation, 
			int[] indexesToProjectOn) {
		super(caf);
		inputRelation.failOnEmpty();
		if (indexesToProjectOn.length == 0){
			throw new IllegalArgumentException("Cannot project on empty set of indexes");
		}
		// Repeated indexes are not rejected; each produces its own result column.
		for (int i : indexesToProjectOn) {
			if (i<1 || i>inputRelation.getCardinality()){
				throw new IllegalArgumentException("Cannot project on column from outside the range");
			}
		}
		/*
		 * Relational operators preparation.
		 * - There aren't any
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
				indexesToProjectOn.length);
		labelResult(resultRelation, "Projection of "+inputRelation.toString(caf));
		
		/*
		 * Relational formulas preparation.
		 */
		for (int row=1; row<=2; ++row){
			for (int i=0; i<indexesToProjectOn.length; ++i){			
				formulas.put(
						resultRelation.getCol(i+1).getCell(row), 
						inputRelation.getCol(indexesToProjectOn[i])
						.getCell(row).toString(caf));
			}
		}
	}
	
}

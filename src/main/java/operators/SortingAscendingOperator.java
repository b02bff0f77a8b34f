/*
 * Supplies the less-than comparison that the inherited SortingOperator uses to sort a relation
 * ascending on one column.
 */
package operators;

import core.CellAddressFactory;
import core.Relation;

public class SortingAscendingOperator extends SortingOperator{
	public SortingAscendingOperator(CellAddressFactory caf, Relation inputRelation, int sortingColIndexInInput) {
		super(caf, inputRelation, sortingColIndexInInput);
	}

	@Override
	protected String getSortingOper(){
		return "<";
	}
}

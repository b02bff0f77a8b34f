/*
 * Joins two relations on an arbitrary predicate by building their Cartesian product and filtering
 * it with that predicate, merging both sub-operators' formulas and labels into this operator's
 * own.
 */
package operators;

import core.CellAddressFactory;
import core.Relation;

public class GeneralJoinOperator extends Operator{

	public GeneralJoinOperator(CellAddressFactory caf, Relation inputRelation1, Relation inputRelation2,
			String predicate) {
		super(caf);
		inputRelation1.failOnEmpty();
		inputRelation2.failOnEmpty();
		CartesianProductOperator cartProdOper = new CartesianProductOperator(caf, inputRelation1, inputRelation2);
		formulas.putAll(cartProdOper.getFormulas());
		labels.putAll( cartProdOper.getLabels() );
		FilterOperator filterOper = new FilterOperator(caf, cartProdOper.getResultRelation(), predicate);
		formulas.putAll(filterOper.getFormulas());
		labels.putAll( filterOper.getLabels() );
		// The dummy range is built from the product's first dummy column and the filter's last
		// one, so both operators' working columns are labelled together.
		dummyRelation = new Relation(cartProdOper.getDummyRelation().getFirstCol(), filterOper.getDummyRelation().getLastCol());
		labelDummy(dummyRelation,"General Join of "+inputRelation1.toString(caf)+" " +
				"and "+inputRelation2.toString(caf));
		resultRelation = filterOper.resultRelation;
		labelResult(resultRelation,"General Join of "+inputRelation1.toString(caf)+" " +
						"and "+inputRelation2.toString(caf));
	}
	
}

/*
 * Base for aggregation terms, each able to render itself as text and to build an
 * AggregationExtender from a CellAddressFactory.
 */
package ra.operators.aggregationextenders;

import core.CellAddressFactory;

import operators.aggregationparts.AggregationExtender;

public abstract class AggregationExtenderTermRepresentation {

	public abstract String toString();
	public abstract AggregationExtender getOperatorExtender(CellAddressFactory caf);

}

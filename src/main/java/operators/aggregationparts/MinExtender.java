package operators.aggregationparts;

import core.CellAddressFactory;

public class MinExtender extends MinMaxExtender {

    @Override
    public String getOperator() {
	// "<" and ">" go into the helper's COUNTIFS condition.
	return MIN_OPERATOR;
    }

    @Override
    public String getFunction() {
	// Used only to build the no-grouping result formula.
	return MIN_FUNCTION;
    }

    /** Creates a new aggregating helper for the Min operator.
     * 
     * @param caf handles column naming for the entire operator
     * @param index the 0-based indices of the columns to be aggregated
     */
    public MinExtender(CellAddressFactory caf, int... index) {
	super(caf, index);
    }
	
}

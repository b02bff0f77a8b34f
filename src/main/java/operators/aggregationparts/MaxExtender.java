package operators.aggregationparts;

import core.CellAddressFactory;

public class MaxExtender extends MinMaxExtender {

    @Override
    public String getOperator() {
	// "<" and ">" go into the helper's COUNTIFS condition.
	return MAX_OPERATOR;
    }

    @Override
    public String getFunction() {
	// Used only to build the no-grouping result formula.
	return MAX_FUNCTION;
    }

    /** Creates a new aggregating helper for the Max operator.
     * 
     * @param caf handles column naming for the entire operator
     * @param index the 0-based indices of the columns to be aggregated
     */
    public MaxExtender(CellAddressFactory caf, int... index) {
	super(caf, index);
    }
    	
}

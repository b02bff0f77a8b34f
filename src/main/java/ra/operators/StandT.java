/*
 * Standardization node over one input term: execute runs the input, appends a
 * StandarizationOperator built over its result relation to that same Result, stores it and returns
 * it.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import operators.StandarizationOperator;

import ra.OneArgTerm;
import ra.Result;
import ra.Term;
import ra.Utils;

@XStreamAlias("Stand")
public class StandT extends OneArgTerm {

    public static final String NAME = "Stand";
    @Override
    public String getName() {
        return NAME;
    }

	public StandT(Term input) {
		super(input);
	}

	@Override
	public Result execute() {
		Result inResult = getInputTerm().execute();
		StandarizationOperator oper = new StandarizationOperator(Utils.getCaf(),
				inResult.getResultRelation());
		inResult.extend(oper);
		storeResult(inResult);
		return inResult;
	}
}

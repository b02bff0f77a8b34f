/*
 * Duplicate-removal node over one input term: execute runs the input, wraps its result relation in
 * a DuplicateRemovalOperator, appends that operator to the same Result object, stores it and
 * returns it.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import operators.DuplicateRemovalOperator;

import ra.OneArgTerm;
import ra.Result;
import ra.Term;
import ra.Utils;

@XStreamAlias("DupRem")
public class DupRemT extends OneArgTerm {

    public static final String NAME = "DupRem";
    @Override
    public String getName() {
        return NAME;
    }

	public DupRemT(Term input) {
		super(input);
	}

	@Override
	public Result execute() {
		Result inResult = getInputTerm().execute();
		DuplicateRemovalOperator oper = new DuplicateRemovalOperator(
				Utils.getCaf(), inResult.getResultRelation());
		inResult.extend(oper);
		storeResult(inResult);
		return inResult;
	}
}

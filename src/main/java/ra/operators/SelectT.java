/*
 * Selection node over one input term with an array of predicate strings, all passed together to a
 * SelectOperator over the input relation; the input's Result is then extended with that operator,
 * stored and returned.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Arrays;

import operators.SelectOperator;

import ra.OneArgTerm;
import ra.Result;
import ra.Term;
import ra.Utils;

@XStreamAlias("Select")
public class SelectT extends OneArgTerm {

    public static final String NAME = "Select";
    @Override
    public String getName() {
        return NAME;
    }

	String[] predicates;

	@Override
	protected String toStr() {
		String s = super.toStr();
		// Predicates are listed without quoting, so {"a>1", "b<2"} becomes ",[a>1, b<2])".
		return s.substring(0, s.length() - 1) + ","
				+ Arrays.toString(predicates) + ")";
	}

	public SelectT(Term input, String[] predicates) {
		super(input);
		this.predicates = predicates;
	}

	@Override
	public Result execute() {
		Result inResult = getInputTerm().execute();
		SelectOperator oper = new SelectOperator(Utils.getCaf(),
				inResult.getResultRelation(), predicates);
		inResult.extend(oper);
		storeResult(inResult);
		return inResult;
	}
}

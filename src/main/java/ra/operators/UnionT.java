/*
 * Union of two input terms: execute runs the first input and then the second, passes both result
 * relations to a UnionOperator in that order, extends the first Result with the second Result and
 * then the operator, and stores and returns it.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import operators.UnionOperator;

import ra.Result;
import ra.Term;
import ra.TwoArgTerm;
import ra.Utils;

@XStreamAlias("Union")
public class UnionT extends TwoArgTerm {

	private static final long serialVersionUID = 1L;
	public static final String NAME = "Union";

    @Override
    public String getName() {
        return NAME;
    }	

    public UnionT(Term input1, Term input2) {
        super(input1, input2);
    }

    @Override
    public Result execute() {
        Result inResult1 = getInputTerm1().execute();
        Result inResult2 = getInputTerm2().execute();
        UnionOperator oper = new UnionOperator(Utils.getCaf(),
                inResult1.getResultRelation(), inResult2.getResultRelation());
        inResult1.extend(inResult2);
        inResult1.extend(oper);
        storeResult(inResult1);
        return inResult1;
    }
}

/*
 * Equality join of two input terms on one column each: index1 belongs to the first input and
 * index2 to the second, and execute passes each relation next to its own index to
 * EqualityJoinOperator. The first input's Result is extended with the second Result and then the
 * operator, stored and returned.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import operators.EqualityJoinOperator;

import ra.Result;
import ra.Term;
import ra.TwoArgTerm;
import ra.Utils;

@XStreamAlias("EqJoin")
public class EqJoinT extends TwoArgTerm {

    private static final long serialVersionUID = 1L;
    
    public static final String NAME = "EqJoin";
    @Override
    public String getName() {
        return NAME;
    }

	int index1;
	int index2;

	@Override
	protected String toStr() {
		String s = super.toStr();
		// With index1 2 and index2 0, the last character of the inherited text gives way to
		// ",2,0)".
		return s.substring(0, s.length() - 1) + "," + index1 + "," + index2
				+ ")";
	}

	public EqJoinT(Term input1, Term input2, int index1, int index2) {
		super(input1, input2);
		this.index1 = index1;
		this.index2 = index2;
	}

	@Override
	public Result execute() {
		Result inResult1 = getInputTerm1().execute();
		Result inResult2 = getInputTerm2().execute();
		EqualityJoinOperator oper = new EqualityJoinOperator(
				Utils.getCaf(), inResult1.getResultRelation(), index1,
				inResult2.getResultRelation(), index2);
		inResult1.extend(inResult2);
		inResult1.extend(oper);
		storeResult(inResult1);
		return inResult1;
	}
}

/*
 * Represents the Cartesian product of two input terms. execute runs the first input, then the
 * second, builds a CartesianProductOperator over both result relations, and returns the first
 * input's Result after extending it with the second Result and then the operator and storing it.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import operators.CartesianProductOperator;

import ra.Result;
import ra.Term;
import ra.TwoArgTerm;
import ra.Utils;

@XStreamAlias("CartProd")
public class CartProdT extends TwoArgTerm {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "CartProd";

	@Override
	public String getName() {
		return NAME;
	}

	public CartProdT(Term input1, Term input2) {
		super(input1, input2);
	}

	@Override
	public Result execute() {
		Result inResult1 = getInputTerm1().execute();
		Result inResult2 = getInputTerm2().execute();
		CartesianProductOperator oper = new CartesianProductOperator(
				Utils.getCaf(), inResult1.getResultRelation(),
				inResult2.getResultRelation());
		inResult1.extend(inResult2);
		inResult1.extend(oper);
		storeResult(inResult1);
		return inResult1;
	}
}

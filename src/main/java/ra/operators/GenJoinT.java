/*
 * Join of two input terms under a predicate string: execute runs the first input, then the second,
 * and passes both relations with the predicate to GeneralJoinOperator. The first input's Result is
 * then extended with the second Result and the operator, in that order, stored and returned, while
 * toStr renders the predicate quoted.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import operators.GeneralJoinOperator;

import ra.Result;
import ra.Term;
import ra.TwoArgTerm;
import ra.Utils;

@XStreamAlias("GenJoin")
public class GenJoinT extends TwoArgTerm {

    private static final long serialVersionUID = 1L;

    public static final String NAME = "GenJoin";

    @Override
    public String getName() {
        return NAME;
    }

    @XStreamAsAttribute
    String predicate;

    @Override
    protected String toStr() {
        String s = super.toStr();
        // Embedded double quotes are escaped with a backslash, so the predicate x="y" appears as
        // ,"x=\"y\"" in place of the last inherited character.
        return s.substring(0, s.length() - 1) + ",\"" + predicate.replace("\"", "\\\"") + "\"" + ")";
    }

    public GenJoinT(Term input1, Term input2, String predicate) {
        super(input1, input2);
        this.predicate = predicate;
    }

    @Override
    public Result execute() {
        Result inResult1 = getInputTerm1().execute();
        Result inResult2 = getInputTerm2().execute();
        GeneralJoinOperator oper = new GeneralJoinOperator(Utils.getCaf(), inResult1.getResultRelation(),
                inResult2.getResultRelation(), predicate);
        inResult1.extend(inResult2);
        inResult1.extend(oper);
        storeResult(inResult1);
        return inResult1;
    }
}

/*
 * Semi-join of two input terms on one column each: index1 indexes the first input and index2 the
 * second, and execute hands each relation to SemiJoinOperator beside its own index. Both inputs
 * run first-then-second, and the first Result is extended with the second Result and then the
 * operator before being stored and returned.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.basic.IntConverter;

import operators.SemiJoinOperator;

import ra.Result;
import ra.Term;
import ra.TwoArgTerm;
import ra.Utils;

@XStreamAlias("SemiJoin")
public class SemiJoinT extends TwoArgTerm {

    private static final long serialVersionUID = 1L;

    public static final String NAME = "SemiJoin";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Written as the attribute indexInput1 when serialized; index2 below uses indexInput2.
     */
    @XStreamAsAttribute
    @XStreamAlias("indexInput1")
    @XStreamConverter(IntConverter.class)
    int index1;

    @XStreamAsAttribute
    @XStreamAlias("indexInput2")
    @XStreamConverter(IntConverter.class)
    int index2;

    public SemiJoinT(Term input1, Term input2, int index1, int index2) {
        super(input1, input2);
        this.index1 = index1;
        this.index2 = index2;
    }

    @Override
    public Result execute() {
        Result inResult1 = getInputTerm1().execute();
        Result inResult2 = getInputTerm2().execute();
        SemiJoinOperator oper = new SemiJoinOperator(Utils.getCaf(), inResult1.getResultRelation(), index1,
                inResult2.getResultRelation(), index2);
        inResult1.extend(inResult2);
        inResult1.extend(oper);
        storeResult(inResult1);
        return inResult1;
    }
}

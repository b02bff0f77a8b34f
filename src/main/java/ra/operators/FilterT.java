/*
 * Filter node over one input term carrying a predicate string, which execute hands unchanged to a
 * FilterOperator over the input's result relation before extending, storing and returning that
 * same Result.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import operators.FilterOperator;

import ra.OneArgTerm;
import ra.Result;
import ra.Term;
import ra.Utils;

@XStreamAlias("Filter")
public class FilterT extends OneArgTerm{

    public static final String NAME = "Filter";
    @Override
    public String getName() {
        return NAME;
    }
    
    @XStreamAsAttribute
    String predicate;

    @Override
    protected String toStr() {
        String s = super.toStr();
        // Double quotes inside the predicate are backslash-escaped and the whole predicate is
        // quoted, so a="b" is rendered as ,"a=\"b\"" before the closing parenthesis.
        return s.substring(0, s.length() - 1) + ",\"" + predicate.replace("\"", "\\\"") + "\""
                + ")";
    }

    public FilterT(Term input, String predicate) {
	super(input);
	this.predicate = predicate;
    }

    @Override
    public Result execute() {
	Result inResult = getInputTerm().execute();
	FilterOperator oper = new FilterOperator(Utils.getCaf(),
		inResult.getResultRelation(), predicate);
	inResult.extend(oper);
	storeResult(inResult);
	return inResult;
    }
}

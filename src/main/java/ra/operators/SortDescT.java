/*
 * Descending sort node over one input term on a single column index. execute runs the input,
 * builds a SortingDescendingOperator over its relation and that index, and extends, stores and
 * returns the same Result.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.basic.IntConverter;

import operators.SortingDescendingOperator;

import ra.OneArgTerm;
import ra.Result;
import ra.Term;
import ra.Utils;

@XStreamAlias("SortDesc")
public class SortDescT extends OneArgTerm {

    public static final String NAME = "SortDesc";
    @Override
    public String getName() {
        return NAME;
    }

	/**
	 * Index of the column in the input relation to sort on, serialized as an attribute.
	 */
	@XStreamAsAttribute
	@XStreamConverter(IntConverter.class)
	int sortOverIndex;

	public SortDescT(Term input, int sortingColIndexInInput) {
		super(input);
		this.sortOverIndex = sortingColIndexInInput;
	}

	@Override
	protected String toStr() {
		String s = super.toStr();
		// For sortOverIndex 4 the last inherited character is replaced by ",4)".
		return s.substring(0, s.length() - 1) + ","
				+ sortOverIndex + ")";
	}

	@Override
	public Result execute() {
		Result inResult = getInputTerm().execute();

	    
		SortingDescendingOperator oper = new SortingDescendingOperator(
				Utils.getCaf(), inResult.getResultRelation(),
				sortOverIndex);
	    
		inResult.extend(oper);
		storeResult(inResult);
		return inResult;
	}
}

/*
 * Ascending sort node over one input term on a single column index. execute runs the input, builds
 * a SortingAscendingOperator over its relation and that index, and extends, stores and returns the
 * same Result.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.basic.IntConverter;

import operators.SortingAscendingOperator;

import ra.OneArgTerm;
import ra.Result;
import ra.Term;
import ra.Utils;

@XStreamAlias("SortAsc")
public class SortAscT extends OneArgTerm {

    public static final String NAME = "SortAsc";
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

	@Override
	protected String toStr() {
		String s = super.toStr();
		// For sortOverIndex 3 the last inherited character is replaced by ",3)".
		return s.substring(0, s.length() - 1) + "," + sortOverIndex
				+ ")";
	}

	public SortAscT(Term input, int sortingColIndexInInput) {
		super(input);
		this.sortOverIndex = sortingColIndexInInput;
	}

	@Override
	public Result execute() {
		Result inResult = getInputTerm().execute();
		SortingAscendingOperator oper = new SortingAscendingOperator(
				Utils.getCaf(), inResult.getResultRelation(),
				sortOverIndex);
		inResult.extend(oper);
		storeResult(inResult);
		return inResult;
	}
}

/*
 * Projection node over one input term: it keeps an array of column indexes, passes it to a
 * ProjectionOperator over the input's relation in execute, and extends, stores and returns the
 * input's Result.
 */
package ra.operators;

import com.google.common.primitives.Ints;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import operators.ProjectionOperator;

import output.converter.IntArrayConverter;

import ra.OneArgTerm;
import ra.Result;
import ra.Term;
import ra.Utils;

@XStreamAlias("Project")
public class ProjectT extends OneArgTerm {

    public static final String NAME = "Project";
    @Override
    public String getName() {
        return NAME;
    }

	@XStreamAsAttribute
	@XStreamConverter(IntArrayConverter.class)
	int[] indexesToProjectOn;

	@Override
	protected String toStr() {
		String s = super.toStr();
		// Arrays.toString keeps its spaces here, so indexes {1, 3} end the text with ",[1, 3])".
		return s.substring(0, s.length() - 1) + ","
				+ Arrays.toString(indexesToProjectOn) + ")";
	}

	public ProjectT(Term input, int[] indexesToProjectOn) {
		super(input);
		this.indexesToProjectOn = indexesToProjectOn;
	}

	public List<Integer> getIndexes() {
		// Ints.asList gives a list backed by the array itself, wrapped so callers cannot change
		// it; the values still follow later changes to indexesToProjectOn.
		return Collections.unmodifiableList(Ints.asList(indexesToProjectOn));
	}

	@Override
	public Result execute() {
		Result inResult = getInputTerm().execute();
		ProjectionOperator oper = new ProjectionOperator(Utils.getCaf(),
				inResult.getResultRelation(), indexesToProjectOn);
		inResult.extend(oper);
		storeResult(inResult);
		return inResult;
	}
}

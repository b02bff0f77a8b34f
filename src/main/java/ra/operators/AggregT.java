/*
 * Builds a grouping and aggregation step of a relational-algebra term tree. Callers construct it
 * over an input term and optional group column indexes, then chain min, max, avg, sum, count or
 * countDistinct, each appending one aggregator representation and returning this term. execute
 * runs the input first, turns every stored representation into an operator extender in insertion
 * order, and hands them with the input relation to an AggregationOperator that is appended to the
 * input's Result. toStr renders the same state as text: the group indexes, then one ".aggregator"
 * suffix per representation.
 */
package ra.operators;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import operators.AggregationOperator;
import operators.aggregationparts.AggregationExtender;

import output.converter.IntArrayConverter;

import ra.OneArgTerm;
import ra.Result;
import ra.Term;
import ra.Utils;
import ra.operators.aggregationextenders.AggregationExtenderTermRepresentation;
import ra.operators.aggregationextenders.AvgExtenderRepresentation;
import ra.operators.aggregationextenders.CountDistinctExtenderRepresentation;
import ra.operators.aggregationextenders.CountExtenderRepresentation;
import ra.operators.aggregationextenders.MaxExtenderRepresentation;
import ra.operators.aggregationextenders.MinExtenderRepresentation;
import ra.operators.aggregationextenders.SumExtenderRepresentation;

@XStreamAlias("GroupBy")
public class AggregT extends OneArgTerm {

    public static final String NAME = "GroupBy";
    @Override
    public String getName() {
        return NAME;
    }

	/**
	 * Column indexes to group on; when the array is empty, execute picks the AggregationOperator
	 * constructor that takes no group indexes.
	 */
	@XStreamAsAttribute
	@XStreamConverter(IntArrayConverter.class)
	int[] groupIndexes;

	public AggregT(Term input, int[] groupIndexes) {
		super(input);
		// Null is rejected here with a NullPointerException, so toStr and execute can read
		// groupIndexes.length without checks.
		this.groupIndexes = Preconditions.checkNotNull(groupIndexes);
	}

	public AggregT(Term input) {
		this(input, new int[0]);
	}

	/**
	 * Aggregators in the order they were added; execute keeps this order when building the
	 * extender array.
	 */
	@XStreamAlias("Aggregators")
	List<AggregationExtenderTermRepresentation> extenderTerms = new ArrayList<AggregationExtenderTermRepresentation>();

	public void addExtenderTermRepresentation(
			AggregationExtenderTermRepresentation extRep) {
		extenderTerms.add(extRep);
	}

	@Override
	protected String toStr() {
		String s = super.toStr();
		StringBuilder sb = new StringBuilder(s);
		// For group indexes {0, 2} the last character of the inherited text is replaced by
		// ",[0,2])", since Arrays.toString gives "[0, 2]" and its spaces are removed; with no
		// indexes the inherited text is kept.
		if (groupIndexes.length != 0) {
			sb.deleteCharAt(sb.length() - 1);
			sb.append(",");
			// remove all whitespace inside of group indexes array.
			sb.append(Arrays.toString(groupIndexes).replaceAll(" ", ""));
			sb.append(")");
		}

		for (AggregationExtenderTermRepresentation extT : extenderTerms) {
			sb.append(".").append(extT.toString());
		}
		return sb.toString();
	}

	@Override
	public Result execute() {
		Result inResult = getInputTerm().execute();
		// Each representation builds its extender with the same Utils.getCaf() value that is
		// passed to the operator below.
		AggregationExtender[] extenders = new AggregationExtender[extenderTerms
				.size()];
		for (int i = 0; i < extenders.length; i++) {
			extenders[i] = extenderTerms.get(i).getOperatorExtender(
					Utils.getCaf());
		}
		AggregationOperator oper;
		if (groupIndexes.length != 0) {
			oper = new AggregationOperator(Utils.getCaf(),
					inResult.getResultRelation(), groupIndexes, extenders);
		} else {
			oper = new AggregationOperator(Utils.getCaf(),
					inResult.getResultRelation(), extenders);
		}
		// The input Result is reused as this term's result: it is extended with the operator,
		// stored and returned.
		inResult.extend(oper);
		storeResult(inResult);
		return inResult;
	}

	/**
	 * Add a min aggregation extender.
	 */
	public AggregT min(int... index) {
		addExtenderTermRepresentation(new MinExtenderRepresentation(index));
		return this;
	}

	/**
	 * Add a max aggregation extender.
	 */
	public AggregT max(int... index) {
		addExtenderTermRepresentation(new MaxExtenderRepresentation(index));
		return this;
	}

	/**
	 * Add a avg aggregation extender.
	 */
	public AggregT avg(int... index) {
		addExtenderTermRepresentation(new AvgExtenderRepresentation(index));
		return this;
	}

	/**
	 * Add a sum aggregation extender.
	 */
	public AggregT sum(int... index) {
		addExtenderTermRepresentation(new SumExtenderRepresentation(index));
		return this;
	}

	/**
	 * Add a count aggregation extender.
	 */
	public AggregT count(int... indexes) {
		// The indexes become a single row, so count(1, 3) equals count(new int[][] { { 1, 3 } }).
		addExtenderTermRepresentation(new CountExtenderRepresentation(
				new int[][] { indexes }));
		return this;
	}

	/**
	 * Add a count aggregation extender.
	 */
	public AggregT count(int[][] indexes) {
		addExtenderTermRepresentation(new CountExtenderRepresentation(indexes));
		return this;
	}

	/**
	 * Add a count distinct aggregation extender.
	 */
	public AggregT countDistinct(int... indexes) {
		// Same wrapping as count, so countDistinct(2) becomes new int[][] { { 2 } }.
		addExtenderTermRepresentation(new CountDistinctExtenderRepresentation(
				new int[][] { indexes }));
		return this;
	}

	/**
	 * Add a count distinct aggregation extender.
	 */
	public AggregT countDistinct(int[][] indexes) {
		addExtenderTermRepresentation(new CountDistinctExtenderRepresentation(
				indexes));
		return this;
	}
}

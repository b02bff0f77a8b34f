package operators.aggregationparts;

import core.CellAddressFactory;
import core.Column;
import core.Formulas;
import core.PairOfColumns;
import core.Relation;

import operators.AggregationOperator;

/**
 * Manages the construction of excel formulas for aggregation of
 * columns by min, sum, max, avg without grouping by different columns.
 * The specification of the columns is passed in an integer array in the
 * order that is present in the input table.<br> 
 * The formulas should return a result in a row - for examples, see
 * {@link SumExtender#RESULT_SUM_NO_GROUPING} and 
 * {@link MinMaxExtender#RESULT_MIN_MAX_NO_GROUPING}.
 */
public abstract class IntArrayAggregationExtender extends AggregationExtender {

    int[] indexes;
    /**
     * Wraps a cell reference so that an error in the input becomes an empty string in the helper
     * column.
     */
    public static final String IF_ERROR = "IFERROR(%s,\"\")";

    /** Creates a new instance of IntArrayAggregationExtender
     * 
     * @param caf Handles the numbering of the columns.
     * @param indexes 0-based indices of the columns that are aggregated.
     */
    public IntArrayAggregationExtender(CellAddressFactory caf, int[] indexes) {
	super(caf);
	this.indexes = indexes;
    }

    @Override
    public int dummySize() {
	// Each aggregated input column needs its own helper column.
	return indexes.length;
    }

    @Override
    public int resultSize() {
	// Each aggregated input column produces its own result column.
	return indexes.length;
    }

    /** Fills in a single concrete entry in the helper column.
     */
    private String fillHelperAvgSumMinMaxNoGrouping(int rowNo, Column inCol) {
	String strInCol = inCol.getCell(rowNo).toString(caf);
	return String.format(IF_ERROR, strInCol);
    }

    /**
     * Provides the formula that will go in the single concrete entry the result
     * column. It has three %s placeholders: the group range followed twice by
     * the helper range.
     */
    protected abstract String getResultPatternNoGrouping();

    /** Fills in a single concrete entry in the result column.
     * 
     * @param groupCol
     * @param helperCol
     */
    private String fillResultAvgSumMinMaxNoGrouping(Column groupCol,
	    Column helperCol) {
	// Repeating the column name on both sides of ':' gives a whole-column range. The same applies
	// to the helper range.
	String strKGroup = groupCol.toString(caf) + ":" + groupCol.toString(caf);
	String strLGroup = helperCol.toString(caf) + ":" + helperCol.toString(caf);
	// Argument order must match the pattern: the group range, then the helper range twice.
	return String.format(getResultPatternNoGrouping(), strKGroup, strLGroup,
		strLGroup);
    }

    @Override
    public PairOfColumns iterateNoGrouping(Relation inputRelation,
	    Column cellCol, Column groupCol, int rowNo, Formulas helperFormulas,
	    Formulas resultFormulas, Column dummyCol, Column resultCol) {
	Column[] inColumns = AggregationOperator.toColumnsAndCheck(inputRelation,
		indexes);
	for (Column inCol : inColumns) {
	    helperFormulas.put(dummyCol.getCell(rowNo),
		    fillHelperAvgSumMinMaxNoGrouping(rowNo, inCol));
	    resultFormulas.put(resultCol.getCell(rowNo),
		    fillResultAvgSumMinMaxNoGrouping(groupCol, dummyCol));
	    // Both columns advance together, so each input gets its own helper and result pair. The
	    // returned pair is the next unused column of each.
	    dummyCol = dummyCol.getNext();
	    resultCol = resultCol.getNext();
	}
	return new PairOfColumns(dummyCol, resultCol);
    }

    @Override
    public int dummySizeNoGrouping() {
	return indexes.length;
    }

    @Override
    public int resultSizeNoGrouping() {
	return indexes.length;
    }
	
	
}

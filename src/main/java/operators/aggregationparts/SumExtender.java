package operators.aggregationparts;

import core.CellAddressFactory;
import core.Column;
import core.Formulas;
import core.PairOfColumns;
import core.Relation;

import operators.AggregationOperator;

public class SumExtender extends IntArrayAggregationExtender {
    /**
     * Input errors become "", which SUMIFS does not add, so one bad cell does not poison the group
     * sum.
     */
    public static final String HELPER_SUM = IF_ERROR;
    /**
     * An #N/A in the group-by result cell carries over to this cell. Otherwise the helper column
     * is summed under the group condition.
     */
    public static final String RESULT_SUM = "IF(ISNA($%s),NA(),SUMIFS(%s:%s,%s))";
    public static final String RESULT_SUM_NO_GROUPING = 
	"IF(SUM(%s)=0,NA(),IF(COUNT(%s)=0,INDEX(0,-1),SUM(%s)))";

    /** Fills in a single concrete entry in the sum helper column.
     */
    private String fillHelperSum(int rowNo, Column inCol) {
        String strE1 = inCol.getCell(rowNo).toString(caf);
	return String.format(HELPER_SUM, strE1);
    }

    /** Fills in a single concrete entry in the result column.
     */
    private String fillResultSum(int rowNo, Column groupByResCol,
	    Column sumHelperCol, String group) {
	String strGrByResCell = groupByResCol.getCell(rowNo).toString(caf);
	String strSumHelpCol = sumHelperCol.toString(caf);
	// The helper column name is passed twice to form the range "X:X".
	return String.format(RESULT_SUM, strGrByResCell,
		strSumHelpCol, strSumHelpCol, group);
    }

    /** Creates a new aggregating helper for the Sum operator.
     * 
     * @param caf handles column naming for the entire operator
     * @param index the 0-based indices of the columns to be aggregated
     */
    public SumExtender(CellAddressFactory caf, int... index) {
	super(caf, index);
	if (index.length == 0) {
	    // An empty array would emit no helper or result columns.
	    throw new IllegalArgumentException("Cannot sum on 0 columns");
	}
    }

    @Override
    public PairOfColumns iterate(Relation inputRelation, String group1Row,
	    String group2Row, Column cellCol, int rowNo, Formulas helperFormulas,
	    Formulas resultFormulas, Column groupByResCol, Column dummyCol,
	    Column resultCol) {
	Column[] sumColumns = AggregationOperator.toColumnsAndCheck(inputRelation,
		indexes);
	for (Column sumCol : sumColumns) {
	    helperFormulas.put(dummyCol.getCell(rowNo),
		    fillHelperSum(rowNo, sumCol));
	    resultFormulas.put(resultCol.getCell(rowNo),
		    fillResultSum(rowNo, groupByResCol, dummyCol, group1Row));
	    dummyCol = dummyCol.getNext();
	    resultCol = resultCol.getNext();
	}
	return new PairOfColumns(dummyCol, resultCol);
    }

    @Override
    protected String getResultPatternNoGrouping() {
	// Already has the three placeholders the base class fills: the group range, then the helper
	// range twice.
	return RESULT_SUM_NO_GROUPING;
    }
    
    
	
}

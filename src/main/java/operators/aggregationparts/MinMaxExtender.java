package operators.aggregationparts;

import core.CellAddressFactory;
import core.Column;
import core.Formulas;
import core.PairOfColumns;
import core.Relation;

import operators.AggregationOperator;

abstract public class MinMaxExtender extends IntArrayAggregationExtender {

    /** The MIN/MAX helper handles ties by condition
     * COUNTIFS(%s)-COUNTIFS(%s,...,$%s) - when ties are present, non-zero is
     * returned, even if COUNTIFS(%s,..."%s"&$%s) is zero.
     */
    public static final String HELPER_MIN_MAX =
	"IF(ISNA($%s),NA(),IF(ISERR($%s),"
	// the following two %s are for the GROUP condition, the rest is for the
	// two inner (MIN/MAX) conditions
	+ "COUNTIFS(%s)-COUNTIFS(%s,$%s:$%s,$%s),"
	+ "COUNTIFS(%s,$%s:$%s,\"%s\"&$%s)))";
    /**
     * Averages the input values whose helper is 0. With MIN and "<", that means no value in the
     * group is smaller. Tied rows share the same value, so their average is that value.
     */
    public static final String RESULT_MIN_MAX = 
	"IF(ISNA($%s),NA(),AVERAGEIFS(%s:%s,%s,$%s:%s,0))";
    public static final String MIN_OPERATOR = "<";
    public static final String MAX_OPERATOR = ">";
    public static final String MIN_FUNCTION = "MIN";
    public static final String MAX_FUNCTION = "MAX";
    /**
     * INDEX(0,-1) produces an error value. It is used when the helper range holds no numbers.
     */
    public static final String RESULT_MIN_MAX_NO_GROUPING = "IF(SUM(%s)=0,NA(),"
	+ "IF(COUNT(%s)=0,INDEX(0,-1),%s(%s)))";

    /** @return the operator that is used in MIN/MAX formula */
    public abstract String getOperator();
	
    /** @return either MAX or MIN. */
    public abstract String getFunction();

    /** Fills in a single concrete entry in the MIN/MAX helper column.
     * 
     * @param operator is "<" for MIN or ">" for MAX
     */
    private String fillHelperMinMax(int rowNo, Column cellCol,
	    Column minMaxCol, String operator, String group) {
	String strA1 = cellCol.getCell(rowNo).toString(caf);
	String strMinMaxCell = minMaxCol.getCell(rowNo).toString(caf);
	String strMinMaxCol = minMaxCol.toString(caf);
	// The twelve arguments must follow the placeholder order of HELPER_MIN_MAX. That order is the
	// row's first cell, the value cell for ISERR, the group twice, the column range twice, the
	// value cell, the group, the column range twice, the operator and the value cell.
	return String.format(HELPER_MIN_MAX, strA1,
		strMinMaxCell, group, group, strMinMaxCol, strMinMaxCol,
		strMinMaxCell, group, strMinMaxCol, strMinMaxCol,
		operator, strMinMaxCell);
    }

    /** Fills in a single concrete entry in the result column.
     */
    private String fillResultMinMax(int rowNo, Column groupByResCol,
	    Column minMaxInputCol, Column minMaxHelperCol, String group) {
	String strGrByResCell = groupByResCol.getCell(rowNo).toString(caf);
	String strMinMaxInCol = minMaxInputCol.toString(caf);
	String strMinMaxHelpCol = minMaxHelperCol.toString(caf);
	// Order: the group-by result cell, the input column as a range, the group condition, then the
	// helper column as a range.
	return String.format(RESULT_MIN_MAX, strGrByResCell,
		strMinMaxInCol, strMinMaxInCol, group, strMinMaxHelpCol, strMinMaxHelpCol);
    }

    /** Creates a new aggregating helper for the Min or Max operator.
     * 
     * @param caf handles column naming for the entire operator
     * @param index the 0-based indices of the columns to be aggregated
     */
    public MinMaxExtender(CellAddressFactory caf, int... index) {
	super(caf, index);
	// Checked after super() because the call to super must come first. An empty array would emit
	// no columns at all.
	if (index.length == 0) {
	    throw new IllegalArgumentException("Cannot min/max on 0 columns");
	}
    }

    @Override
    public PairOfColumns iterate(Relation inputRelation, String group1Row,
	    String group2Row, Column cellCol, int rowNo, Formulas helperFormulas,
	    Formulas resultFormulas, Column groupByResCol, Column dummyCol,
	    Column resultCol) {
	Column[] minMaxColumns = AggregationOperator.toColumnsAndCheck(inputRelation,
		indexes);
	for (Column minMaxCol : minMaxColumns) {
	    helperFormulas.put(dummyCol.getCell(rowNo),
		    fillHelperMinMax(rowNo, cellCol, minMaxCol, getOperator(),
			    group1Row));
	    resultFormulas.put(resultCol.getCell(rowNo),
		    fillResultMinMax(rowNo, groupByResCol, minMaxCol, dummyCol,
			    group1Row));
	    dummyCol = dummyCol.getNext();
	    resultCol = resultCol.getNext();
	}
	return new PairOfColumns(dummyCol, resultCol);
    }

    @Override
    protected String getResultPatternNoGrouping() {
	// Fills in only the function name and writes "%s" back for the other three slots. For MIN this
	// gives "IF(SUM(%s)=0,NA(),IF(COUNT(%s)=0,INDEX(0,-1),MIN(%s)))", which the base class fills
	// with the group range and the helper range twice.
	return String.format(RESULT_MIN_MAX_NO_GROUPING, "%s", "%s", getFunction(), "%s");
    }
}

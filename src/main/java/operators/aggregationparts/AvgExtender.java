/*
 * Writes average aggregates. For each indexed input column, a helper column copies the value with
 * errors turned into empty text, and a result column averages that helper over the row's group;
 * each index advances one dummy and one result column.
 */
package operators.aggregationparts;

import core.CellAddressFactory;
import core.Column;
import core.Formulas;
import core.PairOfColumns;
import core.Relation;

import operators.AggregationOperator;

public class AvgExtender extends IntArrayAggregationExtender {
    
    /**
     * IFERROR yields an empty string for any error in the input cell, so the averaged range holds
     * text there instead of an error.
     */
    public static final String HELPER_AVG = "IFERROR(%s,\"\")";
    private String fillHelperAvg(int rowNo, Column e) {
        String strH1 = e.getCell(rowNo).toString(caf);
        return String.format(HELPER_AVG, strH1);
    }

    public static final String RESULT_AVG = "IF(ISNA($%s),NA(),AVERAGEIFS(%s:%s,%s))";
    private String fillResultAvg(int rowNo, Column groupByResCol, Column avgHelperCol, String group) {
        String strGrByResCell = groupByResCol.getCell(rowNo).toString(caf);
        String strAvgHelpCol = avgHelperCol.toString(caf);
        return String.format(RESULT_AVG, strGrByResCell, strAvgHelpCol, strAvgHelpCol, group);
    }

    public AvgExtender(CellAddressFactory caf, int... avgIndex) {
        super(caf, avgIndex);
        if (avgIndex.length == 0) {
            throw new IllegalArgumentException("Cannot avg on 0 columns");
        }
    }

    @Override
    public PairOfColumns iterate(Relation inputRelation, String group1Row, String group2Row, Column groupCol, int rowNo, Formulas helperFormulas, Formulas resultFormulas, Column groupByResCol,
            Column dummyCol, Column resultCol) {
        Column[] avgColumns = AggregationOperator.toColumnsAndCheck(inputRelation, indexes);
        for (Column avgCol : avgColumns) {
            helperFormulas.put(dummyCol.getCell(rowNo), fillHelperAvg(rowNo, avgCol));
            // The result is NA when the group-by result cell is NA. Otherwise AVERAGEIFS takes the
            // helper column just filled, under the group1Row criteria.
            resultFormulas.put(resultCol.getCell(rowNo), fillResultAvg(rowNo, groupByResCol, dummyCol, group1Row));
            dummyCol = dummyCol.getNext();
            resultCol = resultCol.getNext();
        }
        return new PairOfColumns(dummyCol, resultCol);
    }
    
    @Override
    protected String getResultPatternNoGrouping() {
        return RESULT_AVG_NO_GROUPING;
    }
    
    /**
     * INDEX(0,-1) evaluates to an error that stays distinct from NA(): NA when the SUM is 0, and
     * that error when nothing numeric is counted.
     */
    public static final String RESULT_AVG_NO_GROUPING = "IF(SUM(%s)=0,NA(),IF(COUNT(%s)=0,INDEX(0,-1),AVERAGE(%s)))";

}

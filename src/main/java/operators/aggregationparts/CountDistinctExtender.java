/*
 * Writes count-distinct aggregates, one per index array. A non-empty array gets a helper column
 * and a result column that counts helper cells equal to 1. The helper cell is an error when the
 * AND of the PART3 pieces over the array's columns holds, and otherwise a COUNTIFS. An empty array
 * gets the constant 1 and no helper, and the grouped and ungrouped modes differ mainly in the
 * criteria passed to COUNTIFS.
 */
package operators.aggregationparts;

import core.CellAddressFactory;
import core.Column;
import core.Formulas;
import core.PairOfColumns;
import core.Relation;

import operators.AggregationOperator;

public class CountDistinctExtender extends ArrayOfIntArraysAggregationExtender {

    /**
     * Format order is the AND condition, then the group2Row criteria, then the PART2 criteria over
     * the counted columns.
     */
    public static final String HELPER_COUNT_DISTINCT = "IF(AND(%s),INDEX(0,-1),COUNTIFS(%s,%s))";
    
    private String fillHelperCountDistinct(int rowNo, String groupByGroup, Column... countDistColumns) {
        String countGroup = AggregationOperator.fillGroup(AggregationOperator.PART2, rowNo, caf, countDistColumns);
        String isErrorGroup = AggregationOperator.fillGroup(AggregationOperator.PART3, rowNo, caf, countDistColumns);
        return String.format(HELPER_COUNT_DISTINCT, isErrorGroup, groupByGroup, countGroup);
    }

    public static final String RESULT_COUNT_DISTINCT = "IF(ISNA(%s),NA(),COUNTIFS(%s,%s,1))";
    
    private String fillResultCountDistinct(int rowNo, Column groupByResCol, String group, Column countDistinctHelperCol) {
        String strGrByResCell = groupByResCol.getCell(rowNo).toString(caf);
        String strHelperCol = countDistinctHelperCol.toString(caf);
        // The helper reference becomes a whole-column range such as H:H, and the criterion 1
        // counts only helper cells equal to 1 among the group1Row matches; an NA group-by cell
        // gives NA.
        return String.format(RESULT_COUNT_DISTINCT, strGrByResCell, group, strHelperCol + ":" + strHelperCol);
    }

    public CountDistinctExtender(CellAddressFactory caf, int[][] indexes) {
        super(caf, indexes);
    }

    @Override
    public PairOfColumns iterate(Relation inputRelation, String group1Row, String group2Row, Column groupCol, int rowNo, Formulas helperFormulas, Formulas resultFormulas, Column groupByResCol, Column dummyCol,
            Column resultCol) {
        Column[][] countDistinctColumns = AggregationOperator.toColumnsAndCheck(inputRelation, indexes);
        for (Column[] countDistCols : countDistinctColumns) {
            // An empty array consumes a result column but no dummy column, which dummySize
            // mirrors.
            if (countDistCols.length > 0) {
                helperFormulas.put(dummyCol.getCell(rowNo), fillHelperCountDistinct(rowNo, group2Row, countDistCols));
                resultFormulas.put(resultCol.getCell(rowNo), fillResultCountDistinct(rowNo, groupByResCol, group1Row, dummyCol));
                dummyCol = dummyCol.getNext();
                resultCol = resultCol.getNext();
            } else {
                resultFormulas.put(resultCol.getCell(rowNo), "1");
                resultCol = resultCol.getNext();
            }
        }
        return new PairOfColumns(dummyCol, resultCol);
    }
    
    /**
     * Counts only the non-empty index arrays: for {{1}, {}, {2, 3}} it returns 2 while resultSize
     * returns 3.
     */
    @Override
    public int dummySize() {
        int dummy = 0;
        for (int[] ind : indexes) {
            dummy += ind.length != 0 ? 1 : 0;
        }
        return dummy;
    }

    public static final String HELPER_COUNT_DISTINCT_NO_GROUPING = "IF(AND(%s),INDEX(0,-1),COUNTIFS(%s))";
    
    private String fillHelperCountDistinctNoGrouping(int rowNo, Column[] countDistCols) {
        String countGroup = AggregationOperator.fillGroup(AggregationOperator.PART2, rowNo, caf, countDistCols);
        String isErrorGroup = AggregationOperator.fillGroup(AggregationOperator.PART3, rowNo, caf, countDistCols);
        return String.format(HELPER_COUNT_DISTINCT_NO_GROUPING, isErrorGroup, countGroup);
    }

    /**
     * The result is NA when the key column sums to 0. It is the INDEX(0,-1) error when the helper
     * holds no numeric cell, and otherwise the count of helper cells equal to 1.
     */
    public static final String RESULT_COUNT_DISTINCT_NO_GROUPING = "IF(SUM(%s)=0,NA(),IF(COUNT(%s)=0,INDEX(0,-1),COUNTIFS(%s,1)))";
    
    private String fillResultCountDistinctNoGrouping(Column keyCol, Column helper) {
        String strKGroup = keyCol.toString(caf) + ":" + keyCol.toString(caf);
        String strPGroup = helper.toString(caf) + ":" + helper.toString(caf);
        return String.format(RESULT_COUNT_DISTINCT_NO_GROUPING, strKGroup, strPGroup, strPGroup);
    }

    @Override
    public PairOfColumns iterateNoGrouping(Relation inputRelation, Column groupCol, Column keyCol, int rowNo, Formulas helperFormulas, Formulas resultFormulas, Column dummyCol, Column resultCol) {
        Column[][] countDistinctColumns = AggregationOperator.toColumnsAndCheck(inputRelation, indexes);
        for (Column[] countDistCols : countDistinctColumns) {
            if (countDistCols.length > 0) {
                helperFormulas.put(dummyCol.getCell(rowNo), fillHelperCountDistinctNoGrouping(rowNo, countDistCols));
                // Unlike the grouped result, this one needs keyCol, whose sum decides the NA case.
                resultFormulas.put(resultCol.getCell(rowNo), fillResultCountDistinctNoGrouping(keyCol, dummyCol));
                dummyCol = dummyCol.getNext();
                resultCol = resultCol.getNext();
            } else {
                resultFormulas.put(resultCol.getCell(rowNo), "1");
                resultCol = resultCol.getNext();
            }
        }
        return new PairOfColumns(dummyCol, resultCol);
    }

    @Override
    public int dummySizeNoGrouping() {
        return 1;
    }

    @Override
    public int resultSizeNoGrouping() {
        return 1;
    }

}

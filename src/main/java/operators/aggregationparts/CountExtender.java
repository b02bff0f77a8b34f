/*
 * Writes count aggregates, one result column per index array. Grouped, the result needs no helper
 * column: it takes the group's rows minus those where every counted column holds the INDEX(0,-1)
 * error. Ungrouped, a helper column marks each row 1 unless all counted cells are errors, and the
 * result counts those marks. An empty index array gives the constant 1.
 */
package operators.aggregationparts;

import core.CellAddressFactory;
import core.Column;
import core.Formulas;
import core.PairOfColumns;
import core.Relation;

import operators.AggregationOperator;

public class CountExtender extends ArrayOfIntArraysAggregationExtender {

    /**
     * The second COUNTIFS repeats the group criteria and adds one criteria pair per counted
     * column.
     */
    public static final String RESULT_COUNT = "IF(ISNA($%s),NA(),COUNTIFS(%s)-COUNTIFS(%s,%s))";

    private String fillResultCount(int rowNo, Column groupByResCol, String group, Column... countCols) {
        String strGrByResCell = groupByResCol.getCell(rowNo).toString(caf);
        StringBuilder sb = new StringBuilder();
        boolean skipFirst = true;
        for (Column col : countCols) {
            if (skipFirst) {
                skipFirst = false;
            } else {
                sb.append(",");
            }
            String strCol = col.toString(caf);
            // Each column contributes a pair such as B:B,INDEX(0,-1), joined by commas, so columns
            // B and C give B:B,INDEX(0,-1),C:C,INDEX(0,-1).
            sb.append(strCol).append(":").append(strCol).append(",INDEX(0,-1)");
        }
        return String.format(RESULT_COUNT, strGrByResCell, group, group, sb.toString());
    }

    public CountExtender(CellAddressFactory caf, int[]... indexes) {
        super(caf, indexes);
    }

    @Override
    public PairOfColumns iterate(Relation inputRelation, String group1Row, String group2Row, Column groupCol, int rowNo, Formulas helperFormulas, Formulas resultFormulas, Column groupByResCol,
            Column dummyCol, Column resultCol) {
        Column[][] countColumns = AggregationOperator.toColumnsAndCheck(inputRelation, indexes);
        for (Column[] countCols : countColumns) {
            if (countCols.length > 0) {
                resultFormulas.put(resultCol.getCell(rowNo), fillResultCount(rowNo, groupByResCol, group1Row, countCols));
                resultCol = resultCol.getNext();
            } else {
                resultFormulas.put(resultCol.getCell(rowNo), "1");
                resultCol = resultCol.getNext();
            }
        }
        // dummyCol comes back unchanged because grouped counting writes no helper, matching
        // dummySize of 0.
        return new PairOfColumns(dummyCol, resultCol);
    }

    @Override
    public int dummySize() {
        return 0;
    }

    public static final String PART = "ISERROR(%s)";

    public String fillPart(Column col, int rowNo) {
        return String.format(PART, col.getCell(rowNo).toString(caf));
    }

    /**
     * Joins one ISERROR test per column for the given row, giving ISERROR(B2),ISERROR(C2) for
     * columns B and C at row 2.
     */
    private String fillGroup(int rowNo, Column... countColumns) {
        StringBuilder sb = new StringBuilder();
        boolean skipFirst = true;
        for (Column col : countColumns) {
            if (skipFirst) {
                skipFirst = false;
            } else {
                sb.append(",");
            }
            sb.append(fillPart(col, rowNo));
        }
        return sb.toString();
    }

    /**
     * The helper is 1 unless every counted cell in the row is an error, in which case it is the
     * INDEX(0,-1) error.
     */
    public static final String HELPER_COUNT_NO_GROUPING = "IF(AND(%s),INDEX(0,-1),1)";

    private String fillHelperCountNoGrouping(int rowNo, Column[] countCols) {
        String strGroup = fillGroup(rowNo, countCols);
        return String.format(HELPER_COUNT_NO_GROUPING, strGroup);
    }

    /**
     * The result is NA when the key column sums to 0. It is the INDEX(0,-1) error when no helper
     * cell is numeric, and otherwise the number of helper cells equal to 1.
     */
    public static final String RESULT_COUNT_NO_GROUPING = "IF(SUM(%s)=0,NA(),IF(COUNT(%s)=0,INDEX(0,-1),COUNTIFS(%s,1)))";

    private String fillResultCountNoGrouping(Column keyCol, Column helper) {
        String strKGroup = keyCol.toString(caf) + ":" + keyCol.toString(caf);
        String strPGroup = helper.toString(caf) + ":" + helper.toString(caf);
        return String.format(RESULT_COUNT_NO_GROUPING, strKGroup, strPGroup, strPGroup);
    }

    @Override
    public PairOfColumns iterateNoGrouping(Relation inputRelation, Column groupCol, Column keyCol, int rowNo, Formulas helperFormulas, Formulas resultFormulas, Column dummyCol, Column resultCol) {
        Column[][] countColumns = AggregationOperator.toColumnsAndCheck(inputRelation, indexes);
        for (Column[] countCols : countColumns) {
            if (countCols.length > 0) {
                helperFormulas.put(dummyCol.getCell(rowNo), fillHelperCountNoGrouping(rowNo, countCols));
                // Each non-empty array takes one dummy and one result column, and the result reads
                // the helper written just before it.
                resultFormulas.put(resultCol.getCell(rowNo), fillResultCountNoGrouping(keyCol, dummyCol));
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

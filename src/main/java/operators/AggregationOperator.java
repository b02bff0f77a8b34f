package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Column;
import core.Formulas;
import core.PairOfColumns;
import core.Relation;

import java.util.Iterator;
import java.util.Map;

import operators.aggregationparts.AggregationExtender;

/**
 * Grouping with multiple aggregation functions at once
 * Grouping over multiple columns at once
 */
public class AggregationOperator extends Operator {

    /**
     * PART1 and PART2 are COUNTIFS range/criterion pairs. PART1 matches against the whole column,
     * while PART2 matches against a range growing from row 1 to the current row. If the column
     * prints as A and the cell as A2, they give "$A:$A,$A2" and "$A$1:$A2,$A2".
     */
    public static final String PART1 = "$%s:$%s,$%s";
    public static final String PART2 = "$%s$1:$%s,$%s";
    public static final String PART3 = "ISERROR(%s)";
    /**
     * With PART2 pairs this counts the rows from row 1 to the current one that share all group
     * values, so it is 1 exactly on a group's first occurrence.
     */
    public static final String HELPER_GROUP_BY = "COUNTIFS(%s)";
    /**
     * Shows the group value only where the helper count is 1, so each group appears once and every
     * other row becomes NA().
     */
    public static final String RESULT_GROUP_BY = "IF($%s=1,%s,NA())";
    /**
     * 1 when the input's first column holds a value, 0 for NA() rows. It is used where there are
     * no grouping columns.
     */
    public static final String HELPER_NO_GROUP = "IF(ISNA(%s),0,1)";

    /**
     * Utility function: Given an input relation and the indices of columns of that relation, return those columns and,
     * if at least one of the indices exceed the columns available in the relation, crash.
     *
     * @param input   The input relation.
     * @param indexes Indices of columns of interest in the relation.
     * @return The columns at the given indices.
     * @throws IllegalArgumentException if one of the indices outside the input relation.
     */
    public static Column[] toColumnsAndCheck(Relation input, int[] indexes) {
        // Indices are 1-based: 0 and anything above the cardinality are rejected. An empty index
        // array yields an empty column array.
        Column[] columns = new Column[indexes.length];

        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] < 1 || indexes[i] > input.getCardinality())
                throw new IllegalArgumentException("One of the indexes is outside the input relation");

            columns[i] = input.getCol(indexes[i]);
        }

        return columns;
    }

    /**
     * Utility function: Given an input relation and the indices of columns of that relation, return those columns and,
     * if at least one of the indices exceed the columns available in the relation, crash.
     *
     * @param input   The input relation.
     * @param indexes Indices of columns of interest in the relation.
     * @return The columns at the given indices, one array per array of indices.
     * @throws IllegalArgumentException if one of the indices outside the input relation.
     */
    public static Column[][] toColumnsAndCheck(Relation input, int[][] indexes) {
        Column[][] columns = new Column[indexes.length][];

        for (int i = 0; i < indexes.length; i++)
            columns[i] = toColumnsAndCheck(input, indexes[i]);

        return columns;
    }

    /**
     * The switch compares template contents, so any string equal to PART1 or PART2 takes that
     * branch. Every other template gets only the cell address and must hold at most one %s, or
     * String.format throws.
     */
    public static String fillPart(String part, Column column, int rowNo, CellAddressFactory caf) {
        String strColumn = column.toString(caf);
        String strCell = column.getCell(rowNo).toString(caf);

        switch (part) {
            case PART1:
                return String.format(part, strColumn, strColumn, strCell);
            case PART2:
                return String.format(part, strColumn, strCell, strCell);
            default:
                return String.format(part, strCell);
        }
    }

    /**
     * Joins one filled template per column with commas, giving the criteria list of a multi-column
     * COUNTIFS. No columns give an empty string.
     */
    public static String fillGroup(String part, int rowNo, CellAddressFactory caf, Column... groupOver) {
        StringBuilder sb = new StringBuilder();
        boolean skipFirst = true;

        for (Column col : groupOver) {
            if (skipFirst)
                skipFirst = false;
            else
                sb.append(",");

            sb.append(fillPart(part, col, rowNo, caf));
        }

        return sb.toString();
    }

    private String fillHelperGroupBy(int rowNo, Column... groupOver) {
        return String.format(HELPER_GROUP_BY, fillGroup(PART2, rowNo, caf, groupOver));
    }

    private String fillResultGroupBy(int rowNo, Cell helperCell, Column groupColumn) {
        return String.format(RESULT_GROUP_BY, helperCell.toString(caf), groupColumn.getCell(rowNo).toString(caf));
    }

    /**
     * Constructor for the AggregationOperator with at least one grouping column.
     *
     * @param caf          Cell Address Factory. Caf provides a mapping from Columns and Cells to their addresses.
     * @param inputRelation Input Relation to apply the Group By on.
     * @param groupIndexes Indices of columns to group over.
     * @param extenders    Each AggregationExtender describes one aggregate function to be applied on data grouped by
     *                     the groupIndexes columns. They are applied in the same order as they are in the extenders
     *                     array.
     * @throws IllegalArgumentException if an empty inputRelation was passed in as inputRelation, or if the groupIndexes
     *                                  array is empty: at least one column to group over must be specified.
     */
    public AggregationOperator(CellAddressFactory caf, Relation inputRelation, int[] groupIndexes, AggregationExtender... extenders) {
        super(caf);

        inputRelation.failOnEmpty();

        if (groupIndexes.length == 0)
            throw new IllegalArgumentException("Need some columns to group over");

        Column[] groupByColumns = toColumnsAndCheck(inputRelation, groupIndexes);

        // One dummy column for the group-count helper plus what each extender needs. The result
        // starts with one column per grouping column, and with no extenders it holds only the
        // distinct group values.
        int spaceForDummyRelation = 1;
        int spaceForResultRelation = groupByColumns.length;

        for (AggregationExtender extender : extenders) {
            spaceForDummyRelation += extender.dummySize();
            spaceForResultRelation += extender.resultSize();
        }

        dummyRelation = caf.getSpaceForNewRelation(spaceForDummyRelation);
        labelDummy(dummyRelation, "Group By of " + inputRelation.toString(caf));
        resultRelation = caf.getSpaceForNewRelation(spaceForResultRelation);
        labelResult(resultRelation, "Group By of " + inputRelation.toString(caf));

        Column firstColumn = inputRelation.getFirstCol();
        Formulas helperFormulas = new Formulas();
        Formulas resultFormulas = new Formulas();

        // Formulas are built for rows 1 and 2 only.
        for (int rowNo = 1; rowNo <= 2; rowNo++) {
            Column dummyCol = dummyRelation.getFirstCol();
            Column resultCol = resultRelation.getFirstCol();
            // Remembers the first group result column before resultCol moves past the group
            // columns, because every extender is handed it.
            Column groupByResCol = resultCol;
            String group1Row = fillGroup(PART1, rowNo, caf, groupByColumns);
            String group2Row = fillGroup(PART2, rowNo, caf, groupByColumns);

            // ***** Group By Helper Column
            // Counts how many rows up to this one share the same group values

            formulas.put(dummyCol.getCell(rowNo), fillHelperGroupBy(rowNo, groupByColumns));

            //***** Group By Result Columns
            // A group value is shown only on its first occurrence, NA() otherwise
            // ** Plus Aggregation Extenders **

            for (Column c : groupByColumns) {
                resultFormulas.put(resultCol.getCell(rowNo), fillResultGroupBy(rowNo, dummyCol.getCell(rowNo), c));
                resultCol = resultCol.getNext();
            }

            // Skip the helper column so extenders start on the next dummy column.
            dummyCol = dummyCol.getNext();

            for (AggregationExtender extender : extenders) {
                // Each extender returns the next free dummy and result columns, so the order of
                // extenders fixes their column order.
                PairOfColumns pair = extender.iterate(inputRelation, group1Row, group2Row, firstColumn, rowNo, helperFormulas, resultFormulas, groupByResCol, dummyCol, resultCol);
                dummyCol = pair.getDummyCol();
                resultCol = pair.getResultCol();
            }

        }

        formulas.putAll(helperFormulas);
        formulas.putAll(resultFormulas);
    }

    private String fillGroupByHelperCol(int rowNo, Column inputColumn) {
        return String.format(HELPER_NO_GROUP, inputColumn.getCell(rowNo).toString(caf));

    }

    /**
     * Constructor for the AggregationOperator with no grouping columns. It can be thought of as having a dummy grouping
     * column with the same value in all rows.
     *
     * @param caf          Cell Address Factory. Caf provides a mapping from Columns and Cells to their addresses.
     * @param inputRelation Input Relation to apply the Group By on.
     * @param extenders    Each AggregationExtender describes one aggregate function to be applied on the whole input
     *                     relation. They are applied in the same order as they are in the extenders array.
     * @throws IllegalArgumentException if an empty inputRelation was passed in as inputRelation, or if the extenders
     *                                  array is empty: at least one aggregate function must be specified.
     */
    public AggregationOperator(CellAddressFactory caf, Relation inputRelation, AggregationExtender... extenders) {
        super(caf);

        inputRelation.failOnEmpty();

        if (extenders.length == 0)
            throw new IllegalArgumentException("Need some aggregate functions for group by without grouping columns");

        // One dummy column for the data-present flag. The result has no group columns, only what
        // the extenders need.
        int spaceForDummyRelation = 1;
        int spaceForResultRelation = 0;

        for (AggregationExtender extender : extenders) {
            spaceForDummyRelation += extender.dummySizeNoGrouping();
            spaceForResultRelation += extender.resultSizeNoGrouping();
        }

        dummyRelation = caf.getSpaceForNewRelation(spaceForDummyRelation);
        labelDummy(dummyRelation, "Group By of " + inputRelation.toString(caf));
        resultRelation = caf.getSpaceForNewRelation(spaceForResultRelation);
        labelResult(resultRelation, "Group By of " + inputRelation.toString(caf));

        Column firstColumn = inputRelation.getFirstCol();
        Formulas helperFormulas = new Formulas();
        Formulas resultFormulas = new Formulas();

        for (int rowNo = 1; rowNo <= 2; rowNo++) {
            Column dummyCol = dummyRelation.getFirstCol();
            Column resultCol = resultRelation.getFirstCol();
            // Kept at the helper column so every extender can reference the flag after dummyCol
            // moves on.
            Column groupByHelperCol = dummyCol;

            // == Group By Helper Column ==
            // 1 for rows holding data, 0 for NA() rows

            formulas.put(groupByHelperCol.getCell(rowNo), fillGroupByHelperCol(rowNo, firstColumn));
            dummyCol = dummyCol.getNext();

            for (AggregationExtender extender : extenders) {
                PairOfColumns pair = extender.iterateNoGrouping(inputRelation, firstColumn, groupByHelperCol, rowNo, helperFormulas, resultFormulas, dummyCol, resultCol);
                dummyCol = pair.getDummyCol();
                resultCol = pair.getResultCol();
            }

        }

        // Remove irrelevant rows
        for (Iterator<Map.Entry<Cell, String>> it = resultFormulas.entrySet().iterator(); it.hasNext(); ) {
            // The iterator's remove is used because removing from the map inside a for-each loop
            // would throw ConcurrentModificationException. Only result formulas are pruned, and
            // helper formulas keep all their rows.
            Map.Entry<Cell, String> e = it.next();
            // Results beyond row 3 are dropped; row 2 is blanked with NA()
            if (e.getKey().getRow() > 3)
                it.remove();
            else if (e.getKey().getRow() == 2)
                e.setValue("NA()");
        }

        // Move all those helper and aggregate formulas to main formulas
        formulas.putAll(helperFormulas);
        formulas.putAll(resultFormulas);
    }
}

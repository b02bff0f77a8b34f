/*
 * Builds formulas that drop repeated rows from a relation. A dummy counter column holds, for each
 * input row, the number of distinct rows seen up to it. A second dummy column uses MATCH to find
 * the input row where the counter first reaches ROW(), and the result columns copy that row with
 * INDEX. Only rows 1 and 2 get formulas.
 */
package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Column;
import core.Relation;
import core.Row;

public class DuplicateRemovalOperator extends Operator {

    public static final String FR_IF = "IF(ISNA(%s),0,1)";
    public static final String MATCH = "MATCH(ROW(),$%s:$%s,0)";
    public static final String INDEX = "INDEX(%s:%s,$%s)";
    /**
     * Keeps the previous counter when the row is NA() or COUNTIFS finds it more than once from row
     * 1 down to here; otherwise it adds one. Input rows x,y,x,z give counters 1,2,2,3.
     */
    public static final String SR_IF = "IF(OR(ISNA($%s),COUNTIFS(%s)>1),%s,1+%s)";
    /**
     * Filled as column, row 1, current cell, current cell, so the range grows from row 1 down to
     * the current row while the criterion stays on the current row.
     */
    public static final String SR_TO_REPEAT = "$%s$%s:$%s,$%s";

    /**
     * @param caf           Cell Address Factory. Caf provides a mapping from Columns and Cells to their addresses.
     * @param inputRelation input relation to eliminate duplicates from
     * @throws IllegalArgumentException if an empty inputRelation was passed in.
     */
    public DuplicateRemovalOperator(CellAddressFactory caf, Relation inputRelation) {
        super(caf);

        inputRelation.failOnEmpty();

        dummyRelation = caf.getSpaceForNewRelation(2);
        labelDummy(dummyRelation, "Duplicate Removal of " + inputRelation.toString(caf));
        resultRelation = caf.getSpaceForNewRelation(inputRelation.getCardinality());
        labelResult(resultRelation, "Duplicate Removal of " + inputRelation.toString(caf));

        // RESULT FIRST ROW
        // counter, position of the first distinct row, copy of that row

        Cell a1 = caf.getLeftTopCellInRelation(inputRelation);
        Cell c1 = caf.getLeftTopCellInRelation(dummyRelation);
        Cell d1 = c1.nextInRow();
        Column helperCol = dummyRelation.getFirstCol();
        String strHelperCol = helperCol.toString(caf);
        // For counters 1,2,2,3, result row 3 matches the first 3 at position 4 and so copies z.
        // When ROW() exceeds the distinct count, MATCH yields NA, and so does INDEX.
        String strMATCH = String.format(MATCH, strHelperCol, strHelperCol);
        String strD1 = d1.toString(caf);

        formulas.put(c1, String.format(FR_IF, a1.toString(caf)));
        formulas.put(d1, strMATCH);

        Cell ef1 = d1.nextInRow();

        for (Column col : inputRelation) {
            String strCol = col.toString(caf);
            formulas.put(ef1, String.format(INDEX, strCol, strCol, strD1));
            ef1 = ef1.nextInRow();
        }
        
        //RESULT SECOND ROW
        // counter increases only on the first occurrence of a row

        Cell a2 = a1.nextInColumn();
        Cell c2 = c1.nextInColumn();
        Cell d2 = d1.nextInColumn();

        String strC1 = c1.toString(caf);

        StringBuilder sb = new StringBuilder(String.format(SR_TO_REPEAT, a1.getColumnO().toString(caf), a1.getRowO().toString(caf), a2.toString(caf), a2.toString(caf)));
        boolean skipFirst = true;

        for (Column col : inputRelation) {
            // The first column's criteria pair is already in the builder, so it is skipped here.
            if (skipFirst) {
                skipFirst = false;

                continue;
            }

            Cell cell1 = new Cell(col, new Row(1));
            Cell cell2 = cell1.nextInColumn();

            sb.append(",");
            sb.append(String.format(SR_TO_REPEAT, cell1.getColumnO().toString(caf), cell1.getRowO().toString(caf), cell2.toString(caf), cell2.toString(caf)));
        }

        formulas.put(c2, String.format(SR_IF, a2.toString(caf), sb.toString(), strC1, strC1));
        formulas.put(d2, strMATCH);

        Cell ef2 = d1.nextInRow().nextInColumn();
        String strD2 = d1.nextInColumn().toString(caf);

        for (Column col : inputRelation) {
            String strCol = col.toString(caf);
            formulas.put(ef2, String.format(INDEX, strCol, strCol, strD2));
            ef2 = ef2.nextInRow();
        }
    }


}

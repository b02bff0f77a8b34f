/*
 * Generates spreadsheet formulas that sort an input relation by one of its columns. The
 * constructor reserves a three-column dummy relation (C, D, E) and a result relation as wide as
 * the input, then writes rows 1 and 2. C1 counts the usable sort values, and D gives each input
 * row its output position. E finds the input row that lands on each output row, and the cells
 * after E copy that row from every input column; subclasses supply only the comparison operator.
 */
package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Column;
import core.Relation;

public abstract class SortingOperator extends Operator {

    public SortingOperator(CellAddressFactory caf, Relation inputRelation, int sortingColIndexInInput) {
        super(caf);
        inputRelation.failOnEmpty();
        // The index is 1-based: with three input columns only 1, 2 and 3 pass.
        if (sortingColIndexInInput < 1 || inputRelation.getCardinality() < sortingColIndexInInput) {
            throw new IllegalArgumentException("Sorting column index must be within input relation cardinality.");
        }
        dummyRelation = caf.getSpaceForNewRelation(3);
        labelDummy(dummyRelation, "Sorting of " + inputRelation.toString(caf));
        resultRelation = caf.getSpaceForNewRelation(inputRelation.getCardinality());
        labelResult(resultRelation, "Sorting of " + inputRelation.toString(caf));
        // acquiring stand alone columns
        Column a = inputRelation.getCol(sortingColIndexInInput);
        Column c = dummyRelation.getFirstCol();
        Column d = c.getNext();
        // setting up cells in row 1
        Cell a1 = a.getCell(1);
        Cell c1 = caf.getLeftTopCellInRelation(dummyRelation);
        Cell d1 = c1.nextInRow();
        Cell e1 = d1.nextInRow();
        Cell fg1 = e1.nextInRow();
        // filling in first dummy row
        formulas.put(c1, fillCount(a));
        // D ranks the row: an NA value goes to C1+1, after all the others. Otherwise the rank is
        // the count of values meeting the operator plus the earlier equal values, so ties keep
        // input order; with "<" and values 5, 3, 5 the ranks are 2, 1, 3.
        formulas.put(d1, fillIf(a1, c, a, getSortingOper()));
        // E1 holds the input row whose rank equals this output row, which the INDEX cells then
        // read.
        formulas.put(e1, fillMatch(d));
        for (Column ab : inputRelation) {
            formulas.put(fg1, fillIndex(ab, e1));
            fg1 = fg1.nextInRow();
        }
        // filling in second dummy row
        Cell a2 = a1.nextInColumn();
        Cell d2 = d1.nextInColumn();
        Cell e2 = e1.nextInColumn();
        Cell fg2 = e2.nextInRow();
        formulas.put(d2, fillIf(a2, c, a, getSortingOper()));
        formulas.put(e2, fillMatch(d));
        for (Column ab : inputRelation) {
            formulas.put(fg2, fillIndex(ab, e2));
            fg2 = fg2.nextInRow();
        }
    }

    protected abstract String getSortingOper();
    public static final String FR_COUNT = "COUNTA($%s:$%s)-COUNTIFS($%s:$%s,NA())";
    private String fillCount(Column a) {
        String strA = a.toString(caf);
        return String.format(FR_COUNT, strA, strA, strA, strA);
    }
    public static final String FR_IF = "IF(ISNA($%s),$%s$1+1,IF(ISERR($%s),$%s$1-COUNTIFS($%s:$%s,$%s)+COUNTIFS($%s$1:$%s,$%s),COUNTIFS($%s:$%s,\"%s\"&$%s)+COUNTIFS($%s$1:$%s,$%s)))";
    private String fillIf(Cell a1, Column c, Column a, String strOper) {
        String strA1 = a1.toString(caf);
        String strC = c.toString(caf);
        String strA = a.toString(caf);
        return String.format(FR_IF, strA1, strC, strA1, strC, strA, strA, strA1, strA, strA1, strA1, strA, strA, strOper, strA1, strA, strA1, strA1);
    }
    public static final String MATCH = "MATCH(ROW(),$%s:$%s,0)";
    private String fillMatch(Column d) {
        String strD = d.toString(caf);
        return String.format(MATCH, strD, strD);
    }
    public static final String INDEX = "INDEX(%s:%s,$%s)";
    private String fillIndex(Column ab, Cell e1) {
        String strAB = ab.toString(caf);
        String strE1 = e1.toString(caf);
        return String.format(INDEX, strAB, strAB, strE1);
    }

}

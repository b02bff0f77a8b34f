/*
 * Generates formulas that copy an input relation while dropping every row whose first column is
 * NA, packing the remaining rows upward. Dummy column C keeps a running count of kept rows, and D
 * finds the input row holding the n-th kept row. The result cells INDEX every input column at that
 * row; only rows 1 and 2 are written.
 */
package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Column;
import core.Relation;

public class StandarizationOperator extends Operator {

    public StandarizationOperator(CellAddressFactory caf, Relation inputRelation) {
        super(caf);
        inputRelation.failOnEmpty();
        dummyRelation = caf.getSpaceForNewRelation(2);
        labelDummy(dummyRelation, "Standarization of " + inputRelation.toString(caf));
        resultRelation = caf.getSpaceForNewRelation(inputRelation.getCardinality());
        labelResult(resultRelation, "Standarization of " + inputRelation.toString(caf));
        // setting up cells and columns
        Cell a1 = caf.getLeftTopCellInRelation(inputRelation); // acquiring topleft cell of input relation
        Cell c1 = caf.getLeftTopCellInRelation(dummyRelation); // acquiring topleft cell of dummy relation
        Cell d1 = c1.nextInRow();
        Column c = dummyRelation.getFirstCol(); // acquiring stand alone column C
        // filling in first dummy row
        formulas.put(c1, fillFR_IF(a1));
        formulas.put(d1, fillMatch(c));
        Cell ef1 = caf.getLeftTopCellInRelation(resultRelation);
        for (Column ab : inputRelation) {
            formulas.put(ef1, fillIndex(ab, d1));
            ef1 = ef1.nextInRow();
        }
        // filling in second dummy row
        Cell a2 = a1.nextInColumn();
        Cell c2 = c1.nextInColumn();
        Cell d2 = d1.nextInColumn();
        String strC1 = c1.toString(caf);
        // C2 repeats C1 for an NA row and adds 1 otherwise, so first-column values x, NA, y give C
        // = 1, 1, 2.
        formulas.put(c2, String.format(SR_IF, a2.toString(caf), strC1, strC1));
        // MATCH takes the first row where the count reaches ROW(), so with C = 1, 1, 2 row 2 gets
        // D = 3 and the result skips the NA row.
        formulas.put(d2, fillMatch(c));
        // This is the start of the result's second row only if the result relation directly
        // follows the dummy's two columns.
        Cell ef2 = d1.nextInRow().nextInColumn();
        for (Column ab : inputRelation) {
            formulas.put(ef2, fillIndex(ab, d2));
            ef2 = ef2.nextInRow();
        }
    }
    
    public static final String FR_IF = "IF(ISNA($%s),0,1)";
    private String fillFR_IF(Cell a1) {
        String strA1 = a1.toString(caf);
        return String.format(FR_IF, strA1);
    }
    public static final String MATCH = "MATCH(ROW(),$%s:$%s,0)";
    private String fillMatch(Column c) {
        String strC = c.toString(caf);
        return String.format(MATCH, strC, strC);
    }
    public static final String INDEX = "INDEX(%s:%s,$%s)";
    private String fillIndex(Column ab, Cell d1) {
        String strAb = ab.toString(caf);
        String strD1 = d1.toString(caf);
        return String.format(INDEX, strAb, strAb, strD1);
    }
    public static final String SR_IF = "IF(ISNA($%s),%s,%s+1)";

}

/*
 * Builds spreadsheet formulas for the Cartesian product of two relations. Two dummy cells count
 * the data rows of each input. Each result row uses ROW() to work out which row of the first
 * relation and which row of the second it pairs, and rows past the product of the two counts
 * become NA(). Formulas are written for result rows 1 and 2 only.
 */
package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Column;
import core.Relation;

public class CartesianProductOperator extends Operator {
    /**
     * Counts a column's non-empty cells minus those holding NA(), which gives the number of data
     * rows.
     */
    public static final String COUNT = "COUNTA(%s:%s)-COUNTIFS(%s:%s,NA())";
    /**
     * With n2 rows in the second relation, row r takes first-relation row QUOTIENT(r-1,n2)+1. For
     * n2=3, rows 1-3 take row 1 and rows 4-6 take row 2.
     */
    public static final String INDEX = "IF(ROW()>$%s$1*$%s$1,NA(),INDEX(%s:%s,QUOTIENT(ROW()-1,$%s$1)+1))";
    /**
     * Takes second-relation row MOD(r-1,n2)+1, so with n2=3 rows 1,2,3,4 take rows 1,2,3,1. The
     * NA() past the end is copied from the first result column of the same row.
     */
    public static final String IF = "IF(ISNA($%s),NA(),INDEX(%s:%s,MOD(ROW()-1,$%s$1)+1))";

    private String fillCount(Column colC) {
        String strC = colC.toString(caf);
        return String.format(COUNT, strC, strC, strC, strC);
    }

    private String fillIndex(Column colAB, Column colE, Column colF) {
        String strColAB = colAB.toString(caf);
        String strColE = colE.toString(caf);
        String strColF = colF.toString(caf);

        return String.format(INDEX, strColE, strColF, strColAB, strColAB, strColE);
    }

    private String fillIf(Cell cellF1, Column colCD, Column colE) {
        String strCellF1 = cellF1.toString(caf);
        String strColCD = colCD.toString(caf);
        String strColE = colE.toString(caf);

        return String.format(IF, strCellF1, strColCD, strColCD, strColE);
    }

    public CartesianProductOperator(CellAddressFactory caf, Relation inputRelation1, Relation inputRelation2) {
        super(caf);

        inputRelation1.failOnEmpty();
        inputRelation2.failOnEmpty();

        dummyRelation = caf.getSpaceForNewRelation(2);
        labelDummy(dummyRelation, "Cartesian Product of " + inputRelation1.toString(caf) + " and " + inputRelation2.toString(caf));
        // The result width is the sum of both cardinalities: the first relation's columns, then
        // the second's.
        resultRelation = caf.getSpaceForNewRelation(inputRelation1.getCardinality() + inputRelation2.getCardinality());
        labelResult(resultRelation, "Cartesian Product of " + inputRelation1.toString(caf) + " and " + inputRelation2.toString(caf));

        Column firstCol1 = inputRelation1.getFirstCol();
        Column firstCol2 = inputRelation2.getFirstCol();
        Column countRel2Col = dummyRelation.getFirstCol();
        Column countRel1Col = countRel2Col.getNext();
        Cell countRel2Cell = countRel2Col.getCell(1);
        Cell countRel1Cell = countRel2Cell.nextInRow();
        formulas.put(countRel2Cell, fillCount(firstCol2));
        formulas.put(countRel1Cell, fillCount(firstCol1));

        for (int row = 1; row <= 2; row++) {
            Cell firstResultCell = resultRelation.getFirstCol().getCell(row);
            Cell resultCell = firstResultCell;

            for (Column col1 : inputRelation1) {
                // Each row of the first relation is repeated once per row of the second relation

                formulas.put(resultCell, fillIndex(col1, countRel2Col, countRel1Col));
                resultCell = resultCell.nextInRow();
            }

            for (Column col2 : inputRelation2) {
                // Rows of the second relation are cycled through for each row of the first relation

                formulas.put(resultCell, fillIf(firstResultCell, col2, countRel2Col));
                resultCell = resultCell.nextInRow();
            }
        }
    }
}

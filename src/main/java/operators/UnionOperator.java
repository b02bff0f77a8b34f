/*
 * Generates formulas for the union of two relations with equal column counts by stacking them. The
 * first result rows copy the second relation row for row, and the following rows take the first
 * relation from its top. Dummy cell G1 holds how many rows come from the second relation; only
 * result rows 1 and 2 are written.
 */
package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Column;
import core.Relation;

public class UnionOperator extends Operator {

    public UnionOperator(CellAddressFactory caf, Relation inRelation1, Relation inRelation2) {
        super(caf);
        inRelation1.failOnEmpty();
        inRelation2.failOnEmpty();
        if (inRelation1.getCardinality() != inRelation2.getCardinality()) {
            throw new IllegalArgumentException("Cannot union on relations of different cardinality");
        }
        dummyRelation = caf.getSpaceForNewRelation(1);
        labelDummy(dummyRelation, "Union of " + inRelation1.toString(caf) + " and " + inRelation2.toString(caf));
        Column g = dummyRelation.getFirstCol();
        resultRelation = caf.getSpaceForNewRelation(inRelation1.getCardinality());
        labelResult(resultRelation, "Union of " + inRelation1.toString(caf) + " and " + inRelation2.toString(caf));
        // setting up g1 cell
        Column b = inRelation2.getFirstCol();
        // G1 is the number of non-empty, non-NA cells in the second relation's first column, which
        // sets the switch-over row.
        formulas.put(g.getCell(1), fillCount(b));
        // filling first row in the result
        Cell hij1 = caf.getLeftTopCellInRelation(resultRelation);
        Cell def1 = caf.getLeftTopCellInRelation(inRelation2);
        for (Column abc : inRelation1) {
            // Up to row G1 the cell mirrors the second relation in the same row. Past it, INDEX
            // reads the first relation at ROW()-G1, so with G1 = 3 result row 4 takes its row 1.
            formulas.put(hij1, fillIf(g, def1, abc));
            def1 = def1.nextInRow();
            hij1 = hij1.nextInRow();
        }
        // filling second row in the result
        Cell hij2 = caf.getLeftTopCellInRelation(resultRelation).nextInColumn();
        Cell def2 = caf.getLeftTopCellInRelation(inRelation2).nextInColumn();
        for (Column abc : inRelation1) {
            formulas.put(hij2, fillIf(g, def2, abc));
            def2 = def2.nextInRow();
            hij2 = hij2.nextInRow();
        }

    }

    public static final String COUNT = "COUNTA($%s:$%s)-COUNTIF($%s:$%s,NA())";
    String fillCount(Column b) {
        String strB = b.toString(caf);
        return String.format(COUNT, strB, strB, strB, strB);
    }
    
    public static final String IF = "IF(ROW()<=$%s$1,%s,INDEX(%s:%s,ROW()-$%s$1))";
    String fillIf(Column g, Cell def1, Column abc) {
        String strG = g.toString(caf);
        String strDef1 = def1.toString(caf);
        String strAbc = abc.toString(caf);
        return String.format(IF, strG, strDef1, strAbc, strAbc, strG);
    }

}

package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Column;
import core.Relation;

public class DifferenceSetOperator extends Operator {

    /**
     * Row-1 counter: 0 when the first row is NA() or found in relation 2, otherwise 1. The first
     * row needs no duplicate check.
     */
    public static final String IF1 = "IF(OR(ISNA(%s),COUNTIFS(%s)>0),0,1)";
    /**
     * Finds the first dummy row whose counter equals the current row number, which is the position
     * of the n-th kept row. Counters 0,1,1,2 give row 1 -> 2 and row 2 -> 4. Past the last kept
     * row MATCH gives #N/A, which INDEX passes on.
     */
    public static final String MATCH = "MATCH(ROW(),$%s:$%s,0)";
    public static final String INDEX = "INDEX(%s:%s,$%s)";
    /**
     * Row-2 counter stays at the previous value if the row is NA(), occurs earlier in relation 1,
     * or occurs in relation 2. Otherwise it is one more, so it rises once per distinct row absent
     * from relation 2.
     */
    public static final String IF2 = "IF(OR(ISNA($%s),COUNTIFS(%s)>1,COUNTIFS(%s)>0),%s,1+%s)";
    public static final String INSERT1 = "$%s:$%s,$%s";
    public static final String INSERT2 = "$%s$1:$%s,$%s";

    private String fillIf1(Cell rel1Cell, String insert1row1) {
        String strRel1Cell = rel1Cell.toString(caf);

        return String.format(IF1, strRel1Cell, insert1row1);
    }

    private String fillMatch(Column col) {
        String strCol = col.toString(caf);

        return String.format(MATCH, strCol, strCol);
    }

    private String fillCopy(Column col, Cell cell) {
        String strCol = col.toString(caf);
        String strCell = cell.toString(caf);

        return String.format(INDEX, strCol, strCol, strCell);
    }

    private String fillIf2(Cell a2, String insert2, String insert1row2, Cell e1) {
        String strA2 = a2.toString(caf);
        String strE1 = e1.toString(caf);

        return String.format(IF2, strA2, insert2, insert1row2, strE1, strE1);
    }

    /**
     * Fills INSERT1 template
     */
    private String fillInsert1(Column rel2Col, Cell rel1Cell) {
        String strRel2Col = rel2Col.toString(caf);
        String strRel1Cell = rel1Cell.toString(caf);

        return String.format(INSERT1, strRel2Col, strRel2Col, strRel1Cell);
    }

    /**
     * Fills INSERT2 template
     */
    private String fillInsert2(Column rel1Col, Cell rel1Cell) {
        String strRel1Col = rel1Col.toString(caf);
        String strRel1Cell = rel1Cell.toString(caf);

        return String.format(INSERT2, strRel1Col, strRel1Cell, strRel1Cell);
    }

    /**
     * @param caf            Cell Address Factory. Caf provides a mapping from Columns and Cells to their addresses.
     * @param inputRelation1 Set difference of inputRelation1 from inputRelation2: elements of inputRelation1 that are
     *                       not present in inputRelation2.
     * @param inputRelation2 Set difference of inputRelation1 from inputRelation2: elements of inputRelation1 that are
     *                       not present in inputRelation2.
     * @throws IllegalArgumentException if any of the passed in relations are empty, or if their cardinalities differ.
     */
    public DifferenceSetOperator(CellAddressFactory caf, Relation inputRelation1, Relation inputRelation2) {
        super(caf);

        inputRelation1.failOnEmpty();
        inputRelation2.failOnEmpty();

        if (inputRelation1.getCardinality() != inputRelation2.getCardinality())
            throw new IllegalArgumentException("Cannot union on relations of different cardinality");

        dummyRelation = caf.getSpaceForNewRelation(2);
        labelDummy(dummyRelation, "Set difference of " + inputRelation1.toString(caf) + " and " + inputRelation2.toString(caf));
        resultRelation = caf.getSpaceForNewRelation(inputRelation1.getCardinality());
        labelResult(resultRelation, "Set difference of " + inputRelation1.toString(caf) + " and " + inputRelation2.toString(caf));

        boolean skipFirstComma = true;
        // The row1 and row2 builders hold relation-2 lookups for each row. The running-count
        // criteria are only built for row 2.
        StringBuilder sbWklejka1row1 = new StringBuilder();
        StringBuilder sbWklejka1row2 = new StringBuilder();
        StringBuilder sbWklejka2 = new StringBuilder();

        for (int i = 1; i <= inputRelation1.getCardinality(); i++) {
            if (skipFirstComma)
                skipFirstComma = false;
            else {
                sbWklejka1row1.append(",");
                sbWklejka1row2.append(",");
                sbWklejka2.append(",");
            }

            Column r1Col = inputRelation1.getCol(i);
            Column r2Col = inputRelation2.getCol(i);
            Cell r1Cell1 = r1Col.getCell(1);
            Cell r1Cell2 = r1Col.getCell(2);

            sbWklejka1row1.append(fillInsert1(r2Col, r1Cell1));
            sbWklejka1row2.append(fillInsert1(r2Col, r1Cell2));
            sbWklejka2.append(fillInsert2(r1Col, r1Cell2));
        }

        // First row: counter set to 1 if the row is kept, position of the first kept row, copy of that row

        Cell e1 = caf.getLeftTopCellInRelation(dummyRelation);
        Cell f1 = e1.nextInRow();
        Cell a1 = caf.getLeftTopCellInRelation(inputRelation1);

        formulas.put(e1, fillIf1(a1, sbWklejka1row1.toString()));
        formulas.put(f1, fillMatch(e1.getColumnO()));

        Cell gh1 = f1.nextInRow();

        // Kept rows are compacted to the top: each result column reads relation 1 at the position
        // F1 found.
        for (int i = 1; i <= inputRelation1.getCardinality(); i++) {
            formulas.put(gh1, fillCopy(inputRelation1.getCol(i), f1));
            gh1 = gh1.nextInRow();
        }


        // Second row: counter increases only for rows that are new and absent from the second relation

        Cell e2 = e1.nextInColumn();
        Cell f2 = f1.nextInColumn();
        Cell a2 = a1.nextInColumn();

        formulas.put(e2, fillIf2(a2, sbWklejka2.toString(), sbWklejka1row2.toString(), e1));
        formulas.put(f2, fillMatch(e2.getColumnO()));

        Cell gh2 = f2.nextInRow();

        for (int i = 1; i <= inputRelation1.getCardinality(); i++) {
            formulas.put(gh2, fillCopy(inputRelation1.getCol(i), f2));
            gh2 = gh2.nextInRow();
        }
    }
}

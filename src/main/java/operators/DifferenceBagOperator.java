package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Column;
import core.EmptyRelation;
import core.Relation;

public class DifferenceBagOperator extends Operator {

    /**
     * Keeps a row only when its running count in relation 1 exceeds its count in relation 2. If x
     * is twice in relation 1 and once in relation 2, its first occurrence gives 1<1 and NA(), and
     * its second gives 1<2 and is kept. Removed rows stay in place as NA().
     */
    public static final String COMPARISON = "IF(COUNTIFS(%s)<COUNTIFS(%s),%s,NA())";
    /**
     * INSERT1 counts the cell's value in the whole column of relation 2. INSERT2 counts it from
     * row 1 down to the current row of relation 1.
     */
    public static final String INSERT1 = "$%s:$%s,$%s";
    public static final String INSERT2 = "$%s$1:$%s,$%s";
    /**
     * Later result columns follow the first: NA() if it is NA(), else a copy of the input cell.
     */
    public static final String COPY = "IF(ISNA($%s),NA(),%s)";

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
     * Fills COMPARISON template
     */
    private String fillComparison(String wklejkaLewa, String wklejkaPrawa, Cell a1) {
        return String.format(COMPARISON, wklejkaLewa, wklejkaPrawa, a1.toString(caf));
    }

    /**
     * Fills COPY template
     */
    private String fillCopy(Cell g1, Cell b1) {
        String strG1 = g1.toString(caf);
        String strB1 = b1.toString(caf);

        return String.format(COPY, strG1, strB1);
    }

    /**
     * @param caf            Cell Address Factory. Caf provides a mapping from Columns and Cells to their addresses.
     * @param inputRelation1 Bag difference of inputRelation1 from inputRelation2: a row of inputRelation1 is kept when
     *                       its occurrences so far in inputRelation1 exceed its occurrences in inputRelation2.
     * @param inputRelation2 Bag difference of inputRelation1 from inputRelation2: a row of inputRelation1 is kept when
     *                       its occurrences so far in inputRelation1 exceed its occurrences in inputRelation2.
     * @throws IllegalArgumentException if any of the passed in relations are empty, or if their cardinalities differ.
     */
    public DifferenceBagOperator(CellAddressFactory caf, Relation inputRelation1, Relation inputRelation2) {
        super(caf);

        inputRelation1.failOnEmpty();
        inputRelation2.failOnEmpty();

        if (inputRelation1.getCardinality() != inputRelation2.getCardinality())
            throw new IllegalArgumentException("Cannot union on relations of different cardinality");

        // No helper columns are needed, so there is no dummy relation.
        dummyRelation = new EmptyRelation();
        resultRelation = caf.getSpaceForNewRelation(inputRelation1.getCardinality());
        labelResult(resultRelation, "Bag difference of " + inputRelation1.toString(caf) + " and " + inputRelation2.toString(caf));

        boolean skipFirstComma = true;
        StringBuilder sbWklejka1 = new StringBuilder();
        StringBuilder sbWklejka2 = new StringBuilder();

        // Criteria pairs for every column, so a row matches only when all its values match.
        for (int i = 1; i <= inputRelation1.getCardinality(); i++) {
            if (skipFirstComma)
                skipFirstComma = false;
            else {
                sbWklejka1.append(",");
                sbWklejka2.append(",");
            }

            Column r1Col = inputRelation1.getCol(i);
            Column r2Col = inputRelation2.getCol(i);
            Cell r1Cell1 = r1Col.getCell(1);

            sbWklejka1.append(fillInsert1(r2Col, r1Cell1));
            sbWklejka2.append(fillInsert2(r1Col, r1Cell1));
        }

        Cell g1 = caf.getLeftTopCellInRelation(resultRelation);
        Cell h1 = g1.nextInRow();
        Cell a1 = caf.getLeftTopCellInRelation(inputRelation1);

        // The first result column holds the comparison and returns the first column's value when
        // the row is kept.
        formulas.put(g1, fillComparison(sbWklejka1.toString(), sbWklejka2.toString(), a1));

        // Columns 2 onward copy from relation 1's same row, gated on the first result cell.
        for (int i = 2; i <= inputRelation1.getCardinality(); i++) {
            a1 = a1.nextInRow();
            formulas.put(h1, fillCopy(g1, a1));
            h1 = h1.nextInRow();
        }

        // Same as above for row 2, using each column's second cell.
        skipFirstComma = true;
        sbWklejka1 = new StringBuilder();
        sbWklejka2 = new StringBuilder();

        for (int i = 1; i <= inputRelation1.getCardinality(); i++) {
            if (skipFirstComma)
                skipFirstComma = false;
            else {
                sbWklejka1.append(",");
                sbWklejka2.append(",");
            }

            Column r1Col = inputRelation1.getCol(i);
            Column r2Col = inputRelation2.getCol(i);
            Cell r1Cell2 = r1Col.getCell(2);

            sbWklejka1.append(fillInsert1(r2Col, r1Cell2));
            sbWklejka2.append(fillInsert2(r1Col, r1Cell2));
        }

        Cell g2 = caf.getLeftTopCellInRelation(resultRelation).nextInColumn();
        Cell h2 = g2.nextInRow();
        Cell a2 = caf.getLeftTopCellInRelation(inputRelation1).nextInColumn();

        formulas.put(g2, fillComparison(sbWklejka1.toString(), sbWklejka2.toString(), a2));

        for (int i = 2; i <= inputRelation1.getCardinality(); i++) {
            a2 = a2.nextInRow();
            formulas.put(h2, fillCopy(g2, a2));
            h2 = h2.nextInRow();
        }
    }
}

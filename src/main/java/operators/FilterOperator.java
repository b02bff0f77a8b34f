/*
 * Filters a relation with spreadsheet formulas: a one-column dummy relation holds the predicate
 * for each of the first two rows, and each result cell shows its input value when that predicate
 * holds and NA() otherwise. That intermediate relation is then passed to a StandarizationOperator,
 * whose result becomes this operator's result.
 */
package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Relation;

public class FilterOperator extends Operator{
	/**
	 * An error in the predicate cell gives NA() just as a false predicate does.
	 */
	public static final String IF="IF(ISERROR(%s),NA(),IF(%s, %s, NA()))";
	String fillIf(String strInputCell, String strDummyCell, Cell in){
		String strIn = in.toString(caf);
		return String.format(IF, strDummyCell, strDummyCell, strInputCell, strIn);
	}
	public FilterOperator(CellAddressFactory caf, Relation inputRelation, String predicate) {
		super(caf);
		inputRelation.failOnEmpty();
		dummyRelation = caf.getSpaceForNewRelation(1);
		Relation resultRelationToStandarize = caf.getSpaceForNewRelation(inputRelation.getCardinality());
		for (int row=1; row<=2; ++row){
			// The predicate text is rewritten against the input relation's cells for this row
			// before it goes into the dummy cell.
			String pred = caf.replaceAll(inputRelation, predicate, row);
			Cell dummyCell = dummyRelation.getFirstCol().getCell(row);
			formulas.put(dummyCell, pred);
			String strDummyCell = dummyCell.toString(caf);
			Cell in = inputRelation.getFirstCol().getCell(row);
			Cell out = resultRelationToStandarize.getFirstCol().getCell(row);
			for (int i=1; i<=inputRelation.getCardinality(); ++i){
				String strInputCell = inputRelation.getCol(i).getCell(row).toString(caf);
				formulas.put(out, fillIf(strInputCell, strDummyCell, in));
				out = out.nextInRow();
				in = in.nextInRow();
			}
		
		}
		StandarizationOperator standOper = new StandarizationOperator(caf, resultRelationToStandarize);
		formulas.putAll(standOper.getFormulas());
		labels.putAll( standOper.getLabels() );
		// The dummy range runs from the predicate column to the standardization's last dummy
		// column.
		dummyRelation = new Relation(dummyRelation.getFirstCol(), standOper.getDummyRelation().getLastCol());
		labelDummy(dummyRelation,"Filter of "+inputRelation.toString(caf));
		resultRelation = standOper.resultRelation;
		labelResult(resultRelation, "Filter of "+inputRelation.toString(caf));
	}
	
}

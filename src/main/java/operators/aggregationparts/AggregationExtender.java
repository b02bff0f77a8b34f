/*
 * Base for the writers of one aggregate kind. Each call fills helper formulas into dummy columns
 * and result formulas into result columns for one row. It returns the next free dummy and result
 * columns, so several extenders can share one layout, and the size methods report how many columns
 * each mode consumes.
 */
package operators.aggregationparts;

import core.CellAddressFactory;
import core.Column;
import core.Formulas;
import core.PairOfColumns;
import core.Relation;

public abstract class AggregationExtender {

    CellAddressFactory caf;
    
    public AggregationExtender(CellAddressFactory caf) {
        this.caf = caf;
    }
    
    /// fills formulas into dummy and result columns, returns the next dummy and result columns
    public abstract PairOfColumns iterate(Relation inputRelation, String group1Row, String group2Row, Column groupCol, int rowNo, Formulas helperFormulas, Formulas resultFormulas, Column groupByResCol, Column dummyCol, Column resultCol);
    
    public abstract int dummySize();

    public abstract int resultSize();

    public abstract PairOfColumns iterateNoGrouping(Relation inputRelation, Column groupCol, Column keyCol, int rowNo, Formulas helperFormulas, Formulas resultFormulas, Column dummyCol, Column resultCol);

    public abstract int dummySizeNoGrouping();

    public abstract int resultSizeNoGrouping();

}

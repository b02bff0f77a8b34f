/*
 * Holds one index array per requested aggregate and reserves one grouped-mode result column for
 * each array, whatever its length.
 */
package operators.aggregationparts;

import core.CellAddressFactory;

public abstract class ArrayOfIntArraysAggregationExtender extends AggregationExtender {

    int[][] indexes;

    public ArrayOfIntArraysAggregationExtender(CellAddressFactory caf, int[]... indexes) {
        super(caf);
        this.indexes = indexes;
    }
    
    @Override
    public int resultSize() {
        return indexes.length;
    }
}

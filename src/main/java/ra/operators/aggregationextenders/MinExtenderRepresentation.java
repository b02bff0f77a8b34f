/*
 * Aggregation term that XStream aliases as Min. It holds a flat int array of indexes and turns it
 * into a MinExtender for the given CellAddressFactory.
 */
package ra.operators.aggregationextenders;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import core.CellAddressFactory;

import operators.aggregationparts.MinExtender;

@XStreamAlias(value = "Min")
public class MinExtenderRepresentation extends ListOfIntsExtenderRepresentation {

	public static final String NAME = "Min";
	public String getName() {		
		return NAME;
	}

	/**
	 * Passing (0, 2) stores {0,2}, and toString then gives Min[0, 2].
	 */
	public MinExtenderRepresentation(int... parameter) {
		super(parameter);
	}	
	public MinExtender getOperatorExtender(CellAddressFactory caf){
		return new MinExtender(caf,indexes);
	}

}

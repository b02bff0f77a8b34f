/*
 * Aggregation term that XStream aliases as Avg. It holds a flat int array of indexes, and
 * getOperatorExtender hands that array, with the given factory, to a new AvgExtender.
 */
package ra.operators.aggregationextenders;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import core.CellAddressFactory;

import operators.aggregationparts.AvgExtender;

@XStreamAlias(value = "Avg")
public class AvgExtenderRepresentation extends ListOfIntsExtenderRepresentation {

	public static final String NAME = "Avg";

	public String getName() {		
		return NAME;
	}

	/**
	 * Called with no arguments, this stores an empty array, and toString then gives Avg[].
	 */
	public AvgExtenderRepresentation(int... parameter) {
		super(parameter);
	}	
	public AvgExtender getOperatorExtender(CellAddressFactory caf){
		return new AvgExtender(caf,indexes);
	}
}

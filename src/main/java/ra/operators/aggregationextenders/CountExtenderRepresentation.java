/*
 * Aggregation term that XStream aliases as Count. It holds a nested int array of index lists and
 * turns it into a CountExtender for the given CellAddressFactory.
 */
package ra.operators.aggregationextenders;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import core.CellAddressFactory;

import operators.aggregationparts.CountExtender;

@XStreamAlias(value = "Count")
public class CountExtenderRepresentation extends ListOfListsOfIntsExtenderRepresentation {

	public static final String NAME = "Count";

	public String getName() {		
		return NAME;
	}

	/**
	 * Called with no arguments, this stores an empty outer array, and toString then gives Count[].
	 */
	public CountExtenderRepresentation(int[]... parameters) {
		super(parameters);
	}	
	public CountExtender getOperatorExtender(CellAddressFactory caf){
		return new CountExtender(caf, indexes);
		
	}

}

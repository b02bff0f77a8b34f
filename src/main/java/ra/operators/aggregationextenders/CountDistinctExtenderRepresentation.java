/*
 * Aggregation term that XStream aliases as CountDistinct. It holds a nested int array of index
 * lists, and getOperatorExtender passes that array, with the factory, to a CountDistinctExtender.
 */
package ra.operators.aggregationextenders;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import core.CellAddressFactory;

import operators.aggregationparts.CountDistinctExtender;

@XStreamAlias(value = "CountDistinct")
public class CountDistinctExtenderRepresentation extends ListOfListsOfIntsExtenderRepresentation {

	public static final String NAME = "CountDistinct";

	public String getName() {		
		return NAME;
	}

	/**
	 * Each varargs argument becomes one inner list, so passing new int[]{0,1} prints as
	 * CountDistinct[[0,1]].
	 */
	public CountDistinctExtenderRepresentation(int[]... parameters) {
		super(parameters);
	}
	public CountDistinctExtender getOperatorExtender(CellAddressFactory caf){
		return new CountDistinctExtender(caf, indexes);
		
	}


}

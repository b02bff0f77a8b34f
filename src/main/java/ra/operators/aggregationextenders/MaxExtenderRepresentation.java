/*
 * Aggregation term that XStream aliases as Max. It holds a flat int array of indexes and turns it
 * into a MaxExtender for the given CellAddressFactory.
 */
package ra.operators.aggregationextenders;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import core.CellAddressFactory;

import operators.aggregationparts.MaxExtender;

@XStreamAlias(value = "Max")
public class MaxExtenderRepresentation extends ListOfIntsExtenderRepresentation {

	public static final String NAME = "Max";
	public String getName() {		
		return NAME;
	}

	/**
	 * Varargs let callers list indexes directly: new MaxExtenderRepresentation(3) stores {3} and
	 * prints as Max[3].
	 */
	public MaxExtenderRepresentation(int... parameter) {
		super(parameter);
	}

	public MaxExtender getOperatorExtender(CellAddressFactory caf){
		return new MaxExtender(caf,indexes);
	}
}

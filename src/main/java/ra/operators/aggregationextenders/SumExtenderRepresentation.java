/*
 * Aggregation term that XStream aliases as Sum. It holds a flat int array of indexes and turns it
 * into a SumExtender for the given CellAddressFactory.
 */
package ra.operators.aggregationextenders;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import core.CellAddressFactory;

import operators.aggregationparts.SumExtender;

@XStreamAlias(value = "Sum")
public class SumExtenderRepresentation extends ListOfIntsExtenderRepresentation {

	public static final String NAME = "Sum";
	public String getName() {		
		return NAME;
	}

	public SumExtenderRepresentation(int... parameter) {
		super(parameter);
	}		
	/**
	 * Each call builds a new SumExtender from the stored indexes, since nothing is cached in this
	 * class.
	 */
	public SumExtender getOperatorExtender(CellAddressFactory caf){
		return new SumExtender(caf,indexes);
	}
}

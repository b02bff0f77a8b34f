/*
 * Shared base for terms that take one flat int array. The array is written as an XStream attribute
 * through IntArrayConverter, and the term prints as its subclass name followed by the array.
 */
package ra.operators.aggregationextenders;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Arrays;

import output.converter.IntArrayConverter;

public abstract class ListOfIntsExtenderRepresentation extends
		AggregationExtenderTermRepresentation {

	@XStreamAsAttribute
	@XStreamConverter(IntArrayConverter.class)
	int[] indexes;

	public abstract String getName();

	public ListOfIntsExtenderRepresentation(int[] parameters) {
		this.indexes = parameters;
	}

	/**
	 * Arrays.toString puts a space after each comma, so name Sum with indexes {1,2} prints as
	 * Sum[1, 2], and a null array prints as Sumnull.
	 */
	public String toString() {
		return getName() + Arrays.toString(indexes);
	}
}

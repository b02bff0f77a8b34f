/*
 * Shared base for terms that take a nested int array. The array is stored as an XStream attribute
 * through IntArrayArrayConverter, and the term prints as its subclass name plus the array.
 */
package ra.operators.aggregationextenders;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Arrays;

import output.converter.IntArrayArrayConverter;

public abstract class ListOfListsOfIntsExtenderRepresentation extends
		AggregationExtenderTermRepresentation {

	@XStreamAsAttribute
	@XStreamConverter(IntArrayArrayConverter.class)
	int[][] indexes;

	public abstract String getName();

	public ListOfListsOfIntsExtenderRepresentation(int[]... parameters) {
		this.indexes = parameters;
	}


	public String toString() {


		// All spaces are removed, so {{0,1},{2}} under the name Count prints as Count[[0,1],[2]]
		// instead of Count[[0, 1], [2]].
		return getName() + Arrays.deepToString(indexes).replaceAll(" ","");
	}
}

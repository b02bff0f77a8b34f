/*
 * XStream single-value converter that writes an int[][] as nested bracketed lists without the
 * outer brackets, and parses that text back by handing each row to IntArrayConverter.
 */
package output.converter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.util.Arrays;

public class IntArrayArrayConverter extends AbstractSingleValueConverter {

	public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
		return type.equals(int[][].class);
	}

	@Override
	public Object fromString(String s) {
		s = s.replace(" ", "");
		if (s.equals("")) {
			return new int[0][0];
		}
		// Splitting on ] turns "[1,2],[3]" into "[1,2" and ",[3"; the text after each [ is one
		// row.
		String[] t = s.split("]");
		int[][] r = new int[t.length][];
		IntArrayConverter iac = new IntArrayConverter();
		for (int i = 0; i < t.length; i++) {
			r[i] = (int[]) iac.fromString(t[i].substring(t[i].indexOf("[") + 1));
		}
		return r;
	}

	@Override
	public String toString(Object obj) {
		String s = Arrays.deepToString(((int[][]) obj));
		return s.substring(1, s.length() - 1);
	}

}

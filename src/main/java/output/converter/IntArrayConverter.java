/*
 * XStream single-value converter between int[] and comma-separated text such as "1, 2, 3", which
 * is Arrays.toString output with its brackets cut off.
 */
package output.converter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.util.Arrays;

public class IntArrayConverter extends AbstractSingleValueConverter {

	public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
		return type.equals(int[].class);
	}

	@Override
	public Object fromString(String s) {
		s = s.trim();
		// Blank text means an empty array; splitting "" would otherwise give one empty token that
		// parseInt rejects.
		if (s.equals("")) {
			return new int[0];
		}
		String[] t = s.split(",");
		int[] r = new int[t.length];
		for (int i = 0; i < t.length; i++) {
			r[i] = Integer.parseInt(t[i].trim());
		}
		return r;
	}

	@Override
	public String toString(Object obj) {
		String s = Arrays.toString((int[]) obj);
		return s.substring(1, s.length() - 1);
	}

}

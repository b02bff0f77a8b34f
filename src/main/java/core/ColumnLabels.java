/*
 * Maps each column to a set of text labels using a hash multimap. A column can hold several
 * labels, and repeating the same column-label pair keeps one copy. Iteration yields each labelled
 * column once.
 */
package core;

import com.google.common.collect.HashMultimap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Labels of columns i.e. mapping from Column to String
 *
 */
public class ColumnLabels implements Iterable<Column> {

	HashMultimap<Column, String> mmap = HashMultimap.create();

	public void put(Column c, String s) {
		mmap.put(c, s);
	}
	public void putAll(ColumnLabels cl) {
		mmap.putAll(cl.mmap);
	}
	public Set<String> get(Column c) {
		return mmap.get(c);
	}


	@Override
	public Iterator<Column> iterator() {
		return mmap.keySet().iterator();
	}

	public String toString(CellAddressFactory caf) {
		StringBuilder sb = new StringBuilder();
		boolean skipFirst = true;
		for (Map.Entry<Column, String> e :  mmap.entries()) {
			if(skipFirst)
				skipFirst = false;
			else
				sb.append('\n');
			// Each pair prints as a line with the column name padded to two characters, then " <=
			// ", then the label. Line order follows the multimap, not column number.
			sb	.append(String.format("%-2s", e.getKey().toString(caf)))
			.append(" <= ")
			.append(e.getValue());
		}
		return sb.toString();
	}


}

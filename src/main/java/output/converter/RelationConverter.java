/*
 * XStream converter that writes a Relation as its first and last column names joined by a dash,
 * using the shared factory from Utils.getCaf().
 */
package output.converter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import core.Column;
import core.Relation;

import ra.Utils;

public class RelationConverter extends AbstractSingleValueConverter {

	public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
		return type.equals(Relation.class);
	}

	@Override
	public Object fromString(String string) {
		String[] t = string.split("-");
		// Width is last minus first column number plus one; the named columns are not reused,
		// since the factory hands out new space of that width.
		int size = Column.fromString(t[1], Utils.getCaf()).getNumber() - Column.fromString(t[0], Utils.getCaf()).getNumber() + 1;
		return new Relation(Utils.getCaf().getSpaceForNewRelation(size));
	}

	@Override
	public String toString(Object obj) {
		Relation r = (Relation) obj;
		return r.getFirstCol().toString(Utils.getCaf()) + "-" + r.getLastCol().toString(Utils.getCaf());
	}
}

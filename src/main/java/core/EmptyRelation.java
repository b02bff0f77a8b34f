/*
 * Relation with zero columns, built through the varargs constructor.
 */
package core;

public class EmptyRelation extends Relation {

	public EmptyRelation() {
		super();
	}

	@Override
	public boolean isEmpty() {
		return true;
	}
	
	
}

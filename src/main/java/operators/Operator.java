/*
 * Base class for relational operators: each subclass fills in cell formulas, a dummy relation for
 * working columns and a result relation, then labels their columns; composite operators copy each
 * child's formulas and labels into their own maps.
 */
package operators;

import core.CellAddressFactory;
import core.Column;
import core.ColumnLabels;
import core.Formulas;
import core.Relation;

public abstract class Operator {
	CellAddressFactory caf;
	public Operator(CellAddressFactory caf){
		this.caf = caf;
	}
	Formulas formulas = new Formulas();
	Relation dummyRelation;
	Relation resultRelation;
	ColumnLabels labels = new ColumnLabels();
	public Relation getDummyRelation(){
		return dummyRelation;
	}
	public Formulas getFormulas(){
		return formulas;
	}
	public Relation getResultRelation(){
		return resultRelation;
	}
	public ColumnLabels getLabels(){
		return labels;
	}
	void labelDummy( Relation r, String s ){
		label(r, r.toString(caf)+" is a dummy relation for "+s);
	}
	void labelResult( Relation r, String s ) {
		label(r, r.toString(caf)+" is a result relation for "+s);
	}
	private void label( Relation r, String s ){
		for ( Column c : r ) {
			labels.put(c, s);
		}
	}
	
	
}

/*
 * Leaf term wrapping a concrete relation: execute starts a new Result from a RelationDummyOperator
 * built on it and stores that Result, and toStr prints the relation through its toStringLong form.
 * It has no input terms to run first.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import core.Relation;

import operators.RelationDummyOperator;

import output.converter.RelationConverter;

import ra.Result;
import ra.Term;
import ra.Utils;

@XStreamAlias("Relation")
public class RelationT extends Term {

	@XStreamAsAttribute
	@XStreamConverter(RelationConverter.class)
	Relation relation;

	public RelationT(Relation relation) {
		this.relation = relation;
	}

	@Override
	public Result execute() {
		RelationDummyOperator oper = new RelationDummyOperator(Utils.getCaf(),
				relation);
		Result r = new Result(oper);
		storeResult(r);
		return r;
	}
	
	@Override
	protected String toStr()
	{
	    return relation.toStringLong(Utils.getCaf());
	}
}

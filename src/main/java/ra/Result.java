package ra;

import core.ColumnLabels;
import core.Formulas;
import core.Relation;

import operators.Operator;

/**
 * Encapsulate all the pieces of information that will need to be passed from a term to its father.
 *
 */
public class Result {
	
	//list of all the statements necessary for this term and its children
	private Formulas formulas = new Formulas();
	
	//contains all the input relations of this operator and its children
	private Relation dummyRelation;
	
	//contains the result of this operator
	private Relation resultRelation;
	
	//the column labels
	private ColumnLabels labels = new ColumnLabels();
	
	/**
	 * Every other constructor runs this first, so the fields start as empty relations from the
	 * current shared factory before extend replaces them.
	 */
	public Result() {
		this.dummyRelation = Utils.getCaf().getEmptyRelation();
		this.resultRelation = Utils.getCaf().getEmptyRelation();
	}
	
	public Result(Formulas f, Relation dummyR, Relation resultR, ColumnLabels l) {
		this();
		extend(f,dummyR,resultR,l);
	}

	
	public Result(Operator oper) {
		this();
		extend(oper);
	}
	
	public Result(Result other) {
		this();
		extend(other);
	}
	
	public Formulas getFormulas() {
		return formulas;
	}


	public Relation getDummyRelation() {
		return dummyRelation;
	}

	public Relation getResultRelation() {
		return resultRelation;
	}
	
	public ColumnLabels getLabels() {
		return labels;
	}

	
	/**
	 * Final because the constructors call it. Formulas and labels accumulate, while both relations
	 * are replaced, and the formulas are re-sorted after every merge.
	 */
	public final Result extend(final Formulas f, final Relation dummyR, final Relation resultR, final ColumnLabels l) {
		this.formulas.putAll(f);
		this.formulas.sortColumns();
		this.dummyRelation = dummyR;
		this.resultRelation = resultR;
		this.labels.putAll(l);
		return this;
	}
	
	public final Result extend(Operator oper) {
		return extend(oper.getFormulas(), oper.getDummyRelation(), oper.getResultRelation(), oper.getLabels());
	}
	
	public final Result extend(Result other) {
		return extend(other.getFormulas(), other.getDummyRelation(), other.getResultRelation(),other.getLabels());
	}
	
	/**
	 * The clone gets its own Formulas and ColumnLabels containers but shares the relation objects.
	 */
	@Override
	public Result clone() {
		return new Result(this);
	}
}

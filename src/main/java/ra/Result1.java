package ra;

import core.Formulas;
import core.Relation;

import java.util.ArrayList;
import java.util.List;

import operators.Operator;

/**
 * Encapsulate all the pieces of information that will need to be passed from a term to its father.
 * Note that some Terms may produce several outputs.
 */
public class Result1 {
	
	//list of all the statements necessary for this term and its children
	private final Formulas formulas;
	
	//contains all the input relations of this operator and its children
	private final List<Relation> dummyRelations;
	
	//contains the result of this operator
	private final List<Relation> resultRelations;
	
	//deep copy, so that the same output of another term can be reused twice
	private static List<Relation> copyArrayListOfRelations(List<Relation> input) {
		ArrayList<Relation> copy = new ArrayList<Relation>();
		for (Relation r: input) {
			copy.add(new Relation(r));
		}
		return copy;
	}
	
	//Constructors
	
	public Result1(Formulas formulas, ArrayList<Relation> dummyRelations, ArrayList<Relation> resultRelations) {
		// Both lists are rebuilt with new Relation objects, so later extend calls never append to
		// the caller's lists.
		this.formulas = new Formulas(formulas);
		this.formulas.sortColumns();
		this.dummyRelations = copyArrayListOfRelations(dummyRelations);
		this.resultRelations = copyArrayListOfRelations(resultRelations);
		
	}
	
	public Result1(Formulas formulas, List<Relation> dummyRelations, List<Relation> resultRelations) {
		// Turns any List into an ArrayList and delegates; a call that already passes ArrayLists
		// binds to the constructor above directly.
		this(formulas, new ArrayList<Relation>(dummyRelations), new ArrayList<Relation>(resultRelations));
	}
	
	private static ArrayList<Relation> buildSingletonIfNotEmpty(Relation r) {
		ArrayList<Relation> dummies = new ArrayList<Relation>();
		// A zero-cardinality dummy leaves the list empty, and getLastDummyRelations then throws.
		if (r.getCardinality() != 0) {
			dummies.add(r);
		}
		return dummies;
	}
	
	private static ArrayList<Relation> buildSingleton(Relation r) {
		ArrayList<Relation> dummies = new ArrayList<Relation>();
		dummies.add(r);
		return dummies;
	}
	
	public Result1(Formulas formulas, Relation dummyRelation, Relation resultRelation) {
		//used to hide the input relations
		//however hide it only if it's not completely empty
		this(formulas, buildSingletonIfNotEmpty(dummyRelation), buildSingleton(resultRelation));
	}
	
	public Result1(Formulas formulas, List<Relation> dummyRelations, Relation resultRelation) {
		this(formulas, dummyRelations, buildSingleton(resultRelation));
	}
	
	public Result1(Formulas formulas, Relation dummyRelation, List<Relation> resultRelations) {
		//used to hide the input relations
		//however hide it only if it's not completely empty
		this(formulas, buildSingletonIfNotEmpty(dummyRelation), resultRelations);
	}
	
	
	//Getters
	
	public Formulas getFormulas() {
		return formulas;
	}

	public List<Relation> getDummyRelations() {
		return dummyRelations;
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty list, for example after an empty dummy was
	 * dropped at construction.
	 */
	public Relation getLastDummyRelations() {
		return dummyRelations.get(dummyRelations.size()-1);
	}

	public List<Relation> getResultRelations() {
		return resultRelations;
	}
	
	/**
	 * The last entry is the current output; every extend appends, so this moves to the newest
	 * result.
	 */
	public Relation getResultRelation() {
		return resultRelations.get(resultRelations.size()-1);
	}

	//extend methods
	
	public Result1 extend(Formulas f, Relation dummyRelation, Relation resultRelation) {
		this.formulas.putAll(f);
		this.formulas.sortColumns();
		// Appends at the end, so the given resultRelation becomes what getResultRelation returns
		// afterwards. An empty dummy is left out, as in the constructors.
		this.dummyRelations.addAll(copyArrayListOfRelations(buildSingletonIfNotEmpty(dummyRelation)));
		this.resultRelations.add(new Relation(resultRelation));
		return this;
	}
	
	public Result1 extend(Formulas f, List<Relation> dummyRelations, List<Relation> resultRelation) {
		this.formulas.putAll(f);
		this.formulas.sortColumns();
		// Order is kept: new entries go after existing ones, and the last element of each argument
		// list ends up last.
		this.dummyRelations.addAll(copyArrayListOfRelations(dummyRelations));
		this.resultRelations.addAll(copyArrayListOfRelations(resultRelation));
		return this;
	}
	
	public Result1 extend(Operator oper) {
		return extend(oper.getFormulas(), oper.getDummyRelation(), oper.getResultRelation());
	}
	
	public Result1 extend(Result1 other) {
		return extend(other.getFormulas(), copyArrayListOfRelations(other.getDummyRelations()), copyArrayListOfRelations(other.getResultRelations()));
	}
	
}

/*
 * Static toolkit for building relational algebra term trees. It holds one shared
 * CellAddressFactory that hands out cell space for relations, plus a registry of Results keyed by
 * alias. Factory methods construct terms, and the alias variants attach a name through setAlias,
 * whose Term return type forces the cast. Term.storeResult feeds addAlias, and lookups go through
 * getPreviouslyComputedResult. Calling reset() before building a new expression starts allocation
 * at column 1 and forgets all aliases, and relations created afterwards get space in the order
 * they are built.
 */
package ra;

import core.CellAddressFactory;

import java.util.HashMap;
import java.util.Map;

import ra.operators.AggregT;
import ra.operators.CartProdT;
import ra.operators.DiffBag;
import ra.operators.DiffSet;
import ra.operators.DupRemT;
import ra.operators.EqJoinT;
import ra.operators.FilterT;
import ra.operators.GenJoinT;
import ra.operators.ProjectT;
import ra.operators.ReferenceT;
import ra.operators.RelationT;
import ra.operators.SelectT;
import ra.operators.SemiJoinT;
import ra.operators.SortAscT;
import ra.operators.SortDescT;
import ra.operators.StandT;
import ra.operators.UnionT;

public class Utils {
	/**
	 * The static block below replaces this with a factory starting at column 1; the converters and
	 * every rel call share whichever instance is current.
	 */
	private static CellAddressFactory caf = new CellAddressFactory();

	// results of aliased terms, by alias name
	private static Map<String, Result> resultMap = new HashMap<String, Result>();

	/**
	 * Stores a clone, so later extend calls on the caller's Result do not alter the formulas or
	 * labels kept here; reusing an alias throws instead of overwriting.
	 */
	public static void addAlias(String aliasName, Result result) {
		if (resultMap.get(aliasName) == null) {
			resultMap.put(aliasName, result.clone());
		} else {
			throw new RuntimeException("The alias: " + aliasName + " is already used.");
		}
	}

	public static Result getPreviouslyComputedResult(String aliasName) {
		Result result = resultMap.get(aliasName);
		// An unknown alias fails here rather than returning null to the caller.
		if (result == null) {
			throw new RuntimeException(
					"Cannot reference an alias before it was computed. The terms are computed in an infix order.");
		}
		return result;
	}

	private static void initCellAddressFactory(int firstFreeColumn) {
		Utils.caf = new CellAddressFactory(firstFreeColumn);
	}

	static {
		// Runs after the field initializers, so the class starts from the same state a later
		// reset() produces.
		reset();
	}

	public static CellAddressFactory getCaf() {
		return caf;
	}

	/**
	 * Full reset: a new factory from column 1 and a fresh alias map; terms built before the call
	 * keep the space they were given earlier.
	 */
	public static void reset() {
		initCellAddressFactory(1);
		resultMap = new HashMap<String, Result>();
	}

	// resets only the cell address factory, keeping stored aliases
	public static void reset(int firstFreeColumn) {
		initCellAddressFactory(firstFreeColumn);
	}

	// - - - - - ImmutableTerm - - - - -

	// terms (relations) with allocated cells
	public static RelationT rel(int size) {
		// Cell space is taken from the factory when the term is built, not when it executes, so
		// construction order decides which cells each relation gets.
		return new RelationT(caf.getSpaceForNewRelation(size));
	}

	public static RelationT rel(String alias, int size) {
		return (RelationT) new RelationT(caf.getSpaceForNewRelation(size)).setAlias(alias);
	}

	// unary
	public static ReferenceT ref(String alias) {
		return new ReferenceT(alias);
	}

	public static SortAscT sortAsc(Term t, int index) {
		return new SortAscT(t, index);
	}

	public static SortAscT sortAsc(String alias, Term t, int index) {
		return (SortAscT) new SortAscT(t, index).setAlias(alias);
	}

	public static SortDescT sortDesc(Term t, int index) {
		return new SortDescT(t, index);
	}

	public static SortDescT sortDesc(String alias, Term t, int index) {
		return (SortDescT) new SortDescT(t, index).setAlias(alias);
	}

	/**
	 * The indexes are passed through as given, so project(t) with none gives ProjectT an empty
	 * array.
	 */
	public static ProjectT project(Term t, int... indexes) {
		return new ProjectT(t, indexes);
	}

	public static ProjectT project(String alias, Term t, int... indexes) {
		return (ProjectT) new ProjectT(t, indexes).setAlias(alias);
	}

	public static SelectT select(Term t, String... expressions) {
		return new SelectT(t, expressions);
	}

	public static SelectT select(String alias, Term t, String... expressions) {
		return (SelectT) new SelectT(t, expressions).setAlias(alias);
	}

	public static FilterT filter(Term t, String pred) {
		return new FilterT(t, pred);
	}

	public static FilterT filter(String alias, Term t, String pred) {
		return (FilterT) new FilterT(t, pred).setAlias(alias);
	}

	public static DupRemT dupRem(Term t) {
		return new DupRemT(t);
	}

	public static DupRemT dupRem(String alias, Term t) {
		return (DupRemT) new DupRemT(t).setAlias(alias);
	}

	public static StandT stand(Term t) {
		return new StandT(t);
	}

	public static StandT stand(String alias, Term t) {
		return (StandT) new StandT(t).setAlias(alias);
	}

	// binary

	public static UnionT union(Term t1, Term t2) {
		return new UnionT(t1, t2);
	}

	public static UnionT union(String alias, Term t1, Term t2) {
		return (UnionT) new UnionT(t1, t2).setAlias(alias);
	}

	/**
	 * minusBag and diffBag build the same DiffBag, just as minusSet and diffSet build the same
	 * DiffSet; either name can be used.
	 */
	public static DiffBag minusBag(Term t1, Term t2) {
		return new DiffBag(t1, t2);
	}

	public static DiffBag minusBag(String alias, Term t1, Term t2) {
		return (DiffBag) new DiffBag(t1, t2).setAlias(alias);
	}

	public static DiffSet minusSet(Term t1, Term t2) {
		return new DiffSet(t1, t2);
	}

	public static DiffSet minusSet(String alias, Term t1, Term t2) {
		return (DiffSet) new DiffSet(t1, t2).setAlias(alias);
	}

	public static DiffSet diffSet(Term t1, Term t2) {
		return new DiffSet(t1, t2);
	}

	public static DiffSet diffSet(String alias, Term t1, Term t2) {
		return (DiffSet) new DiffSet(t1, t2).setAlias(alias);
	}

	public static DiffBag diffBag(Term t1, Term t2) {
		return new DiffBag(t1, t2);
	}

	public static DiffBag diffBag(String alias, Term t1, Term t2) {
		return (DiffBag) new DiffBag(t1, t2).setAlias(alias);
	}

	public static CartProdT cartProd(Term t1, Term t2) {
		return new CartProdT(t1, t2);
	}

	public static CartProdT cartProd(String alias, Term t1, Term t2) {
		return (CartProdT) new CartProdT(t1, t2).setAlias(alias);
	}

	public static GenJoinT genJoin(Term t1, Term t2, String pred) {
		return new GenJoinT(t1, t2, pred);
	}

	public static GenJoinT genJoin(String alias, Term t1, Term t2, String pred) {
		return (GenJoinT) new GenJoinT(t1, t2, pred).setAlias(alias);
	}

	public static EqJoinT eqJoin(Term t1, Term t2, int index1, int index2) {
		return new EqJoinT(t1, t2, index1, index2);
	}

	public static EqJoinT eqJoin(String alias, Term t1, Term t2, int index1, int index2) {
		return (EqJoinT) new EqJoinT(t1, t2, index1, index2).setAlias(alias);
	}

	public static SemiJoinT semiJoin(Term t1, Term t2, int index1, int index2) {
		return new SemiJoinT(t1, t2, index1, index2);
	}

	public static SemiJoinT semiJoin(String alias, Term t1, Term t2, int index1, int index2) {
		return (SemiJoinT) new SemiJoinT(t1, t2, index1, index2).setAlias(alias);
	}

	/**
	 * The varargs indexes reach AggregT unchanged; a call with no indexes resolves to the
	 * single-argument overload below, not to this one.
	 */
	public static AggregT groupBy(Term t, int... indexes) {
		return new AggregT(t, indexes);
	}

	public static AggregT groupBy(String alias, Term t, int... indexes) {
		return (AggregT) new AggregT(t, indexes).setAlias(alias);
	}

	public static AggregT groupBy(Term t) {
		return new AggregT(t);
	}

	public static AggregT groupBy(String alias, Term t) {
		return (AggregT) new AggregT(t).setAlias(alias);
	}

}

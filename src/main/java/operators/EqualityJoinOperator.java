package operators;

import core.Cell;
import core.CellAddressFactory;
import core.Column;
import core.Relation;

import operators.aggregationparts.CountExtender;

/**
 * Joins two relations on one key column each. Both are sorted, semi-joined against each other and
 * counted per key, then every key expands into count1 × count2 output rows through spreadsheet
 * formulas.
 */
public class EqualityJoinOperator extends Operator {

	/*
	 * Constant strings to be filled and put into relevant relational cells in this relational operator's implementation.
	 */
	public static final String SUM = "SUM(%s:%s)";
	/**
	 * Gives NA beyond the total pair count in $r$1. Otherwise an approximate MATCH of ROW()-1 in
	 * the ascending running offsets of column q finds the key group of the output row. Example:
	 * offsets 0, 6, 7 and ROW()-1 = 6 give group 2.
	 */
	public static final String IF_MATCH = "IF(ROW()>$%s$1," +
			"NA(),MATCH(ROW()-1,$%s:$%s,1))";
	public static final String IF_ISNA1 = "IF(ISNA(%s),NA(),1)";
	public static final String INDEX = "INDEX(%s:%s,%s)";
	/**
	 * Row of the first input: start of the key's block plus (position within group - 1) mod
	 * count1. With count1 = 2 and count2 = 3, positions 1..6 give offsets 0,1,0,1,0,1.
	 */
	public static final String INDEXINDEX1 = "INDEX(%s:%s,INDEX(%s:%s,%s)" +
			"+MOD(%s-1,INDEX($%s:$%s,%s)))";
	/**
	 * Row of the second input: start of the key's block plus floor((position - 1) / count1). The
	 * same example gives offsets 0,0,1,1,2,2, so each pair appears exactly once; the divisor must
	 * be count1.
	 */
	public static final String INDEXINDEX2 = "INDEX($%s:$%s,INDEX($%s:$%s" +
			",%s)+INT((%s-1)/INDEX($%s:$%s,%s)))";
	/**
	 * Position within the current group: restarts at 1 when the group index changes, otherwise one
	 * more than the row above.
	 */
	public static final String IF_ISNA2 = "IF(ISNA(%s),NA(),IF(%s<>%s,1," +
			"1+%s))";
	public static final String IF_ERROR_TIMES = "IFERROR(%s*%s,\"\")";
	public static final String IF_ERROR_PLUS = "IFERROR(%s+%s,\"\")";
	public static final String MATCH = "MATCH(%s,%s:%s,0)";
	
	/*
	 * Methods to fill other constant strings above with their arguments.
	 */
	String fillSum(Column p){
		String strP = p.toString(caf);
		return String.format(SUM, strP, strP);		
	}
	String fillIfMatch(Column r, Column q){
		String strR = r.toString(caf);
		String strQ = q.toString(caf);
		return String.format(IF_MATCH, strR, strQ, strQ);
	}
	String fillIfIsNa1(Cell s1){
		String strS1 = s1.toString(caf);
		return String.format(IF_ISNA1, strS1);
	}
	String fillIndex(Column e, Cell s12){
		String strE = e.toString(caf);
		String strS12 = s12.toString(caf);
		return String.format(INDEX, strE, strE, strS12);
	}
	String fillIndexIndex1(Column b, Column h, Column f, Cell s12, Cell t12){
		String strB = b.toString(caf);
		String strH = h.toString(caf);
		String strF = f.toString(caf);
		String strS12 = s12.toString(caf);
		String strT12 = t12.toString(caf);
		return String.format(INDEXINDEX1, strB, strB, strH, strH, strS12, 
				strT12, strF, strF, strS12);		
	}
	String fillIndexIndex2(Column j, Column o, Column f, Cell s12, Cell t12){
		String strJ = j.toString(caf);
		String strO = o.toString(caf);
		String strF = f.toString(caf);
		String strS12 = s12.toString(caf);
		String strT12 = t12.toString(caf);
		return String.format(INDEXINDEX2, strJ, strJ, strO, strO, strS12, 
				strT12, strF, strF, strS12);		
	}
	
	String fillIfIsNa2(Cell s1, Cell s2, Cell t1){
		String strS1 = s1.toString(caf);
		String strS2 = s2.toString(caf);
		String strT1 = t1.toString(caf);
		return String.format(IF_ISNA2, strS2, strS2, strS1, strT1);
	}
	String fillIfErrorTimes(Cell f1, Cell n1){
		String strF1 = f1.toString(caf);
		String strN1 = n1.toString(caf);
		return String.format(IF_ERROR_TIMES, strF1, strN1);
	}
	String fillIfErrorPlus(Cell q1, Cell p1){
		String strQ1 = q1.toString(caf);
		String strP1 = p1.toString(caf);
		return String.format(IF_ERROR_PLUS, strQ1, strP1);
	}
	String fillMatch(Cell e1, Column a){
		String strE1 = e1.toString(caf);
		String strA = a.toString(caf);
		return String.format(MATCH, strE1, strA, strA);
	}
	
	
	/**
	 * Initialises the equality join relational operator on two operand
	 * relations with an expected two columns as the operand relations for 
	 * filling the dummy relation.
	 * 
	 * @param caf 
	 * 					Cell addresses factory object assumed to be aware of all cells used in the currently 
	 * 					produced relational tree.
	 * @param inputRelation1 
	 * 					Input relation 1 that has an TEMPORARY niladic (space holder) algorithm attached to it.
	 * @param index1 
	 * 					The relevant column in the first input relation to be used in the EqualityJoin.
	 * @param inputRelation2 
	 * 					Input relation 2 that has an TEMPORARY niladic (space holder) algorithm attached to it.
	 * @param index2 
	 * 					The relevant column in the second input relation to be used in the EqualityJoin. 
	 * @throws IllegalArgumentException 
	 * 					Thrown when indexes are outside the range of column indexes in the input relations.
	 */
	public EqualityJoinOperator(CellAddressFactory caf, Relation inputRelation1, int index1, Relation inputRelation2,
			int index2) {
		super(caf);

		/*
		 * Argument validation.
		 */
		inputRelation1.failOnEmpty();
		inputRelation2.failOnEmpty();
		// Column indexes are 1-based; anything outside 1..cardinality throws
		// IllegalArgumentException.
		if (index1<1 || index1 > inputRelation1.getCardinality()){
			throw new IllegalArgumentException("Index must be within relations cardinality.");
		}
		if (index2<1 || index2 > inputRelation2.getCardinality()){
			throw new IllegalArgumentException("Index must be within relations cardinality.");
		}
		
		/*
		 * Relational operators  preparation.
		 */
		dummyRelation = caf.getEmptyRelation();
		//$start of sorting inputRelation1
		SortingAscendingOperator sortAscOper1before = new SortingAscendingOperator (caf, inputRelation1, index1);
		formulas.putAll(sortAscOper1before.getFormulas());
		Relation sortedInput1 = sortAscOper1before.getResultRelation();
		// Each sub-operator's dummy and then its result are appended, so every intermediate column
		// lies inside this operator's dummy relation.
		dummyRelation = Relation.extend(dummyRelation, sortAscOper1before.getDummyRelation());
		dummyRelation = Relation.extend( dummyRelation, sortedInput1 );
		labels.putAll( sortAscOper1before.getLabels() );
		//$end of sorting inputRelation1
		//$start of sorting inputRelation2
		SortingAscendingOperator sortAscOper2before = new SortingAscendingOperator (caf, inputRelation2, index2);
		formulas.putAll(sortAscOper2before.getFormulas());
		Relation sortedInput2 = sortAscOper2before.getResultRelation();
		dummyRelation = Relation.extend(dummyRelation, sortAscOper2before.getDummyRelation());
		dummyRelation = Relation.extend( dummyRelation, sortedInput2 );
		labels.putAll( sortAscOper2before.getLabels() );
		//$end of sorting inputRelation2
		SemiJoinOperator semiJoinOper1 = new SemiJoinOperator(caf, sortedInput1, index1, sortedInput2, index2);
		formulas.putAll(semiJoinOper1.getFormulas());
		Relation semiJoinResult1 = semiJoinOper1.getResultRelation();
		dummyRelation = Relation.extend(dummyRelation, semiJoinOper1.getDummyRelation());
		dummyRelation = Relation.extend( dummyRelation, semiJoinResult1 );
		labels.putAll( semiJoinOper1.getLabels() );
		// The reversed semi join keeps only the second input's rows whose key also appears in the
		// first.
		SemiJoinOperator semiJoinOper2 = new SemiJoinOperator(caf, sortedInput2, index2, sortedInput1, index1);
		formulas.putAll(semiJoinOper2.getFormulas());
		Relation semiJoinResult2 = semiJoinOper2.getResultRelation();
		dummyRelation = Relation.extend(dummyRelation, semiJoinOper2.getDummyRelation());
		dummyRelation = Relation.extend( dummyRelation, semiJoinResult2 );
		labels.putAll( semiJoinOper2.getLabels() );

		//$start of aggregation on the first column
		// Each key's rows are counted over the key column itself, which is never an error inside
		// its own group, so a one-column input counts its rows too.
		AggregationOperator agregOper1 = new AggregationOperator(caf, 
				semiJoinResult1, new int[]{1}, 
				new CountExtender(caf, new int[][]{{1}}));
		formulas.putAll(agregOper1.getFormulas());
		Relation groupBy1 = agregOper1.getResultRelation();
		dummyRelation = Relation.extend(dummyRelation, agregOper1.getDummyRelation());
		dummyRelation = Relation.extend( dummyRelation, groupBy1 );
		labels.putAll( agregOper1.getLabels() );
		//$end of aggregation on the first column
		//$start of aggregation on the second column
		AggregationOperator agregOper2 = new AggregationOperator(caf, 
				semiJoinResult2, new int[]{1}, 
				new CountExtender(caf, new int[][]{{1}}));
		formulas.putAll(agregOper2.getFormulas());
		Relation groupBy2 = agregOper2.getResultRelation();
		dummyRelation = Relation.extend(dummyRelation, agregOper2.getDummyRelation());
		dummyRelation = Relation.extend( dummyRelation, groupBy2 );
		labels.putAll( agregOper2.getLabels() );
		//$end of aggregation on the second column
		//$start of sorting groupby1
		
		StandarizationOperator standOper1 = new StandarizationOperator(caf, groupBy1);
		formulas.putAll(standOper1.getFormulas());
		Relation standarizationResult1 = standOper1.getResultRelation();
		dummyRelation = Relation.extend(dummyRelation, standOper1.getDummyRelation());
		dummyRelation = Relation.extend( dummyRelation, standarizationResult1 );
		labels.putAll( standOper1.getLabels() );
	//$end of sorting groupby1
	//$start of sorting groupby2
		StandarizationOperator standOper2 = new StandarizationOperator(caf, groupBy2);
		formulas.putAll(standOper2.getFormulas());
		Relation standarizationResult2 = standOper2.getResultRelation();
		dummyRelation = Relation.extend(dummyRelation, standOper2.getDummyRelation());
		dummyRelation = Relation.extend( dummyRelation, standarizationResult2 );
		labels.putAll( standOper2.getLabels() );
		//$end of sorting groupby2
		Relation furtherDummyRelation = caf.getSpaceForNewRelation(7);
		dummyRelation = Relation.extend(dummyRelation, furtherDummyRelation);
		/*
		 * Relational formulas preparation.
		 */
		Column h = furtherDummyRelation.getFirstCol();
		Column a = sortedInput1.getCol(index1);
		Column e = standarizationResult1.getFirstCol();
		for (int row=1; row<=2; ++row){
			// First position of each distinct key in sorted input 1. Sorting makes that key's rows
			// contiguous from here.
			formulas.put(h.getCell(row), fillMatch(e.getCell(row), a));
		}
		Column o = h.getNext();
		Column i = sortedInput2.getCol(index2);
		Column m = standarizationResult2.getFirstCol();
		for (int row=1; row<=2; ++row){
			formulas.put(o.getCell(row), fillMatch(m.getCell(row), i));
		}			
		Column p = o.getNext();
		Column noInSortedGroupBy1 = standarizationResult1.getLastCol();
		Column noInSortedGroupBy2 = standarizationResult2.getLastCol();
		// Pairs per key: count in input 1 times count in input 2. Rows of the two standardized
		// groupings are paired by position, so both must list the same keys in the same order.
		for (int row=1; row<=2; ++row){
			formulas.put(p.getCell(row), 
					fillIfErrorTimes(noInSortedGroupBy1.getCell(row),noInSortedGroupBy2.getCell(row)));
		}			
		Column q = p.getNext();
		// Running offset of each key's block in the output: 0 for the first, then the previous
		// offset plus the previous pair count.
		formulas.put(q.getCell(1), "0");
		formulas.put(q.getCell(2), 
				fillIfErrorPlus(p.getCell(1),q.getCell(1)));

		Column r = q.getNext();
		// Total number of output rows. The same column is passed twice so the sum spans the whole
		// of column p.
		formulas.put(r.getCell(1), fillSum(p));	
		
		Column s = r.getNext();	
		// Group index for each output row, NA once past the total.
		for (int row=1; row<=2; ++row){
				formulas.put(s.getCell(row),fillIfMatch(r, q));				
		}
		Column t = s.getNext();
		formulas.put(t.getCell(1),fillIfIsNa1(s.getCell(1)));
		formulas.put(t.getCell(2), 
				fillIfIsNa2(s.getCell(1),s.getCell(2),t.getCell(1)));
		labelDummy(dummyRelation, "Equality Join of "+inputRelation1.toString(caf)+" " +
				"and "+inputRelation2.toString(caf));
		
		/*
		 * Result relation preparation.
		 */
		resultRelation = caf.getSpaceForNewRelation(inputRelation1.getCardinality() + 
				inputRelation2.getCardinality()-1);
		labelResult(resultRelation, "Equality Join of "+inputRelation1.toString(caf)+" " +
				"and "+inputRelation2.toString(caf));
		
		/*
		 * Relational formulas preparation
		 */
		Column u = resultRelation.getFirstCol();
		// Key value of the group this output row belongs to.
		for (int row=1; row<=2; ++row){
			formulas.put(u.getCell(row),
					fillIndex(e, s.getCell(row)));
		}
		// All columns of input 1 except the key, in their original order.
		int[] indexesWithouTheKey1 = new int[sortedInput1.getCardinality()-1];
		int dummy = 0;
		for (int c = 1; c <= sortedInput1.getCardinality(); c++) {
			if (c != index1){
				indexesWithouTheKey1[dummy++] = c;
			}
		
		} 
		Column v = u.getNext();
		for (int colInd : indexesWithouTheKey1){
			for (int row=1; row<=2; ++row){
				formulas.put(v.getCell(row),
						fillIndexIndex1(sortedInput1.getCol(colInd), h, 
								noInSortedGroupBy1, s.getCell(row), t.getCell(row)));
			}
			v = v.getNext();
		}
		int[] indexesWithouTheKey2 = new int[sortedInput2.getCardinality()-1];
		dummy = 0;
		for (int c = 1; c <= sortedInput2.getCardinality(); c++) {
			if (c != index2){
				indexesWithouTheKey2[dummy++] = c;
			}		
		} 
		// The second input's non-key columns follow directly after the first's.
		Column w = v;
		for (int colInd : indexesWithouTheKey2){
			for (int row=1; row<=2; ++row){
				formulas.put(w.getCell(row),
						fillIndexIndex2(sortedInput2.getCol(colInd), o, 
								noInSortedGroupBy1, s.getCell(row), t.getCell(row)));
			}
			w = w.getNext();
		}
	}
}

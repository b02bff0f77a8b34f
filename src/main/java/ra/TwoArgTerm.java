package ra;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class TwoArgTerm extends Term implements Serializable {

	private static final long serialVersionUID = 1L;

	//the input terms are kept in an implicit XStream collection
    @XStreamImplicit
    private final List<Term> xstreamTrick;
	
	//provide a public getName method, that the subsequent classes need to override
	public abstract String getName();
	
	/**
	 * All sub-classes that extend this abstract Term need to provide two 
	 * input Terms.
	 * @param input1 the first input term 
	 * @param input2 the second input term
	 */
	
	public TwoArgTerm(Term input1, Term input2) {	
		// Insertion order fixes the roles: index 0 is the first input and index 1 the second, as
		// the getters read them.
		xstreamTrick = new ArrayList<Term>(2);
		xstreamTrick.add(input1);
		xstreamTrick.add(input2);
	}
	
	public Term getInputTerm1() {
		return xstreamTrick.get(0);
	}
	
	public Term getInputTerm2() {
		return xstreamTrick.get(1);
	}
	
	/**
	 * Provide a string representation of the binary operators.
	 */	
	protected String toStr() {
		// Prints "Name(first,second)" with no space after the comma; each input's toString adds
		// its own alias prefix.
		StringBuilder sb = new StringBuilder();
		sb.append(this.getName());
		sb.append("(");
		sb.append(getInputTerm1().toString());
		sb.append(",");
		sb.append(getInputTerm2().toString());
		sb.append(")");
		return sb.toString();
	}

}

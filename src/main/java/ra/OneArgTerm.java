package ra;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract RA Term class that has one input Term. Provides an easy way to obtain
 * the input Term.
 * 
 */
public abstract class OneArgTerm extends Term {

	//provide a public getName method, that the subsequent classes need to override
	public abstract String getName();
	
	//the input term is kept in an implicit XStream collection
    @XStreamImplicit
    List<Term> xstreamTrick;
    
    /**
     * All sub-classes that extend this abstract Term need to provide one 
     * input Term.
     * @param input the unique input Term
     */

	public OneArgTerm(Term input) {
		// A one-element list lets XStream write the input as a direct child element without a
		// wrapper; getInputTerm reads index 0.
		xstreamTrick = new ArrayList<Term>(1);
		xstreamTrick.add(input);
	}
	
	public Term getInputTerm() {
		return xstreamTrick.get(0);
	}
	
	/**
	 * Produces "Name(child)"; the child's toString adds its own alias prefix if it has one.
	 */
	protected String toStr() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getName());
		sb.append("(");
		sb.append(getInputTerm().toString());
		sb.append(")");
		return sb.toString();
	}

}

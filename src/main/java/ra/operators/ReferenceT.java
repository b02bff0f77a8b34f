/*
 * Leaf term that reuses a result computed earlier: execute looks it up by the refersTo key and
 * returns a clone of it, without calling storeResult.
 */
package ra.operators;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import ra.Result;
import ra.Term;
import ra.Utils;

@XStreamAlias("Reference")
public class ReferenceT extends Term {
	// key of the previously computed result this term refers to
	@XStreamAsAttribute
	String refersTo;

	public ReferenceT(String refersTo) {
		this.refersTo = refersTo;
	}

	@Override
	protected String toStr() {
		return "Reference(" + refersTo + ")";
	}

	@Override
	public Result execute() {
		return Utils.getPreviouslyComputedResult(refersTo).clone();
	}
}

package ra;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Abstract class that all terms have to extend.
 * It is used to uniformize the way all terms are executed. 
 *
 */
public abstract class Term {

	
	/**
	 * Written as an XML attribute; null means the term is unnamed and its result is never stored.
	 */
	@XStreamAsAttribute
	public String alias = null;
	
	public Term setAlias(String alias) {
		this.alias = alias;
		return this;
	}
	
	/**
	 * Executes this term as well as each of its children
	 * and returns the collected information.
	 */
	public abstract Result execute();
	
	//provides a simple string description of this term.
	protected abstract String toStr();

	public void storeResult(Result r) {
		//register the result under this term's alias, if any
		if (alias != null) {
			Utils.addAlias(alias, r);
		}
	}
	
    @Override
    public String toString() {
    	// Aliased terms print as "alias=Name(...)".
    	if (alias == null) return toStr();
    	else return (alias + "=" + toStr());
    }
}

/*
 * Base for view models, with a no-op clean, a default validity of true, and a shallow clone.
 */
package ctrip.business;

import java.io.Serializable;

public class ViewModel implements Serializable,Cloneable{

	public void clean() {};
	
	public boolean isValidate() {return true;};
	
	@Override
	public Object clone()
			throws CloneNotSupportedException {
		ViewModel bean = (ViewModel) super.clone();
		return bean;
	}
}

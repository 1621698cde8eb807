/*
 * Notifies IParameterEventListener instances about changes to a parameter's default expression, to
 * that expression's body and language strings, and to the parameter's direction. Every change has
 * a pre method and a post method. The pre method forwards the parameter and the proposed value to
 * dispatchPreEvent and returns its boolean. The post method forwards only the parameter to
 * dispatchEvent. Expression, body and language each have their own event name, so a listener can
 * be told about one part without the others.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IParameter;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IParameterEventListener;

public class ParameterEventDispatcher extends EventDispatcher<IParameterEventListener>
{
	static public ParameterEventDispatcher INSTANCE = new ParameterEventDispatcher();
	
	/*
	 * Parameter events
	 */
	public boolean firePreDefaultExpModified(IParameter parm, IExpression proposedValue) {return dispatchPreEvent("onPreDefaultExpModified", parm, proposedValue);}
	public void fireDefaultExpModified(IParameter element) {dispatchEvent("onDefaultExpModified", element);}
	public boolean firePreDefaultExpBodyModified(IParameter parm, String proposedValue) {return dispatchPreEvent("onPreDefaultExpBodyModified", parm, proposedValue);}
	public void fireDefaultExpBodyModified(IParameter element) {dispatchEvent("onDefaultExpBodyModified", element);}
	public boolean firePreDefaultExpLanguageModified(IParameter parm, String proposedLanguage) {return dispatchPreEvent("onPreDefaultExpLanguageModified", parm, proposedLanguage);}
	public void fireDefaultExpLanguageModified(IParameter element) {dispatchEvent("onDefaultExpLanguageModified", element);}
	/**
	 * direction is an int code passed through unchanged; no range check happens here.
	 */
	public boolean firePreDirectionModified(IParameter element, int direction) {return dispatchPreEvent("onPreDirectionModified", element, direction);}
	public void fireDirectionModified(IParameter element) {dispatchEvent("onDirectionModified", element);}
}

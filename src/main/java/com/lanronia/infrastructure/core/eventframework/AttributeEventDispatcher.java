/*
 * Pairs veto and notification events for changes to an attribute's default expression, its default
 * body and language text, and its derived and primary-key flags. Each firePre method hands the
 * proposed value to listeners and reports whether all of them accepted it. The post method passes
 * only the attribute, so listeners read the new state from it.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IAttribute;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IAttributeEventListener;

public class AttributeEventDispatcher extends EventDispatcher<IAttributeEventListener> {

	public static AttributeEventDispatcher INSTANCE = new AttributeEventDispatcher();
	
	/**
	 * Here Pre comes after Default, unlike in the other pre events. Listeners must declare
	 * onDefaultPreModified exactly, since methods are looked up by name.
	 */
	public boolean fireDefaultPreModified (IAttribute attr, IExpression proposedValue) {
		return dispatchPreEvent("onDefaultPreModified", attr, proposedValue);
	}

	public void fireDefaultModified (IAttribute attr) {
		dispatchEvent("onDefaultModified", attr);
	}

	public boolean firePreDefaultBodyModified (IAttribute feature, String bodyValue) {
		return dispatchPreEvent("onPreDefaultBodyModified", feature, bodyValue);
	}

	public void fireDefaultBodyModified (IAttribute feature) {
		dispatchEvent("onDefaultBodyModified", feature);
	}

	public boolean firePreDefaultLanguageModified (IAttribute feature, String language) {
		return dispatchPreEvent("onPreDefaultLanguageModified", feature, language);
	}

	public void fireDefaultLanguageModified (IAttribute feature) {
		dispatchEvent("onDefaultLanguageModified", feature);
	}

	/**
	 * The boolean is boxed into the argument array and unboxed again when the listener method is
	 * invoked reflectively.
	 */
	public boolean firePreDerivedModified (IAttribute feature, boolean proposedValue) {
		return dispatchPreEvent("onPreDerivedModified", feature, proposedValue);
	}

	public void fireDerivedModified (IAttribute feature) {
		dispatchEvent("onDerivedModified", feature);
	}

	public boolean firePrePrimaryKeyModified (IAttribute feature, boolean proposedValue) {
		return dispatchPreEvent("onPrePrimaryKeyModified", feature, proposedValue);
	}

	public void firePrimaryKeyModified (IAttribute feature) {
		dispatchEvent("onPrimaryKeyModified", feature);
	}
}

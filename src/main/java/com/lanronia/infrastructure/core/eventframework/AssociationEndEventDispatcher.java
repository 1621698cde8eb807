/*
 * Lets listeners veto, and then observe, adding or removing a qualifier attribute on an
 * association end. Pre calls return false once any listener returns false. Post calls pass the
 * same end and attribute and ignore any results.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IAssociationEnd;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IAssociationEndEventListener;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IAttribute;

public class AssociationEndEventDispatcher extends EventDispatcher<IAssociationEndEventListener> {
	public static AssociationEndEventDispatcher INSTANCE = new AssociationEndEventDispatcher();
	
	/**
	 * Also returns true when events are suppressed, for example when no listeners are registered,
	 * so callers go ahead.
	 */
	public boolean firePreQualifierAttributeAdded (IAssociationEnd pEnd, IAttribute pAttr) {
		return dispatchPreEvent("onPreQualifierAttributeAdded", pEnd, pAttr);
	}

	public void fireQualifierAttributeAdded (IAssociationEnd pEnd, IAttribute pAttr){
		dispatchEvent("onQualifierAttributeAdded", pEnd, pAttr);
	}

	public boolean firePreQualifierAttributeRemoved (IAssociationEnd pEnd, IAttribute pAttr) {
		return dispatchPreEvent("onPreQualifierAttributeRemoved", pEnd, pAttr);
	}

	public void fireQualifierAttributeRemoved (IAssociationEnd pEnd, IAttribute pAttr) {
		dispatchEvent("onQualifierAttributeRemoved", pEnd, pAttr);
	}

}

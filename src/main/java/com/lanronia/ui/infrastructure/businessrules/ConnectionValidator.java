package com.lanronia.ui.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.IConnectionPE;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A validator for determining the validity of connection end points.
 */
public class ConnectionValidator {
	/**
	 * Maps a connection class to the host element classes it may not attach to. It is static, so
	 * registrations are shared by every caller.
	 */
	private static HashMap<Class, ArrayList<Class>> invalidConnection = new HashMap<Class, ArrayList<Class>>();

	public static void addInvalidConnection(Class<? extends IConnectionPE> connectionGM, Class<? extends IElement> hostElement) {
		ArrayList<Class> invalidEndPoints = invalidConnection.get(connectionGM);

		if (invalidEndPoints == null) {
			invalidEndPoints = new ArrayList<Class>();
			invalidConnection.put(connectionGM, invalidEndPoints);
		}

		// A pair registered twice is stored once.
		if (!invalidEndPoints.contains(hostElement))
			invalidEndPoints.add(hostElement);
	}

	/**
	 * See if the connection is a valid one.
	 * @param connectionGM the connection
	 * @param targetGM the target which is the other side of the connection.
	 * @return true if the connection is valid.
	 */
	public static boolean isValidHost(Class<? extends IConnectionPE> connectionGM, BaseGM targetGM) {
		// A target that cannot adapt to IElement is always rejected.
		IElement hostElement = (IElement)targetGM.getAdapter(IElement.class);

		return (hostElement != null) ? isValidHost(connectionGM, hostElement.getClass()) : false;
	}

	/**
	 * See if the connection is a valid one.
	 * @param connectionGM the connection
	 * @return true if the connection is valid.
	 */
	@SuppressWarnings("unused")
	public static boolean isValidHost(Class<? extends IConnectionPE> connectionGM, Class<? extends IElement> hostElement) {
		// Lookups use the exact runtime classes, so a subclass of a registered host does not
		// match. A connection class never registered is valid for any host.
		ArrayList<Class> invalidTargets = invalidConnection.get(connectionGM);

		return !(invalidTargets != null && invalidTargets.contains(hostElement));
	}

}

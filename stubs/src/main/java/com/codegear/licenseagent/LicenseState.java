/*
 * Stand-in for the licence agent client com.codegear.licenseagent.LicenseState (the vendor's
 * licence server client cannot be had): the licence state of a server that always refuses. No
 * licence is ever held, so there are no licence attributes and no licence refreshes.
 */
package com.codegear.licenseagent;

import java.util.ArrayList;
import java.util.List;

import com.codegear.sanctuary.c8.Product;

public final class LicenseState {

	public static final LicenseState INSTANCE = new LicenseState();

	/** Told when a held licence is refreshed. */
	public interface RefreshListener {
		void refresh(Product product);
	}

	private final List<RefreshListener> listeners = new ArrayList<RefreshListener>();

	private LicenseState() {
	}

	public synchronized void addRefreshListener(RefreshListener listener) {
		listeners.add(listener);
	}

	/**
	 * The value of a licence attribute of the product's SKU; null, since no licence is held.
	 */
	public String getAttributeValue(int productId, int skuId, String attribute, boolean refresh) {
		return null;
	}

	/** Ends the licence session: the listeners are dropped. */
	public synchronized void shutdown() {
		listeners.clear();
	}
}

/*
 * Stand-in for the licence agent client com.codegear.licenseagent.LicenseAgent (the vendor's
 * licence server client cannot be had). It stands for a licence server that always refuses: no
 * SKU of any product is ever available, so no licence can be acquired through it.
 */
package com.codegear.licenseagent;

public final class LicenseAgent {

	public static final LicenseAgent INSTANCE = new LicenseAgent();

	/** Returned when none of the requested SKUs can be licensed. */
	private static final int NO_SKU = -1;

	private LicenseAgent() {
	}

	/**
	 * The best SKU of the product among the given ones that a licence is available for; this
	 * server has none, so the answer is always -1.
	 */
	public int getBestAvailableSku(int productId, int[] skuIds, boolean checkOut) {
		return NO_SKU;
	}
}

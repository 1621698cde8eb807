/*
 * Stand-in for the licence agent type com.codegear.sanctuary.c8.Product (the vendor's licence
 * server client cannot be had): a licensed product SKU as reported in licence refreshes. The
 * refusing licence stand-in never reports one.
 */
package com.codegear.sanctuary.c8;

public final class Product {

	private final int skuId;

	public Product(int skuId) {
		this.skuId = skuId;
	}

	public int getSkuId() {
		return skuId;
	}
}

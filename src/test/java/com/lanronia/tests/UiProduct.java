package com.lanronia.tests;

import org.junit.rules.ExternalResource;

import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.productframework.Product;

/**
 * The studio's UI product for one test, with the workspace the test left open closed after it.
 */
public class UiProduct extends ExternalResource {

	private Product product;

	public Product get() {
		return product;
	}

	protected void before() {
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
	}

	protected void after() {
		if (ProductHelper.hasCurrentWorkspace()) {
			product.closeWorkspace(ProductHelper.getWorkspace(), null, false);
		}
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}
}

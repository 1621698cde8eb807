/*
 * Checks licence acquisition when no licence is granted, and the products the licence agent
 * provider offers at each business edition level, a static setting that is cleared after each
 * test.
 */
package com.lanronia.ui.studio.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lanronia.infrastructure.businessrules.ProductLevel;

import org.eclipse.core.runtime.IProduct;
import org.junit.After;
import org.junit.Test;

public class EALicenseClientToolsTest {

	@After
	public void resetLevel() {
		// The level is static, so it is cleared to keep it out of other tests.
		EALicenseAgentProductProvider.setProductLevel(null);
	}

	@Test
	public void refusedLicenceGivesNoSkuAndNoXEBranding() {
		assertFalse(EALicenseClientTools.aquireLicense());
		// With the licence refused there is no current sku, given as -1, and XE branding is off.
		assertEquals(-1, EALicenseClientTools.getCurrentSku());
		assertFalse(EALicenseClientTools.isXE());
	}

	@Test
	public void productProviderOffersTheSkusOfTheEdition() {
		EALicenseAgentProductProvider provider = new EALicenseAgentProductProvider();
		EALicenseAgentProductProvider.setProductLevel(ProductLevel.EA_BME);
		// The business edition gives two products, read through getProperty.
		IProduct[] products = provider.getProducts();
		assertEquals(2, products.length);
		assertEquals("14115", products[0].getProperty("productID"));
		assertEquals("113", products[0].getProperty("sku"));
		assertEquals("112", products[1].getProperty("sku"));
		assertEquals(ProductLevel.EA_BME.getFeatureDisplayName(), products[0].getProperty("productFeature"));
		assertEquals("license", products[0].getProperty("licenseLocation"));
		// An unknown key gives null.
		assertNull(products[0].getProperty("no such key"));

		// At this other edition level only the second sku is offered.
		EALicenseAgentProductProvider.setProductLevel(ProductLevel.EA_BMES);
		products = provider.getProducts();
		assertEquals(1, products.length);
		assertEquals("112", products[0].getProperty("sku"));
	}
}

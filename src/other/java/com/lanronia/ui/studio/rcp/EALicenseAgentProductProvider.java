/*
 * Describes license-agent products to the Eclipse platform for the edition chosen at launch. The
 * caller sets the level once through setProductLevel, and the provider's name and the products'
 * names and descriptions read that shared static value. getProducts builds one or two
 * EALicenseAgentProduct entries that share the product id from EALicenseClientTools. Each entry
 * answers property lookups with its ids, fixed strings, or a license root taken from where the
 * plug-in is installed.
 */
package com.lanronia.ui.studio.rcp;

import com.lanronia.infrastructure.businessrules.ProductLevel;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IProductProvider;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class EALicenseAgentProductProvider implements IProductProvider {

	/**
	 * Shared by the provider and every product; it is null until setProductLevel runs, so it must
	 * be set before names or descriptions are requested.
	 */
	private static ProductLevel currentProductLevel;

	public static class EALicenseAgentProduct implements IProduct {

		private final static String PRODUCT_ID_PROPERTY = "productID"; //$NON-NLS-1$
		private final static String PRODUCT_SKU_PROPERTY = "sku"; //$NON-NLS-1$
		private final static String LICENSE_FRIENDLY_NAME_PROPERTY = "licenseFriendlyName"; //$NON-NLS-1$
		private final static String PRODUCT_FEATURE_PROPERTY = "productFeature"; //$NON-NLS-1$
		private final static String LICENSE_LOCATION_PROPERTY = "licenseLocation"; //$NON-NLS-1$

		private int productId;
		private int skuId;

		private EALicenseAgentProduct(int productId, int skuId) {
			this.productId = productId;
			this.skuId = skuId;
		}

		public String getLicenseChildName() {
			return "license"; //$NON-NLS-1$
		}

		public int getProductId() {
			return this.productId;
		}

		public int getSkuId() {
			return this.skuId;
		}

		public boolean isInitialized() {
			return true;
		}

		public String getApplication() {
			return ""; //$NON-NLS-1$
		}

		public Bundle getDefiningBundle() {
			return RcpPlugin.getDefault().getBundle();
		}

		public String getDescription() {
			return currentProductLevel.getFeatureDisplayName();
		}

		public String getId() {
			return "com.lanronia.ui.studio.rcp"; //$NON-NLS-1$
		}

		public String getName() {
			return currentProductLevel.getFeatureName();
		}

		/**
		 * A null or unknown key returns null. "rootDir" is the only key that resolves through the
		 * file system.
		 */
		public String getProperty(String key) {
			if (key != null) {
				if (key.equals(PRODUCT_ID_PROPERTY)) { return Integer.toString(this.getProductId()); }
				if (key.equals(PRODUCT_SKU_PROPERTY)) { return Integer.toString(this.getSkuId()); }
				if (key.equals(LICENSE_FRIENDLY_NAME_PROPERTY)) { return this.getName(); }
				if (key.equals(PRODUCT_FEATURE_PROPERTY)) { return this.getDescription(); }
				if (key.equals(LICENSE_LOCATION_PROPERTY)) { return this.getLicenseChildName(); }
				if (key.equals("rootDir")) { return this.getLicenseRoot(); } //$NON-NLS-1$
			}

			return null;
		}

		/**
		 * Goes two levels up from the bundle's file. For /app/plugins/rcp.jar the parent is
		 * /app/plugins, and its parent /app is returned. An IOException from getBundleFile gives
		 * null.
		 */
		private String getLicenseRoot() {
			String bundleLocation = null;
			try {
				final Bundle bundle = Platform.getBundle(RcpPlugin.PLUGIN_ID);
				bundleLocation = getBundleFile(bundle).getParentFile().getParent();
			} catch (final IOException e) {
				/* fall through and return null */
			}
			return bundleLocation;
		}

		/**
		 * Resolves the bundle root URL to a local file. A file: URL is used directly. A jar: URL
		 * resolves to a path of the form file:/path!/, which is trimmed below. Any other form
		 * throws.
		 */
		private static File getBundleFile(Bundle bundle) throws IOException {
			URL rootEntry = bundle.getEntry("/"); //$NON-NLS-1$
			rootEntry = FileLocator.resolve(rootEntry);
			if ("file".equals(rootEntry.getProtocol())) { //$NON-NLS-1$
				return new File(rootEntry.getPath());
			} else if ("jar".equals(rootEntry.getProtocol())) { //$NON-NLS-1$
				String path = rootEntry.getPath();
				if (path.startsWith("file:")) { //$NON-NLS-1$
					// For example, "file:/app/plugins/x.jar!/" drops its first five and last two
					// characters, which gives "/app/plugins/x.jar".
					path = path.substring(5, path.length() - 2);
					return new File(path);
				}
			}
			throw new IOException("Unknown protocol"); //$NON-NLS-1$
		}

	}

	public String getName() {
		return currentProductLevel.getFeatureDisplayName();
	}

	public IProduct[] getProducts() {
		final int product = EALicenseClientTools.getProduct();

		// EA_BME offers SKUs 113 and 112. Any other level, null included, offers only 112.
		if (currentProductLevel == ProductLevel.EA_BME) {
			return new IProduct[] { new EALicenseAgentProduct(product, 113), new EALicenseAgentProduct(product, 112) };
		} else {
			return new IProduct[] { new EALicenseAgentProduct(product, 112) };
		}
	}

	public static void setProductLevel(ProductLevel level) {
		currentProductLevel = level;
	}

}

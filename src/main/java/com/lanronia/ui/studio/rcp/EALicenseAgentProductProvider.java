/*
 * Supplies the Eclipse runtime with product descriptors whose name and description come from a
 * ProductLevel held in a static field, and whose license properties are read by key through
 * getProperty. setProductLevel must run before getName, getDescription or getProducts, because
 * they dereference that level. getProducts builds one descriptor per sku: two for EA_BME,
 * otherwise one. The root directory property comes from resolving the plugin bundle's root URL to
 * a file and walking up two directories.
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
	 * Shared by the provider and every descriptor it creates, which read it on each call; it is
	 * null until setProductLevel runs.
	 */
	private static ProductLevel currentProductLevel;
	
	public static class EALicenseAgentProduct implements IProduct {

		private static final String PRODUCT_ID_PROPERTY = "productID"; //$NON-NLS-1$
		private static final String PRODUCT_SKU_PROPERTY = "sku"; //$NON-NLS-1$
		private static final String LICENSE_FRIENDLY_NAME_PROPERTY = "licenseFriendlyName"; //$NON-NLS-1$
		private static final String PRODUCT_FEATURE_PROPERTY = "productFeature"; //$NON-NLS-1$
		private static final String LICENSE_LOCATION_PROPERTY = "licenseLocation"; //$NON-NLS-1$

		private int productId;

		private int skuId;

		/**
		 * Only getProducts creates instances.
		 */
		private EALicenseAgentProduct(int productId, int skuId) {
			this.productId = productId;
			this.skuId = skuId;
		}

		public String getLicenseChildName() {
			return "license"; //$NON-NLS-1$
		}

		public int getProductId() {
			return productId;
		}

		public int getSkuId() {
			return skuId;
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
		 * Returns the license related property for the given key, or null
		 * if the key is unknown.
		 */
		public String getProperty(String key) {
			// A null key skips all checks, so it returns null just like an unknown key.
			String value = null;

			// Grab the properties we need
			if (key != null) {
				if (key.equals(PRODUCT_ID_PROPERTY)) {
					value = Integer.toString(getProductId());
				} else if (key.equals(PRODUCT_SKU_PROPERTY)) {
					value = Integer.toString(getSkuId());
				} else if (key.equals(LICENSE_FRIENDLY_NAME_PROPERTY)) {
					value = getName();
				} else if (key.equals(PRODUCT_FEATURE_PROPERTY)) {
					value = getDescription();
				} else if (key.equals(LICENSE_LOCATION_PROPERTY)) {
					value = getLicenseChildName();
				} else if (key.equals("rootDir")) //$NON-NLS-1$
				{
					// The root directory is located two levels up from
					// this plugin's bundle file.
					value = getLicenseRoot();
				}
			}

			return value;
		}

		/**
		 * Returns null when the bundle root can't be turned into a file, since the IOException is
		 * caught here; for a bundle at /eclipse/plugins/x.jar the result is /eclipse.
		 */
		private String getLicenseRoot() {
			String licLoc = null;

			try {
				Bundle licenseWorkerBundle = Platform
						.getBundle(RcpPlugin.PLUGIN_ID);
				File licenseWorkerBundleFile = getBundleFile(licenseWorkerBundle);
				licLoc = licenseWorkerBundleFile.getParentFile().getParent();
			} catch (IOException e) {
				licLoc = null;
			}

			return licLoc;
		}

		/**
		 * After FileLocator.resolve, a file URL maps straight to its path, and a jar URL is
		 * unwrapped; any other protocol, or a jar path not starting with file:, throws
		 * IOException.
		 */
		private static File getBundleFile(Bundle rootBundle) throws IOException {
			URL rootBundleURL = rootBundle.getEntry("/"); //$NON-NLS-1$
			rootBundleURL = FileLocator.resolve(rootBundleURL);

			if ("file".equals(rootBundleURL.getProtocol()))
				return new File(rootBundleURL.getPath());
			// Jar URL paths look like "file:...!/"; strip the prefix and the trailing "!/".
			if ("jar".equals(rootBundleURL.getProtocol())) {
				String jarUrlPath = rootBundleURL.getPath();
				if (jarUrlPath.startsWith("file:")) {
					// For example file:/eclipse/plugins/x.jar!/ drops its first 5 and last 2
					// characters, leaving /eclipse/plugins/x.jar.
					jarUrlPath = jarUrlPath.substring(5, jarUrlPath.length() - 2);
					return new File(jarUrlPath);
				}
			}
			throw new IOException("Unknown protocol");
		}

	}

	
	public String getName() {
		return currentProductLevel.getFeatureDisplayName();
	}

	
	/**
	 * All descriptors share the same product id; for EA_BME sku 113 is listed before 112.
	 */
	public IProduct[] getProducts() {
		int productID = EALicenseClientTools.getProduct();
		
		if (currentProductLevel == ProductLevel.EA_BME) {
			return new IProduct[] { new EALicenseAgentProduct(productID, 113),
					new EALicenseAgentProduct(productID, 112) };
			
		}

		return new IProduct[] { new EALicenseAgentProduct(productID, 112) };
	}
	
	public static void setProductLevel(ProductLevel productLevel){
		currentProductLevel = productLevel;
	}

}

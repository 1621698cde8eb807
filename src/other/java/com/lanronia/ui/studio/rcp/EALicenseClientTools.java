/*
 * Talks to the license agent. aquireLicense first passes verifyLicense, then asks for the best
 * available SKU of the fixed product among 113 and 112 and stores it. It also registers a listener
 * that keeps currentSku in step with later refreshes for those two SKUs. isXE reads an attribute
 * for the current product and SKU, so its answer depends on aquireLicense having succeeded.
 */
package com.lanronia.ui.studio.rcp;

import com.codegear.licenseagent.LicenseAgent;
import com.codegear.licenseagent.LicenseState;
import com.codegear.sanctuary.c8.Product;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.CRC32;

public class EALicenseClientTools {

	private static long ourCRC32Value = 0;
	private static long ourTemplateCRC32Value = java.lang.Long.valueOf("3655726244").longValue(); //$NON-NLS-1$
	/**
	 * -1 until aquireLicense finds a SKU.
	 */
	private static int currentSku = -1;
	private static int product = 14103;

	public static boolean aquireLicense() {
		if (verifyLicense()) {
			final int sku = LicenseAgent.INSTANCE.getBestAvailableSku(product, new int[] { 113, 112 }, true);
			// A negative result means neither SKU is available; currentSku stays unchanged and no
			// listener is added.
			if (sku < 0) {
				return false;
			}
			currentSku = sku;

			LicenseState.INSTANCE.addRefreshListener(new LicenseState.RefreshListener() {
				public void refresh(Product p) {

					// Refreshes for any other SKU are ignored, so currentSku only ever holds one
					// of the two requested values.
					if (p.getSkuId() == 113 || p.getSkuId() == 112) {
						currentSku = p.getSkuId();
					}
				}
			});
			return true;
		}

		return false;
	}

	public static int getProduct() {
		return product;
	}

	public static int getCurrentSku() {
		return currentSku;
	}

	public static void shutdownLicense() {
		LicenseState.INSTANCE.shutdown();
	}

	/**
	 * Reads the named class resource fully into memory in 4096-byte chunks and returns its CRC32,
	 * or -1 if reading fails.
	 */
	private static long calculateCRC(String className) {
		URL url = LicenseAgent.class.getClassLoader().getResource(className);

		try {
			InputStream is = url.openStream();

			byte[] buf = new byte[4096];
			int read = is.read(buf);
			ByteArrayOutputStream baOs = new ByteArrayOutputStream();

			while (read >= 0) {
				baOs.write(buf, 0, read);
				read = is.read(buf);
			}

			CRC32 crc = new CRC32();
			crc.update(baOs.toByteArray());
			return crc.getValue();
		} catch (IOException e) {
		}
		return -1;
	}

	/**
	 * Returns true at once while the template value equals the literal it was initialised with.
	 * Otherwise it computes the agent class checksum once the cache is 0, keeps it in
	 * ourCRC32Value, and compares it with the template.
	 */
	private static boolean verifyLicense() {
		if (ourTemplateCRC32Value == java.lang.Long.valueOf("3655726244").longValue()) { //$NON-NLS-1$
			return true;
		}

		if (ourCRC32Value == 0) {
			String className = LicenseAgent.class.getName().replace('.', '/') + ".class"; //$NON-NLS-1$
			ourCRC32Value = calculateCRC(className);
		}

		if (ourCRC32Value == ourTemplateCRC32Value) {
			return true;
		}

		return false;
	}

	private static final String XE_SUPPORT = "XESupport"; //$NON-NLS-1$

	public static boolean isXE() {
		String value = LicenseState.INSTANCE.getAttributeValue(getProduct(), getCurrentSku(), XE_SUPPORT, true);
		// Only the exact value "T" counts; null or anything else gives false.
		if (value != null && value.equals("T")) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}

}

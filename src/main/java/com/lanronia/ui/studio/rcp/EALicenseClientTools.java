/*
 * Checks the LicenseAgent class before asking it for the best available sku of a fixed product,
 * then remembers that sku and keeps it current through a refresh listener. All state is static:
 * aquireLicense sets currentSku, which getCurrentSku and isXE read, and it stays -1 until
 * aquireLicense succeeds.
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

	/**
	 * 0 means not yet computed; -1 is stored if reading the class fails, so it is not retried.
	 */
	private static long ourCRC32Value;
	// Expected CRC32 of the LicenseAgent class file
	private static long ourTemplateCRC32Value = 3655726244L;
	
    private static int currentSku = -1;
    private static int product = 14115;
    
	private static final String XE_SUPPORT = "XESupport";
	
	public static boolean aquireLicense(){
		if(verifyLicense()){
			//now we need to aquire a license
			//Call LicenseAgent.INSTANCE.getBestAvailableSku
			int sku = LicenseAgent.INSTANCE.getBestAvailableSku(product, new int[]{113, 112}, true);
			// A negative result leaves currentSku unchanged and reports failure.
			if(sku < 0){
				//We couldn't aquire a license
				return false;
			}
			currentSku = sku;
			// Each successful call adds another listener; refreshes for skus other than 113 or 112
			// are ignored.
			LicenseState.INSTANCE.addRefreshListener(new LicenseState.RefreshListener(){
				public void refresh(Product prod) {
					if(prod.getSkuId() == 113 || prod.getSkuId() == 112)
						currentSku = prod.getSkuId();
				}
			});
			return true;
		}else{
			//we cannot acquire a license, the license agent failed verification
			return false;
		}
		
	}
	
	public static int getProduct(){
		return product;
	}
	
	public static int getCurrentSku(){
		return currentSku;
	}
	
	public static void shutdownLicense(){
		LicenseState.INSTANCE.shutdown();
	}
	
	/**
	 * Reads the resource in 4096-byte chunks until read returns -1, then computes one CRC32 over
	 * all the bytes; any IOException gives -1.
	 */
	private static long calculateCRC(String className) {
		URL url = LicenseAgent.class.getClassLoader().getResource(className);
		
		try {
			InputStream is = url.openStream();
			
			byte[] buf = new byte[4096];
			int lenRead = is.read(buf);
			ByteArrayOutputStream baOs = new ByteArrayOutputStream();
			
			while (lenRead >= 0) {
				baOs.write(buf, 0, lenRead);
				lenRead = is.read(buf);
			}

			CRC32 crc = new CRC32();
			crc.update(baOs.toByteArray());

			return crc.getValue();
		} catch (IOException e) {
			return -1;
		}		
		
	}
	
	private static boolean verifyLicense(){
		// While the template value is unchanged the CRC check is skipped
		if (ourTemplateCRC32Value == Long.valueOf("3655726244").longValue())
		{
			return true;
		}
		//Make sure we know the crc values
		if(ourCRC32Value == 0){
			String className = LicenseAgent.class.getName();
			// For example com.codegear.licenseagent.LicenseAgent becomes
			// com/codegear/licenseagent/LicenseAgent.class, the resource name the class loader
			// expects.
			className = className.replace('.', '/') + ".class";
			ourCRC32Value = calculateCRC(className);
			
		}
        
		if(ourCRC32Value == ourTemplateCRC32Value){
			return true;
		}
		return false;
	}
	
	public static boolean isXE(){
		// Only the exact value T gives true, and a null attribute gives false; it reads
		// currentSku, so it depends on aquireLicense having run.
		String val = LicenseState.INSTANCE.getAttributeValue(getProduct(), getCurrentSku(), XE_SUPPORT, true);
		if(val != null && val.equals("T")){
			return true;
		}
		return false;
	}
	
}

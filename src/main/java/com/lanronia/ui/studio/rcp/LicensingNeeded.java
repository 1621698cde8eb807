/*
 * Licensing is required only when the FR_LICENSING EnvFlag is not set; the flag is created lazily
 * and then reused for every later call.
 */
package com.lanronia.ui.studio.rcp;

import com.lanronia.commons.utils.EnvFlag;

public class LicensingNeeded {

	private static String guid = "c25bc5f1-7de4-402b-b08e-822c2d00066c";
	private static EnvFlag envFlag;

	public static boolean yes() {
		return !(getEnvFlag().isSet());
	}

	public static boolean no() {
		return getEnvFlag().isSet();
	}

	private static EnvFlag getEnvFlag() {
		if (envFlag == null)
			envFlag = new EnvFlag("FR_LICENSING", guid);
		return envFlag;
	}

}

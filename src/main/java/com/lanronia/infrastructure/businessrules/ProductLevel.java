/*
 * Enumerates three product levels, each supplying its own launch argument, product name, feature
 * name and feature display name through constant-specific overrides, while the version and
 * identifier getters are shared because no constant overrides them.
 */
package com.lanronia.infrastructure.businessrules;

/**
 * ProductLevel is an <code>Enumeration</code> that describes the various product
 * formats that are available within this product family.
 * 
 * 
 */
public enum ProductLevel {

	EA_Community {
		@Override
		public String getApplicationLaunchString() {
			return "-ce"; //$NON-NLS-1$
		}

		@Override
		public String getProductName() {
			return "EAStudioCommEd"; //$NON-NLS-1$
		}

		@Override
		public String getFeatureName() {
			return "EAStudioCommEd"; //$NON-NLS-1$
		}

		@Override
		public String getFeatureDisplayName() {
			return "EA/Studio Community Edition"; //$NON-NLS-1$
		}
	},
	EA_BME {
		@Override
		public String getApplicationLaunchString() {
			return "-bme"; //$NON-NLS-1$
		}

		@Override
		public String getProductName() {
			return "EAStudioBME"; //$NON-NLS-1$
		}

		@Override
		public String getFeatureName() {
			return "EAStudioBME"; //$NON-NLS-1$
		}

		@Override
		public String getFeatureDisplayName() {
			return "ER/Studio Business Architect"; //$NON-NLS-1$
		}
	},
	/**
	 * Differs from EA_BME only in its launch string; its product name, feature name and display
	 * name are identical, so those values cannot tell the two levels apart.
	 */
	EA_BMES {
		@Override
		public String getApplicationLaunchString() {
			return "-bmes"; //$NON-NLS-1$
		}

		@Override
		public String getProductName() {
			return "EAStudioBME"; //$NON-NLS-1$
		}

		@Override
		public String getFeatureName() {
			return "EAStudioBME"; //$NON-NLS-1$
		}

		@Override
		public String getFeatureDisplayName() {
			return "ER/Studio Business Architect"; //$NON-NLS-1$
		}
	};

	/**
	 * These defaults return null, but every current constant overrides all four of them, so null
	 * would appear only for a constant added without its own overrides.
	 */
	public String getApplicationLaunchString() {
		return null;
	}
	public String getProductName() {
		return null;
	}
	/**
	 * Version, feature identifier and display identifier return the same literal for every
	 * constant.
	 */
	public String getProductVersion() {
		return "1.7.0"; //$NON-NLS-1$
	}
	public String getFeatureName() {
		return null;
	}
	public String getFeatureIdentifier() {
		return "1.7.0"; //$NON-NLS-1$
	}
	public String getFeatureDisplayName() {
		return null;
	}
	public String getFeatureDisplayIdentifier() {
		return "1.7.0"; //$NON-NLS-1$
	}
}

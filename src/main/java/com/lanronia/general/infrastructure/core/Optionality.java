package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This enumerated type indicates the legal values for optionality. Optionality can be None, Mandatory, or Optional.
 * 
 * 
 */
public enum Optionality {
    /**
     * Only Mandatory overrides getNullable, returning "0". None and Optional return "1".
     */
    None, Mandatory {
        public String getNullable() {
            return "0";
        }
    },
    Optional;

    /**
     * Indexed by ordinal in getString, so entries must stay in the same order as the constants.
     * Adding a constant without an entry makes getString throw.
     */
    private static String[] strArray = { "None", "Mandatory", "Optional" };

    public String getString() {
        return Optionality.strArray[this.ordinal()];
    }

    public static String[] asArray() {
        return Optionality.strArray;
    }

    public String getNullable() {
        return "1";
    }

    /**
     * Method to convert a string to the Optionality Enum
     * 
     * @param value
     *            String that needs to be converted
     * @param clazz
     *            Class object to qualify the default setting if needed
     * @return Optionality enum type
     */
    public static Optionality convertStringToOptionality(String value, Class clazz) {
        Optionality retValue = null;
        try {
            // Any failure falls back to the class default instead of propagating. This covers a
            // null value (NullPointerException) and an unknown or wrongly cased name.
            retValue = Optionality.valueOf(value);
        } catch (Exception e) {
            retValue = getDefaultOptionality(clazz);
        }
        return retValue;
    }

    /**
     * Return the default optionality taking into account the specified class parameter. If the class of the element is
     * IDomain, then the default value is extracted from the preference store. Otherwise, return None by default.
     * 
     * @param clazz
     *            the metamodel class of the element being persisted
     * @return the default optionality value
     */
    public static Optionality getDefaultOptionality(Class clazz) {
        Optionality retValue = None;
        // Only IDomain and its subtypes consult the preference. A null clazz throws here.
        if (IDomain.class.isAssignableFrom(clazz)) {
            IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
            if (store != null) {
                try {
                    // An invalid or missing preference leaves the result at None.
                    retValue = valueOf(store.getString("DomainDefaultOptionality"));
                } catch (IllegalArgumentException iae) {
                    // if store.getString Optionality value is invalid, we are
                    // here
                } catch (NullPointerException e) {
                    // if preference is null, we are here
                }
            }
        }
        return retValue;
    }
}

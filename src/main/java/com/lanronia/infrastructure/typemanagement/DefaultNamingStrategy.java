package com.lanronia.infrastructure.typemanagement;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultNamingStrategy implements NamingStrategy {
	/**
	 * With the default empty separator the number is appended directly, e.g. "Class" becomes
	 * "Class1"; with "_" it becomes "Class_1".
	 */
	private String separator = ""; //$NON-NLS-1$

	/**
	 * @param value string to use as separator
	 */
	public void setSeparator(String value) {
		separator = value;
	}

	/**
	 * Get the next unique name
	 *
	 * @param names List of string names
	 * @param proposedName proposed name
	 * @param elementType element type
	 * @param ignoreCase true if case should be ignored, false otherwise
	 * @return String unique name
	 */
	public String getNextUniqueName( final List<String> names, final String proposedName,
			final String elementType, final boolean ignoreCase ) {
		String strName = proposedName; 
		// A null or empty proposal falls back to the element type, then to "unnamed".
		if( proposedName == null || proposedName.length() == 0 )
			strName = ( elementType != null && elementType.length() > 0) ?
				elementType : "unnamed"; //$NON-NLS-1$

		List<String> testingNames = null;
		// The name to test with the existing names
		String testName = strName;

		// With a null names list nothing is compared and the proposed name is returned as it is.
		if( names != null ) {
			testingNames = new ArrayList<String>();
			if( ignoreCase ) {
				for( String string : names ) {
					// Lower-case copies go into a new list, so the caller's list is left
					// unchanged.
					string = string.toLowerCase();
					testingNames.add( string );
				}
				// ensure the original is lower case
				testName = testName.toLowerCase();
			} else {
				testingNames.addAll( names );
			}
		}

		// Renumbering happens only on an exact clash; otherwise the name is returned unchanged at
		// the end.
		if( testingNames != null && testingNames.contains( testName ) ) {
			String nameNoNumber = strName;
			// the proposed name is not unique
			// Strip the trailing number from the proposed name and find the next free one

			// only trailing digits are stripped; digits elsewhere are a valid part of a name. Behind a
			// separator the number follows it, so trailing digits belong to the name (e.g. a
			// relationship's target "Order1" in "Customer.Order1").
			int pos = StringUtilities.findLastNonDigit(strName);
			// When pos is not positive the whole name is kept as the base.
			if (pos > 0 && separator.length() == 0)
			{
				nameNoNumber = strName.substring(0, pos+1);
			}

			// The returned name keeps the base in its original case, while matching uses the
			// lower-cased base.
			String origNameNoNumber = nameNoNumber;

			if( ignoreCase )
				nameNoNumber = nameNoNumber.toLowerCase();

			/**
			 * The numbers already used at the end of names with the same base.
			 */
			List<Integer> nextNumber = new ArrayList<Integer>();

			// Loop through all currently-existing names and collect the numbers
			// found at the end of the same base string
			if( names != null ) {
				for( String name : testingNames ) {
					// A prefix match such as "Classifier" for base "Class" is discarded by the
					// parse below.
					if( name.startsWith( nameNoNumber ) ) {
                        String numberStr = name.substring(nameNoNumber.length());

                        // A name equal to the base carries no number and does not occupy a slot.
                        if ( numberStr.length() == 0) continue;
                        
						try {
                            // the number may be preceded by the separator,
                            // we need to parse it off
                            if ( numberStr.startsWith(separator) )
                                numberStr = numberStr.substring(separator.length());
                            
							// Values that are not numbers or do not fit in an int throw and are
							// skipped; a leading sign is accepted.
							int number = Integer.parseInt( numberStr );
                            // Duplicates must stay out: sorted [1, 1, 2] would find a false gap at
                            // the second 1 and pick 2, which is taken.
                            if ( !nextNumber.contains(number))
                                nextNumber.add(number);
						} catch( NumberFormatException nfe ) {
							// not a number
						}
					}
				}
			}

            // With no numbered names, the first suffix is 1.
            int numberToUse = 1;
            
			if( nextNumber.size() != 0 )
            {
                Integer sortedList[] = nextNumber.toArray(new Integer[0]);
                Arrays.sort(sortedList);
                
                /**
                 * Finds the first gap in the sequence 1, 2, 3, ...
                 * or the number after the last one if there is no gap.
                 */       
                int lastInt = 0;
                // Examples: [1, 2, 4] gives 3, [1, 2, 3] gives 4, [2, 3] gives 1.
                for (Integer myInt : sortedList) {
                    if (myInt <= 0) continue;
                    if (myInt != lastInt + 1) {
                        numberToUse = lastInt + 1;
                        break;
                    } else {
                        numberToUse = myInt +1;
                        lastInt = lastInt + 1;
                    }
                }
            }

			// return the base name with the new number appended on the end
			return origNameNoNumber + separator + Integer.toString( numberToUse );
		}
		return strName;
	}

	/**
	 * Makes the given name unique among all cached element names, compared in lower case.
	 * @param currentName the proposed name
	 * @return the unique name, or null if the given name is null
	 */
	public String ensureUniqueName(String currentName) {

        if (currentName != null) {
            List<String> names = ProductElementCache.INSTANCE.getNames();
            List<String> lowerCaseNames = new ArrayList<String>();

            for (String name : names) {
                lowerCaseNames.add(name.toLowerCase());
            }

            // Both the list and the proposal are lower-cased first, so the result is entirely
            // lower case.
            return getNextUniqueName( lowerCaseNames, currentName.toLowerCase(), "", false); //$NON-NLS-1$
        }
        
		// a null name is returned unchanged
        return currentName;
	}

	/**
	 * Returns true when the names clash, ignoring case; callers treat true as "name taken". name1
	 * must not be null.
	 */
	public boolean isUnique(String name1, String name2) {
		return name1.equalsIgnoreCase(name2);
	}
}

package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * ParentValidator enforces restrictions on what kind of elements can legally be
 * placed into a specific modeling system.
 * 
 * 
 */
@SuppressWarnings("unchecked") //$NON-NLS-1$
public class ParentValidator {

	/** These are the elements we know about and what types of parents they can have. */
	private static HashMap<String, ArrayList<String>> mValidParenting = new HashMap<String, ArrayList<String>>();

	/** These are the elements and other elements that are not parents. */
	private static HashMap<String, ArrayList<String>> mNoneElementParenting = new HashMap<String, ArrayList<String>>();

	/** There are some elements that can exist within a project, but cannot be hierarchically placed (Note at the moment only Relationships). */
	private static ArrayList<String> invalidContainables = new ArrayList<String>();

	/**
	 * Static registry only. All state lives in the static maps and is shared by every caller in
	 * the process.
	 */
	private ParentValidator() {
		super();
	}

	/**
	 * Keys are fully qualified names from getName(). Any caller of the String overloads must use
	 * the same form, or lookups will not match.
	 */
	public static void addValidParenting(Class<? extends IVersionableElement> potentialParent, Class<? extends IVersionableElement> potentialChild) {
		addValidParenting(potentialParent.getName(), potentialChild.getName());
	}

	protected static void addValidParenting(String potentialParent, String potentialChild) {
		
		// look up how many parents we already have for the child. 
		ArrayList<String> parentArray = mValidParenting.get(potentialChild);
		// this if for creating the parent array and adding it to our hash map.
		if (parentArray == null) {
			parentArray = new ArrayList<String>();
			// The map is keyed by child, and the value lists the allowed parents. A repeated pair
			// is ignored.
			mValidParenting.put(potentialChild, parentArray);
		}
		// ok so now lets check to see that it is not already registered and add it if need be.
		if (parentArray.contains(potentialParent) == false) {
			parentArray.add(potentialParent);
		}
	}
	
	public static void addNoneElementParenting(Class<? extends IVersionableElement> noneParent, Class<? extends IVersionableElement> noneChild) {
		addNoneElementParenting(noneParent.getName(), noneChild.getName());		
	}
	
	protected static void addNoneElementParenting(String noneParent, String noneChild) {
		// look up how many parents we already have for the child. 
		ArrayList<String> noneParentArray = mNoneElementParenting.get(noneChild);
		// this if for creating the parent array and adding it to our hash map.
		if (noneParentArray == null) {
			noneParentArray = new ArrayList<String>();
			mNoneElementParenting.put(noneChild, noneParentArray);
		}
		// ok so now lets check to see that it is not already registered and add it if need be.
		if (noneParentArray.contains(noneParent) == false) {
			noneParentArray.add(noneParent);
		}		
	}
	
	/**
	 * addInvalidContainable adds elements to the invalidContainable array.  These refer to any element that cannot
	 * be place in a hierarchical determined manner but can exists in some other manner within the project.  Currently
	 * this is only relaltionship.  We probably need to take another look at this.
	 * 
	 * @param invalidContainable The class of an invalid type that can exist in a project
	 */
	public static void addInvalidContainable(Class<? extends IVersionableElement> invalidContainable) {
		addInvalidContainable(invalidContainable.getName());
	}

	/**
	 * 
	 * @param invalidContainable Add the name of the invalid type.
	 */
	protected static void addInvalidContainable(String invalidContainable) {
		// There is no duplicate check here. A repeated registration only adds another copy, which
		// does not change the result of contains.
		invalidContainables.add(invalidContainable);
	}

	public static boolean isValid(Class<? extends IVersionableElement> potentialParent, Class<? extends IVersionableElement> potentialChild) {
		return isValid(potentialParent.getName(), potentialChild.getName());
	}
	
	protected static boolean isValid(String potentialParent, String potentialChild) {
		// Permissive default: a child with no registered parents is valid under any parent. Once
		// one parent is registered for it, only the listed parents are valid.
		ArrayList parentArray = mValidParenting.get(potentialChild);
		if (parentArray != null) {
			if (parentArray.contains(potentialParent) == false) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean isNoneParenting(Class<? extends IVersionableElement> potentialParent, Class<? extends IVersionableElement> potentialChild) {
		return isNoneParenting(potentialParent.getName(), potentialChild.getName());		
	}
	
	/**
	 * Opposite default: a pair that was never registered is not treated as none-parenting.
	 */
	protected static boolean isNoneParenting(String noneParent, String noneChild) {
		ArrayList noneParentArray = mNoneElementParenting.get(noneChild);
		if (noneParentArray != null) {
			if (noneParentArray.contains(noneParent)) {
				return true;
			}
		}
		return false;
		
	}

	public static boolean isContainable(Class<? extends IVersionableElement> possibleChild) {		
		return !invalidContainables.contains(possibleChild.getName());
	}

	/**
	 * Union of every registered parent, without duplicates. The order follows HashMap iteration
	 * and is unspecified.
	 */
	public static List<String> getRecordedParents() {
		List<String> parentList = new ArrayList<String>();
		Set keys = mValidParenting.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			ArrayList<String> parents = mValidParenting.get(key);
			for (String parent : parents) {
				if (parentList.contains(parent) == false) {
					parentList.add(parent);
				}
			}
		}
		return parentList;
	}
	
	//TODO Move somewhere for hiding the natures.
	public static List<String> getValidChildren(String nature) {
		List<String> childList = new ArrayList<String>();
		Set keys = mValidParenting.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			ArrayList<String> parents = mValidParenting.get(key);

			// An empty nature returns every registered child. Otherwise a child is returned when
			// its allowed parents contain the string exactly as stored, which is a class name from
			// getName().
			if (nature.length() == 0) {
				childList.add(key);
			} else {

				if (parents.contains(nature)) {
					childList.add(key);
				}
			}

		}
		return childList;
	}		
}

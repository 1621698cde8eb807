/*
 * Maps elements to a type tag and an info string and back. getInfo joins the top-level id and the
 * XMI id with "/t", and newFor splits that string into a ProxyElement, returning null for any tag
 * other than "Element".
 */
package com.lanronia.ui.infrastructure.cutpaste;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;

public class ElementsConverter {

	private static final String TYPE_ELEMENT = "Element";
	private static final String TYPE_UNKNOWN = "Unknown";

	// ----------------------------------------------------------------------------------------------------------------
	// Element

	public static String getType(IElement element) {
		// Overloads are chosen at compile time, so this one wins over getType(Object) only where
		// the argument's static type is IElement, as in ElementsTransfer.javaToNative.
		return TYPE_ELEMENT;
	}

	public static String getInfo(IElement element) {
		return element.getTopLevelId() + "/t" + element.getXMIID();
	}

	// ----------------------------------------------------------------------------------------------------------------
	// unknown

	public static String getType(Object object) {
		System.out.println("ElementsConverter.getType( UNKNOWN type: " + object.getClass() + " )");
		return TYPE_UNKNOWN;
	}

	public static String getInfo(Object element) {
		return "";
	}

	// ----------------------------------------------------------------------------------------------------------------
	// generic

	public static Object newFor(String type, String info) {
		Object object = null;

		if (TYPE_ELEMENT.equals(type)) {
			// "/t" has no regex metacharacters, so split matches it literally; info lacking it
			// throws ArrayIndexOutOfBoundsException at strings[1].
			String[] strings = info.split("/t");
			object = new ProxyElement(strings[0], strings[1]);		
		} 
		return object;
	}

}

/*
 * Produces tree labels and gives elements of the listed types a short qualified name to tell them
 * apart. getText first asks isChildType whether the object, or the data behind a tree node under a
 * group folder or relationship, has one of the types in the lazily built list. If it does,
 * getDisplayedName keeps the last two parts of the fully qualified display name. Otherwise the
 * label comes from the TreeElement display string, the INamed name or the String itself, after
 * CrLfConverter.fromCrLf.
 */
package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.utils.NameManager;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to help filter naming metamodel types for potential 
 * ambiguity and disambiguate those types by having them display the parent 
 * element name as well as the type itself.
 */
public class LabelProviderHelper {
	private static final String separator = ".";
	/**
	 * Built on the first call to containsType and reused after that. It is never rebuilt.
	 */
	private List list = null;

	public LabelProviderHelper() {
		super();
	}
	
	/**
	 * Returns the displayed name for an object.  Uses the parent (if
	 * necessary) to disambiguate the object as well.
	 * 
	 * @param object
	 * @return
	 */
	public String getText(Object object) {
		// This test runs first, so listed types get the qualified form even when they are
		// TreeElements or INamed.
		if (isChildType(object)) 
			return getDisplayedName(object);

		if (object instanceof TreeElement)
			return CrLfConverter.fromCrLf(((TreeElement) object).getDisplayString());

		if (object instanceof INamed)
			return CrLfConverter.fromCrLf(((INamed) object).getName());
		
		if (object instanceof String)
			return CrLfConverter.fromCrLf((String) object);

		// An object that matches no branch gets an empty label.
		return "";
	}

	private String getDisplayedName(Object object) {
		
		// Here a TreeElement is unwrapped whatever its parent is, while isChildType unwraps it
		// only under the two parent kinds.
		if (object instanceof TreeElement) {
			object = ((TreeElement)object).getDataObject();
		}
		
		if (object instanceof IElement) {
			String fqn = NameManager.getFullyQualifiedDisplayName((IElement)object, false, separator);
			
			List<String> fqnlist = StringUtilities.splitOnDelimiter(fqn, separator);

			int size = fqnlist.size();
			// A name with three or more parts is cut to its last two. For example,
			// "Model.Table.Column" becomes "Table.Column", and "Table.Column" is returned as it
			// is.
			switch(size) {
				case 0:
				case 1:
				case 2:
					return fqn;
				default:
					return buildName(fqnlist, 2);
			}
		}
		return "";		
	}
	
	/**
	 * Walks back from the last part to index size minus i and prepends each non-empty part with
	 * the separator. Empty parts are skipped and not replaced, so the result can hold fewer than i
	 * parts.
	 */
	private String buildName(List<String> fqnlist, int i) {
		
		StringBuilder builder = new StringBuilder();
		int start = fqnlist.size() - i;

		for (int x=fqnlist.size()-1; x>=start; x--) {
			String name = fqnlist.get(x);
			if (name.length() > 0) {
				if (builder.length() > 0)
					builder.insert(0, separator);
				builder.insert(0, name);
			}
		}
		return builder.toString();
	}
	
	private boolean isChildType(Object object) {
		
		// A TreeElement under any other parent is checked as itself and qualifies only if it is an
		// IElement.
		if (object instanceof TreeElement) {
			TreeElement parent = ((TreeElement)object).getParent();
			if (parent instanceof GroupTreeFolder) {
				object = ((TreeElement)object).getDataObject();
			}
			else if (parent instanceof RelationshipTreeElement) {
				object = ((TreeElement)object).getDataObject();
			}
		}
		
		if (object instanceof IElement) {
			String type = ((IElement)object).getElementType();
			return containsType(type);
		}
		return false;
	}

	/**
	 * Matches exact element type strings only. Case and spelling must agree with getElementType.
	 */
	private boolean containsType(String type) {
		if (list == null) {
			list = new ArrayList();
			list.add("BPEventTrigger");
			list.add("BPCancelTrigger");
			list.add("BPCompensationTrigger");
			list.add("BPErrorTrigger");
			list.add("BPLinkTrigger");
			list.add("BPMessageTrigger");
			list.add("BPRuleTrigger");
			list.add("BPTerminateTrigger");
			list.add("BPTimerTrigger");
			
			list.add("EDO_Column");
			list.add("EDO_Attribute");
			list.add("EDO_DataElement");
			
			list.add("CMBusinessAttribute");
			
		}
		if (list.contains(type))
			return true;
		else
			return false;
	}
}

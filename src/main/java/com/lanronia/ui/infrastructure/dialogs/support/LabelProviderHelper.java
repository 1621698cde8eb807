/*
 * Builds label text for tree nodes. Elements whose type is in a fixed set of trigger, data-column
 * or attribute and business-attribute types get their fully qualified display name cut to its last
 * two segments. Other tree elements, named objects and strings get their text passed through
 * CrLfConverter.fromCrLf, and anything else gets an empty string.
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

public class LabelProviderHelper {

    private List list = null;
    private static final String separator = ".";

    public String getText(Object object) {

	// Shortened names are used only for the listed element types, whether given directly or
	// wrapped in a TreeElement under a group folder or relationship node.
	if (isChildType(object)) {
	    return getDisplayedName(object);
	}

	if (object instanceof TreeElement) {
	    return CrLfConverter.fromCrLf(((TreeElement) object).getDisplayString());
	} else if (object instanceof INamed) {
	    return CrLfConverter.fromCrLf(((INamed) object).getName());
	} else if (object instanceof String) {
	    return CrLfConverter.fromCrLf((String) object);
	}

	return "";
    }

    private String getDisplayedName(Object object) {

	// Unlike isChildType, this unwraps any TreeElement to its data object.
	if (object instanceof TreeElement) {
	    object = ((TreeElement) object).getDataObject();
	}

	if (object instanceof IElement) {
	    // Names of up to two segments come back unchanged; e.g. "Pkg.Attr" stays as it is.
	    String fqn = NameManager.getFullyQualifiedDisplayName((IElement) object, false, separator);
	    List<String> fqnlist = StringUtilities.splitOnDelimiter(fqn, separator);
	    int size = fqnlist.size();
	    int targetSize = 2;

	    switch (size) {
		case 0:
		case 1:
		case 2:
		    return fqn;
		default:
		    return buildName(fqnlist, targetSize);
	    }
	}

	return "";
    }

    /**
     * Walks backwards over the last i segments and prepends each, so the order is kept:
     * ["a","b","c"] with i = 2 gives "c", then "b.c". Empty segments are skipped without a
     * separator, so ["a","b",""] gives just "b".
     */
    private String buildName(List<String> fqnlist, int i) {

	StringBuilder builder = new StringBuilder();

	int start = fqnlist.size() - i;
	for (int x = fqnlist.size() - 1; x >= start; x--) {
	    String name = fqnlist.get(x);

	    if (name.length() > 0) {

		if (builder.length() > 0) {
		    builder.insert(0, separator);
		}
		builder.insert(0, name);

	    }
	}

	return builder.toString();
    }

    private boolean isChildType(Object object) {

	// A TreeElement under any other parent is tested as itself, which matches only if the wrapper
	// is an IElement.
	if (object instanceof TreeElement) {
	    TreeElement parent = ((TreeElement) object).getParent();
	    if (parent instanceof GroupTreeFolder) {
		object = ((TreeElement) object).getDataObject();
	    } else if (parent instanceof RelationshipTreeElement) {
		object = ((TreeElement) object).getDataObject();
	    }
	}

	if (object instanceof IElement) {
	    String type = ((IElement) object).getElementType();
	    return containsType(type);
	}

	return false;
    }

    private boolean containsType(String type) {

	// The type list is built once per helper, on first use; matching is by exact string equality.
	if (list == null) {
	    list = new ArrayList();

	    list.add("BPEventTrigger");
	    list.add("BPCancelTrigger");
	    list.add("BPCompensationTrigger");
	    list.add("BPErrorTrigger");
	    list.add("BPLinkTrigger");
	    list.add("BPMessageTrigger");
	    list.add("BPConditionalTrigger");
	    list.add("BPTerminateTrigger");
	    list.add("BPTimerTrigger");

	    list.add("EDO_Column");
	    list.add("EDO_Attribute");
	    list.add("EDO_DataElement");

	    list.add("CMBusinessAttribute");
	}

	if (list.contains(type)) {
	    return true;
	}

	return false;
    }
}

/*
 * Directed relationship with no nature whose source is its first source. When it is selected for
 * copy, it registers itself in the shared copy cache and passes the flag on to its children that
 * are not relationships. When its state is saved for copy/paste, the target attribute in the
 * serialized form is rewritten or dropped. On paste, a space-separated list of encoded IDs is
 * resolved back into binding targets, which are then added to this binding.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Relationship;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.core.utils.URILocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Binding model element.
 */
public class Binding extends DirectedRelationship implements IBinding {

	/**
	 * Nature Naturless.
	 * @return Nature.NATURELESS
	 */
	public Nature getNature() {
		return Nature.NATURELESS;
	}

	/**
	 * Get first source.
	 * @return IElement First source
	 */
	@Override
	public IElement getSource() {
		// This delegates to getFirstSource, so a binding with several sources reports only the
		// first.
		return this.getFirstSource();
	}

	/**
	 * Set selected for copy.
	 * @param selected Selected for copy
	 */
	@Override
	public void setSelectedForCopy(boolean selected) {
		// The field is assigned before the check so that getSelectedForCopy sees the new value;
		// deselecting does not remove this element from the copy cache here.
		mSelectedforcopy = selected;
		if (getSelectedForCopy()) {
			CopiedObjectUtilCache.INSTANCE.getSelectedForCopyElements()
					.addIfNotInList(this);
		}

		// Recursive call for all the children of this element
		Set ownerList = getOwnerListMap().keySet();
		Iterator iter = ownerList.iterator();
		while (iter.hasNext()) {
			String childOwnerName = (String) iter.next();
			List childList = (List) getOwnerListMap().get(childOwnerName);
			for (int j = 0; j < childList.size(); j++) {

				IVersionableElement childElement = (IVersionableElement) childList
						.get(j);
				// avoid relationships since it could be gathered as children of
				// other element anyway
				if (!(childElement instanceof Relationship)) {
					childElement.setSelectedForCopy(selected);
				}
			}
		}
	}

	/**
	 * Save the state.
	 * {@inheritDoc}
	 */
	@Override
	public void saveState(IElementMemento parentMemento, String ownerName,
			boolean forCopyPaste) {
		// The superclass writes this binding's memento first, and the copy-specific pass then
		// edits that memento's attributes in place.
		super.saveState(parentMemento, ownerName, forCopyPaste);
		if (forCopyPaste) {
			XMLElementMemento thisMemento = (XMLElementMemento) getCurrentMementoFromParent(parentMemento);
			String value = null;
			if (thisMemento != null) {
				NamedNodeMap attributeMap = thisMemento.getNode()
						.getAttributes();
				if (attributeMap != null) {

					// Attributes are walked from last to first, and the loop stops at the first
					// one named target. If the rewritten ID list comes back empty, the attribute
					// is removed rather than left blank.
					for (int i = thisMemento.getAttributeCount() - 1; i >= 0; --i) {
						org.w3c.dom.Node attribute = attributeMap.item(i);
						if (attribute == null) {
							continue;
						}
						String name = attribute.getNodeName();
						if (name.equals("target")) {
							value = updateIDListPropValueForCopy(attribute
									.getNodeValue());
							if (value.length() > 0) {
								attribute.setNodeValue(value);
							} else {
								attributeMap.removeNamedItem(name);
							}
							break;
						}
					}
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<IBindingTarget> pasteBindingTargetProp(String idRefs) {
		// idRefs must be non-null. Each space-separated token is URI-decoded and looked up in the
		// element cache. Only elements that are binding targets are added to this binding and
		// returned; anything else is skipped. For example, "a b" where only a resolves to a target
		// gives a one-element list.
		List<IBindingTarget> targets = Collections.EMPTY_LIST;
		String[] strs = idRefs.split(" ");
		IVersionableElement element = null;
		if (strs != null) {
			targets = new ArrayList<IBindingTarget>();
			for (int i=0; i<strs.length; i++) {
				String decoded = URILocator.decodeURI(strs[i]);
				element = ProductElementCache.INSTANCE.getElementByID(decoded);
				if (element instanceof IBindingTarget) {
					addTarget((IElement) element, true);
					targets.add((IBindingTarget)element);
				}
			}
			return targets;
		}
		return targets;
	}
}

/*
 * Adds a "Diagram Mappings" submenu to the context menu of subject areas and interactions.
 * buildMenuForObject adapts the selection to an IElement, Menu.getMenu picks a constant by the
 * element's interface, and that constant's buildMenu either does nothing or builds the submenu.
 * The submenu gets one show-diagram action for each diagram element targeted by the element's
 * first child of type "Mapping". The caller's menu must already contain the group named by
 * MENU_LOCATION.
 */
package com.lanronia.cdm.ui.application;

import com.lanronia.cmshared.infrastructure.core.ICMInteraction;
import com.lanronia.cmshared.infrastructure.core.ICMSubjectArea;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.actions.ShowDiagramAction;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public class ObjectMenuBuilder {
	/**
	 * JFace's appendToGroup throws IllegalArgumentException when the menu has no group with this
	 * id.
	 */
	private static final String MENU_LOCATION = "mappingGroup.D";
	
	private enum Menu {
		None,
		Interaction {
			@Override
			public void buildMenu(IMenuManager manager, Object object) {
				buildDiagramMappingMenu(manager, object);			
			}
		},
		SubjectArea {
			@Override
			public void buildMenu(IMenuManager manager, Object object) {
				buildDiagramMappingMenu(manager, object);			
			}
		};
		
		public void buildMenu(IMenuManager manager, Object object) {
			//do nothing by default
		}
		
		public static Menu getMenu(Object object) {
			Menu menu = None;
			
			// A null or unmatched object yields None, whose buildMenu adds nothing.
			if(object instanceof ICMSubjectArea) {
				menu = SubjectArea;
			} else if (object instanceof ICMInteraction) {
				menu = Interaction;
			}
				
			return menu;
		};
		
		private static void buildDiagramMappingMenu(IMenuManager manager, Object object) {
			IElement element = (IElement)object;
			String newText = "Diag&ram Mappings";
			String newId = "diagram.mappings.id";
			IMenuManager menu = new MenuManager(newText, newId);
			// The submenu is appended before its contents are known, so it shows even when no
			// mapping or diagram element exists.
			manager.appendToGroup(MENU_LOCATION, menu);
			
			IDirectedRelationship mapping = getRelationship(element, "Mapping");
			if (mapping != null) {
				// The count only decides whether to look further; the loop below selects targets
				// by IDiagramElement type, not by the type string.
				int count = getTargetCount(mapping, "DiagramElement");

				if (count > 0) {
					Collection<IElement> elements = mapping.getTargets();
					for (IElement ele : elements) {
						if (ele instanceof IDiagramElement) {
							ShowDiagramAction action = new ShowDiagramAction(ele);
							menu.add(action);
						}
					}
				}
			}
		}
	};
	
	private static int getTargetCount(IDirectedRelationship relationship, String targetType) {
		int count = 0;

		Collection<IElement> targets = relationship.getTargets();
		for (IElement element : targets) {
			String testType = element.getElementType();
			// An exact, case-sensitive match on the element type string.
			if (testType.equals(targetType)) {
				count++;
			}
		}
		return count;
	}	

	private static IDirectedRelationship getRelationship(IElement element, String relationshipType) {
		// Returns the first child whose type string matches; that child is cast to
		// IDirectedRelationship.
		for (Iterator iterator = element.getElements().iterator(); iterator.hasNext();) {
			IElement ele = (IElement) iterator.next();
			if (ele.getElementType().equals(relationshipType)) {
				return (IDirectedRelationship) ele;
			}
		}
		return null;
	}
		
	public void buildMenuForObject(IMenuManager manager, Object object) {
		IElement element = null;
		
		if (object instanceof IAdaptable) {
			IAdaptable adapt = (IAdaptable)object;
			// Objects that are not adaptable leave element null, which getMenu maps to None, so no
			// menu is built.
			element = adapt.getAdapter(IElement.class);
		}
		
		Menu menu = Menu.getMenu(element);
		menu.buildMenu(manager, element);
	}

}

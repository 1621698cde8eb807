package com.lanronia.ui.infrastructure;

import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItem;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INotContainableByDiagram;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ElementContainerGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Validates whether graphical model elements may be placed into a given parent.
 * 
 */
public class UiParentValidator {

	private static IElement oldElement = null;

	/**
	 * Validates if the parent GM can have the child GM as a child.
	 * @param parent GM
	 * @param child GM
	 * @return true if valid otherwise false
	 */
	public static boolean isValid(IParentGM parent, IElementGM child) {
		boolean result = true;

		// A child with an empty element ID gets its proxy's element reset to null after the
		// checks. Such a child must be an IPresentationElement.
		boolean k4 = false;
		if (child.getElementID().isEmpty()) {
			k4 = true;
		}

		// Held for the whole check and restored in finally, including on every early return below.
		TemporaryCommandStackEnable temp = new TemporaryCommandStackEnable(
				false);
		try {
			if (parent instanceof ElementContainerGM) {
				IElement childElement = child.getElement();
				IElement parentElement = ((ElementContainerGM) parent)
						.getIElement();
				// Returns in this branch skip the class-based check at the end.
				if (parentElement instanceof BPSubChoreography) {
					// Assumes a sub-choreography container is an ExpandableGM; a collapsed one
					// accepts nothing.
					if (((ExpandableGM) parent).getExpansionState().equals(
							ExpansionState.COLLAPSED)) {
						return false;
					}
					if (childElement instanceof BPMessageItem
							|| childElement instanceof BPGateway
							|| childElement instanceof BPEvent) {
						return true;
					} else if (childElement instanceof BPChoreography) {
						// every participant of the choreography needs a
						// same-named participant in the sub-choreography
						boolean v = true;
						// Example: choreography participants A and B, sub-choreography participant
						// A only, gives false. Non-participant children are ignored, so a
						// choreography without participants is accepted.
						for (Object o : ((BPChoreography) childElement)
								.getChildren()) {
							boolean vs = false;
							if (o instanceof BPChoreographyParticipant) {
								for (Object op : ((BPSubChoreography) parentElement)
										.getChildren()) {
									if (op instanceof BPSubChoreographyParticipant) {
										if ((((BPChoreographyParticipant) o)
												.getName())
												.equals(((BPSubChoreographyParticipant) op)
														.getName())) {
											vs = true;
											break;
										}
									}
								}
								// Once any participant lacks a match, v stays false.
								v = v & vs;
							}
						}
						if (v) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}

				// With no parent element, result stays true and the class-based check alone
				// decides.
				if (parentElement != null) {
					result = childElement.isValidParent(parentElement);

				}

			} else if (parent instanceof DiagramGM) {
				IElement childElement = child.getElement();
				result = childElement.isValidParent();
			}
			// Both the instance check and the class check must pass; the class check is skipped
			// when result is already false.
			return result && isValid(parent, getElementClass(child));
		} finally {
			if (k4) {
				// The element made only for these checks leaves the element cache as well.
				ProductElementCache.INSTANCE.removeElement(child.getElementID());
				((IPresentationElement) child).getProxyElement().setElement(
						null);
			}
			temp.restore();
		}
	}

	/**
	 * Validates if the parent element can have a child of type
	 * specified by elementClass as a child. Choreography participants are
	 * never valid on a diagram, and a null parent or a parent that cannot
	 * contain elements is never valid. For a diagram, the class must not be
	 * an INotContainableByDiagram; otherwise the check is done via the
	 * ParentValidator class on the parent's IElement adapter.
	 *
	 *
	 * @param parent GM
	 * @param elementClass
	 * @return true if the specified parent can have a child of type
	 *         specified by elementClass
	 */
	public static boolean isValid(IParentGM parent, Class elementClass) {
		if (elementClass == null) {
			return false;
		}
		// Matched by class name text, not by type.
		if ((elementClass.toString().contains(
				"BPChoreographyParticipant") || elementClass.toString().contains(
				"BPSubChoreographyParticipant")) && parent instanceof DiagramGM) {
			// choreography participants cannot be placed directly on a diagram
			return false;
		}

		if (!isParentContainer(parent)) {
			// if the new parent cannot have children
			return false;
		}
		// Diagrams accept every class except INotContainableByDiagram types.
		if (parent instanceof DiagramGM) {
			Class clazz = elementClass;
			return !INotContainableByDiagram.class.isAssignableFrom(clazz);
		}

		IElement parentElement = parent
				.getAdapter(IElement.class);
		if (parentElement == null) {
			return false;
		}
		Class childClass = elementClass;
		if (childClass == null) {
			return false;
		}
		return ParentValidator.isValid(parentElement.getClass(),
				childClass);
	}

	/**
	 * Checks if the parent GM can contain children.
	 * @param parent  GM
	 * @return true if it can contain children otherwise false
	 */
	private static boolean isParentContainer(IParentGM parent) {
		if (parent == null) {
			// if there is no parent yet
			return false;
		}

		IElementGM parentElementGM = getElementGM(parent);
		// A parent with no IElementGM adapter counts as a container.
		if (parentElementGM == null) {
			return true;
		}
		return parentElementGM.containsElement();
	}

	/**
	 * Gets the element GM of the specified IAdaptable object.
	 * @param object
	 * @return IElementGM element GM if exists otherwise null
	 */
	private static IElementGM getElementGM(IAdaptable object) {
		Object result = object.getAdapter(IElementGM.class);
		// instanceof also turns a null adapter into null.
		if (result instanceof IElementGM) {
			return (IElementGM) result;
		}
		return null;
	}

	/**
	 * Validates if the given IElementGM can be contained by a diagram
	 *
	 * This method considers INotContainableByDiagram interface
	 * to detect if this element can be contained by a diagram.
	 *
	 * 
	 * @param child element gm
	 * @return boolean
	 */
	public static boolean isContainable(IElementGM child) {
		Class childClass = getElementClass(child);
		// An element type with no known class is never containable.
		if (childClass == null) {
			return false;
		}
		return ParentValidator.isContainable(childClass);
	}

	/**
	 * Looks up the element class for the element type of the given child.
	 * @param child
	 * @return the element class, or null if none is known
	 */
	private static Class getElementClass(IElementGM child) {
		// May return null when the factory knows no class for the element type.
		return FactoryRetriever.instance().getCreationFactory().retrieveElementClass(
			child.getElementType());
	}

}

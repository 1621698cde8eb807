package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for model tree and other tree structured views
 * 
 * 
 */
public class ElementLabelProvider extends LabelProvider {

	/**
	 * Return the label text for the given element. Named elements will return
	 * the element name with the particular model type for that element in front
	 * (e.g. Class: Account).
	 * 
	 * @param element
	 *            model element to retrieve label
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#getText(java.lang.Object)
	 */
	@Override
    public String getText(Object element) {
		// Accepts a named element or a structured selection; anything else falls through to the
		// base label.
		INamed named = convertSelectionToNamed(element);

		if (named != null) {
			StringBuilder type = new StringBuilder();
			if (named instanceof IAdaptable) {
				// Elements in the reference object hierarchy get no type prefix and show only
				// their name.
				if (!ReferenceObjectTypeHelper.isInReferenceObjectHierarchy(named)) {
					if (named instanceof IProject) {
						// Projects get a type name computed by project rules instead of the
						// element type lookup.
						type.append(calculateProjectTypeName((IProject) named));
					} else if (named instanceof IProxyDiagram) {
						type.append("Diagram");
					} else {
						String display = ModelElementTypeInformation.getInstance().getElementTypeName(
								(IAdaptable) named);
						// A trigger's display type depends on its owner, so it is resolved
						// separately.
						if (display.equals("Trigger")) {
							type.append(specialBPProcessing(named));
						} else {
							type.append(display);
						}
					}
					// The separator is added only when a type was found, so an empty type gives
					// "Account" rather than ": Account".
					if (type.length() > 0) {
						type.append(": ");
					}
				}

			}

			/*
			 * replace ampersand ("&") - hybrid name character - with internal
			 * double-ampersand ("&&") - SWT name character - to avoid mnemonic
			 * issues in SWT.
			 * 
			 * Note: Labels in SWT cannot contain an ampersand unless escaped by
			 * having two consecutive ampersands. This means that designers are
			 * allowed to use ampersands in column, diagram, and model element
			 * names, but to them (and within our UI) a single ampersand must be
			 * used.
			 */
			String s = StringUtilities.replaceAllSubstrings(named.getName(), "&", "&&"); //$NON-NLS-1$ //$NON-NLS-2$
			// The escaped name goes through CrLfConverter.fromCrLf before being appended, e.g.
			// type "Class: " plus name "R&&D" gives "Class: R&&D".
			type.append(CrLfConverter.fromCrLf(s));
			return type.toString();
		}
		// Also reached when a selection's first element cannot be turned into an INamed.
		return super.getText(element);
	}

	/**
	 * Triggers owned by a business process end event are shown as "Result".
	 * 
	 * @param named
	 *            the trigger element
	 * @return "Result" or "Trigger"
	 */
	private String specialBPProcessing(INamed named) {
		String returnValue = "Trigger";
		if (named instanceof IElement) {
			// Assumes the owner is an IElement with a non-null element type.
			IVersionableElement owner = ((IElement) named).getOwner();
			String eleType = ((IElement) owner).getElementType();
			if (eleType.equals("BPEndEvent")) {
				returnValue = "Result";
			}
		}
		return returnValue;
	}

	/**
	 * Return the type name to display for the given element, or an empty
	 * string if the element is not named.
	 * 
	 * @param element
	 *            model element or selection
	 * @return display type name
	 */
	public String getDisplayStringForElementType(Object element) {
		// The empty string is returned for anything that does not convert to an INamed.
		String returnValue = ""; //$NON-NLS-1$
		INamed named = convertSelectionToNamed(element);

		if (named != null) {
			StringBuilder type = new StringBuilder();
			if (named instanceof IAdaptable) {
				// Unlike getText, there is no reference object hierarchy check here, so those
				// elements still get a type name.
				if (named instanceof IProject) {
					type.append(calculateProjectTypeName((IProject) named));
				} else if (named instanceof IProxyDiagram) {
					type.append("Diagram");
				} else if (named instanceof DiagramElement) {
					// Diagram elements are resolved to their proxy diagram by XMI id; if no
					// diagram is found, the type stays empty.
					String xmiid = ((DiagramElement) named).getXMIID();
					IProxyDiagram proxy = ProxyDiagram.getDiagram(xmiid);
					if (proxy != null) {
						DiagramKind kind = proxy.getKind();
						// Any diagram kind other than these three adds nothing and yields an empty
						// string.
						switch (kind) {
						case CDM_DIAGRAM:
							type.append("Conceptual Diagram");
							break;
						case IMPACTANALYSIS_DIAGRAM:
							type.append("Impact Analysis Diagram");
							break;
						case ACTIVITY_DIAGRAM:
							type.append("Business Process Diagram");
							break;
						}
					}
				} else {
					String display = ModelElementTypeInformation.getInstance().getElementTypeName(
							(IAdaptable) named);
					if (display.equals("Trigger")) {
						type.append(specialBPProcessing(named));
					} else {
						type.append(ModelElementTypeInformation.getInstance().getElementTypeName(
								(IAdaptable) named));
					}
				}
			}
			returnValue = type.toString();
		}
		return returnValue;
	}

	/**
	 * Calculates an encompassing, user-friendly type name for the given project
	 */
	private String calculateProjectTypeName(IProject project) {
		// A new ProjectRules instance is bound to the given project on every call.
		ProjectRules projectRules = new ProjectRules();
		projectRules.setProject(project);
		return projectRules.calculateProjectTypeName();
	}

	/**
	 * Convert the given selection object to a model element
	 * 
	 * @param selection
	 *            selected object
	 * @return model element if one was found, null otherwise
	 */
	private INamed convertSelectionToNamed(Object selection) {
		// Only the first element of a structured selection is used; an empty selection gives null.
		if (selection instanceof INamed) {
			return (INamed) selection;
		} else if (selection instanceof StructuredSelection) {
			Object first = ((StructuredSelection) selection).getFirstElement();
			return getTransformSafeNamed(first);
		}
		return null;
	}

	/**
	 * Try several methods to retrieve a named item
	 * 
	 * @param object
	 *            object to search
	 * @return a maybe null named object
	 */
	private INamed getTransformSafeNamed(Object object) {
		// Lookup order is a direct INamed, then an INamed adapter, then the element wrapped by an
		// IProxyElement adapter; anything not adaptable gives null.
		INamed rValue = null;
		if (object instanceof INamed) {
			rValue = (INamed) object;
		} else {
			if (object instanceof IAdaptable) {
				Object work;
				work = ((IAdaptable) object).getAdapter(INamed.class);
				if (work instanceof INamed) {
					rValue = (INamed) work;
				} else {
					IProxyElement proxy = ((IAdaptable) object)
							.getAdapter(IProxyElement.class);
					if (proxy != null) {
						if (proxy.getElement() instanceof INamed) {
							rValue = (INamed) proxy.getElement();
						}
					}
				}
			}
		}
		return rValue;
	}

	/*
	 * Uses the image generator registered for the element's model, if any.
	 */
	@Override
    public Image getImage(Object element) {
		INamed named = convertSelectionToNamed(element);

		if (named != null) {
			// The icon comes from the IImageGenerator property of the model containing the
			// element; otherwise the base image is used, which LabelProvider returns as null.
			ModelTypeInformation mti = ModelElementTypeInformation.getInstance().getModelInformationContaining(
					named);
			if (mti != null) {
				Object obj = mti.getProperty(IImageGenerator.class);
				if (obj instanceof IImageGenerator) {

					IImageGenerator image = (IImageGenerator) obj;
					return image.getIcon(named);
				}
			}
		}
		return super.getImage(element);
	}

}

/*
 * Wraps one conceptual-model subject area element so the compare-merge engine can read, compare
 * and rewrite it. getProperty and setProperty map engine property types, by name, onto the
 * element's attributes, documentation, note and, when the V2 matching algorithm is on, its
 * ownership parent. initDependency builds the dependency graph: first the structural or ownership
 * children, then the source and target links of interaction and relationship children. That second
 * step resolves XMI ids through the MergeDirector registry, so it must run after the children are
 * registered. matchChild, mergeAddChild and mergeDeleteChild then pair, create and delete children
 * against another tree.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.comparemerge.core.IDependency;
import com.lanronia.comparemerge.core.IMatchingCriterion;
import com.lanronia.comparemerge.core.IMergeObject;
import com.lanronia.comparemerge.core.IMergeable;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.comparemerge.core.MergeDirector;
import com.lanronia.comparemerge.core.MergeObjectBase;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.List;
import java.util.Vector;

/**
 * This class provides the methods for a CMSubjectArea so that it can be compared and merged.
 */
public class MergeCMSubjectArea extends MergeCMObjectBase {
	/**
	 * The wrapped model element, returned by getObject; while it is null, getProperty returns null
	 * and setProperty and initDependency do nothing.
	 */
	protected IElement element = null;
	
	public IObjectType getType() {
		return TypeMergeObject.CM_SUBJECT_AREA;
	}	
	
	/**
	 * Property types are compared by name rather than by identity, so any property type whose name
	 * matches is served; names with no branch, or OWNERSHIP with V2 off, yield null.
	 */
	@Override
	public Object getProperty(IPropertyType propertyType) {
		Object ret = null;
		
		if (element == null)
			return ret;

		if (propertyType.getName().equals(TypeMergeProperty.NAME.getName()))
			ret = element.getAttribute("name");
		else if (propertyType.getName().equals(TypeMergeProperty.GUID.getName()))
			ret = element.getAttribute("GUID");
		else if (propertyType.getName().equals(TypeMergeProperty.XMIID.getName()))
			ret = element.getAttribute("xmi.id");
		else if (propertyType.getName().equals(TypeMergeProperty.DESCRIPTION.getName()))
			ret = element.getDocumentation();
		else if (propertyType.getName().equals(TypeMergeProperty.NOTES.getName()))
			ret = element.getNote();
		else if (propertyType.getName().equals(TypeMergeProperty.OWNERSHIP.getName()) && CompareMergeClient.getUseMatchingAlgorithmV2()) {
			// The ownership value is the parent merge object, not an element, and is returned only
			// when exactly one OWNERSHIP_PARENT is recorded; zero or several parents give null.
			Vector<IMergeable> ownershipParent = getDependency(TypeDependency.OWNERSHIP_PARENT);
			if (ownershipParent != null && ownershipParent.size() == 1)
				ret = ownershipParent.get(0);
		}
		
		return ret;
	}
	
	/**
	 * Description, name and notes are written only when isPropertyDifferent reports a change,
	 * while GUID is written whenever the value is a String; a non-String value leaves those four
	 * properties untouched.
	 */
	public void setProperty(IPropertyType type, Object value) {
		if (element == null)
			return;

		if (type.getName().equals(TypeMergeProperty.DESCRIPTION.getName())) {
			if (value instanceof String && isPropertyDifferent(type, (String)value)) 
				element.setDocumentation((String)value);
		}
		else if (type.getName().equals(TypeMergeProperty.NAME.getName())) {
			if (value instanceof String && isPropertyDifferent(type, (String)value)) {
				// The stored name is whatever getUniqueElementName returns for the incoming value
				// and this element, so it need not equal value.
				String name = getUniqueElementName((String) value, element);
				((CMSubjectArea)element).setName(name);
			}
		}
		else if (type.getName().equals(TypeMergeProperty.NOTES.getName())) {
			if (value instanceof String && isPropertyDifferent(type, (String)value))
				element.setNote((String)value);
		}
		else if (type.getName().equals(TypeMergeProperty.GUID.getName())) {
			if (value instanceof String)
				element.setAttribute("GUID", (String)value);
		}
		else if (type.getName().equals(TypeMergeProperty.CM_CONNECTION_SOURCE.getName())) {
			// mergeAddChild calls this on a new connection's paired endpoints, passing the
			// connection's xmi.id, which is stored as a raw attribute.
			element.setAttribute("cmconnectionsource", (String)value);
		}
		else if (type.getName().equals(TypeMergeProperty.CM_CONNECTION_TARGET.getName())) {
			element.setAttribute("cmconnectiontarget", (String)value);
		}
		else if (type.getName().equals(TypeMergeProperty.OWNERSHIP.getName()) && CompareMergeClient.getUseMatchingAlgorithmV2()
				  && value instanceof MergeCMObjectBase) {
			// The value is the parent from the other tree; its paired object in this tree supplies
			// the new owner, and the element moves only when that owner differs from the current
			// one and removeChild succeeds.
			IMergeObject thisNewParent = ((MergeCMObjectBase)value).getPairedObject();
			if (thisNewParent != null && thisNewParent.getObject() instanceof IElement) {
				IElement thisNewOwner = (IElement)thisNewParent.getObject();

				if (element.getOwner() != thisNewOwner) {
					// The old parent's merge object is captured before the element is detached, so
					// its ownership links can be dropped after the move.
					IMergeable thisOldParent = MergeDirector.getMergeObject(element.getOwner().getXMIID());
					if (element.getOwner().removeChild(element)) {
						thisNewOwner.addElement(element);
						if (thisOldParent != null) {
							thisOldParent.deleteDependency(TypeDependency.OWNERSHIP_CHILD, this);
							deleteDependency(TypeDependency.OWNERSHIP_PARENT, thisOldParent);
						}
						((IMergeable)thisNewParent).addDependency(TypeDependency.OWNERSHIP_CHILD, this);
						addDependency(TypeDependency.OWNERSHIP_PARENT, (IMergeable)thisNewParent);
					}
				}
			}
		}
	}
	
	/**
	 * Lists the properties compared for a subject area: name, description, notes and GUID, plus
	 * OWNERSHIP under V2. XMIID and the connection attributes are absent, so they are never
	 * compared, even though setProperty accepts the connection ones.
	 */
	public Vector<IPropertyType> getAllPropertyTypes() {
		Vector<IPropertyType> typeVector = new Vector<IPropertyType>();
	
		typeVector.add(TypeMergeProperty.NAME);
		typeVector.add(TypeMergeProperty.DESCRIPTION);
		typeVector.add(TypeMergeProperty.NOTES);
		typeVector.add(TypeMergeProperty.GUID);
		if (CompareMergeClient.getUseMatchingAlgorithmV2())
			typeVector.add(TypeMergeProperty.OWNERSHIP);
		
		return typeVector;
	}
	
	/**
	 * Returns the first structural child of this object that matches otherChild under the
	 * criterion, or null; each criterion block scans getDependency(STRUCTUAL_CHILD) in order.
	 */
	public IMergeObject matchChild(IMergeObject otherChild, IMatchingCriterion criterion) {
		IMergeObject ret = null;

		if (otherChild == null)
			return ret;
		
		if (criterion.getName().equals(TypeMatchingCriterion.CM_SUBJECT_AREA_BY_NAME.getName())) {
			String otherName = (String)otherChild.getProperty(TypeMergeProperty.NAME);
			Vector<IMergeable> mergeableVector = getDependency(TypeDependency.STRUCTUAL_CHILD);
			for (IMergeable mergeable: mergeableVector) {
				if (mergeable instanceof IMergeObject) {
					IMergeObject mo = (IMergeObject)mergeable;
					// Type names must match as well, so a subject area never matches an
					// interaction of the same name; names compare case-insensitively, so "Orders"
					// matches "ORDERS".
					if (mo.getType().getName().equals(otherChild.getType().getName()) && otherName.compareToIgnoreCase((String)mo.getProperty(TypeMergeProperty.NAME)) == 0) {
						ret = mo;
						break;
					}
				}
			}
		}
		if (criterion.getName().equals(TypeMatchingCriterion.CM_SUBJECT_AREA_BY_GUID.getName())) {
			// GUIDs are compared the same way, also ignoring case.
			String otherName = (String)otherChild.getProperty(TypeMergeProperty.GUID);
			Vector<IMergeable> mergeableVector = getDependency(TypeDependency.STRUCTUAL_CHILD);
			for (IMergeable mergeable: mergeableVector) {
				if (mergeable instanceof IMergeObject) {
					IMergeObject mo = (IMergeObject)mergeable;
					if (mo.getType().getName().equals(otherChild.getType().getName()) && otherName.compareToIgnoreCase((String)mo.getProperty(TypeMergeProperty.GUID)) == 0) {
						ret = mo;
						break;
					}
				}
			}
		}
		// Connections match by target: if the other child targets X, and X is paired with Y here,
		// a candidate matches when one of its TARGET dependencies has Y's XMIID. Sources are not
		// compared, and if X has no pair the result is null.
		if (criterion.getName().equals(TypeMatchingCriterion.CM_INTERACTION_BY_DEFINITION.getName()) || criterion.getName().equals(TypeMatchingCriterion.CM_RELATIONSHIP_BY_DEFINITION.getName())) {
			String otherChildTargetXmiid = (String)otherChild.getProperty(TypeMergeProperty.TARGET_XMIID);
			IMergeable otherChildTarget = MergeDirector.getMergeObject(otherChildTargetXmiid);
			
			IMergeObject otherChildTargetMergeObject = (IMergeObject)otherChildTarget;

			String thisChildTargetXmiid = "";
			if (otherChildTargetMergeObject != null && otherChildTargetMergeObject.getPairedObject() != null) //the corresponding target exists in this tree
				thisChildTargetXmiid = (String)otherChildTargetMergeObject.getPairedObject().getProperty(TypeMergeProperty.XMIID);
			
			if (StringUtilities.isNullOrEmpty(thisChildTargetXmiid))
				return ret;
			
			Vector<IMergeable> mergeableVector = getDependency(TypeDependency.STRUCTUAL_CHILD);
			for (IMergeable mergeable: mergeableVector) {
				if (mergeable instanceof IMergeObject) {
					

					IMergeObject mo = (IMergeObject)mergeable;
					// Children already paired are skipped, so two connections from the other tree
					// cannot claim the same child here.
					if (mo.getPairedObject() == null)
					{
						//Check if the interaction/relationship uses the same object.  If not, then no match exists
						if (mo.getType().getName().equals(otherChild.getType().getName())) {
							Vector<IMergeable> thisChildTargetVector = mergeable.getDependency(TypeDependency.TARGET);
							for(IMergeable thisChildTarget: thisChildTargetVector) {
								if (thisChildTarget instanceof IMergeObject) {
									String tmpTargetXmiid = (String)((IMergeObject)thisChildTarget).getProperty(TypeMergeProperty.XMIID);
									if(tmpTargetXmiid.equals(thisChildTargetXmiid))
									{
										ret = mo;
										break;
									}
								}
							}
							
							// Leaves the outer loop once the inner target loop has found a match.
							if(ret != null)
								break;
						}
					}
				}
			}
		}
		
		return ret;
	}
	/**
	 * Creates this tree's counterpart of otherChild under element and returns its new wrapper. A
	 * subject area gets a name from getUniqueElementName; a connection is created only when both
	 * endpoints have paired objects with non-empty XMIIDs. Every other case, including other child
	 * types, returns null.
	 */
	public IMergeObject mergeAddChild(IMergeObject otherChild) {
		if (otherChild.getType().getName().equals(TypeMergeObject.CM_SUBJECT_AREA.getName())) {
			String otherName = (String)otherChild.getProperty(TypeMergeProperty.NAME);
			IElement newChildElement = createElement(element, "CMSubjectArea", "");
			otherName = getUniqueElementName(otherName, newChildElement);
			newChildElement.setAttribute("name", otherName);
			return new MergeCMSubjectArea(newChildElement);
		} else if (otherChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION.getName()) || otherChild.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP.getName())) {
			IMergeObject otherSourceObj = null;
			IMergeObject otherTargetObj = null;
			IMergeObject thisSourceObj = null;
			IMergeObject thisTargetObj = null;

			if (otherChild instanceof IMergeable) {
				Vector<IMergeable> otherSourceMergeableVector = ((IMergeable)otherChild).getDependency(TypeDependency.SOURCE);
				// If several SOURCE dependencies exist, the last merge object in the vector wins;
				// the TARGET loop below works the same way.
				for (IMergeable sourceMergeable: otherSourceMergeableVector) {
					if (sourceMergeable instanceof IMergeObject)
						otherSourceObj = (IMergeObject)sourceMergeable;
				}
				Vector<IMergeable> otherTargetMergeableVector = ((IMergeable)otherChild).getDependency(TypeDependency.TARGET);
				for (IMergeable targetMergeable: otherTargetMergeableVector) {
					if (targetMergeable instanceof IMergeObject)
						otherTargetObj = (IMergeObject)targetMergeable;
				}
			}
			if (otherSourceObj != null)
				thisSourceObj = otherSourceObj.getPairedObject();
			if (otherTargetObj != null)
				thisTargetObj = otherTargetObj.getPairedObject();
			
			String thisSourceXmiid = thisSourceObj != null ? (String) thisSourceObj.getProperty(TypeMergeProperty.XMIID) : "";
			String  thisTargetXmiid = thisTargetObj != null ? (String) thisTargetObj.getProperty(TypeMergeProperty.XMIID) : "";

			if (thisSourceObj != null && thisTargetObj != null && !StringUtilities.isNullOrEmpty(thisSourceXmiid) && !StringUtilities.isNullOrEmpty(thisTargetXmiid)) {
				String otherChildName = (String)otherChild.getProperty(TypeMergeProperty.NAME);
				IElement childElement = null;
				if (otherChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION.getName()))
					childElement = createElement(element, "CMInteraction", otherChildName);
				else
					childElement = createElement(element, "CMRelationship", otherChildName);
				
				if (childElement != null) {
					// The new connection points at this tree's endpoint ids, not the other tree's,
					// and each endpoint then records the connection's xmi.id.
					childElement.setAttribute("source", thisSourceXmiid);
					childElement.setAttribute("target", thisTargetXmiid);
					thisSourceObj.setProperty(TypeMergeProperty.CM_CONNECTION_SOURCE, childElement.getAttribute("xmi.id"));
					thisTargetObj.setProperty(TypeMergeProperty.CM_CONNECTION_TARGET, childElement.getAttribute("xmi.id"));
					
					childElement.setAttribute("name", otherChildName);
					IMergeObject thisNewChild;
					if (otherChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION.getName()))
						thisNewChild = new MergeCMInteraction(childElement);
					else
						thisNewChild = new MergeCMRelationship(childElement);
					return thisNewChild;
				}
				
			}
		}
		return null;
	}
	
	/**
	 * Only subject areas, interactions and relationships are deleted, and only when the wrapped
	 * object is an IVersionableElement; any other child is left in place.
	 */
	public void mergeDeleteChild(IMergeObject thisChild) {
		if (thisChild.getType().getName().equals(TypeMergeObject.CM_SUBJECT_AREA.getName()) || thisChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION.getName()) || thisChild.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP.getName())) {
			Object thisChildObj = thisChild.getObject(); 
			if (thisChildObj instanceof IVersionableElement)
				((IVersionableElement)thisChildObj).delete();
		}
	}
	
	/**
	 * Takes the element to wrap; null is accepted and disables property access and dependency
	 * building.
	 */
	public MergeCMSubjectArea(IElement e) {
		element = e;
	}	
	
	/**
	 * STRUCTUAL_CHILD walks the element's children by element type; RI links connection children
	 * to their endpoints and needs the registry filled first. Other dependency kinds are ignored.
	 */
	public void initDependency(IDependency dependency) {
		if (element == null)
			return;
		
		if (dependency == TypeDependency.STRUCTUAL_CHILD) {
			List childElementList = element.getChildren();
			for (Object o : childElementList) {
				if (o instanceof IElement) {
					IElement e = (IElement)o;
					String et = e.getElementType();

					IMergeable child = null;
					
					if (et.equals("CMSubjectArea")) {
						if (CompareMergeClient.getUseMatchingAlgorithmV2()) {
							// Under V2, subject areas and business entities are not created here:
							// an already-registered merge object is looked up and linked as an
							// ownership child, and the element is skipped if none is found.
							child = MergeDirector.getMergeObject(e.getXMIID());
							if (child != null) {
								addDependency(TypeDependency.OWNERSHIP_CHILD, child);
								child.addDependency(TypeDependency.OWNERSHIP_PARENT, this);
							}
						}
						else {
							child = new MergeCMSubjectArea(e);
							addDependency(TypeDependency.STRUCTUAL_CHILD, child);
							child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
							// Registering the new child under its XMIID lets the RI step and
							// matchChild find it later through MergeDirector.getMergeObject.
							MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID));
						}
					}
					else if (et.equals("CMBusinessEntity")) {
						if (CompareMergeClient.getUseMatchingAlgorithmV2()) {
							child = MergeDirector.getMergeObject(e.getXMIID());
							if (child != null) {
								addDependency(TypeDependency.OWNERSHIP_CHILD, child);
								child.addDependency(TypeDependency.OWNERSHIP_PARENT, this);
							}
						}
						else {
							child = new MergeCMBusinessEntity(e);
							addDependency(TypeDependency.STRUCTUAL_CHILD, child);
							child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
							MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID));
						}
					}
					else if (et.equals("CMInteraction")) {
						// Interactions and relationships are always wrapped as structural
						// children, whichever algorithm is selected.
						child = new MergeCMInteraction(e);
						addDependency(TypeDependency.STRUCTUAL_CHILD, child);
						child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
						MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID));
					}
					else if (et.equals("CMRelationship")) {
						child = new MergeCMRelationship(e);
						addDependency(TypeDependency.STRUCTUAL_CHILD, child);
						child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
						MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID));
					}
				}
			}
		}
		else if(dependency == TypeDependency.RI)
		{
			// For each interaction or relationship child, the source and target XMI ids are
			// resolved through the registry; an unresolved end adds no dependency, so
			// mergeAddChild and definition matching find nothing for it.
			Vector<IMergeable> mergeableVector = getDependency(TypeDependency.STRUCTUAL_CHILD);
			for (IMergeable childMergeable: mergeableVector) {
				if (childMergeable instanceof IMergeObject) {
					IMergeObject child = (IMergeObject)childMergeable;
					if(child.getType().getName().equals(TypeMergeObject.CM_INTERACTION.getName()) || child.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP.getName())){
						String sourceXmiid = (String) child.getProperty(TypeMergeProperty.SOURCE_XMIID);
						String targetXmiid = (String) child.getProperty(TypeMergeProperty.TARGET_XMIID);
						IMergeable source = MergeDirector.getMergeObject(sourceXmiid);
						IMergeable target = MergeDirector.getMergeObject(targetXmiid);
						if (source != null) {
							childMergeable.addDependency(TypeDependency.SOURCE, source);
						}
						if (target != null) {
							childMergeable.addDependency(TypeDependency.TARGET, target);
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Exposes the wrapped element; mergeDeleteChild and the ownership move in setProperty rely on
	 * getObject returning the model element.
	 */
	@Override
	public Object getObject() {
		return element;
	}
}

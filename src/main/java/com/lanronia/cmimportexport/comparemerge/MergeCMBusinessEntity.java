/*
 * Wraps one business entity model element as a compare/merge node, so the merge engine can read
 * and write its properties, pair children from another model with its own, create missing children
 * and delete surplus ones. initDependency is called per dependency kind. The STRUCTUAL_CHILD pass
 * builds the child list and registers new child nodes in the MergeDirector registry by XMIID. The
 * RI pass walks that list and resolves each connection's ends through the registry, so it only
 * links children the structural pass has already added. The wrapped element is the shared state;
 * when it is null, property access and dependency setup do nothing.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.comparemerge.core.IDependency;
import com.lanronia.comparemerge.core.IMatchingCriterion;
import com.lanronia.comparemerge.core.IMergeObject;
import com.lanronia.comparemerge.core.IMergeable;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.comparemerge.core.MergeDirector;
import com.lanronia.comparemerge.core.MergeObjectBase;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.gef.commands.Command;

/**
 * Ownership parent/child links, used only when matching algorithm V2 is on, are kept in both
 * directions: this node and its partner each record the other.
 */
public class MergeCMBusinessEntity extends MergeCMObjectBase {
	
	/**
	 * The model element edited in place by every setter and merge step; set by the constructor,
	 * returned by getObject and never replaced by this class.
	 */
	protected IElement element = null;
	
	@Override
	public IObjectType getType() {
		return TypeMergeObject.CM_BUSINESS_ENTITY;
	}
	
	@Override
	public Object getProperty(IPropertyType propertyType)
	{
		Object ret = null;
		if (element == null)
		{
			return ret;
		}
		
		// Property types are compared by name, not identity, so any IPropertyType with a matching
		// name is treated the same; names not listed here yield null.
		if (propertyType.getName().equals(TypeMergeProperty.NAME.getName()))
		{
			ret = element.getAttribute("name");
		}
		else if (propertyType.getName().equals(TypeMergeProperty.GUID.getName()))
		{
			ret = element.getAttribute("GUID");
		}
		else if (propertyType.getName().equals(TypeMergeProperty.XMIID.getName()))
		{
			ret = element.getAttribute("xmi.id");
		}
		else if (propertyType.getName().equals(TypeMergeProperty.DESCRIPTION.getName()))
		{
			ret = element.getDocumentation();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.NOTES.getName()))
		{
			ret = element.getNote();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.OWNERSHIP.getName())
				 && CompareMergeClient.getUseMatchingAlgorithmV2()) {
			Vector<IMergeable> ownershipParent = getDependency(TypeDependency.OWNERSHIP_PARENT);
			if (ownershipParent != null && ownershipParent.size() == 1) {
				ret = ownershipParent.get(0);
			}
		}
		
		return ret;
	}
	
	@Override
	public void setProperty(IPropertyType type, Object value) {
	
		if (element == null)
		{
			return;
		}
		
		// DESCRIPTION and NAME are written only when isPropertyDifferent reports a change; values
		// that are not Strings are ignored for these and for GUID and NOTES.
		if (type.getName().equals(TypeMergeProperty.DESCRIPTION.getName()))
		{
			if ((value instanceof String))
			{
				if (isPropertyDifferent(type, (String)value))
				{
					element.setDocumentation((String)value);
				}
			}
		}
		else if (type.getName().equals(TypeMergeProperty.NAME.getName()))
		{
			if ((value instanceof String))
			{
				// The NAME branch casts the element to CMBusinessEntity, so it requires the
				// wrapped element to be one; the element carries a fixed placeholder name while
				// the unique name is computed.
				if (isPropertyDifferent(type, (String)value))
				{
					((CMBusinessEntity)element).setName("*%*%");
					String name = getUniqueElementName((String)value, element);
					((CMBusinessEntity)element).setName(name);
				}
			}
		}
		else if (type.getName().equals(TypeMergeProperty.GUID.getName()))
		{		
			if ((value instanceof String))
			{
				element.setAttribute("GUID", (String)value);
			}
		}
		else if (type.getName().equals(TypeMergeProperty.NOTES.getName()))
		{
			if((value instanceof String)) {
			     element.setNote((String)value);
			}
		}
		else if (type.getName().equals(TypeMergeProperty.CM_CONNECTION_SOURCE.getName()))
		{
			// The connection source and target branches cast without an instanceof test, so a
			// value that is neither a String nor null throws ClassCastException.
			element.setAttribute("cmconnectionsource", (String)value);
		}
		else if (type.getName().equals(TypeMergeProperty.CM_CONNECTION_TARGET.getName()))
		{
			element.setAttribute("cmconnectiontarget", (String)value);
		}
		else if (type.getName().equals(TypeMergeProperty.OWNERSHIP.getName()) && CompareMergeClient.getUseMatchingAlgorithmV2()) {
			// For OWNERSHIP the value is the parent node from the other model; its paired object
			// in this model names the new owner, and nothing happens if there is no pairing or the
			// element already has that owner.
			if (value instanceof MergeCMObjectBase) {
				IMergeObject thisNewParent = ((MergeCMObjectBase) value).getPairedObject();
	
				if (thisNewParent != null && thisNewParent.getObject() instanceof IElement) {
					IElement thisNewOwner = (IElement) thisNewParent.getObject();
					if (element.getOwner() != thisNewOwner) {
						// The old parent node is found by the current owner's XMIID before the
						// move, so its OWNERSHIP_CHILD link to this node can be dropped
						// afterwards.
						IMergeable thisOldParent = MergeDirector.getMergeObject(element.getOwner().getXMIID());
						// The element is added to the new owner and the dependency links are
						// rewired only if removeChild succeeds; on failure the tree and the links
						// stay as they were.
						if (element.getOwner().removeChild(element)) {
							thisNewOwner.addElement(element);
							if (thisOldParent != null) {
								thisOldParent.deleteDependency(TypeDependency.OWNERSHIP_CHILD, this);
								deleteDependency(TypeDependency.OWNERSHIP_PARENT, thisOldParent);
							}
							((IMergeable) thisNewParent).addDependency(TypeDependency.OWNERSHIP_CHILD, this);
							addDependency(TypeDependency.OWNERSHIP_PARENT, (IMergeable) thisNewParent);
						}
					}
				}
	
			}
		}
	}

	@Override
	public Vector<IPropertyType> getAllPropertyTypes() {
		// The order sets the sequence of compared properties: NAME, DESCRIPTION, NOTES, GUID, then
		// OWNERSHIP under V2; XMIID is readable via getProperty but never listed, so it is not
		// compared.
		Vector<IPropertyType> typeVector = new Vector<IPropertyType>();
		typeVector.add(TypeMergeProperty.NAME);
		typeVector.add(TypeMergeProperty.DESCRIPTION);
		typeVector.add(TypeMergeProperty.NOTES);
		typeVector.add(TypeMergeProperty.GUID);
		if (CompareMergeClient.getUseMatchingAlgorithmV2()) {
			typeVector.add(TypeMergeProperty.OWNERSHIP);
		}
		return typeVector;
	}

	@Override
	public IMergeObject matchChild(IMergeObject otherChild, IMatchingCriterion criterion) {
		IMergeObject ret = null;
		
		// Name matching scans structural children of the same type name and takes the first whose
		// name equals the other child's ignoring case, e.g. "Customer" matches "CUSTOMER"; the
		// other child must have a non-null name.
		if (criterion.getName().equals(TypeMatchingCriterion.CM_BUSINESS_ENTITY_BY_NAME.getName()) ||
				criterion.getName().equals(TypeMatchingCriterion.CM_BUSINESS_ATTRIBUTE_BY_NAME.getName()))
		{
			String otherName = (String)otherChild.getProperty(TypeMergeProperty.NAME);
			Vector<IMergeable> mergeableVector = getDependency(TypeDependency.STRUCTUAL_CHILD);
			for (IMergeable mergeable : mergeableVector) {
				if (mergeable instanceof IMergeObject) {
					IMergeObject mo = (IMergeObject) mergeable;	
					if (mo.getType().getName().equals(otherChild.getType().getName())) {
		
						if (otherName.compareToIgnoreCase(
								(String)mo.getProperty(TypeMergeProperty.NAME)) == 0) {
							ret = mo;
							break;
						}
					}
				}
			}
		}
		if (criterion.getName().equals(TypeMatchingCriterion.CM_BUSINESS_ENTITY_BY_GUID.getName()) ||
				criterion.getName().equals(TypeMatchingCriterion.CM_BUSINESS_ATTRIBUTE_BY_GUID.getName())
			)
		{
			// The GUID is held in a variable called otherName; matching works as for names,
			// ignoring case, and the first equal GUID wins.
			String otherName = (String)otherChild.getProperty(TypeMergeProperty.GUID);	
			Vector<IMergeable> mergeableVector = getDependency(TypeDependency.STRUCTUAL_CHILD);
			for (IMergeable mergeable : mergeableVector) {
				if (mergeable instanceof IMergeObject) {
					IMergeObject mo = (IMergeObject) mergeable;	
					if (mo.getType().getName().equals(otherChild.getType().getName())) {
						if (otherName.compareToIgnoreCase((String)mo.getProperty(TypeMergeProperty.GUID)) == 0) {
							ret = mo;
							break;
						}
					}
				}
			}
		}
		else if (criterion.getName().equals(TypeMatchingCriterion.MATCH_MAPPING_BY_DEFINITION.getName()))
		{		
			// Find the source of the other mapping
			IMergeObject otherSource = null; 
			// Two mappings match when this child's first SOURCE is paired with the other mapping's
			// first SOURCE; a mapping with no source on the other side matches nothing.
			Vector<IMergeable> otherSources = ((IMergeable)otherChild).getDependency(TypeDependency.SOURCE);
			if (otherSources.size() > 0){
				otherSource = (IMergeObject)otherSources.firstElement();
			}
			if (otherSource != null) {
				// go through the unpaired mappings on this entity
				Vector<IMergeable> mergeableVector = getDependency(TypeDependency.STRUCTUAL_CHILD);
				for (IMergeable mergeable : mergeableVector) {
					if (mergeable instanceof IMergeObject) {
						IMergeObject thisChild = (IMergeObject) mergeable;
						if (thisChild.getType().getName().equals(otherChild.getType().getName())) {
							// Children that are already paired are skipped, so one mapping here
							// can be claimed by at most one mapping from the other model through
							// this path.
							if (thisChild.getPairedObject() == null)
							{
								Vector<IMergeable> thisSources = mergeable.getDependency(TypeDependency.SOURCE);
								IMergeObject thisSource = thisSources.isEmpty() ? null : (IMergeObject)thisSources.firstElement();
								if (thisSource != null)
								{
									if (thisSource.getPairedObject() == otherSource)
									{
										ret = thisChild;
										break;
									}
								}
							}
						}
					}
				}	
			}
		}
		else if(criterion.getName().equals(TypeMatchingCriterion.CM_INTERACTION_BY_DEFINITION.getName()) ||
				criterion.getName().equals(TypeMatchingCriterion.CM_RELATIONSHIP_BY_DEFINITION.getName()))
		{
			// Try matching by target, using paired objects
			String otherChildTargetXmiid = (String)otherChild.getProperty(TypeMergeProperty.TARGET_XMIID);
			// The other connection's target XMIID is translated into this model through the target
			// node's paired object; if the target is unregistered or unpaired, the method returns
			// null at once.
			IMergeable otherChildTarget = MergeDirector.getMergeObject(otherChildTargetXmiid);
			IMergeObject otherChildTargetMergeObject = (IMergeObject) otherChildTarget;
			String thisChildTargetXmiid = "";
			if (otherChildTargetMergeObject != null && otherChildTargetMergeObject.getPairedObject() != null) {
				thisChildTargetXmiid = (String)otherChildTargetMergeObject.getPairedObject().getProperty(TypeMergeProperty.XMIID);
			}
			
			if (StringUtilities.isNullOrEmpty(thisChildTargetXmiid)) {
				return ret;
			}
			
			Vector<IMergeable> mergeableVector = getDependency(TypeDependency.STRUCTUAL_CHILD);
			for (IMergeable mergeable : mergeableVector) {
				if (mergeable instanceof IMergeObject) {
					IMergeObject mo = (IMergeObject) mergeable;
					
					// Among unpaired connections of the same type, any TARGET whose XMIID equals
					// the translated one is a match; e.g. other target X1 paired with local T7
					// matches a local interaction targeting T7.
					if (mo.getPairedObject() == null)	{					
						if (mo.getType().getName().equals(otherChild.getType().getName())) {
							Vector<IMergeable> thisChildTargetVector = mergeable.getDependency(TypeDependency.TARGET);
							for (IMergeable thisChildTarget : thisChildTargetVector) {
								if (thisChildTarget instanceof IMergeObject) {
									String tmpTargetXmiid = (String)((IMergeObject)thisChildTarget).getProperty(TypeMergeProperty.XMIID);
									if (tmpTargetXmiid.equals(thisChildTargetXmiid)) {
										ret = mo;
										break;
									}
								}
							}
						}
						// The inner break only leaves the target loop, so this check stops the
						// scan over children once a match is found.
						if (ret != null) {
							break;
						}
					}
				}
			}
		}
		
		return ret;
	}

	@Override
	public IMergeObject mergeAddChild(IMergeObject otherChild) {
		IMergeObject thisNewChild = null;
    	if (otherChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ENTITY.getName()))
    	{		
    		String otherName = (String)otherChild.getProperty(TypeMergeProperty.NAME);	
    		// A new entity element is created under this element, then its name is made unique and
    		// passed to otherChild's setProperty as well, so both sides of the new pair carry that
    		// name.
    		IElement newChildElement = createElement(element, "CMBusinessEntity", "");
			otherName = getUniqueElementName(otherName, newChildElement);
			newChildElement.setAttribute("name", otherName);
			otherChild.setProperty(TypeMergeProperty.NAME, otherName);
			thisNewChild = new MergeCMBusinessEntity(newChildElement);
    	}
    	else if (otherChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ATTRIBUTE.getName()))
    	{
    		IElement newChildElement = createElement(element, "CMBusinessAttribute", "");
    		// The attribute gets a fixed placeholder name; if the created element is not a
    		// CMBusinessAttribute, no node is built and null is returned.
    		newChildElement.setAttribute("name", "#$%^&");
    		if (newChildElement instanceof CMBusinessAttribute)
    		{
    			thisNewChild = new MergeCMBusinessAttribute((CMBusinessAttribute)newChildElement);
    		}
    	}
    	else if (otherChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION.getName()) ||
    			 otherChild.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP.getName()))
    	{
    		// Find the source and target of the other child and their paired objects
    		IMergeObject otherSourceObj = null;
    		IMergeObject otherTargetObj = null;
    		
    		IMergeObject thisSourceObj = null;
    		IMergeObject thisTargetObj = null;
    		
    		if (otherChild instanceof IMergeable) {
    			// If a dependency list holds several merge objects, the last one in the list
    			// becomes the end used below.
    			Vector<IMergeable> otherSourceMergeableVector = ((IMergeable)otherChild).getDependency(TypeDependency.SOURCE);    			
    			for (IMergeable sourceMergeable : otherSourceMergeableVector) {
    				if (sourceMergeable instanceof IMergeObject) {
    					otherSourceObj = (IMergeObject) sourceMergeable;
    				}
    			}
    			
    			Vector<IMergeable> otherTargetMergeableVector = ((IMergeable)otherChild).getDependency(TypeDependency.TARGET);
    			for (IMergeable targetMergeable : otherTargetMergeableVector) {
    				if (targetMergeable instanceof IMergeObject) {
    					otherTargetObj = (IMergeObject) targetMergeable;
    				}
    			}
    		}
    		
    		// A relationship whose source and target are both force-selected is not created here;
    		// null is returned.
    		if (otherChild.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP.getName()) &&
				otherSourceObj != null && otherTargetObj != null &&
				otherSourceObj.isForceSelected() && otherTargetObj.isForceSelected()) {
				return null;
			}
    		if (otherSourceObj != null) {
    			thisSourceObj = otherSourceObj.getPairedObject();
    		}
    		
    		if (otherTargetObj != null) {
    			thisTargetObj = otherTargetObj.getPairedObject();
    		}
    		
    		String thisSourceXmiid = (thisSourceObj != null) ? (String)thisSourceObj.getProperty(TypeMergeProperty.XMIID) : "";
    		String thisTargetXmiid = (thisTargetObj != null) ? (String)thisTargetObj.getProperty(TypeMergeProperty.XMIID) : "";
    		
    		// The connection is created only when both ends have paired counterparts with
    		// non-empty XMIIDs; otherwise the branch falls through and null is returned.
    		if (thisSourceObj != null &&
    			thisTargetObj != null &&
    			!StringUtilities.isNullOrEmpty(thisSourceXmiid) &&
    			!StringUtilities.isNullOrEmpty(thisTargetXmiid)) {
    		
    			String otherChildName = (String)otherChild.getProperty(TypeMergeProperty.NAME);
    			
    			IElement childElement = null;
    			if (otherChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION.getName())) {
    				childElement = createElement(element, "CMInteraction", otherChildName);
				}
    			else {
    				childElement = createElement(element, "CMRelationship", otherChildName);
    			}
    			
    			if (childElement != null) {
    				
    				childElement.setAttribute("source", thisSourceXmiid);
					childElement.setAttribute("target", thisTargetXmiid);
					
					// The new connection's xmi.id is recorded on the paired source and target
					// nodes through the CM_CONNECTION_SOURCE and CM_CONNECTION_TARGET properties.
					thisSourceObj.setProperty(TypeMergeProperty.CM_CONNECTION_SOURCE, childElement.getAttribute("xmi.id"));
					thisTargetObj.setProperty(TypeMergeProperty.CM_CONNECTION_TARGET, childElement.getAttribute("xmi.id"));
					
					childElement.setAttribute("name", otherChildName);
					
					IMergeObject thisNewChildX;
					if (otherChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION.getName())) {
						thisNewChildX = new MergeCMInteraction(childElement);
					}
					else {
						thisNewChildX = new MergeCMRelationship(childElement);
					}
					return thisNewChildX;
    			}
    		}
    	}
    	else if (otherChild.getType().getName().equals(TypeMergeObject.MAPPING.getName()) &&
    			otherChild instanceof IMergeable) {
			// A mapping is recreated as a command from the paired source element to this element;
			// no merge node is built, so this branch always returns null even when the command
			// runs.
			Vector<IMergeable> dependency = ((IMergeable)otherChild).getDependency(TypeDependency.SOURCE);
			if (dependency.size() > 0)
			{
				IMergeObject otherSource = (IMergeObject) dependency.firstElement();
				IMergeObject thisSource = otherSource.getPairedObject();
				if (thisSource != null && thisSource.getObject() instanceof IElement &&
					element != null)
				{
					// create mapping from thisSource to this element
					List<IElement> targets = new Vector<IElement>();
					targets.add(element);
					Command cmd = MappingCommandTool.createMappingCommand((IElement)thisSource.getObject(), targets);
					if (cmd != null) {
						ETCommandManager.getInstance().execute(cmd);
					}
					
				}
			}
		}
    	 	
		return thisNewChild;
 	}

	@Override
	public void mergeDeleteChild(IMergeObject thisChild) {
		// Entities, attributes, interactions and relationships are removed through
		// IVersionableElement.delete; child types not handled here are ignored.
		if (thisChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ENTITY.getName()) || 
				thisChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ATTRIBUTE.getName()) ||
				thisChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION.getName()) ||
				thisChild.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP.getName()))
		{
			if (thisChild.getObject() instanceof IVersionableElement)
			{
				((IVersionableElement)thisChild.getObject()).delete();
			}
		}
		else if (thisChild.getType().getName().equals(TypeMergeObject.MAPPING.getName()) &&
				thisChild instanceof IMergeable) {		
			// Unlike mergeAddChild, the mapping's source here already belongs to this model, so it
			// is used directly without a pairing lookup.
			Vector<IMergeable> dependency = ((IMergeable)thisChild).getDependency(TypeDependency.SOURCE);
			if (dependency.size() > 0)
			{
				IMergeObject thisSource = (IMergeObject) dependency.firstElement();
				if (thisSource.getObject() instanceof IElement &&
					element != null)
				{
					// remove mapping from thisSource to this element
					List<IElement> targets = new Vector<IElement>();
					targets.add(element);
					Command cmd = MappingCommandTool.removeMappingCommand((IElement)thisSource.getObject(), targets);
					if (cmd != null) {
						ETCommandManager.getInstance().execute(cmd);
					}
				}
			}
		}
	}

	/**
	 * A null element is accepted; getProperty, setProperty and initDependency then return without
	 * effect.
	 */
	public MergeCMBusinessEntity(IElement e)
	{
		super();
		element = e;
	}
	
	@Override
	public void initDependency(IDependency dependency) {
		
		if (element == null)
		{
			return;
		}
		
		// Children are wrapped by element type: nested entities and connections by type string,
		// attributes by instanceof; other element kinds are skipped.
		if (dependency == TypeDependency.STRUCTUAL_CHILD)
		{
			List children = element.getChildren();
			Iterator iterator = children.iterator();
		
			while(iterator.hasNext())
			{
				Object o = iterator.next();
				if (o instanceof IElement)
				{				
					IElement e = (IElement)o;
					String et = e.getElementType();
					IMergeable child = null;
					if (et.equals("CMBusinessEntity"))
					{					
						// Under V2, nested entities get no new node here: a node already
						// registered under the child's XMIID is linked as ownership child, and an
						// unregistered one is left unlinked.
						if (CompareMergeClient.getUseMatchingAlgorithmV2()) {							
							child = MergeDirector.getMergeObject(e.getXMIID());
							if (child != null) {
								addDependency(TypeDependency.OWNERSHIP_CHILD, child);	
								child.addDependency(TypeDependency.OWNERSHIP_PARENT, this);
							}							
						}
						else {
							// Outside V2 each nested entity gets a new node, linked as a
							// structural child in both directions and registered under its XMIID
							// for later lookups.
							child = new MergeCMBusinessEntity(e);
							addDependency(TypeDependency.STRUCTUAL_CHILD, child);
							child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
							MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID));
						}
						
					}
					else if (e instanceof CMBusinessAttribute)
					{
						child = new MergeCMBusinessAttribute((CMBusinessAttribute)e);
						addDependency(TypeDependency.STRUCTUAL_CHILD, child);
						child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);	
						MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID));
					}
					else if (et.equals("CMInteraction"))
					{
						child = new MergeCMInteraction(e);
						addDependency(TypeDependency.STRUCTUAL_CHILD, child);
						child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);	
						MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID));
					}
					else if (et.equals("CMRelationship"))
					{
						child = new MergeCMRelationship(e);
						addDependency(TypeDependency.STRUCTUAL_CHILD, child);	
						child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
						MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID));
					}	
				}
			}
			// Mappings held by the entity also become structural children, so matchChild and
			// mergeDeleteChild can handle them like element children.
			if (element instanceof CMBusinessEntity)
			{
				((CMBusinessEntity)element).getMappings();
				List mappingList = ((CMBusinessEntity)element).getMappings();
				Iterator mappingIterator = mappingList.iterator();
				while (mappingIterator.hasNext())
				{
					Object o = mappingIterator.next();
					if (o instanceof IMapping)
					{
						IMergeable childMapping = new MergeMapping((IMapping)o);
						addDependency(TypeDependency.STRUCTUAL_CHILD, childMapping);
						childMapping.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
						MergeDirector.addMergeObject(childMapping, (String)((MergeObjectBase)childMapping).getProperty(TypeMergeProperty.XMIID));		
					}
				}
			}
		}
		else if (dependency == TypeDependency.RI)
		{
			// For each child that is interaction or relationship
			Vector<IMergeable> mergeableVector = getDependency(TypeDependency.STRUCTUAL_CHILD);
			for (IMergeable childMergeable : mergeableVector) {
				// set sources and targets
				if (childMergeable instanceof IMergeObject) {
					IMergeObject child = (IMergeObject) childMergeable;
					if (child.getType().getName().equals(TypeMergeObject.CM_INTERACTION.getName()) ||
						child.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP.getName()))
					{
						// Interactions and relationships get SOURCE and TARGET links by resolving
						// their stored XMIIDs through the registry; an end with no registered node
						// stays unlinked.
						String sourceXmiid = (String)child.getProperty(TypeMergeProperty.SOURCE_XMIID);
						String targetXmiid = (String)child.getProperty(TypeMergeProperty.TARGET_XMIID);
						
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

	@Override
	public Object getObject() {
		// Returns the wrapped element, which may be null if the node was built with none.
		return element;
	}
}

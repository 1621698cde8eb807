/*
 * Wraps a subject-area graphical model so the compare/merge engine can read, match, add, delete
 * and update it. getProperty and setProperty map property types, by name, onto the model's name,
 * id, geometry and formatting. initDependency walks the subject area's child nodes and outgoing
 * connections and wraps each one that has a model element. It links each wrapper to this parent
 * and to its element's merge object, then registers it with MergeDirector and the diagram's global
 * match map. matchChild later answers from that same map, so it only finds children once
 * initDependency has filled the map.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM;
import com.lanronia.comparemerge.core.IDependency;
import com.lanronia.comparemerge.core.IMatchingCriterion;
import com.lanronia.comparemerge.core.IMergeObject;
import com.lanronia.comparemerge.core.IMergeable;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.comparemerge.core.MergeDirector;
import com.lanronia.comparemerge.core.MergeObjectBase;
import com.lanronia.comparemerge.core.MergeState;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

public class MergeCMSubjectAreaGM extends MergeCMObjectBase {
        
	public IObjectType getType() {
		return TypeMergeObject.CM_SUBJECT_AREA_GM;
	}
	
	/**
	 * Holds the wrapped model, or null if the constructor received null; getProperty checks for
	 * null, while the other accessors dereference it directly.
	 */
	protected CMSubjectAreaGM cmSubjectAreaGM = null;
	
	/**
	 * Selects the branch by comparing property-type names rather than object identity. Location
	 * and sizes come back through getCopy, so a caller changing the returned Point or Dimension
	 * does not move or resize the diagram.
	 */
	public Object getProperty(IPropertyType propertyType) {
    	// The empty string is the result both for a null model and for any unmatched type; for
    	// example OWNERSHIP, which getAllPropertyTypes lists, has no branch here and reads as "".
    	Object ret = "";
    	if (cmSubjectAreaGM == null) {
            return ret;            
        }
    	if (propertyType.getName().equals(TypeMergeProperty.NAME.getName()))
    		ret = cmSubjectAreaGM.getElement().getAttribute("name");
    	else if (propertyType.getName().equals(TypeMergeProperty.XMIID.getName()))
            ret = cmSubjectAreaGM.getId();
    	else if (propertyType.getName().equals(TypeMergeProperty.LOCATION.getName()))
            ret = cmSubjectAreaGM.getLocation().getCopy();
        else if (propertyType.getName().equals(TypeMergeProperty.COLLAPSEDSIZE.getName()))
            ret = cmSubjectAreaGM.getLastCollapsedSize().getCopy(); 
        else if (propertyType.getName().equals(TypeMergeProperty.EXPANDEDSIZE.getName()))
            ret = cmSubjectAreaGM.getLastExpandedSize().getCopy(); 
        else if (propertyType.getName().equals(TypeMergeProperty.SIZE.getName()))
            ret = cmSubjectAreaGM.getSize().getCopy(); 
        else if (propertyType.getName().equals(TypeMergeProperty.FONT.getName())) 
            ret = cmSubjectAreaGM.getFontData(); 
        else if (propertyType.getName().equals(TypeMergeProperty.ALIGNMENT.getName())) 
            ret = cmSubjectAreaGM.getAlignment(); 
        else if (propertyType.getName().equals(TypeMergeProperty.FONT_COLOR.getName())) 
            ret = cmSubjectAreaGM.getFontColor(); 
        else if (propertyType.getName().equals(TypeMergeProperty.JUSTIFICATION.getName())) 
            ret = cmSubjectAreaGM.getJustification(); 
        else if (propertyType.getName().equals(TypeMergeProperty.FILL_COLOR.getName())) 
            ret = cmSubjectAreaGM.getFillColor(); 
        else if (propertyType.getName().equals(TypeMergeProperty.LINE_COLOR.getName())) 
            ret = cmSubjectAreaGM.getLineColor();
        else if (propertyType.getName().equals(TypeMergeProperty.EXPANSIONSTATE.getName()))
            ret = cmSubjectAreaGM.getExpansionState(); 
        else if (propertyType.getName().equals(TypeMergeProperty.EXPANDERVISIBLE.getName()))
            ret = new Boolean(cmSubjectAreaGM.isExpanderVisible());   
		// EXPANDERVISIBLE was boxed into a Boolean above so that every result fits the Object
		// return type.
		return ret;
	}
	
	/**
	 * Stores the model as given; children are not discovered until initDependency is called with
	 * STRUCTUAL_CHILD_GM.
	 */
	public MergeCMSubjectAreaGM(CMSubjectAreaGM cmSubjectAreaGM) {
		this.cmSubjectAreaGM = cmSubjectAreaGM; 
	}
	
	/**
	 * Does nothing for any dependency other than STRUCTUAL_CHILD_GM, or when there is no model.
	 * Each child gets a structural parent link back to this wrapper and an ELEMENT link to the
	 * merge object registered under its element's XMIID. For the ELEMENT link to be non-null, that
	 * element object must already be known to MergeDirector.
	 */
	public void initDependency(IDependency dependency) {
        IMergeable child = null;
        if ((dependency == TypeDependency.STRUCTUAL_CHILD_GM) &&
            (cmSubjectAreaGM != null)) {
            // Add children to this subject area.
            List<NodeGM> nodeGMList = cmSubjectAreaGM.getChildren();
            for (NodeGM nodeGM : nodeGMList) {
                // The ELEMENT dependency and the registration below need the element's XMIID, so
                // nodes without an element are never wrapped.
                if (nodeGM.getElement() == null) {
                    // Skip graphical objects without an element.
                    continue;
                }
                // A nested subject area becomes another wrapper of this class; its own children
                // are only collected when initDependency is later called on it.
                if (nodeGM instanceof com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM) {
                    // SubjectAreaGMs
                	child = new MergeCMSubjectAreaGM((com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM)nodeGM);
                    addDependency(TypeDependency.STRUCTUAL_CHILD, child);
                    addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
                    child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
                    child.addDependency(TypeDependency.ELEMENT,
                                        MergeDirector.getMergeObject(((com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM)nodeGM).getElement().getXMIID()));
                    // Register the child and add it to the global match map.
                    MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(
                                                                        TypeMergeProperty.XMIID)); 
                    ((MergeDiagramGM)getMergeDiagramGM()).addToGlobalMatchMap((IMergeObject)child); 
                } else if (nodeGM instanceof com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM) {
                    // BusinessEntityGMs
                	child = new MergeCMBusinessEntityGM((com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM)nodeGM);
                    // Unlike the other child kinds, business entities are also added as structural
                    // children of the diagram wrapper itself.
                    addDependency(TypeDependency.STRUCTUAL_CHILD, child);
                    ((MergeDiagramGM)getMergeDiagramGM()).addDependency(TypeDependency.STRUCTUAL_CHILD, child);
                    addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
                    child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
                    child.addDependency(TypeDependency.ELEMENT,
                                        MergeDirector.getMergeObject(((com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM)nodeGM).getElement().getXMIID()));
                    // Register the child and add it to the global match map.
                    MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(
                                                                        TypeMergeProperty.XMIID)); 
                    ((MergeDiagramGM)getMergeDiagramGM()).addToGlobalMatchMap((IMergeObject)child); 
                } 
            }
            // Add connections to this subject area.
            List<ConnectionGM> connectionGMList = cmSubjectAreaGM.getOutgoingConnections();
            // Only outgoing connections are taken, so a connection is owned by the wrapper of its
            // source node. Connections that are neither interactions nor relationships are
            // skipped.
            for (ConnectionGM connectionGM : connectionGMList) {
                if (connectionGM.getElement() == null) {
                    // Skip graphical objects without an element.
                    continue;
                }
                if ((connectionGM instanceof com.lanronia.cmshared.ui.gef.model.CMInteractionGM)) {
                    child = new MergeCMInteractionGM((com.lanronia.cmshared.ui.gef.model.CMInteractionGM)connectionGM);
                    addDependency(TypeDependency.STRUCTUAL_CHILD, child);
                    addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
                    child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
                    child.addDependency(TypeDependency.ELEMENT,
                                        MergeDirector.getMergeObject(((com.lanronia.cmshared.ui.gef.model.CMInteractionGM)connectionGM).getElement().getXMIID()));
                    // Register the child and add it to the global match map.
                    MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(
                                                                        TypeMergeProperty.XMIID)); 
                    ((MergeDiagramGM)getMergeDiagramGM()).addToGlobalMatchMap((IMergeObject)child); 
                } else if ((connectionGM instanceof com.lanronia.cmshared.ui.gef.model.CMRelationshipGM)) {
                    child = new MergeCMRelationshipGM((com.lanronia.cmshared.ui.gef.model.CMRelationshipGM)connectionGM);
                    addDependency(TypeDependency.STRUCTUAL_CHILD, child);
                    addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
                    child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
                    child.addDependency(TypeDependency.ELEMENT,
                                        MergeDirector.getMergeObject(((com.lanronia.cmshared.ui.gef.model.CMRelationshipGM)connectionGM).getElement().getXMIID()));
                    // Register the child and add it to the global match map.
                    MergeDirector.addMergeObject(child, (String)((MergeObjectBase)child).getProperty(
                                                                        TypeMergeProperty.XMIID)); 
                    ((MergeDiagramGM)getMergeDiagramGM()).addToGlobalMatchMap((IMergeObject)child); 
                }
            }               
        }
	}
	
	/**
	 * Makes no local comparison: for the three by-definition criteria it asks the diagram's global
	 * match map, which initDependency filled on both sides. Any other criterion returns null,
	 * meaning no match was found here.
	 */
	public IMergeObject matchChild(IMergeObject otherChild, IMatchingCriterion criterion) {
		IMergeObject ret = null;
        if (criterion.getName().equals(TypeMatchingCriterion.CM_SUBJECT_AREA_GM_BY_DEFINITION.getName()) ||
        	criterion.getName().equals(TypeMatchingCriterion.CM_INTERACTION_GM_BY_DEFINITION.getName()) ||
        	criterion.getName().equals(TypeMatchingCriterion.CM_RELATIONSHIP_GM_BY_DEFINITION.getName())) {
            ret = ((MergeDiagramGM)getMergeDiagramGM()).getGlobalMatch(otherChild); 
        }
		return ret;
	}
	
	/**
	 * Builds the model object through createChildNode or createChildConnection, then wraps it. If
	 * the new connection cannot be created, null is returned before initChildMergeObject runs. For
	 * example, a relationship whose createChildConnection returns null yields null, and no wrapper
	 * is initialised.
	 */
	public IMergeObject mergeAddChild(IMergeObject otherChild) {
		IMergeObject thisNewChild = null;
		// Create the new GM.
		if (otherChild.getType().getName().equals(TypeMergeObject.CM_SUBJECT_AREA_GM.getName())) {
			NodeGM nodeGM = createChildNode(otherChild);
			thisNewChild = new com.lanronia.cmimportexport.comparemerge.MergeCMSubjectAreaGM((com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM)nodeGM);	 
        } else if (otherChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION_GM.getName())) {
        	ConnectionGM connectionGM = createChildConnection(otherChild);
        	if (connectionGM == null) {
        		return null;
        	}
        	thisNewChild = new com.lanronia.cmimportexport.comparemerge.MergeCMInteractionGM((com.lanronia.cmshared.ui.gef.model.CMInteractionGM)connectionGM);	 
        	
        } else if (otherChild.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP_GM.getName())) {
        	ConnectionGM connectionGM = createChildConnection(otherChild);
        	if (connectionGM == null) {
        		return null;
        	}
        	thisNewChild = new com.lanronia.cmimportexport.comparemerge.MergeCMRelationshipGM((com.lanronia.cmshared.ui.gef.model.CMRelationshipGM)connectionGM);	 
        }
		// Init dependencies. 
		initChildMergeObject((IMergeable)thisNewChild);
		// For subject areas and connections, the returned wrapper has already had its dependencies
		// set up by initChildMergeObject.
		return thisNewChild;
	}
	
	/**
	 * Returns the wrapped model itself, which mergeDeleteChild on a parent casts to NodeGM to
	 * remove it.
	 */
	public Object getObject() {
		return cmSubjectAreaGM;
	}
	
	/**
	 * Nodes, meaning nested subject areas and business entities, are detached from this subject
	 * area's children. Interactions and relationships go through deleteChildConnection instead.
	 * Any other type leaves the model unchanged.
	 */
	public void mergeDeleteChild(IMergeObject thisChild) {
		if (thisChild.getType().getName().equals(TypeMergeObject.CM_SUBJECT_AREA_GM.getName())) {
			cmSubjectAreaGM.removeChild((NodeGM)thisChild.getObject());
        } else if (thisChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ENTITY_GM.getName())) {
            cmSubjectAreaGM.removeChild((NodeGM)thisChild.getObject());
        } else if (thisChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION_GM.getName())) {
            deleteChildConnection(thisChild);
        } else if (thisChild.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP_GM.getName())) {
        	deleteChildConnection(thisChild);
        }
	}

	/**
	 * Lists the properties the merge compares and writes. NAME and XMIID are readable through
	 * getProperty but are not listed, so they are never merged here.
	 */
	public Vector<IPropertyType> getAllPropertyTypes() {
		Vector<IPropertyType> types = new Vector<IPropertyType>();
		types.add(TypeMergeProperty.OWNERSHIP);
        types.add(TypeMergeProperty.LOCATION);
        types.add(TypeMergeProperty.COLLAPSEDSIZE);
        types.add(TypeMergeProperty.EXPANDEDSIZE);
        types.add(TypeMergeProperty.EXPANSIONSTATE);
        types.add(TypeMergeProperty.EXPANDERVISIBLE);
        types.add(TypeMergeProperty.SIZE);
        types.add(TypeMergeProperty.FONT);
        types.add(TypeMergeProperty.ALIGNMENT);
        types.add(TypeMergeProperty.FONT_COLOR);
        types.add(TypeMergeProperty.FILL_COLOR);
        types.add(TypeMergeProperty.LINE_COLOR);
        types.add(TypeMergeProperty.JUSTIFICATION);
		return types;
	}
    
    /**
     * Location, sizes and expansion state are written only while this object is in the NEWCHILD
     * merge state. The formatting, ownership and expander settings below are written in any state.
     * Each write is skipped when isPropertyDifferent reports no change. The casts assume the
     * value's runtime class matches the property; a mismatch throws ClassCastException.
     */
    public void setProperty(IPropertyType type, Object value) { 
        if (isMergeState(MergeState.NEWCHILD)) {
            if (type.getName().equals(TypeMergeProperty.LOCATION.getName())) {
            	if (isPropertyDifferent(type, (Point)value)) {
                	cmSubjectAreaGM.setLocation((Point)value);
            	}
            } else if (type.getName().equals(TypeMergeProperty.COLLAPSEDSIZE.getName())) {
            	if (isPropertyDifferent(type, (org.eclipse.draw2d.geometry.Dimension)value)) {
                	cmSubjectAreaGM.setLastCollapsedSize((org.eclipse.draw2d.geometry.Dimension)value);
            	}
            } else if (type.getName().equals(TypeMergeProperty.EXPANDEDSIZE.getName())) {
            	if (isPropertyDifferent(type, (org.eclipse.draw2d.geometry.Dimension)value)) {
                	cmSubjectAreaGM.setLastExpandedSize((org.eclipse.draw2d.geometry.Dimension)value);
            	}
            } else if (type.getName().equals(TypeMergeProperty.SIZE.getName())) {
            	if (isPropertyDifferent(type, (org.eclipse.draw2d.geometry.Dimension)value)) {
                	cmSubjectAreaGM.setSize((org.eclipse.draw2d.geometry.Dimension)value);
            	}
            } else if (type.getName().equals(TypeMergeProperty.EXPANSIONSTATE.getName())) {
            	if (isPropertyDifferent(type, (ExpansionState)value)) {
            		cmSubjectAreaGM.setExpansionState((ExpansionState)value);
            	}
            }
        } 
        // This chain is separate from the NEWCHILD block above. A geometry type matches none of
        // its branches, so it falls through without a second write.
        if (type.getName().equals(TypeMergeProperty.FONT.getName())) { 
        	if (isPropertyDifferent(type, (FontData)value)) {
            	cmSubjectAreaGM.setFont((FontData)value);
        	}
        } else if (type.getName().equals(TypeMergeProperty.ALIGNMENT.getName())) { 
        	if (isPropertyDifferent(type, (Integer)value)) {
            	cmSubjectAreaGM.setAlignment((Integer)value);
        	}
        } else if (type.getName().equals(TypeMergeProperty.FONT_COLOR.getName())) { 
        	if (isPropertyDifferent(type, (Color)value)) {
            	cmSubjectAreaGM.setFontColor((Color)value);
        	}
        } else if (type.getName().equals(TypeMergeProperty.JUSTIFICATION.getName())) { 
        	if (isPropertyDifferent(type, (Integer)value)) {
            	cmSubjectAreaGM.setJustification((Integer)value);
        	}
        } else if (type.getName().equals(TypeMergeProperty.FILL_COLOR.getName())) { 
        	// Fill colour has no direct setter here. It is converted to a string by getColorValue
        	// and stored in the model's preference store under the simple background colour
        	// feature.
        	if (isPropertyDifferent(type, (Color)value)) {
        		Color color = (Color)value;
            	String colorString = getColorValue(color);
            	String featureName = FormatFeature.SIMPLE_BACKGROUND_COLOR.toString(); 
            	cmSubjectAreaGM.getPreferenceStore().setValue(featureName, colorString);
        	}
        } else if (type.getName().equals(TypeMergeProperty.LINE_COLOR.getName())) { 
        	// Line colour is stored the same way as fill colour, but under the foreground colour
        	// feature key.
        	if (isPropertyDifferent(type, (Color)value)) {
        		Color color = (Color)value;
            	String colorString = getColorValue(color);
            	String featureName = FormatFeature.FOREGROUND_COLOR.toString(); 
            	cmSubjectAreaGM.getPreferenceStore().setValue(featureName, colorString);
        	}
        } else if (type.getName().equals(TypeMergeProperty.OWNERSHIP.getName())) {
        	// The value is ignored for ownership; changeOwnership does the work on its own.
        	changeOwnership();
        } else if (type.getName().equals(TypeMergeProperty.EXPANDERVISIBLE.getName())) {
        	// The new visibility comes from unboxing the Boolean, so a null value would throw
        	// here.
        	if (isPropertyDifferent(type, (Boolean)value)) {
            	cmSubjectAreaGM.isExpanderVisible();
                cmSubjectAreaGM.setExpanderVisible(((Boolean)value).booleanValue());
        	}
        }
    }
    
    /**
     * Recomputes node locations only for the RELOCATE_NODE dependency, and only when getPair
     * returns a counterpart; without a pair, nothing is adjusted.
     */
    public void postMergeProcessing(IDependency dependency) {
        if ((getPair() != null) &&
        		(dependency.getName().equals(TypeDependency.RELOCATE_NODE.getName()))) {
            postProcessNodeLocations();
        }
    }
 
}

/*
 * Wraps one business entity diagram node so the compare-merge engine can read, match, add, delete
 * and update it. initDependency walks the node's child nodes and outgoing connections that still
 * have a model element. It wraps each supported kind, links the wrapper both ways as structural
 * child and parent, and ties it to the merge object of its model element by XMIID. It then
 * registers the wrapper with MergeDirector and with the diagram's global match map. matchChild
 * later finds counterparts through those element pairings or that map. mergeAddChild and
 * mergeDeleteChild create or remove graphical children, and getProperty and setProperty move
 * layout and format values between paired objects.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.model.CMInteractionGM;
import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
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

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

public class MergeCMBusinessEntityGM extends MergeCMObjectBase {

    /**
     * The wrapped diagram node that every accessor reads; while it is null, getProperty returns an
     * empty string and initDependency adds nothing.
     */
    protected CMBusinessEntityGM cmBusinessEntityGM = null;

    /**
     * mergeAddChild and mergeDeleteChild compare a child's type name against this constant to
     * recognise an entity child.
     */
    public IObjectType getType() {
        return TypeMergeObject.CM_BUSINESS_ENTITY_GM;
    }

    @Override
    public Object getProperty(IPropertyType propertyType) {
        // A null node and any property type not handled below both yield this empty string rather
        // than null.
        Object ret = "";  //$NON-NLS-1$ intentionally returning ""
        if (cmBusinessEntityGM == null)  {
            return ret;
        }

        // Branches are chosen by comparing property names, not object identity, so any
        // IPropertyType whose name matches selects that branch.
        if (propertyType.getName().equals(TypeMergeProperty.NAME.getName())) {
            ret = cmBusinessEntityGM.getElement().getAttribute("name");  //$NON-NLS-1$
        } else if (propertyType.getName().equals(TypeMergeProperty.XMIID.getName())) {
            ret = cmBusinessEntityGM.getId();
        } else if (propertyType.getName().equals(TypeMergeProperty.LOCATION.getName())) {
            // Geometry values are returned as draw2d copies, so a caller that changes the returned
            // Point or Dimension does not move or resize the live node.
            ret = cmBusinessEntityGM.getLocation().getCopy();
        } else if (propertyType.getName().equals(TypeMergeProperty.COLLAPSEDSIZE.getName())) {
            ret = cmBusinessEntityGM.getLastCollapsedSize().getCopy();
        } else if (propertyType.getName().equals(TypeMergeProperty.EXPANDEDSIZE.getName())) {
            ret = cmBusinessEntityGM.getLastExpandedSize().getCopy();
        } else if (propertyType.getName().equals(TypeMergeProperty.SIZE.getName())) {
            ret = cmBusinessEntityGM.getSize().getCopy();
        } else if (propertyType.getName().equals(TypeMergeProperty.FONT.getName())) {
            ret = cmBusinessEntityGM.getFontData();
        } else if (propertyType.getName().equals(TypeMergeProperty.ALIGNMENT.getName())) {
            ret = cmBusinessEntityGM.getAlignment();
        } else if (propertyType.getName().equals(TypeMergeProperty.FONT_COLOR.getName())) {
            ret = cmBusinessEntityGM.getFontColor();
        } else if (propertyType.getName().equals(TypeMergeProperty.JUSTIFICATION.getName())) {
            ret = cmBusinessEntityGM.getJustification();
        } else if (propertyType.getName().equals(TypeMergeProperty.FILL_COLOR.getName())) {
            ret = cmBusinessEntityGM.getFillColor();
        } else if (propertyType.getName().equals(TypeMergeProperty.LINE_COLOR.getName())) {
            ret = cmBusinessEntityGM.getLineColor();
        } else if (propertyType.getName().equals(TypeMergeProperty.EXPANSIONSTATE.getName())) {
            ret = cmBusinessEntityGM.getExpansionState();
        } else if (propertyType.getName().equals(TypeMergeProperty.EXPANDERVISIBLE.getName())) {
            // Both flags are returned as new Boolean objects; for SHOWATTRIBUTES the node's
            // Boolean is unboxed and boxed again.
            ret = new Boolean(cmBusinessEntityGM.isExpanderVisible());
        } else if (propertyType.getName().equals(TypeMergeProperty.SHOWATTRIBUTES.getName())) {
            ret = new Boolean(cmBusinessEntityGM.isShowBusinessAttributes().booleanValue());
        }
        return ret;
    }

    /**
     * A null node is accepted here; getProperty and initDependency both check for it before
     * touching the node.
     */
    public MergeCMBusinessEntityGM(CMBusinessEntityGM cmBusinessEntityGM) {
        this.cmBusinessEntityGM = cmBusinessEntityGM;
    }

    public void initDependency(IDependency dependency) {
        IMergeable child = null;

        // Only the STRUCTUAL_CHILD_GM dependency is built here; for any other dependency this
        // object is left unchanged.
        if (dependency == TypeDependency.STRUCTUAL_CHILD_GM && cmBusinessEntityGM != null) {

            List<NodeGM> nodeGMList = cmBusinessEntityGM.getChildren();
        	for (NodeGM nodeGM : nodeGMList) {

        	  // An exception while wrapping one child drops only that child, and links already
        	  // added for it before the failure stay in place; the loop goes on with the next
        	  // node.
        	  try {
	              // Nodes without a model element are skipped, because the ELEMENT link below
	              // looks up the merge object by the element's XMIID.
	              if (nodeGM.getElement() == null) {  // may be a deleted element
	            	 continue;
	              }
	
                  // Nested entities are also registered as structural children of the diagram
                  // merge object itself, which the attribute and connection branches do not do.
                  if (nodeGM instanceof CMBusinessEntityGM) {
                      child = new MergeCMBusinessEntityGM((CMBusinessEntityGM)nodeGM);
          	          addDependency(TypeDependency.STRUCTUAL_CHILD, child);
        	          ((MergeDiagramGM) getMergeDiagramGM()).addDependency(TypeDependency.STRUCTUAL_CHILD, child);
          	          addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
          	          child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
          	          // Ties the graphical wrapper to the merge object that MergeDirector holds
          	          // under its model element's XMIID; matchChild reads this link through the
          	          // ELEMENT dependency.
          	          child.addDependency(TypeDependency.ELEMENT, MergeDirector.getMergeObject(nodeGM.getElement().getXMIID()));

          	          // Registers the wrapper in MergeDirector under the XMIID its own getProperty
          	          // reports, then adds it to the diagram-wide match map that matchChild
          	          // queries.
          	          MergeDirector.addMergeObject(child, (String)(((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID)));
          	          ((MergeDiagramGM) getMergeDiagramGM()).addToGlobalMatchMap((IMergeObject)child);

                  }else if (nodeGM instanceof CMBusinessAttributeGM) {
                    	// Attributes get the same two-way parent links, the same element tie and
                    	// the same registrations, but are not added to the diagram's own child
                    	// list.
                    	child = new MergeCMBusinessAttributeGM((CMBusinessAttributeGM)nodeGM);
            	        addDependency(TypeDependency.STRUCTUAL_CHILD, child);
            	        addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
            	        child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
            	        child.addDependency(TypeDependency.ELEMENT, MergeDirector.getMergeObject(nodeGM.getElement().getXMIID()));
	
            	        MergeDirector.addMergeObject(child, (String)(((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID)));
                  	    ((MergeDiagramGM) getMergeDiagramGM()).addToGlobalMatchMap((IMergeObject)child);
                  }
        	  } catch(Exception e) {
        		  //Do nothing, continue with the next child
        	  }
          }

          // Only outgoing connections are wrapped, so each connection is picked up from the node
          // it leaves. Interactions and relationships then go through the same linking and
          // registration steps as child nodes.
          List<ConnectionGM> connectionGMList = cmBusinessEntityGM.getOutgoingConnections();
          for (ConnectionGM connectionGM : connectionGMList) {
  	          try {
	              if (connectionGM.getElement() == null) {  // may be a deleted element
	            	  continue;
	              }
	
                  if (connectionGM instanceof CMInteractionGM) {
                      child = new MergeCMInteractionGM((CMInteractionGM)connectionGM);
          	          addDependency(TypeDependency.STRUCTUAL_CHILD, child);
          	          addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
          	          child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
          	          child.addDependency(TypeDependency.ELEMENT, MergeDirector.getMergeObject(connectionGM.getElement().getXMIID()));

          	          MergeDirector.addMergeObject(child, (String)(((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID)));
          	          ((MergeDiagramGM) getMergeDiagramGM()).addToGlobalMatchMap((IMergeObject)child);
                  } else if (connectionGM instanceof CMRelationshipGM) {
                      child = new MergeCMRelationshipGM((CMRelationshipGM)connectionGM);
          	          addDependency(TypeDependency.STRUCTUAL_CHILD, child);
          	          addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
          	          child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
          	          child.addDependency(TypeDependency.ELEMENT, MergeDirector.getMergeObject(connectionGM.getElement().getXMIID()));

          	          MergeDirector.addMergeObject(child, (String)(((MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID)));
          	          ((MergeDiagramGM) getMergeDiagramGM()).addToGlobalMatchMap((IMergeObject)child);
                  }
  	          } catch(Exception e) {
    		  	  //Do nothing, continue with the next connection
        	  }
          }
        }
    }

    public IMergeObject matchChild(IMergeObject otherChild, IMatchingCriterion criterion) {
        IMergeObject ret = null;

        // Attributes match by definition. The code takes the model element that the other child is
        // tied to, then returns the first structural child of the same type whose own element is
        // paired with it. Example: the other attribute is tied to element B. If one of this
        // entity's attributes is tied to element A and A's paired object is B, that attribute is
        // returned; if none qualifies, null is returned.
        if (criterion.getName().equals(TypeMatchingCriterion.CM_BUSINESS_ATTRIBUTE_GM_BY_DEFINITION.getName())) {
        	// The other child must carry an ELEMENT dependency, because firstElement throws on an
        	// empty Vector.
        	IMergeObject otherElement =  (IMergeObject)((IMergeable)otherChild).getDependency(TypeDependency.ELEMENT).firstElement();
        	Vector<IMergeable> mergeableVector = getDependency(TypeDependency.STRUCTUAL_CHILD);

        	for (IMergeable mergeable : mergeableVector) {
        		if (mergeable instanceof IMergeObject) {
                    IMergeObject mo = (IMergeObject)mergeable;
   	        	 	// Comparing type names keeps an attribute from being matched against an entity
   	        	 	// or connection child.
   	        	 	if (mo.getType().getName().equals(otherChild.getType().getName())) {
   	        	 		 //check that the element the pair have matches
   	        	 		 IMergeObject thisElement = (IMergeObject) mergeable.getDependency(TypeDependency.ELEMENT).firstElement();
	   	        	 	 if (thisElement.getPairedObject() == otherElement) {
	   	        	 	 	 ret = mo;
	   	        	 	 	 break;
	   	        	 	 }
        	 		}
        		}
        	}
        }
        else if (criterion.getName().equals(TypeMatchingCriterion.CM_BUSINESS_ENTITY_GM_BY_DEFINITION.getName()) ||
        	         criterion.getName().equals(TypeMatchingCriterion.CM_INTERACTION_GM_BY_DEFINITION.getName()) ||  
        	 		 criterion.getName().equals(TypeMatchingCriterion.CM_RELATIONSHIP_GM_BY_DEFINITION.getName())) {
        	 // Entities, interactions and relationships are looked up in the diagram-wide match
        	 // map, so a match is not limited to this entity's own children; any other criterion
        	 // leaves the result null.
        	 ret = ((MergeDiagramGM) getMergeDiagramGM()).getGlobalMatch(otherChild);
        }
        return ret;
    }

    public IMergeObject mergeAddChild(IMergeObject otherChild) {
        IMergeObject thisNewChild = null;

        if (otherChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ENTITY_GM.getName())) {
        	// A node is created on this side from the other child and cast to the graphical type
        	// named by the other child's type.
        	NodeGM nodeGM = createChildNode(otherChild);
        	thisNewChild = new MergeCMBusinessEntityGM((CMBusinessEntityGM)nodeGM);
        }
        else if (otherChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ATTRIBUTE_GM.getName())) {
        	NodeGM nodeGM = createChildNode(otherChild);
        	thisNewChild = new MergeCMBusinessAttributeGM((CMBusinessAttributeGM)nodeGM);
        }
        else if (otherChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION_GM.getName())) {
        	ConnectionGM connectionGM = createChildConnection(otherChild);
        	// If the connection could not be created, the add returns null before any wrapper is
        	// built or initialised.
        	if (connectionGM == null) {
        		return null;
        	}
        	thisNewChild = new MergeCMInteractionGM((CMInteractionGM)connectionGM);
        }
        else if (otherChild.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP_GM.getName())) {
           	ConnectionGM connectionGM = createChildConnection(otherChild);
        	if (connectionGM == null) {
        		return null;
        	}
        	thisNewChild = new MergeCMRelationshipGM((CMRelationshipGM)connectionGM);
        }

        // Every wrapper created above is passed through initChildMergeObject before it is returned
        // to the engine.
        initChildMergeObject((IMergeable)thisNewChild);
        return thisNewChild;
    }

    @Override
    public Object getObject() {
        // mergeDeleteChild casts a child's getObject result to NodeGM; for this class that result
        // is the wrapped entity node.
        return cmBusinessEntityGM;
    }

	@Override
    public void mergeDeleteChild(IMergeObject thisChild) {
		// Subject area, entity and attribute children are detached directly from the entity node,
		// while connections go through deleteChildConnection; a child of any other type is
		// ignored.
		if (thisChild.getType().getName().equals(TypeMergeObject.CM_SUBJECT_AREA_GM.getName())) {
			cmBusinessEntityGM.removeChild((NodeGM)thisChild.getObject());
       	}
		else if (thisChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ENTITY_GM.getName())) {
			cmBusinessEntityGM.removeChild((NodeGM)thisChild.getObject());
        } else if (thisChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ATTRIBUTE_GM.getName())) {
			cmBusinessEntityGM.removeChild((NodeGM)thisChild.getObject());
        } else if (thisChild.getType().getName().equals(TypeMergeObject.CM_INTERACTION_GM.getName())) {
			deleteChildConnection(thisChild);
        } else if (thisChild.getType().getName().equals(TypeMergeObject.CM_RELATIONSHIP_GM.getName())) {
			deleteChildConnection(thisChild);
        }
    }

    public Vector<IPropertyType> getAllPropertyTypes() {
        // These are the properties offered for comparison. NAME and XMIID can be read through
        // getProperty but are not listed. OWNERSHIP is listed, yet only setProperty acts on it.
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
        types.add(TypeMergeProperty.SHOWATTRIBUTES);

        return types;
    }

	@Override
    public void setProperty(IPropertyType type, Object value) {
		// An object newly added as a child, or one whose owner changed, takes each layout value
		// from the other side whenever it differs.
		if (this.isMergeState(MergeState.NEWCHILD) || this.isMergeState(MergeState.OWNERCHANGED)) {
            if (type.getName().equals(TypeMergeProperty.LOCATION.getName())){
                if (isPropertyDifferent(type, (Point)value)) {
                    cmBusinessEntityGM.setLocation((Point)value);
                }
            } else if (type.getName().equals(TypeMergeProperty.COLLAPSEDSIZE.getName())){
                if (isPropertyDifferent(type, (Dimension)value)) {
                    cmBusinessEntityGM.setLastCollapsedSize((Dimension)value);
                }
            } else if (type.getName().equals(TypeMergeProperty.EXPANDEDSIZE.getName())){
                if (isPropertyDifferent(type, (Dimension)value)) {
                    cmBusinessEntityGM.setLastExpandedSize((Dimension)value);
                }
            } else if (type.getName().equals(TypeMergeProperty.SIZE.getName())){
                if (isPropertyDifferent(type, (Dimension)value)) {
                	cmBusinessEntityGM.setSize((Dimension)value);
                }
            } else if (type.getName().equals(TypeMergeProperty.EXPANSIONSTATE.getName())){
                if (isPropertyDifferent(type, (ExpansionState)value)) {
                    cmBusinessEntityGM.setExpansionState((ExpansionState)value);
                }
            } else if (type.getName().equals(TypeMergeProperty.SHOWATTRIBUTES.getName())){
                if (isPropertyDifferent(type, (Boolean)value)) {
                	cmBusinessEntityGM.setShowBusinessAttributes((Boolean)value);
                }
            }
        } else {
        	// An existing object keeps its own location and expansion state and merges only sizes,
        	// and the rule depends on whether it is collapsed or expanded.
        	if (cmBusinessEntityGM.getExpansionState() == ExpansionState.COLLAPSED) {
        		if (type.getName().equals(TypeMergeProperty.SIZE.getName())) {
                    if (isPropertyDifferent(type, (Dimension)value)) {
                    	cmBusinessEntityGM.setSize((Dimension)value);
                    }
        		} else if (type.getName().equals(TypeMergeProperty.COLLAPSEDSIZE.getName())){
                    if (isPropertyDifferent(type, (Dimension)value)) {
                    	cmBusinessEntityGM.setLastCollapsedSize((Dimension)value);
                    }
                } else if (type.getName().equals(TypeMergeProperty.EXPANDEDSIZE.getName())){
                	// The remembered expanded size is replaced by getMaximumDimension of a copy of
                	// this side's value and the incoming value, and only when that result differs
                	// from the current value.
                	Dimension size = getMaximumDimension(cmBusinessEntityGM.getLastExpandedSize().getCopy(), (Dimension)value);
                    if (isPropertyDifferent(type, size)) {
                    	cmBusinessEntityGM.setLastExpandedSize(size);
                    }
        		}
        	} else if (cmBusinessEntityGM.getExpansionState() == ExpansionState.EXPANDED) {
           		if (type.getName().equals(TypeMergeProperty.SIZE.getName())) {
                    if (isPropertyDifferent(type, (Dimension)value)) {
                    	// In the expanded state the incoming size only acts as a trigger. When it
                    	// differs, the node is resized to its own remembered expanded size, not to
                    	// the other side's value.
                    	cmBusinessEntityGM.setSize(cmBusinessEntityGM.getLastExpandedSize().getCopy());
                    }
              	} else if (type.getName().equals(TypeMergeProperty.COLLAPSEDSIZE.getName())){
                    if (isPropertyDifferent(type, (Dimension)value)) {
                    	cmBusinessEntityGM.setLastCollapsedSize((Dimension)value);
                    }
                } else if (type.getName().equals(TypeMergeProperty.EXPANDEDSIZE.getName())){
                	Dimension size = getMaximumDimension(cmBusinessEntityGM.getLastExpandedSize().getCopy(), (Dimension)value);
                    if (isPropertyDifferent(type, size)) {
                    	cmBusinessEntityGM.setLastExpandedSize(size);
                    }
                }
        	}
        }

        // Format properties and ownership are applied in every merge state, after the layout rules
        // above.
        if (type.getName().equals(TypeMergeProperty.FONT.getName())){
            if (isPropertyDifferent(type, (FontData)value)) {
            	cmBusinessEntityGM.setFont((FontData)value);
            }
        } else if (type.getName().equals(TypeMergeProperty.ALIGNMENT.getName())){
            if (isPropertyDifferent(type, (Integer)value)) {
            	cmBusinessEntityGM.setAlignment((Integer)value);
            }
        } else if (type.getName().equals(TypeMergeProperty.FONT_COLOR.getName())){
            if (isPropertyDifferent(type, (Color)value)) {
            	cmBusinessEntityGM.setFontColor((Color)value);
            }
        } else if (type.getName().equals(TypeMergeProperty.JUSTIFICATION.getName())){
            if (isPropertyDifferent(type, (Integer)value)) {
            	cmBusinessEntityGM.setJustification((Integer)value);
            }
        } else if (type.getName().equals(TypeMergeProperty.FILL_COLOR.getName())){
            // Fill and line colours are not set on the node directly. They are converted to
            // strings and stored in the node's preference store under the matching format feature
            // key.
            if (isPropertyDifferent(type, (Color)value)) {
                Color color = (Color)value;
                String colorString = getColorValue(color);
                String featureName = FormatFeature.SIMPLE_BACKGROUND_COLOR.toString();
                cmBusinessEntityGM.getPreferenceStore().setValue(featureName, colorString);
            }
        } else if (type.getName().equals(TypeMergeProperty.LINE_COLOR.getName())){
            if (isPropertyDifferent(type, (Color)value)) {
                Color color = (Color)value;
                String colorString = getColorValue(color);
                String featureName = FormatFeature.FOREGROUND_COLOR.toString();
                cmBusinessEntityGM.getPreferenceStore().setValue(featureName, colorString);
            }
        } else if (type.getName().equals(TypeMergeProperty.OWNERSHIP.getName())) {
            // OWNERSHIP ignores the passed value and only calls changeOwnership.
            changeOwnership();
        } else if (type.getName().equals(TypeMergeProperty.EXPANDERVISIBLE.getName())){
            if (isPropertyDifferent(type, (Boolean)value)) {
            	boolean isexpanderVisible = cmBusinessEntityGM.isExpanderVisible();        	
            	cmBusinessEntityGM.setExpanderVisible((Boolean)value);
            }
        }
    }

	 @Override
	 public void postMergeProcessing(IDependency dependency) {
		// Post-processing runs only for an object that has a pair, and only for the RELOCATE_NODE
		// dependency.
		if (getPair() != null) {
		  if (dependency.getName().equals(TypeDependency.RELOCATE_NODE.getName())) {
		    postProcessNodeLocations();
		  }
		}
	 }
}

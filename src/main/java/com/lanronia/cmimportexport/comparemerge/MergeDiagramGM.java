/*
 * Wraps one proxy diagram as a merge object so that two diagrams can be compared and merged.
 * initDependency turns the diagram's subject area and business entity nodes, and the mappings that
 * target the diagram element, into child merge objects. It registers each child with
 * MergeDirector, and registers node children in globalMatchMap under their element's merge object.
 * matchChild pairs nodes through their elements and pairs mappings through their sources, so those
 * elements and sources must be paired first. mergeAddChild and mergeDeleteChild then change the
 * diagram model directly or run mapping commands through ETCommandManager.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.comparemerge.core.IDependency;
import com.lanronia.comparemerge.core.IMatchingCriterion;
import com.lanronia.comparemerge.core.IMergeObject;
import com.lanronia.comparemerge.core.IMergeable;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.comparemerge.core.MergeDirector;
import com.lanronia.comparemerge.core.MergeObjectBase;
import com.lanronia.comparemerge.core.MergeState;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.views.model.RenameDiagramCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;

public class MergeDiagramGM extends MergeCMObjectBase {

	/*
	 * Raw metamodel
	 */
	protected IProxyDiagram proxyDiagram = null;
	
	/**
	 * Keyed by the merge object of a node's model element (its first ELEMENT dependency), valued
	 * by this diagram's node merge object; filled only by addToGlobalMatchMap during
	 * initDependency and read by getGlobalMatch.
	 */
	Map<IMergeObject, IMergeObject>globalMatchMap = new HashMap<IMergeObject, IMergeObject>();

	// ///////////////////////////////////////////////////////////////
	// Start of implementation of IMergeObject interface
	// /////////////////////////////////////////////////////////////////////

	public IObjectType getType() {
		return TypeMergeObject.DIAGRAM_GM;
	}

	public Object getProperty(IPropertyType propertyType) {

		// Unknown property types, or a null diagram, fall through and return this empty string.
		String ret = ""; //$NON-NLS-1$

		if (propertyType.getName().equals(TypeMergeProperty.NAME.getName())) {
			if (proxyDiagram != null) {
				ret = proxyDiagram.getName();
			}
		} else if (propertyType.getName().equals(TypeMergeProperty.GUID.getName())) {
			// GUID is read only from the concrete ProxyDiagram class; any other IProxyDiagram
			// implementation yields the empty string.
			if ((proxyDiagram != null) && (proxyDiagram instanceof ProxyDiagram)) {
				ret = ((ProxyDiagram) proxyDiagram).getGUID();
			}
		} else if (propertyType.getName().equals(TypeMergeProperty.DIAGRAMKIND.getName())) {
			if (proxyDiagram != null){
			ret = proxyDiagram.getKindName();	
			}
		} 
		return ret;
	}

	public void setProperty(IPropertyType type, Object value) {
		try {
			if (type.getName().equals(TypeMergeProperty.NAME.getName())) {

				if (value instanceof String) {
					if (proxyDiagram != null) {
						// A rename happens only when the value differs, and the name is first made
						// unique against the diagram element, so the diagram may end up with a
						// name different from the value passed in.
						if (isPropertyDifferent(type, (String)value )) {
							String name = getUniqueElementName((String) value, proxyDiagram.getDiagramElement());
							RenameDiagramCommand command = new RenameDiagramCommand(proxyDiagram, name);
							ETCommandManager.getInstance().execute(command);
						}
					}
				}
				
				if (proxyDiagram != null){
					proxyDiagram.getName();
				}
				
			} else if (type.getName().equals(TypeMergeProperty.GUID.getName())) {
				if ((proxyDiagram != null) && (proxyDiagram instanceof ProxyDiagram)) {
					if (value instanceof String) {
						// Unlike the name, the GUID is written directly on the proxy rather than
						// through a command.
						if (isPropertyDifferent(type, ((String)value).toString())) {
							((ProxyDiagram) proxyDiagram).setGUID((String) value);
						}
					}
				}
			}
			
		} catch (Exception ex) {
			
		}
	}

	public IMergeObject matchChild(IMergeObject otherChild, IMatchingCriterion criterion) {
		// return existing child of this merge object which matches otherChild
		IMergeObject ret = null;

		// Subject area and business entity nodes are matched through their model elements: this
		// delegates to the diagram merge object from getMergeDiagramGM and its global match map.
		if (criterion.getName().equals(TypeMatchingCriterion.CM_SUBJECT_AREA_GM_BY_DEFINITION.getName())
				|| criterion.getName().equals(TypeMatchingCriterion.CM_BUSINESS_ENTITY_GM_BY_DEFINITION.getName())){			
			ret = ((MergeDiagramGM)getMergeDiagramGM()).getGlobalMatch(otherChild);
		} else if (criterion.getName().equals(TypeMatchingCriterion.MATCH_MAPPING_BY_DEFINITION.getName())) {
			IMergeObject otherSource = null;
			Vector<IMergeable> otherSources = ((IMergeable) otherChild).getDependency(TypeDependency.SOURCE);
			if (otherSources.size() > 0) {
				otherSource = (IMergeObject) otherSources.firstElement();

				if (otherSource != null) {
					Vector<IMergeable> mergeableVector = this.getDependency(TypeDependency.STRUCTUAL_CHILD);
					for (IMergeable mergeable : mergeableVector) {
						if(mergeable instanceof IMergeObject) {
							IMergeObject thisChild = (IMergeObject) mergeable;
							if (thisChild.getType().getName().equals(otherChild.getType().getName())) {
								// Skipping children that are already paired keeps matching one to
								// one; the first unpaired hit ends the loop.
								if (thisChild.getPairedObject() == null) {
									IMergeObject thisSource = (IMergeObject) mergeable.getDependency(TypeDependency.SOURCE).
											firstElement();
									if (thisSource != null) {
										if (thisSource.getPairedObject() == otherSource) {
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
		}
		return ret;
	}

	
	/*
	 * Raw metamodel methods
	 */

	public MergeDiagramGM(IProxyDiagram proxyDiagram) {
		super();
		this.proxyDiagram = proxyDiagram;
	}

	public void initDependency(IDependency dependency) {
		IMergeable child = null;
		
		// Only the STRUCTUAL_CHILD_GM dependency builds children; any other dependency leaves this
		// object unchanged.
		if ((dependency == TypeDependency.STRUCTUAL_CHILD_GM) && (proxyDiagram != null)){
			// Initialize STRUCTUAL_CHILD_GM dependencies

			IAdaptable adaptable = proxyDiagram.getDiagramModel();
			if (adaptable instanceof DiagramGM) {
				DiagramGM diagram = (DiagramGM) adaptable;
				List<NodeGM> nodeGMList = diagram.getChildren();
				for (NodeGM nodeGM : nodeGMList) {
					try {
						// Nodes without a model element are skipped, because the ELEMENT link and
						// the lookup by XMIID both need one.
						if (nodeGM.getElement() == null){
							continue;
						}
						// Each node child is linked both ways (STRUCTUAL_CHILD, STRUCTUAL_CHILD_GM
						// and back to STRUCTUAL_PARENT). Its ELEMENT is looked up by the element's
						// XMIID, so element merge objects must already be registered with
						// MergeDirector before this runs.
						if (nodeGM instanceof CMSubjectAreaGM) {
							child = new MergeCMSubjectAreaGM( (CMSubjectAreaGM) nodeGM);
							this.addDependency(TypeDependency.STRUCTUAL_CHILD, child);
							this.addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
							child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
							child.addDependency(TypeDependency.ELEMENT, MergeDirector.getMergeObject(nodeGM.getElement().getXMIID()));
							MergeDirector.addMergeObject(child, (String) ((MergeObjectBase) child).getProperty(TypeMergeProperty.XMIID));
							addToGlobalMatchMap((IMergeObject) child);
						} else if (nodeGM instanceof CMBusinessEntityGM) {
							child = new MergeCMBusinessEntityGM((CMBusinessEntityGM) nodeGM);
							this.addDependency(TypeDependency.STRUCTUAL_CHILD, child);
							this.addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
							child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
							child.addDependency(TypeDependency.ELEMENT, MergeDirector.getMergeObject(nodeGM.getElement().getXMIID()));
							MergeDirector.addMergeObject(child, (String) ((MergeObjectBase) child).getProperty(TypeMergeProperty.XMIID));
							addToGlobalMatchMap((IMergeObject) child);
						} 
					} catch(Exception e) {
						// A failure on one node is printed, and the loop goes on with the next
						// node.
						e.printStackTrace();
					}
				}
				// initialize mapping STRUCTUAL_CHILD who have diagram as a target
				IDiagramElement diagramElement = proxyDiagram.getDiagramElement();
				// Mapping children get only STRUCTUAL_CHILD and a parent link: no GM dependency,
				// no ELEMENT, and no entry in globalMatchMap, which is why matchChild pairs them
				// by source instead.
				if (diagramElement instanceof DiagramElement) {
					List mappingList = ((DiagramElement)diagramElement).getMappings();
					for (Object obj : mappingList) {
						if (obj instanceof IMapping) {
							child = new MergeMapping((IMapping) obj);
							this.addDependency(TypeDependency.STRUCTUAL_CHILD, child);													
							child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
							MergeDirector.addMergeObject(child, (String)((MergeObjectBase) child).getProperty(TypeMergeProperty.XMIID));	
						}					
					}
				}
			}
		}		
	}

	public IMergeObject mergeAddChild(IMergeObject otherChild) {
		IMergeObject thisNewChild = null;
		
		// Node children are copied with createChildNode and wrapped in the merge object for their
		// type.
		if (otherChild.getType().getName().equals(TypeMergeObject.CM_SUBJECT_AREA_GM.getName())){			
			// copy child and it's descendent
			NodeGM nodeGM = createChildNode(otherChild);
			
	        thisNewChild = new MergeCMSubjectAreaGM((CMSubjectAreaGM)nodeGM);
	        
		} else if (otherChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ENTITY_GM.getName())) {
			// copy child and it's descendent
			NodeGM nodeGM = createChildNode(otherChild);
	        
	        thisNewChild = new MergeCMBusinessEntityGM((CMBusinessEntityGM) nodeGM);
	        
		} else if (otherChild.getType().getName().equals(TypeMergeObject.MAPPING.getName()) && (otherChild instanceof IMergeable)) {
			Vector<IMergeable> dependency = ((IMergeable) otherChild).getDependency(TypeDependency.SOURCE);
			if (dependency.size() > 0 ){
				IMergeObject otherSource = (IMergeObject) dependency.firstElement();
				IMergeObject thisSource = otherSource.getPairedObject();
				if ((thisSource != null) && (proxyDiagram != null) && (proxyDiagram.getDiagramElement() != null) && (thisSource.getObject() instanceof IElement)){
							java.util.List<IElement>targets = new java.util.Vector<IElement>();
							targets.add(proxyDiagram.getDiagramElement());
							Command cmd = MappingCommandTool.createMappingCommand((IElement) thisSource.getObject(), targets);
							if (cmd != null) {
								ETCommandManager cm = ETCommandManager.getInstance();
								cm.execute(cmd);
							}
				}
			}
		}
		
		// In the mapping branch, and for any other type, thisNewChild stays null, so null is
		// returned.
		initChildMergeObject((IMergeable) thisNewChild);
		return thisNewChild;
	}

	public Object getObject() {
		return proxyDiagram;
	}
	
	public void mergeDeleteChild(IMergeObject thisChild) {
		DiagramGM diagramGM = proxyDiagram.getDiagramModel();
		// Subject areas are removed from the diagram's top-level children.
		if (thisChild.getType().getName().equals(TypeMergeObject.CM_SUBJECT_AREA_GM.getName())){
			diagramGM.removeChild((NodeGM)thisChild.getObject());
		} else if (thisChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ENTITY_GM.getName())) {
			// A business entity that is not a top-level child is removed from whatever node holds
			// it; failures in that path are ignored.
			if (diagramGM.getChildren().contains(thisChild.getObject())) {
				diagramGM.removeChild((NodeGM)thisChild.getObject());
			} else {
				try {
					if (((NodeGM)thisChild.getObject()).getParent() != null){
						((NodeGM)thisChild.getObject()).getParent().removeChild((NodeGM)thisChild.getObject());
					}
				} catch(Exception e) {
					
				}
			}

		} else if (thisChild.getType().getName().equals(TypeMergeObject.MAPPING.getName()) && (thisChild instanceof IMergeable)) {
			Vector<IMergeable> dependency = ((IMergeable) thisChild).getDependency(TypeDependency.SOURCE);
			if (dependency.size() > 0 ){
				IMergeObject thisSource = (IMergeObject) dependency.firstElement();
 				if ((proxyDiagram != null) && (proxyDiagram.getDiagramElement() != null) && (thisSource.getObject() instanceof IElement)){
					java.util.List<IElement>targets = new java.util.Vector<IElement>();
					targets.add(proxyDiagram.getDiagramElement());
					Command cmd = MappingCommandTool.removeMappingCommand((IElement) thisSource.getObject(), targets);
					if (cmd != null) {
						ETCommandManager cm = ETCommandManager.getInstance();
						cm.execute(cmd);
					}
				}
			}			

		}
	}
	
	public String getPreUpdateProgressMonitorMsg() {
		// Builds the message from NAME, falling back to a nameless message; for a diagram named
		// Sales it yields: Updating diagram "Sales".
		Object prop = getProperty(TypeMergeProperty.NAME);
		String name = ""; //$NON-NLS-1$
		if (prop instanceof String) {
			name = (String) prop;
		}
		if (StringUtilities.isNullOrEmpty(name)) {
			return "Updating diagram"; //$NON-NLS-1$
		}
		return "Updating diagram \"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$ 
	}
	
	public String getPostUpdateProgressMonitorMsg() {
		// Same fallback as the pre-update message, for example: Done Updating Diagram "Sales".
		Object prop = getProperty(TypeMergeProperty.NAME);
		String name = ""; //$NON-NLS-1$
		if (prop instanceof String) {
			name = (String) prop;
		}
		if (StringUtilities.isNullOrEmpty(name)) {
			return "Done Updating Diagram"; //$NON-NLS-1$
		}
		return "Done Updating Diagram \"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$ 
	}
	
	public void addToGlobalMatchMap(IMergeObject mergeObject) {
		// The key is the child's first ELEMENT dependency; a second node showing the same element
		// replaces the first in the map.
		IMergeObject mergeElement = (IMergeObject) ((MergeObjectBase)mergeObject).getDependency(TypeDependency.ELEMENT).firstElement();
		globalMatchMap.put(mergeElement, mergeObject);
	}
	
	public IMergeObject getGlobalMatch(IMergeObject otherMergeObject) {
		// Translates across sides: other node O has element E2, E2 is paired with this side's E1,
		// and the map entry for E1 gives this diagram's node. This relies on elements being paired
		// before nodes are matched.
		IMergeObject otherMergeElement = (IMergeObject) ((MergeObjectBase)otherMergeObject).getDependency(TypeDependency.ELEMENT).firstElement();
		IMergeObject thisMergeElement = otherMergeElement.getPairedObject();
		return globalMatchMap.get(thisMergeElement);
	}
	
	public void postMergeProcessing(IDependency dependency) {
		// Only RELOCATE_NODE is handled; other dependencies do nothing here.
		if (dependency.getName().equals(TypeDependency.RELOCATE_NODE.getName())) {
			// we need to build node rectangle list. Traverse all children.
			for(IMergeable child : this.getDependency(TypeDependency.STRUCTUAL_CHILD)){
				if (child instanceof MergeCMSubjectAreaGM || child instanceof MergeCMBusinessEntityGM) {
					IMergeObject mergeObject = (IMergeObject)child;
					// Only nodes that were already in place before the merge add their bounds; new
					// children and children whose owner changed are left out.
					if (!mergeObject.isMergeState(MergeState.NEWCHILD) && !mergeObject.isMergeState(MergeState.OWNERCHANGED)) {				
						NodeGM nodeGM = (NodeGM) ((IMergeObject)child).getObject();
						this.addToNodeRectList(nodeGM.getBounds());
					}
				}
			}
		}
	}
	
	public Vector<IPropertyType> getAllPropertyTypes() {
		Vector<IPropertyType> typeVector = new Vector<IPropertyType>();
		// Only NAME and GUID are listed; DIAGRAMKIND can be read through getProperty but is not in
		// this list.
		typeVector.add(TypeMergeProperty.NAME);
		typeVector.add(TypeMergeProperty.GUID);
		return typeVector;
	}

}

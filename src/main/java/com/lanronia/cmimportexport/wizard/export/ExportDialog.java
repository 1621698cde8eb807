package com.lanronia.cmimportexport.wizard.export;

import com.lanronia.cdm.ui.Activator;
import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog where selected elements can be chosen and organized for export to 
 * ER/Studio.
 */
public class ExportDialog extends WorkspaceDialog implements IExportDialog
{
	/**
	 * The type of source element.
	 */
	@SuppressWarnings("unused")
	private enum SourceType
	{
		Project
		{
			@Override
			public String getTypeName()
			{
				return "Model";
			}
		},
		Diagram
		{
			@Override
			public String getTypeName()
			{
				return "Diagram";
			}
		},
		None;
		
		@SuppressWarnings("unused")
		public String getTypeName()
		{
			return "";
		}
		
		private static SourceType getSourceType(Object sourceRoot)
		{
			// IProxyDiagram is tested first, so a source that is both a diagram and an element
			// counts as a Diagram.
			if (sourceRoot instanceof IProxyDiagram)
			{
				return Diagram;
			}
			else if (sourceRoot instanceof IElement)
			{
				return Project;
			}
			else
			{
				return None;
			}
		}
	}
	
	/**
	 * The default message.
	 */
	private static String DEFAULT_MESSAGE = "Specify details about the "
		+ "ER/Studio Data Architect file and the elements to be included "
		+ "in the export.";
	
	/**
	 * The button that opens the directory browser.
	 */
	private Button mBrowseButton;
	
	/**
	 * The source directory. 
	 */
	private Text mPathName;
	
	/**
	 * Label of the path name.
	 */
	private Label mPathLabel;
	
	/**
	 * The source file name. 
	 */
	private Text mFileName;
		
	/**
	 * Label of the file name.
	 */
	private Label mFileLabel;

	/**
	 * The tree of available elements. 
	 */
	private TreeViewer mAvailableTree = null;
	
	/**
	 * The tree of selected elements. 
	 */
	private TreeViewer mSelectedTree = null;

	/**
	 * The button group. 
	 */
	private Composite mButtonGroup = null;
	
	/**
	 * The button that includes all elements.
	 */
	private Button mSelectAllButton = null;
	
	/**
	 * The button that removes all elements.
	 */
	private Button mDeselectAllButton = null;
	
	/**
	 * The button that includes the selected elements.
	 */
	private Button mSelectButton = null;
	
	/**
	 * The button that removes the selected elements.
	 */
	private Button mDeselectButton = null;
	
	/**
	 * The key for the element name property.
	 */
	private static final String nameKey = "name";
	
	/**
	 * The key for the UMF type.
	 */
	private static final String typeKey = "umfType";
	
	/**
	 * The key for the unique identifier.
	 */
	private static final String idKey = "umfId";
		
	/**
	 * The project type.
	 */
	private static final String projectType = "Project";
	
	/**
	 * The entity type.
	 */
	private static final String entityType = "CMBusinessEntity";
		
	/**
	 * The submodel type.
	 */
	private static final String submodelType = "CMSubjectArea";
	
	/**
	 * The attribute type.
	 */
	private static final String attributeType = "CMBusinessAttribute";
	
	/**
	 * The relation type.
	 */
	private static final String relationType = "CMRelationship";
		
	/**
	 * The diagram type.
	 */
	private static final String diagramType = "Diagram";
		
	/**
	 * The main model type.
	 */
	private static final String mainModelType = "Folder";
	
	/**
	 * The matching node identifier.
	 */
	private static final String matchingNode = "ICSObject.matching";
	
	/**
	 * The grouping node identifier.
	 */
	private static final String groupingNode = "ICSObject.grouping";
	
	/**
	 * The tree type identifier.
	 */
	private static final String treeType = "treeType";
	
	/**
	 * The designator of the available element tree.
	 */
	private static final String eaTreeType = "eaTreeType";
	
	/**
	 * The designator of the ER/Studio element tree.
	 */
	private static final String erTreeType = "erTreeType";
	
	/**
	 * The temporary attribute tag name, if an entity is selected, for the 
	 * element to indicate that it is selected and its children should
	 * be included.
	 */
	private static final String tagName = "export.temp";

	/**
	 * The name of the logical project tree node.
	 */
	private static final String logical = "Logical";
	
	/**
	 * The location and primary name of the main model tree node.
	 */
	private static final String mainModel = "Main Model";
	
	/**
	 * The maximum length of the file path name.
	 */
	private static final int MAX_LENGTH = 250;
	
	/**
	 * The message to show if the file already exists.
	 */
	private static final String alreadyExists = "The specified file already exists.  If you continue, the existing file will be overwritten.";
	
	/**
	 * This class encapsulates the various element tree hierarchies used
	 * by the export process.
	 */
	private class TreeHierarchy
	{
		/**
		 * The original source selected by the user.
		 */
		private Object sourceRoot = null;
		
		/**
		 * The entity element tree.
		 */
		private ICSObject eaTree = null;
		
		/**
		 * The entity element tree with new hierarchic features.
		 */
		private ICSObject erTree = null;
		
		/**
		 * The ER main model node.
		 */
		private ICSObject erMainModel = null;
		
		/**
		 * Create a tree hierarchy.
		 */
		private TreeHierarchy(Object sourceRoot)
		{
			this.sourceRoot = sourceRoot;
			createTrees();
		}
		
		/**
		 * Get the source type associated with this tree.
		 * @return The source type.
		 */
		private SourceType getSourceType()
		{
			return SourceType.getSourceType(sourceRoot);
		}
		
		/**
		 * Get the project associated with the source element.
		 * @return The project.
		 */
		private IProject getProject()
		{
			if (getSourceType() == SourceType.Project)
			{
				return (IProject) sourceRoot;
			}
			else
			{
				// Any source that is not a Project is treated as a diagram here.
				IProxyDiagram diagram = (IProxyDiagram) sourceRoot;
				return diagram.getProject();
			}
		}
		
		/**
		 * Get the original element tree.
		 * @return The element tree.
		 */
		private ICSObject getEATree()
		{
			return eaTree;
		}
		
		/**
		 * Get the source element tree.
		 * @return The source element tree.
		 */
		@SuppressWarnings("unused")
		private ICSObject getERTree()
		{
			return erTree;
		}
		
		/**
		 * Get the diagram glass model for the diagram associated with a
		 * diagram tree.
		 * @return The diagram glass model.
		 */
		@SuppressWarnings({ "restriction", "deprecation" })
		private DiagramGM getDiagramGM()
		{
			IProxyDiagram diagram = (IProxyDiagram)sourceRoot;
			IAdaptable adaptable = diagram.getDiagramModel();
			// A diagram without a model yields no glass model, and null is returned.
			if (adaptable == null)
			{
				return null;
			}
			return adaptable.getAdapter(DiagramGM.class);
		}
		
		/**
		 * Create the initial tree from the source element.
		 */
		private void createTrees()
		{
			createEATree();
			erTree = createERTreeNode(eaTree);
		}
		
		/**
		 * Create the entity element tree, which will be used in the on-screen
		 * tree displays.
		 */
		private void createEATree()
		{
			if (SourceType.getSourceType(sourceRoot) == SourceType.Diagram)
			{
				eaTree = createEATreeFromDiagram((IProxyDiagram) sourceRoot);
			}
			else
			{
				eaTree = createEATreeNode((IElement) sourceRoot);
			}
		}
		
		/**
		 * Create a tree node for the specified proxy diagram.
		 * @param diagram The proxy diagram.
		 * @return The tree node.
		 */
		private ICSObject createDiagramNode(IProxyDiagram diagram)
		{
			ICSObject csObject = new CSObject();
			csObject.setProperty(nameKey, diagram.getName());
			csObject.setProperty(typeKey, diagramType);
			csObject.setProperty(treeType, eaTreeType);
			return csObject;
		}
		
		/**
		 * Create the element tree for a diagram.
		 * @param diagram The diagram element.
		 * @return The element tree for the specified diagram.
		 */
		@SuppressWarnings("restriction")
		private ICSObject createEATreeFromDiagram(IProxyDiagram diagram)
		{
			DiagramGM diagramGM = getDiagramGM();
			IParentGM parentGM = (diagramGM == null) ? null : (IParentGM)diagramGM.getAdapter(IParentGM.class);
			ICSObject diagramNode = createDiagramNode(diagram);
			// The root must be stored before the children are walked, because createEARootNode
			// reads getEATree() to attach unmapped subject-area entities at the top level.
			eaTree = diagramNode;
			if (parentGM == null)
			{
				return diagramNode;
			}
			
			for (NodeGM nodeGM : parentGM.getChildren())
			{
				ICSObject child = createEATreeNode(nodeGM);
				if (child == null)
				{
					continue;
				}
				diagramNode.addChild("UML:Element.ownedElement", child);
				child.setParent(diagramNode);
			}
			return diagramNode;
		}
		
		/**
		 * Create a CSObject from the specified element.
		 * @param element The element.
		 * @return The associated CSObject.
		 */
		private ICSObject createCSObjectFromElement(IElement element)
		{
			ICSObject target = new CSObject();
			target.setProperty(typeKey, element.getElementType());
			target.setProperty(idKey, element.getXMIID());
			target.setProperty(treeType, eaTreeType);
			if (element instanceof INamedElement)
			{
				INamedElement namedElement = (INamedElement) element;
				target.setProperty(nameKey, namedElement.getName());
			}
			return target;
		}
		
		/**
		 * Create the element tree for a single node. Only elements which 
		 * qualify for export to ER/Studio will be converted into a CSObject.
		 * @param sourceParent The upper node of the source tree.
		 * @return The CSObject node of the target tree. 
		 */
		private ICSObject createEATreeNode(NodeGM sourceParent)
		{
			IElement element = (IElement) sourceParent.getAdapter(IElement.class);
			
			// Skip this item if not a glass model element.
			if (element == null)
			{
				return null;
			}
			
			// Skip this element if it does not qualify for export to ER/Studio.
			if (!isValidType(element.getElementType()))
			{
				return null;
			}
			
			// Create a CSObject using the information from the source element.
			ICSObject targetParent = createCSObjectFromElement(element);
			
			// Add children.
			if (sourceParent instanceof IParentGM)
			{
				IParentGM parentGM = (IParentGM) sourceParent;
				for (NodeGM childGM : parentGM.getChildren())
				{
					IElement childElement = (IElement)childGM.getAdapter(IElement.class);
					
					// If the child is a mapping, get the target entities.
					if ((childElement != null) && (childElement.getElementType().equals("Mapping")))
					{
						createMappingEntityTreeNode(targetParent, childElement);
					}
					
					// Only include children which qualify for export into
					// ER/Studio.
					else if ((childElement != null) && isValidType(childElement.getElementType()))
					{
						// Entities in subject area with a mapping are added under mappings.
						if (childElement.getElementType().equals(entityType))
						{
							try
							{
								VersionableElement element2 = (VersionableElement) childGM.getParent().getAdapter(IElement.class);
								if (element2.getElementType().equals(submodelType))
								{
									if (isMapped(childGM) == false)
									{
										createEARootNode(childGM);
									}
									continue;
								}
							}
							catch (Exception e)
							{
							}
						}
						ICSObject childTarget = createEATreeNode(childGM);
						if (childTarget == null)
						{
							continue;
						}
						targetParent.addChild("UML:Element.ownedElement", childTarget);
						childTarget.setParent(targetParent);
					}
				}
				
				// Add mappings which are direct children of subject areas.
				if (element.getElementType().equals(submodelType))
				{
					if (element.hasElements() == true)
					{
						List<IElement> childrenMeta = element.getChildren();
						
						for (IElement child:childrenMeta)
						{
							if (child.getElementType().equals("Mapping"))
							{
								createMappingEntityTreeNode(targetParent, child);
							}
						}
					}
				}
			}
			return targetParent;
		}
		
		/**
		 * Create root node entity.
		 * @param childGM The child glass model.
		 */
		private void createEARootNode(NodeGM childGM)
		{
			try
			{
				ICSObject root = getEATree();
				
				IElement childElement = (IElement)childGM.getAdapter(IElement.class);
				
				String childXmiID = childElement.getAttribute(idKey);
				
				// The root keeps at most one copy per id, since several subject areas can hold the
				// same unmapped entity.
				if (root.hasChildOfPropertyValue("UML:Element.ownedElement", idKey, childXmiID) == true)
				{
					return;
				}

				ICSObject target = createCSObjectFromElement(childElement);
				
				root.addChild("UML:Element.ownedElement", target);
				target.setParent(root);
			}
			catch (Exception e)
			{
			}
		}
		
		/**
		 * Determine if a model entity is also mapped to a different subject
		 * area. In this case, the entity is not displayed in an outer subject
		 * area.
		 * @param childGM The child glass model.
		 * @return <code>true</code> if the entity is mapped; <code>false</code>
		 * if the entity is unmapped.
		 */
		private boolean isMapped(NodeGM childGM)
		{
			boolean bReturnValue = false;
			
			try
			{
				IElement childElement = (IElement)childGM.getAdapter(IElement.class);
				
				if (childElement != null)
				{
					String childID = childElement.getXMIID();
					
					String targets = "";
					
					IElement element2 = childGM.getParent().getAdapter(IElement.class);
					
					if (element2.hasElements() == true)
					{
						List<IElement> children = element2.getChildren();
						
						for (IElement child:children) 
						{
							if (child.getElementType().equals("Mapping") && child.getAttribute("target").length() > 0)
							{
								// The target lists of all Mapping children are joined, each followed
								// by one separator character, so every Mapping under the parent is searched.
								targets += child.getAttribute("target") + " ";
							}
						}
					}
					
				    // Target ids are 40 characters each, separated by one character, so the loop
				    // takes characters 0 to 39, skips the separator at 40 and resumes at 41. For
				    // an 81-character string it reads two ids and ends empty; a remainder shorter
				    // than 40 characters is ignored.
				    while (targets.length() > 39)
				    {
				    	String targetId = targets.substring(0, 40);
				    	
				    	if (targets.length() > 41)
				    	{
				    		targets = targets.substring(41);
				    	}
				    	else
				    	{
				    		targets = "";
				    	}
				    	
				    	if (targetId.equals(childID))
				    	{
				    		bReturnValue = true;
				    		break;
				    	}
				    }
				}
			}
			catch (Exception e)
			{
				bReturnValue = false;
			}
			
			return bReturnValue;
		}
		
		/**
		 * Create a tree node for a mapping entity.
		 * @param target The target tree.
		 * @param element The mapping element.
		 */
		private void createMappingEntityTreeNode(ICSObject target, IElement element)
		{
		    String targets = element.getAttribute("target");
		    
		    // Same 40-plus-one layout as in isMapped: for "id1,id2" with two 40-character ids, the
		    // first pass reads id1 and leaves 40 characters, the second reads id2 and leaves an
		    // empty string.
		    while (targets.length() > 39)
		    {
		    	String targetId = targets.substring(0, 40);
		    	
		    	if (targets.length() > 41)
		    	{
		    		targets = targets.substring(41);
		    	}
		    	else
		    	{
		    		targets = "";
		    	}
		    	
		    	IElement mapTarget = (IElement)ProductElementCache.INSTANCE.getElementByID(targetId);
		    	
		    	if (mapTarget != null)
		    	{
		    		String type = mapTarget.getElementType();
		    		
		    		// An entity whose owner is itself an entity is skipped here because it is
		    		// added by the recursion that handles its owning entity.
		    		if (type.equals("CMBusinessEntity"))
		    		{
		    			// Only direct children of the target node are checked, so a mapped entity
		    			// already listed at this level is not added twice.
		    			if (target.getFirstChildOfPropertyValue("UML:Element.ownedElement", idKey, mapTarget.getXMIID()) == null)
		    			{
		    				IElement owner = (IElement) mapTarget.getOwner();
		    				
		    				String owner_type = owner.getElementType();
		    				
		    				if (owner_type.equals("CMBusinessEntity") == false)
		    				{
		    					addMappingNestedEntityTreeNode(target, mapTarget, target);
		    				}
		    			}
		    		}
		    		else if (type.equals("DiagramElement"))
		    		{
		                // A diagram target contributes every entity placed directly on that
		                // diagram, each with its nested entities. A diagram without a model is
		                // skipped.
		                IProxyDiagram diagram = new ProxyDiagram(mapTarget, false);
		                
		                IAdaptable adaptable = diagram.getDiagramModel();
		                
		                if (adaptable == null)
		                {
		                	continue;
		                }
		                
		                @SuppressWarnings("restriction")
						DiagramGM diagramGM = adaptable.getAdapter(DiagramGM.class);
		                
		    			for (NodeGM nodeGM : diagramGM.getChildren())
		    			{
		    				IElement childElement = (IElement)nodeGM.getAdapter(IElement.class);
		    				
		    				if (childElement != null)
		    				{
			    				String childType = childElement.getElementType();
			    				if (childType.equals("CMBusinessEntity"))
			    				{
			    	    			if (target.getFirstChildOfPropertyValue("UML:Element.ownedElement", idKey, childElement.getXMIID()) == null)
			    	    			{
			    	    				addMappingNestedEntityTreeNode(target, nodeGM, target);
			    	    			}
			    				}
		    				}
		    			}
		    		}
		    	}
		    }
		}
		
		/**
		 * Add a nested entity as a tree node for a mapping.
		 * @param parent The upper tree for the mapping.
		 * @param nodeGM The glass model node of the entity.
		 * @param root The root tree.
		 */
		private void addMappingNestedEntityTreeNode(ICSObject parent, NodeGM nodeGM, ICSObject root)
		{
			try
			{
				IElement element = (IElement)nodeGM.getAdapter(IElement.class);
				
				ICSObject MapCSTarget = new CSObject();
				
				MapCSTarget.setProperty(typeKey, element.getElementType());
				MapCSTarget.setProperty(idKey, element.getXMIID());
				MapCSTarget.setProperty(treeType, eaTreeType);
				
				if (element instanceof INamedElement)
				{
					INamedElement namedElement = (INamedElement) element;
					String name = namedElement.getName();
					
					int i = 1;
					while (root.hasDescendantOfPropertyValue("UML:Element.ownedElement", nameKey, name, idKey, element.getXMIID()) == true)
					{
						name = namedElement.getName() + "_" + Integer.toString(i++);
					}
					MapCSTarget.setProperty(nameKey, name);
				}
				
				// The node is linked to its parent before its nested entities are added beneath
				// it.
				MapCSTarget.setParent(parent);
				parent.addChild("UML:Element.ownedElement", MapCSTarget);
				
				if (nodeGM instanceof IParentGM)
				{	
					IParentGM parentGM = (IParentGM) nodeGM;
					
					for (NodeGM nodeChildGM : parentGM.getChildren())
					{
						IElement childElement = (IElement)nodeChildGM.getAdapter(IElement.class);
						
						if (childElement == null)
						{
							continue;
						}
						
						if (childElement.getElementType().equals("CMBusinessEntity"))
						{			
			    			// Nested entities already present as direct children of the root are
			    			// not added again under this entity.
			    			if (root.getFirstChildOfPropertyValue("UML:Element.ownedElement", idKey, childElement.getXMIID()) == null)
			    			{
								addMappingNestedEntityTreeNode(MapCSTarget, nodeChildGM, root);
			    			}
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Add a nested entity as a tree node for a mapping.
		 * @param parent The upper tree for the mapping.
		 * @param element The mapping element.
		 * @param root The root tree.
		 */
		@SuppressWarnings("deprecation")
		private void addMappingNestedEntityTreeNode(ICSObject parent, IElement element, ICSObject root)
		{
			try
			{
				ICSObject MapCSTarget = new CSObject();
				
				MapCSTarget.setProperty(typeKey, element.getElementType());
				MapCSTarget.setProperty(idKey, element.getXMIID());
				MapCSTarget.setProperty(treeType, eaTreeType);
				
				if (element instanceof INamedElement)
				{
					INamedElement namedElement = (INamedElement) element;
					String name = namedElement.getName();
					
					int i = 1;
					while (root.hasDescendantOfPropertyValue("UML:Element.ownedElement", nameKey, name, idKey, element.getXMIID()) == true)
					{
						name = namedElement.getName() + "_" + Integer.toString(i++);
					}
					MapCSTarget.setProperty(nameKey, name);
				}
				
				MapCSTarget.setParent(parent);
				parent.addChild("UML:Element.ownedElement", MapCSTarget);
				
				if (element.hasElements() == true)
				{
					List<IElement> children = element.getChildren();
					
					for (IElement child:children)
					{						
						if (child.getElementType().equals("CMBusinessEntity"))
						{
							addMappingNestedEntityTreeNode(MapCSTarget, child, root);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Build an element tree for the specified element.
		 * @param sourceParent The parent element.
		 * @return The node of the target tree.
		 */
		private ICSObject createEATreeNode(IElement sourceParent)
		{
			// Create a CSObject using the information from the source element.
			ICSObject targetParent = createCSObjectFromElement(sourceParent);
			
			// Iterate over each child and translate accordingly.
			for (int i = 0; i < sourceParent.getChildren().size(); ++i)
			{
				IElement child = (IElement) sourceParent.getChildren().get(i);
				
				// If the child is a mapping, get the target entities.
				if ((child != null) && (child.getElementType().equals("Mapping")))
				{
					createMappingEntityTreeNode(targetParent, child);
				}
				
				else if ((child != null) && isValidType(child.getElementType()))
				{
					// Create a child target node.
					ICSObject childTarget = createEATreeNode(child);
					targetParent.addChild("UML:Element.ownedElement", childTarget);
					childTarget.setParent(targetParent);
				}
			}
			return targetParent;
		}
		
		/**
		 * Translate the entity element tree into the more detailed 
		 * element tree, which will be used in the on-screen tree displays.
		 * @param eaParent The entity element tree.
		 * @return The detailed element tree.
		 */
		private ICSObject createERTreeNode(ICSObject eaParent)
		{
			ICSObject targetParent = new CSObject();
			
			// A project or diagram root becomes the "Logical" node, which then holds the main
			// model and all subject areas.
			if (eaParent.getProperty(typeKey).equals(projectType) ||
				eaParent.getProperty(typeKey).equals(diagramType))
			{
				// Add Logical node.
				targetParent.setProperty(nameKey, logical);
				targetParent.setProperty(typeKey, projectType);
			}
			else
			{
				targetParent.setProperty(nameKey, eaParent.getProperty(nameKey));
				targetParent.setProperty(typeKey, eaParent.getProperty(typeKey));
			}
			targetParent.setProperty(idKey, eaParent.getProperty(idKey));
			targetParent.setProperty(treeType, erTreeType);
			
			// Link the two trees.
			eaParent.addChild(matchingNode, targetParent);
			targetParent.addChild(matchingNode, eaParent);
			
			// Add the main model node under the logical node.
			if (eaParent.getProperty(typeKey).equals(projectType) ||
				eaParent.getProperty(typeKey).equals(diagramType))
			{
				// The main model has to exist before the child loop, because createMainModelChild
				// adds to erMainModel.
				createMainModel(targetParent);
			}
			
			// Group the two trees at the logical level.
			addGroupingNode(targetParent);
			
			// Add children.
			for (int i = 0; i < eaParent.getChildCount("UML:Element.ownedElement"); ++i)
			{
				// Entities directly under the project or diagram only appear in the main model.
				ICSObject child = eaParent.getChildAt("UML:Element.ownedElement", i);
				if ((child.getProperty(typeKey).equals(entityType) &&
						(child.getParent().getProperty(typeKey).equals(projectType) ||
						child.getParent().getProperty(typeKey).equals(diagramType))) == false)
				{
					if (child.getProperty(typeKey).equals(entityType))
					{
						// Entities and their nested entities are flattened into siblings under the
						// current node instead of nesting.
						addSubModelEntities(child, targetParent);
					}
					else
					{
						// Create a child target node.
						ICSObject childTarget = createERTreeNode(child);
						if (childTarget != null)
						{
							targetParent.addChild("UML:Element.ownedElement", childTarget);
							childTarget.setParent(targetParent);
						}
					}
				}
				if (child.getProperty(typeKey).equals(entityType))
				{
					createMainModelChild(child);
				}
			}
			return targetParent;
		}
		
		/**
		 * Add subject model entities to the specified root node.
		 * @param eaParent The entity to be added.
		 * @param root The root node.
		 */
		private void addSubModelEntities(ICSObject eaParent, ICSObject root)
		{
			ICSObject targetParent = new CSObject();
			
			targetParent.setProperty(nameKey, eaParent.getProperty(nameKey));
			targetParent.setProperty(typeKey, eaParent.getProperty(typeKey));
			targetParent.setProperty(idKey, eaParent.getProperty(idKey));
			targetParent.setProperty(treeType, erTreeType);
			
			// Link the two trees.
			eaParent.addChild(matchingNode, targetParent);
			targetParent.addChild(matchingNode, eaParent);
			
			addGroupingNode(targetParent);
			
			root.addChild("UML:Element.ownedElement", targetParent);
			targetParent.setParent(root);
			
			// Add children.
			for (int i = 0; i < eaParent.getChildCount("UML:Element.ownedElement"); ++i)
			{
				ICSObject child = eaParent.getChildAt("UML:Element.ownedElement", i);
				if ((child.getProperty(typeKey).equals(entityType) &&
					(child.getParent().getProperty(typeKey).equals(projectType) ||
						child.getParent().getProperty(typeKey).equals(diagramType))) == false)
				{
					if (child.getProperty(typeKey).equals(entityType))
					{
						// Nested entities are added to the same root, not under this entity, so
						// the selected tree lists them side by side.
						addSubModelEntities(child, root);
					}
				}
				if (child.getProperty(typeKey).equals(entityType))
				{
					createMainModelChild(child);
				}
			}
		}
		
		/**
		 * Create the main model node in the specified target parent.
		 * @param targetParent The target parent node.
		 */
		private void createMainModel(ICSObject targetParent)
		{
			// Add main model node.
			erMainModel = new CSObject();
			erMainModel.setProperty(nameKey, mainModel);
			erMainModel.setProperty(typeKey, mainModelType);
			erMainModel.setProperty(treeType, erTreeType);
			targetParent.addChild("UML:Element.ownedElement", erMainModel);
			erMainModel.setParent(targetParent);
			// Flag 1 marks a node as selected.
			erMainModel.enableFlag(1, true);
		}
		
		/**
		 * Create the child of the main model node based upon the specified entity.
		 * @param child The child entity.
		 */
		private void createMainModelChild(ICSObject child)
		{
			// The copy carries only name, type and id. Its children are rebuilt below from nested
			// entities alone.
			ICSObject mainChild = duplicate(child);
			erMainModel.addChild("UML:Element.ownedElement", mainChild);
			mainChild.setParent(erMainModel);
			
			// Cross reference the children.
			child.addChild(matchingNode, mainChild);
			mainChild.addChild(matchingNode, child);
			
			// Group the two nodes.
			addGroupingNode(mainChild);
			
			// Iterate over any attributes or relations.
			if (child.getProperty(typeKey).equals(entityType) || 
				child.getProperty(typeKey).equals(attributeType) ||
				child.getProperty(typeKey).equals(relationType))
			{
				// Only entities are copied below a main model entry. Attributes and relations are
				// never duplicated there.
				for (int i = 0; i < child.getChildCount("UML:Element.ownedElement"); ++i)
				{
					// Add child entities.
					ICSObject grandchild = child.getChildAt("UML:Element.ownedElement", i);
					if (grandchild.getProperty(typeKey).equals(entityType))
					{
						createMainModelChild(grandchild);
					}
				}
			}
		}
		
		/**
		 * Add a grouping node for all related nodes in the tree. This will
		 * make selection and deselection easier.
		 * @param object The source object.
		 */
		private void addGroupingNode(ICSObject object)
		{
			// Index 0 of the matching list is the available-tree node this node mirrors. Its own
			// matching list holds every selected-tree copy of it. Linking each copy to the others
			// lets one selection toggle all of them. An entity inside a subject area ends up
			// grouped with its copy under the main model.
			ICSObject matching = object.getChildAt(matchingNode, 0);
			for (int i = 0; i < matching.getChildCount(matchingNode); ++i)
			{
				ICSObject groupNode = matching.getChildAt(matchingNode, i);
				if (groupNode != object)
				{
					groupNode.addChild(groupingNode, object);
					object.addChild(groupingNode, groupNode);
				}
			}
		}
		
		/**
		 * Duplicate an element.
		 * @param original The original object.
		 * @return The duplicate.
		 */
		private ICSObject duplicate(ICSObject original)
		{
			ICSObject duplicate = new CSObject();
			duplicate.setProperty(nameKey, original.getProperty(nameKey));
			duplicate.setProperty(typeKey, original.getProperty(typeKey));
			duplicate.setProperty(idKey, original.getProperty(idKey));
			duplicate.setProperty(treeType, erTreeType);
			
			return duplicate;
		}
		
		/**
		 * Determine if an element type is valid for export to ER/Studio.
		 * @param type The type identifier of the element.
		 * @return <code>true</code> if the element will be included; <code>false</code>
		 * otherwise.
		 */
		private boolean isValidType(String type)
		{
			// Initialize the list of valid types.
			if (validTypes.size() == 0)
			{
				// The list is filled on the first call and shared by the whole dialog. Only
				// projects, subject areas and entities reach the available tree.
				validTypes.add(projectType);
				validTypes.add(submodelType);
				validTypes.add(entityType);
			}
			
			// Determine if the type is a valid type.
			if (validTypes.contains(type))
			{
				return true;
			}
			return false;
		}
		
		/**
		 * Tag the object, if it is selected. This will indicate to the
		 * export feature that the element is selected and needs to be
		 * added to the XMI.
		 * @param object The object to check.
		 */
		private void tagObject(ICSObject object)
		{
			// A subject area is exported when any descendant is selected, even if its own flag is
			// off.
			boolean bTagSubjectArea = false;
			String type = object.getProperty(typeKey);
			if (type != null && type.equals(submodelType))
			{
				bTagSubjectArea = containsObjects(object, true);
			}
			if (object.isFlagOn(1) || bTagSubjectArea)
			{
				String id = object.getProperty(idKey);
				if (id != null && id.length() > 0)
				{
					IVersionableElement versionableElement = ProductElementCache.INSTANCE.getElementByID(id);
								
					List childList = versionableElement.getChildOwnerList(tagName);
					// The marker child is added only once, so tagging again leaves a single tag
					// per element.
					if (childList.size() == 0)
					{
						versionableElement.addChild(new Element(), -1, tagName);
					}
				}
				if (object.getProperty(typeKey).equals(entityType))
				{
					String xmiid = object.getProperty(idKey);
					
					// The set is filled only while tagging at OK, so it is empty until the dialog
					// is confirmed.
					selectedXMIIDs.add(xmiid);
					
					IVersionableElement elem = ProductElementCache.INSTANCE.getElementByID(xmiid);
					
					String oldName = elem.getAttribute("name");
					
					String name = object.getProperty(nameKey);
					
					// Only names that differ from the model, such as those given a numeric suffix
					// in the tree, are recorded for renaming. Unchanged entities are left out of
					// the map.
					if (oldName.equals(name) == false)
					{
						entityIDtoNameMap.put(xmiid, name);
					}
				}
			}
		}
		
		/**
		 * Tag the selection objects.
		 */
		private void tagSelectedObjects()
		{
			tagSelectedObjects(getERTree());
		}
		
		/**
		 * Tag the selection objects of all children.
		 * @param parent The object to check.
		 */
		private void tagSelectedObjects(ICSObject parent)
		{
			tagObject(parent);
			for (int i = 0; i < parent.getChildCount("UML:Element.ownedElement"); ++i)
			{
				ICSObject child = parent.getChildAt("UML:Element.ownedElement", i);
				tagSelectedObjects(child);
			}
		}
		
		/**
		 * Get the ER main model node.
		 * @return The main model node.
		 */
		private ICSObject getERMainModel()
		{
			return erMainModel;
		}
	}
	
	/**
	 * This class is responsible for querying elements in the workspace
	 * and returning them as tree nodes.
	 */
	private class ObjectTreeContentProvider implements ITreeContentProvider
	{
		/**
		 * Determine if this filter should return selected or deselected objects. 
		 */
		private boolean mShowSelected = false;
		
		/**
		 * Create the tree content provider.
		 * @param bShowSelected If <code>true</code>, display only selected elements;
		 * if <code>false</code>, display only deselected elements.
		 */
		public ObjectTreeContentProvider(boolean bShowSelected)
		{
			mShowSelected = bShowSelected;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
		 */
		public Object[] getChildren(Object parentElement)
		{
			Vector<ICSObject> childList = new Vector<ICSObject>();
			if (parentElement instanceof ICSObject)
			{
				ICSObject csObject = (ICSObject) parentElement;
				
				HashSet<String> existedXmiIDs = new HashSet<String>();
				
				for (int i = 0; i < csObject.getChildCount("UML:Element.ownedElement"); ++i)
				{
					ICSObject child = csObject.getChildAt("UML:Element.ownedElement", i);
					String xmiID = child.getProperty(idKey);
					
					String type = child.getProperty(typeKey);
					
					// In the selected tree an entity is shown only if it is flagged itself.
					// Selected nested entities appear as its siblings, not as a reason to show it.
					boolean skipContainCheck = mShowSelected && (type != null && type.equals(entityType));
					
					boolean bValidMode = 
						((child.isFlagOn(1) == mShowSelected) ||
						(skipContainCheck == false && containsObjects(child, mShowSelected)));
					
					// The same entity can reach a parent several times through different mappings,
					// so children are deduplicated by id. Children without an id all share the
					// null key, and only the first of them is shown.
					if (bValidMode && existedXmiIDs.contains(xmiID) == false)
					{
						childList.add(child);
						existedXmiIDs.add(xmiID);
					}
				}
			}
			return childList.toArray();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
		 */
		public Object getParent(Object element)
		{
			if (element instanceof ICSObject)
			{
				ICSObject csObject = (ICSObject)element;
				return csObject.getParent();
			}
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
		 */
		public boolean hasChildren(Object element)
		{
			if (element instanceof ICSObject)
			{
				ICSObject csObject = (ICSObject) element;
				// Both branches reduce to containsObjects(csObject, mShowSelected). A node shows
				// an expander only when some descendant is in this tree's state.
				if ((mShowSelected && containsObjects(csObject, true)) ||
						(mShowSelected == false && containsObjects(csObject, false)))
				{
					return true;
				}
				return false;
			}
			return false;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object inputElement)
		{
			List<ICSObject> objectList = new ArrayList<ICSObject>();
			if (mShowSelected)
			{
				objectList.add(treeHierarchy.getERTree());
			}
			else
			{
				objectList.add(treeHierarchy.getEATree());
			}
			return objectList.toArray();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose()
		{
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}
	}
	
	/**
	 * This class sorts objects alphabetically by type and name.
	 */
	private class TreeSorter extends ViewerSorter
	{
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public int compare(Viewer viewer, Object e1, Object e2)
		{
			if (e1 instanceof ICSObject && e2 instanceof ICSObject)
			{
				ICSObject obj1 = (ICSObject)e1;
				ICSObject obj2 = (ICSObject)e2;
				
				// Main Model is always first.
				if (obj1.getProperty(typeKey).equals(mainModelType)) return -1;
				if (obj2.getProperty(typeKey).equals(mainModelType)) return 1;
				
				// Keep Subject Areas below Entities.
				if (obj1.getProperty(typeKey).equals(submodelType) &&
						obj2.getProperty(typeKey).equals(entityType))
				{
					return 1;
				}

				if (obj1.getProperty(typeKey).equals(entityType) &&
						obj2.getProperty(typeKey).equals(submodelType))
				{
					return -1;
				}

				if (obj1.getProperty(typeKey).equals(obj2.getProperty(typeKey)))
				{
					return compareSameType(obj1, obj2);
				}
			}
			return super.compare(viewer,  e1,  e2);
		}
		
		/**
		 * Compare two objects of the same type.
		 * @param obj1 The first object.
		 * @param obj2 The second object.
		 * @return A negative, zero or positive value as the first object sorts
		 * before, with or after the second.
		 */
		private int compareSameType(ICSObject obj1, ICSObject obj2)
		{
			String source = obj1.getProperty(nameKey);
			String target = obj2.getProperty(nameKey);
			
			if (source == null) source = "";
			if (target == null) target = "";
			
			int sourceNum = 0;
			int targetNum = 0;
			
			// Trailing digits compare as numbers after the lower-cased prefixes. "Entity2" sorts
			// before "entity10" because the prefixes match and 2 < 10.
			int sourceIndex = getEndingNumberIndex(source);
			int targetIndex = getEndingNumberIndex(target);
			
			source = source.toLowerCase();
			target = target.toLowerCase();
			
			if (sourceIndex < (source.length()))
			{
				try
				{
					// A trailing run too large for an int fails to parse. The whole name is then
					// compared as text and the number stays 0.
					sourceNum = Integer.parseInt(source.substring(sourceIndex));
					source = source.substring(0, sourceIndex);
				}
				catch (NumberFormatException nfe)
				{					
				}
			}
			
			if (targetIndex < (target.length()))
			{
				try
				{
					targetNum = Integer.parseInt(target.substring(targetIndex));
					target = target.substring(0, targetIndex);
				}
				catch (NumberFormatException nfe)
				{					
				}
			}
						
			if (target.equals(source))
			{
				return (sourceNum - targetNum);
			}
			else
			{
				return (source.compareTo(target));
			}
		}
		
		/**
		 * Get the index of the column where ending digits start, if any.
		 * @param str The string to search for terminating numbers.
		 * @return The index of the start of ending digits.
		 */
		private int getEndingNumberIndex(String str)
		{
			String numbers = "0123456789";
			int i;
			
			// Scans backwards over digits and returns the index where they begin. "abc123" gives
			// 3, "123" gives 0, and "abc" gives its length, meaning there are no digits.
			for (i = str.length(); i > 0; i--)
			{
				if (numbers.contains(str.subSequence(i - 1, i)) == false)
				{
					break;
				}
			}
			return i; 
		}
	}

	/**
	 * This label provider translates CSObject objects into names and icons for 
	 * display in the trees.
	 */
	private class ObjectTreeLabelProvider extends LabelProvider
	{
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
		 */
		public Image getImage(Object element)
		{
			if (element instanceof ICSObject)
			{
				ICSObject csObject = (ICSObject) element;
				// The treeType property decides between the conceptual icon and the ER/Studio icon
				// for the same element type. Unknown types get no icon.
				boolean isEAType = csObject.getProperty(treeType).equals(eaTreeType);
				if (csObject.getProperty(typeKey).equals(entityType))
				{
					if (isEAType)
					{
						return Activator.getDefault().getImageGenerator().getIconForFile("cmbusinessentity.gif");
					}
					else
					{
						return Activator.getDefault().getImageGenerator().getIconForFile("erentity.gif");
					}
				}
				else if (csObject.getProperty(typeKey).equals(submodelType))
				{
					if (isEAType)
					{
						return Activator.getDefault().getImageGenerator().getIconForFile("cmsubjectarea.gif");
					}
					else
					{
						return Activator.getDefault().getImageGenerator().getIconForFile("ersubmodel.gif");
					}
				}
				else if (csObject.getProperty(typeKey).equals(attributeType))
				{
					if (isEAType)
					{
						return Activator.getDefault().getImageGenerator().getIconForFile("cmbusinessattribute.gif");
					}
					else
					{
						return Activator.getDefault().getImageGenerator().getIconForFile("erattribute.gif");
					}
				}
				else if (csObject.getProperty(typeKey).equals("CMInteraction"))
				{
					return Activator.getDefault().getImageGenerator().getIconForFile("cminteraction.gif");
				}
				else if (csObject.getProperty(typeKey).equals(projectType))
				{
					if (isEAType)
					{
						return Activator.getDefault().getImageGenerator().getIconForFile("ConceptualModeling.gif");
					}
					else
					{
						return Activator.getDefault().getImageGenerator().getIconForFile("erlogical.gif");
					}
				}
				else if (csObject.getProperty(typeKey).equals(mainModelType))
				{
					return Activator.getDefault().getImageGenerator().getIconForFile("ermainmodel.gif");
				}
				else if (csObject.getProperty(typeKey).equals(diagramType))
				{
					return Activator.getDefault().getImageGenerator().getIconForFile("cdm_diagram.gif");
				}
			}
			return null;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
		 */
		public String getText(Object element)
		{
			String name = "";
			if (element instanceof ICSObject)
			{
				ICSObject csObject = (ICSObject) element;
				name = csObject.getProperty(nameKey);
			}
			return name;
		}
	}
	
	/**
	 * The internal tree hierarchy.
	 */
	private TreeHierarchy treeHierarchy;

	/**
	 * List used to ensure that when a subject area is deselected
	 * the underlying entities and other items are properly expanded
	 * in the other tree.
	 */
	private List<ICSObject> mSubModelExpandList = new ArrayList<ICSObject>();
	
	/**
	 * The list of valid object types.
	 */
	private List<String> validTypes = new ArrayList<String>();
	private String combinedPath = "";

	/**
	 * The option to open generated model in ER/Studio.
	 */
	private Button mPromptER;

	/**
	 * Whether to open the generated model in ER/Studio when the export completes.
	 */
	private boolean mDoPromptER;
	
	private HashSet<String> selectedXMIIDs = new HashSet<String>();
	private HashMap<String, String> entityIDtoNameMap = new HashMap<String, String>();
	
	/**
	 * Create the export dialog.
	 * @param shell The parent shell.
	 * @param sourceRoot The source root object.
	 */
	public ExportDialog(Shell shell, Object sourceRoot)
	{
		super(shell);
		
		// Allow Maximize Dialog Bounds
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		
		setHelpAvailable(true);
		treeHierarchy = new TreeHierarchy(sourceRoot);
	}
	
	@Override
	protected Control createContents(Composite parent)
	{
		Control control = super.createContents(parent);

		// Set the window title:
		getShell().setText("Export to ER/Studio Data Architect");
		
		// Set the dialog title:
		String title = new StringBuilder("Export ").append(
						treeHierarchy.getSourceType().getTypeName())
						.append(" '").append(treeHierarchy.getEATree().getProperty(nameKey))
						.append("' to ER/Studio Data Architect").toString();
		setTitle(title);
		
		// Disable the OK button.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		
		// Associate the help topic with the shell.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_EXPORT_TO_ERSTUDIO");  
		
		return control;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = (Composite)super.createDialogArea(parent);
		Composite controlParent = new Composite (container, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		controlParent.setLayout(gridLayout);
		controlParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Group groupLocation = new Group(controlParent, SWT.SHADOW_ETCHED_IN);
		groupLocation.setText("ER/Studio Data Architect file details");
		GridLayout groupGridLayout = new GridLayout(4, false);
		groupGridLayout.marginLeft = 0;
		groupGridLayout.marginRight = 5;
		groupGridLayout.marginTop = 11;
		groupGridLayout.marginBottom = 7;
		groupLocation.setLayout(groupGridLayout);
		groupLocation.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		
		// Add the name label and text box.
		mFileLabel = new Label(groupLocation, SWT.NONE);
		mFileLabel.setText("&Name: ");
		
		mFileName = new Text(groupLocation, SWT.BORDER);
		GridData fileNameGridData = new GridData(SWT.FILL, SWT.NONE, true, false, 3, 0);
		mFileName.setLayoutData(fileNameGridData);
		
		// Add the path label and text box.
		mPathLabel = new Label(groupLocation, SWT.NONE);
		mPathLabel.setText("&Directory:");
		
		mPathName = new Text(groupLocation, SWT.BORDER);
		GridData pathNameGridData = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 0);
		pathNameGridData.widthHint = 400;
		pathNameGridData.verticalIndent = 2;
		mPathName.setLayoutData(pathNameGridData);
		
		mBrowseButton = new Button(groupLocation, SWT.PUSH);
		mBrowseButton.setText("B&rowse...");
		
		Group groupTree = new Group(controlParent, SWT.SHADOW_ETCHED_IN);
		groupTree.setText("&Element details");
		GridLayout groupTreeGridLayout = new GridLayout(3, false);
		groupTree.setLayout(groupTreeGridLayout);
		groupTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Label availableLabel = new Label(groupTree, SWT.NONE);
		availableLabel.setText("Available elements:");
		GridData availableLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);
		availableLabel.setLayoutData(availableLabelData);
		
		Label padding = new Label(groupTree, SWT.NONE);
		GridData paddingGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		padding.setLayoutData(paddingGridData);
		
		Label selectedLabel = new Label(groupTree, SWT.NONE);
		selectedLabel.setText("Selected elements:");
		GridData selectedLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);
		selectedLabel.setLayoutData(selectedLabelData);
		
		// Create tree elements of available nodes and selected nodes.
		mAvailableTree = new TreeViewer(groupTree, SWT.MULTI | SWT.BORDER);
		GridData treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The width hint set here is also used for the selected tree.
		treeDataGrid.widthHint = 225;
		mAvailableTree.getControl().setLayoutData(treeDataGrid);
		mAvailableTree.setContentProvider(new ObjectTreeContentProvider(false));
		mAvailableTree.setLabelProvider(new ObjectTreeLabelProvider());
		mAvailableTree.setSorter(new TreeSorter());
		mAvailableTree.setInput("root");
		mAvailableTree.expandToLevel(2);

		// Create the button group that manages move operations between trees.
		mButtonGroup = new Composite(groupTree, SWT.NONE);
		GridData groupGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		mButtonGroup.setLayoutData(groupGridData);
		GridLayout buttonGridLayout = new GridLayout(1, false);
		buttonGridLayout.marginLeft = 5;
		buttonGridLayout.marginRight = 5;
		mButtonGroup.setLayout(buttonGridLayout);
		
		padding = new Label(mButtonGroup, SWT.NONE);
		paddingGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		paddingGridData.heightHint = 10;
		padding.setLayoutData(paddingGridData);

		// Add buttons to button group.
		mSelectAllButton = new Button(mButtonGroup, SWT.NONE);
		Image image = InfrastructurePlugin.getImageGenerator().getIconForFile("doublerightarrow.gif");
		image.setBackground(mSelectAllButton.getBackground());
		mSelectAllButton.setImage(image);
		mSelectAllButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
		mSelectAllButton.setToolTipText("Include All Elements");
		
		mSelectButton = new Button(mButtonGroup, SWT.NONE);
		image = InfrastructurePlugin.getImageGenerator().getIconForFile("rightarrow.gif");
		image.setBackground(mSelectButton.getBackground());
		mSelectButton.setImage(image);
		mSelectButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
		mSelectButton.setToolTipText("Include Selected Elements");
		
		mDeselectButton = new Button(mButtonGroup, SWT.NONE);
		image = InfrastructurePlugin.getImageGenerator().getIconForFile("leftarrow.gif");
		image.setBackground(mDeselectButton.getBackground());
		mDeselectButton.setImage(image);
		mDeselectButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
		mDeselectButton.setToolTipText("Remove Selected Elements from List");
		
		mDeselectAllButton = new Button(mButtonGroup, SWT.NONE);
		image = InfrastructurePlugin.getImageGenerator().getIconForFile("doubleleftarrow.gif");
		image.setBackground(mDeselectAllButton.getBackground());
		mDeselectAllButton.setImage(image);
		mDeselectAllButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
		mDeselectAllButton.setToolTipText("Remove All Elements from List");
				
		padding = new Label(mButtonGroup, SWT.NONE);
		paddingGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		paddingGridData.heightHint = 10;
		padding.setLayoutData(paddingGridData);

		// Setup the selected tree.
		mSelectedTree = new TreeViewer(groupTree, SWT.MULTI | SWT.BORDER);
		mSelectedTree.getControl().setLayoutData(treeDataGrid);
		mSelectedTree.setContentProvider(new ObjectTreeContentProvider(true));
		mSelectedTree.setLabelProvider(new ObjectTreeLabelProvider());
		mSelectedTree.setSorter(new TreeSorter());
		mSelectedTree.setInput("root");
		mSelectedTree.expandToLevel(2);
		
		mPromptER = new Button(controlParent, SWT.CHECK);
		mPromptER.setText("&Open generated model in ER/Studio Data Architect when export is complete");
		GridData checkGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		checkGridData.verticalIndent = 5;
		checkGridData.horizontalIndent = 8;
		mPromptER.setLayoutData(checkGridData);
		
		setDefaultERPrompt();
		
		// Install listeners for GUI components.
		installListeners();
		
		// Setup the default path.
		setDefaultPath();
		
		// Reset the button states.
		mSelectButton.setEnabled(false);
		mSelectAllButton.setEnabled(true);
		mDeselectButton.setEnabled(false);
		mDeselectAllButton.setEnabled(false);
		
		return container;
	}
	
	/**
	 * Set the default er/studio preference.
	 */
	private void setDefaultERPrompt() 
	{
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		boolean noPrompt = store.getBoolean("DM1ExportPromptOnFinish");
		// The stored preference decides the initial state of both the checkbox and the flag.
		mPromptER.setSelection(noPrompt);
		mDoPromptER = noPrompt;
	}

	/**
	 * Displays the directory selection dialog and returns the workspace
	 * directory entered by the user.
	 * @return The selected directory
	 */
	private String browseDm1Directory() {
		String directory = null;

		DirectoryDialog newDlg = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);

		directory = newDlg.open();

		return directory;
	}
	
	/**
	 * Select or deselect nodes that match the specified node.
	 * @param parent The parent node.
	 * @param bSelect <code>true</code> to select the other nodes; <code>false</code>
	 * to deselect them.
	 */
	private void selectOtherNodes(ICSObject parent, boolean bSelect)
	{
		for (int i = 0; i < parent.getChildCount(matchingNode); ++i)
		{
			ICSObject matchNode = parent.getChildAt(matchingNode, i);
			matchNode.enableFlag(1, bSelect);
		}
	}
	
	/**
	 * Select or deselect nodes that are grouped with the specified node.
	 * @param parent The parent node.
	 * @param bSelect <code>true</code> to select the other nodes; <code>false</code>
	 * to deselect them.
	 */
	private void selectGroupNodes(ICSObject parent, boolean bSelect)
	{
		for (int i = 0; i < parent.getChildCount(groupingNode); ++i)
		{
			ICSObject matchNode = parent.getChildAt(groupingNode, i);
			matchNode.enableFlag(1, bSelect);
		}
	}
	
	/**
	 * Select all descendants of the specified node.
	 * @param parent The parent node.
	 * @param bSelect <code>true</code> to select the other nodes; <code>false</code>
	 * to deselect them.
	 */
	private void selectAllChildren(ICSObject parent, boolean bSelect)
	{		
		// The main model keeps its flag, so deselecting everything still leaves it in the selected
		// tree. Its children and matching nodes are still updated.
		if (treeHierarchy.getERMainModel() != parent)
		{
			parent.enableFlag(1, bSelect);
		}
		
		selectOtherNodes(parent, bSelect);
		
		selectGroupNodes(parent, bSelect);
		
		for (int j = 0; j < parent.getChildCount("UML:Element.ownedElement"); ++j)
		{
			ICSObject child = parent.getChildAt("UML:Element.ownedElement", j);
			selectAllChildren(child, bSelect);
		}
	}
	
	/**
	 * Select or deselect all the objects in the tree.
	 * @param bSelect If <code>true</code>, then all object will be marked for selection.
	 */
	private void selectAllObjects(boolean bSelect)
	{
		// The children of the root are walked rather than the root itself. Matching and grouping
		// links carry each change into the selected tree.
		for (int j = 0; j < treeHierarchy.getEATree().getChildCount("UML:Element.ownedElement"); ++j)
		{
			ICSObject child = treeHierarchy.getEATree().getChildAt("UML:Element.ownedElement", j);
			selectAllChildren(child, bSelect);
		}
		
		Object[] availableArray = new Object[1];
		availableArray[0] = treeHierarchy.getEATree();
		Object[] selectedArray = new Object[1];
		selectedArray[0] = treeHierarchy.getERTree();
		
		mSelectedTree.refresh();
		mAvailableTree.refresh();
		// Only the two roots are re-expanded after a bulk move.
		mAvailableTree.setExpandedElements(availableArray);
		mSelectedTree.setExpandedElements(selectedArray);
		dialogChanged();

		disableButtonsIfEmpty();
	}
	
	/**
	 * Move objects between the trees.
	 * @param fromTree The tree to move objects from.
	 * @param toTree The tree to move objects to.
	 */
	private void moveObjects(TreeViewer fromTree, TreeViewer toTree)
	{
		ISelection selections = fromTree.getSelection();
		if (selections instanceof ITreeSelection)
		{
			ITreeSelection treeSelections = (ITreeSelection) selections;
			List selList = treeSelections.toList();			
			for (int i = 0; i < selList.size(); ++i)
			{
				ICSObject selObject = (ICSObject) selList.get(i);
				selectAllChildren(selObject, (toTree == mSelectedTree));
			}
			
			TreePath[] paths = treeSelections.getPaths();
			for (int i = 0; i < paths.length; ++i)
			{
				TreePath path = paths[i];
				TreePath parentPath = path.getParentPath();
				if (parentPath != null)
				{
					ICSObject submodel = (ICSObject)parentPath.getLastSegment();
					// The "Main Model" node is excluded by name so that moving an item never
					// changes the main model's flag directly.
					if (submodel.getProperty(typeKey).equals(submodelType) && submodel.getProperty(nameKey).equals(mainModel) == false)
					{
						submodel.enableFlag(1, (toTree == mSelectedTree));
					}
					// Walk up through the enclosing subject areas. Each one, and its counterpart
					// in the other tree, takes the new state. The counterparts are queued for
					// expansion so the moved items stay visible after the refresh.
					while (submodel.getProperty(typeKey).equals(submodelType))
					{
						for (int j = 0; j < submodel.getChildCount(matchingNode); ++j)
						{
							ICSObject matchNode = submodel.getChildAt(matchingNode, j);
							matchNode.enableFlag(1, (toTree == mSelectedTree));
							mSubModelExpandList.add(matchNode);
						}
						parentPath = parentPath.getParentPath();
						submodel = (ICSObject)parentPath.getLastSegment();
						submodel.enableFlag(1, (toTree == mSelectedTree));
					}
				}
			}
		}
		
		refreshTree(fromTree);
		refreshTree(toTree);
		// The queue applies only to this move. Clearing it after both refreshes stops stale nodes
		// from being expanded later.
		mSubModelExpandList.clear();		
		dialogChanged();

		disableButtonsIfEmpty();
	}
		
	/**
	 * Determine if there are selected or deselected objects.
	 * @param selected If <code>true</code>, then check for selected objects.
	 * @return <code>true</code> if a select/deselect object exists in tree.
	 */
	private boolean containsObjects(ICSObject parent, boolean selected)
	{
		// Returns true as soon as any descendant in the requested state is found.
		if (hasChildrenOfType(parent, selected))
		{
			return true;
		}
		
		for (int i = 0; i < parent.getChildCount("UML:Element.ownedElement"); ++i)
		{
			ICSObject child = parent.getChildAt("UML:Element.ownedElement", i);
			if (containsObjects(child, selected))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Disable buttons if the tree is empty.
	 */
	private void disableButtonsIfEmpty()
	{
		boolean containsSelectedObjects = false;
		boolean containsDeselectedObjects = false;
		
		containsSelectedObjects = containsObjects(treeHierarchy.getERTree(), true);
		containsDeselectedObjects = containsObjects(treeHierarchy.getEATree(), false);
		// The single-move buttons stay off until a new tree selection re-enables them in
		// handleTreeSelection.
		mSelectButton.setEnabled(false);
		mSelectAllButton.setEnabled(containsDeselectedObjects);
		mDeselectButton.setEnabled(false);
		mDeselectAllButton.setEnabled(containsSelectedObjects);
	}
	
	/**
	 * Determine if all children are selected.
	 * @param parent The parent to check.
	 * @return <code>true</code> if a child is selected; <code>false</code>
	 * if no elements are selected.
	 */
	private boolean checkAllChildrenForCompletion(ICSObject parent)
	{
		for (int j = 0; j < parent.getChildCount("UML:Element.ownedElement"); ++j)
		{
			ICSObject child = parent.getChildAt("UML:Element.ownedElement", j);
			// The main model's own flag is ignored because it is always on, but its children are
			// still searched.
			if ((child.getProperty(typeKey).equals(mainModelType)) == false)
			{
				if (child.isFlagOn(1))
				{
					return true;
				}
			}
			if (checkAllChildrenForCompletion(child))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Determine if there are selected or deselected objects in the object.
	 * @param bSelected If <code>true</code>, then check for selected objects.
	 * @return <code>true</code> if a select/deselect object exists.
	 */
	private boolean hasChildrenOfType(ICSObject object, boolean bSelected)
	{
		// Only direct children are checked, and the node's own flag is ignored. containsObjects
		// does the recursion.
		for (int i = 0; i < object.getChildCount("UML:Element.ownedElement"); ++i)
		{
			ICSObject child = object.getChildAt("UML:Element.ownedElement", i);
			if ((bSelected && child.isFlagOn(1)) ||
				(bSelected == false && (child.isFlagOn(1) == false)))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Enable the page complete if a file name and directory are specified.
	 * @param status The status message indicating a problem. If this is 
	 * <code>null</code>, then validate page complete.
	 */
	private void enablePageComplete(String status)
	{
		boolean setPageComplete = false;
		
		if (status == null)
		{
			// OK also needs at least one selected node besides the main model, which is always
			// flagged.
			if (checkAllChildrenForCompletion(treeHierarchy.getERTree()))
			{
				setPageComplete = true;
			}
		}
			
		// The OK button may not have been created yet.
		if (getButton(IDialogConstants.OK_ID) != null)
		{
			getButton(IDialogConstants.OK_ID).setEnabled(setPageComplete);
		}
	}
	
	/**
	 * Refresh a tree and reset the proper expanded elements.
	 * @param tree The tree to update.
	 */
	private void refreshTree(TreeViewer tree)
	{
		tree.refresh();
		tree.setExpandedElements(getExpandList(tree).toArray());
	}
	
	/**
	 * Get the expand list for a selected or deselected tree.
	 * @param tree The tree to update.
	 * @return The list of expanded nodes.
	 */
	private List<ICSObject> getExpandList(TreeViewer tree)
	{
		// The roots and queued subject-area counterparts come first, then whatever was expanded
		// before the refresh. Duplicates are harmless to the viewer.
		Object[] currentExpandedList = tree.getExpandedElements();
		ArrayList <ICSObject> expandList = new ArrayList<ICSObject>();
		if (tree == mAvailableTree)
		{
			expandList.add(treeHierarchy.getEATree());
		}
		else
		{
			expandList.add(treeHierarchy.getERTree());
		}
		for (ICSObject object : mSubModelExpandList)
		{
			expandList.add(object);
		}
		for (int i = 0; i < currentExpandedList.length; ++i)
		{
			ICSObject object = (ICSObject) currentExpandedList[i];
			expandList.add(object);
		}
		return expandList;
	}	

	/**
	 * Handle a tree selection to change button state as appropriate.
	 * @param event The tree selection change event.
	 */
	private void handleTreeSelection(SelectionChangedEvent event)
	{
		ISelection selection = event.getSelection();
		boolean enableButtons = false;
		if (selection instanceof ITreeSelection)
		{
			ITreeSelection treeSelection = (ITreeSelection) selection;
			List selectedObjects = treeSelection.toList();
			for (int i = 0; i < selectedObjects.size(); ++i)
			{
				Object object = selectedObjects.get(i);
				if (object instanceof ICSObject)
				{
					ICSObject treeItem = (ICSObject) object;
					String type = treeItem.getProperty(typeKey);
					if (type != null)
					{
						// Only entities and subject areas can be moved, so selecting other nodes
						// leaves the button disabled.
						if (type.equals(entityType) || type.equals(submodelType))
						{						
							enableButtons = true;
							break;
						}
					}
				}
			}
							
		}
		// Each tree drives only its own move button.
		if (event.getSelectionProvider() == mSelectedTree)
		{
			// Enable or disable the move button(s) as appropriate.
			mDeselectButton.setEnabled(enableButtons);
		}
		else if (event.getSelectionProvider() == mAvailableTree)
		{
			mSelectButton.setEnabled(enableButtons);
		}
	}
	
	/**
	 * Install any event listeners.
	 */
	private void installListeners()
	{
		// Make sure that the file name text is selected everytime we regain focus.
		mFileName.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					mFileName.selectAll();
				}
			}
		);
		
		mFileName.addModifyListener(new ModifyListener()
			{
				@Override
				public void modifyText(ModifyEvent e)
				{
					dialogChanged();
				}
			}
		);
		
		// Make sure that the path name text is selected everytime we regain focus.
		mPathName.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					mPathName.selectAll();
				}
			}
		);

	    mPathName.addModifyListener(new ModifyListener()
	    	{
	    		@Override
	    		public void modifyText(ModifyEvent e)
	    		{
	    			dialogChanged();
	    		}
	    	});
		
		// Manage the browse button
		mBrowseButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					String fullPath = browseDm1Directory();
					// If the user did not cancel, then populate the path name text box.
					if (fullPath != null && fullPath.length() > 0)
					{
						mPathName.setText(fullPath);
					}
				}
			}
		);
		
		mAvailableTree.addSelectionChangedListener(new ISelectionChangedListener()
			{
				@Override
				public void selectionChanged(SelectionChangedEvent event)
				{
					handleTreeSelection(event);
				}
			});
		
		mSelectedTree.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				handleTreeSelection(event);
			}
		});
		
		mSelectButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				moveObjects(mAvailableTree, mSelectedTree);
			}
		});
		
		mSelectAllButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				selectAllObjects(true);
			}
		});
		
		mDeselectButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				moveObjects(mSelectedTree, mAvailableTree);
			}
		});
		
		mDeselectAllButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				selectAllObjects(false);
			}
		});
		
		mPromptER.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) {

				// The flag is toggled rather than read from the checkbox. It stays in step only
				// because setDefaultERPrompt sets both to the same value.
				mDoPromptER = !mDoPromptER;

			}
		});

	}
	
	/**
	 * Append the ".dm1" file extension to the filename.
	 * @param filename The filename to append to.
	 * @return The new filename.
	 */
	private String appendExtension(String filename)
	{
		String lowercase = filename.toLowerCase();
		// The check is case-insensitive and matches anywhere in the name: "model" becomes
		// "model.dm1", while "a.DM1.bak" is left as it is.
		if (lowercase.contains(".dm1") == false)
		{
			return new StringBuilder(filename).append(".dm1").toString();
		}
		return filename; 
	}
	
	private void saveFileName()
	{

		IProject project = treeHierarchy.getProject();
		// Export settings are kept on a single tagged child of the project. The first existing one
		// is reused, and one is created if there is none.
		List tempList = project.getChildren(tagName);
		IElement tempElement = null;
		
		if ((tempList == null) || (tempList.size() == 0)) {
			tempElement = new Element();
			project.addChild( (IVersionableElement)tempElement,-1, tagName);
		}
		else {
			tempElement = (IElement)((project.getChildren(tagName).get(0)));
		}
		
		String fileName = appendExtension(mFileName.getText());
		
		tempElement.setAttribute("fileName", fileName);
		tempElement.setAttribute("filePath", mPathName.getText());

		
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed()
	{
		try
		{
			// The directory must exist before checkFilename tries to create the file in it.
			if (makeExportDirectory() == false)
			{
				setErrorMessage("Unable to create directory structure.");
				return;
			}
			
			if (checkFilename() == false)
			{
				return;
			}
		}
		catch (Exception e)
		{
			return;
		}
		
		// Add the appropriate export tags.
		treeHierarchy.tagSelectedObjects();
		
		saveFileName();
		
		super.okPressed();
	}
	
	/**
	 * Make sure the export directory exists, creating it if needed.
	 * @return <code>true</code> if the directory exists.
	 */
	private boolean makeExportDirectory()
	{
		boolean success = false;		
		
		File file = new File(getWorkspaceDirectory());
		if (file.exists())
		{
			success = true;
		}
		else
		{
			if (file.mkdirs())
			{
				success = true;
			}
		}
		
		return success;
	}

	/**
	 * Determine if the filename is valid.
	 * @return <code>true</code> if the filename is valid.
	 */
	private boolean checkFilename()
	{
		// Append the '.dm1' extension if it does not exist.
		String fileName = appendExtension(mFileName.getText());
		
		String filePath = mPathName.getText();
		// "C:\out" and "name" give "C:\out\name.dm1".
		filePath = FileSysManip.addBackslash(filePath);
		String strPath = filePath + fileName;
		
		FileWriter fstream = null;
		
		try
		{
			// Opening the writer creates the file, or empties an existing one, before the export
			// runs. A failure here shows the error and keeps the dialog open.
			fstream = new FileWriter(strPath);
			BufferedWriter out = new BufferedWriter(fstream);
			out.close();
		}
		catch (Exception e)
		{
			MessageBox box = new MessageBox(
					Display.getDefault().getActiveShell(), 
					SWT.ICON_ERROR | SWT.OK | SWT.APPLICATION_MODAL);
			
			box.setText("Export Error");
			box.setMessage("Cannot create " + e.getMessage() + ".");
			box.open();
			
			return false;
		}
		
		return true;
	}

	/**
	 * Create the combined file and path name and store as the export
	 * file location.
	 */
	private void buildStaticLocation()
	{
		// Create the analysis path and filename.
		String name = getWorkspaceName();
		String directory = getWorkspaceDirectory();
		// With name "m" the result is the directory, then "m", then "\m.exw", giving "…m\m.exw".
		// An empty name yields just the directory.
		String namePlusExt = (name.length() == 0 ? name : "\\" + name + ".exw");
		String temp = (directory.length() == 0 ? directory : FileSysManip.addBackslash(directory));
		String s = temp + name + namePlusExt;
		combinedPath = s;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog#getWorkspaceName()
	 */
	public String getWorkspaceName()
	{
		return (mFileName.getText());
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog#getWorkspaceDirectory()
	 */
	public String getWorkspaceDirectory()
	{
		return (mPathName.getText());
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog#workspaceDialogChanged()
	 */
	protected String workspaceDialogChanged()
	{
		String status = null;
		
		if (mFileName.getText().length() == 0)
		{
			status = "File name is required.";
		}
		else if (mPathName.getText().length() == 0)
		{
			status = "Directory is required.";
		}
		else if (mFileName.getText().length() > 0)
		{
			status = validateName(mFileName.getText().trim());
			if (status == null && (mPathName.getText().length() > 0))
			{
				status = validateWorkspaceLocation();
			}
			buildStaticLocation();
			// The limit applies to the combined workspace path built by buildStaticLocation, not
			// to the .dm1 file path.
			if (status == null && combinedPath.length() > MAX_LENGTH)
			{
				status = "The specified directory contains too many characters in its path.";
			}
		}
		buildStaticLocation();
		return status;
	}

	/**
	 * Ensure that both text fields are set.
	 */
	public void dialogChanged() {
		String status = null;

		status = workspaceDialogChanged();
		
		if (status != null) {
			updateDialogStatus(status);
			return;
		}
		
		updateDialogStatus(null);
	}
	
	/**
	 * Update the dialog status.
	 * @param status The new status.
	 */
	public void updateDialogStatus(String status)
	{
		if (status == null) {
			setMessage(DEFAULT_MESSAGE);
		}
		else if (status.equals(alreadyExists))
		{
			setMessage(status, IMessageProvider.WARNING);
			status = null;    // Leave the OK button active.
		}
		else {
			setMessage(status, IMessageProvider.ERROR);
		}
			
		enablePageComplete(status);
	}
	
	/**
	 * Set the default path based on the workspace information.
	 */
	private void setDefaultPath()
	{
		String name = treeHierarchy.getEATree().getProperty(nameKey);
		// String.valueOf turns a missing name into "null", so the default file name is then
		// "null.dm1".
		mFileName.setText(new StringBuilder(String.valueOf(name)).append(".dm1").toString());
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		// A stored export location takes precedence. Otherwise the most recent workspace
		// directory, if any, is used.
		String exportDir = store.getString("DM1ExportLocation");
		if (exportDir != null && exportDir.length() > 0) {
			mPathName.setText(exportDir);
		}
		else {
			List<String> history = WorkspaceTools.getWorkspaceDirectoryHistory();
			if (history.size() > 0) {
				mPathName.setText(history.get(0));
			}
		}
	}

	/**
	 * What to return when there are invalid characters in the component.
	 * @return Error message text.
	 */
	protected String getWorkspaceInvalidCharactersError()
	{
		return "There are invalid characters in the name.";
	}

	/**
	 * What to return when the component is blank.
	 * @return Error message text.
	 */
	protected String getWorkspaceBlankError()
	{
		return "Please specify a file name.";
	}
	
	/**
	 * What to return when the component has a reserved name.
	 * @return Error message text.
	 */
	protected String getWorkspaceReservedError()
	{
		return "There is an unknown error with the specified file or directory.";
	}
	
	/**
	 * What to return when the workspace name exists.
	 * @return Error message text.
	 */
	protected String getWorkspaceExistsError()
	{
		return "File already exists.";
	}

	/**
	 * What to return when the workspace location is invalid.
	 * @return Error message text.
	 */
	protected String getWorkspaceInvalidError()
	{
		return "Directory is invalid.";
	}
	
	/**
	 * What to return when the workspace location is read-only.
	 * @return Error message text.
	 */
	protected String getWorkspaceReadOnlyError()
	{
		return "Directory is read-only.";
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog#validateWorkspaceLocation()
	 */
	@Override
	protected String validateWorkspaceLocation()
	{
		String error = super.validateWorkspaceLocation();
		if (error == null)
		{
			String locationAndName = getWorkspaceLocationAndFile();
			locationAndName = appendExtension(locationAndName);
			// An existing target file only produces the overwrite warning, never an error.
			File f = new File(locationAndName);

			if (f.exists())
			{
				error = alreadyExists;
			}
		}
		return error;
	}

	/**
	 * Returns an error message if the component name is invalid.
	 * @param name The name to validate
	 * @return The error message or <code>null</code> if the name is valid
	 */
	protected String validateName(String name)
	{
		// A name is rejected if sanitising it changes anything, if it is empty, or if it is a
		// reserved file name.
		String fileName = StringUtilities.getValidFileName(name, ".");
		
		if (fileName.equals(name) == false)
		{
			return getWorkspaceInvalidCharactersError();
		}
		else if (fileName.length() < 1)
		{
			return getWorkspaceBlankError();
		}
		else if (FileSysManip.isReservedFileName(name))
		{
			return getWorkspaceReservedError();
		}
		
		return null;
	}

	/**
	 * @return the doPromptER
	 */
	public boolean isDoPromptER() 
	{
		return mDoPromptER;
	}

	/**
	 * @param doPromptER the doPromptER to set
	 */
	public void setDoPromptER(boolean doPromptER) 
	{
		mDoPromptER = doPromptER;
	}

	public HashSet<String> getSelectedXMIIDs()
	{
		// The live set is returned, so the caller sees what tagObject has added to it.
		return selectedXMIIDs;
	}

	public void setSelectedXMIIDs(HashSet<String> selectedXMIIDs)
	{
		this.selectedXMIIDs = selectedXMIIDs;
	}

	public HashMap<String, String> getEntityIDtoNameMap()
	{
		// Holds only the entities whose exported name differs from the model name.
		return entityIDtoNameMap;
	}

	public void setEntityIDtoNameMap(HashMap<String, String> entityIDtoNameMap)
	{
		this.entityIDtoNameMap = entityIDtoNameMap;
	}
}

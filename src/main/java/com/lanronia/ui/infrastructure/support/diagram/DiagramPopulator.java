package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IDockableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionCreateCommand;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.support.GMHierarchyComparator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This class is used to add elements and relationships to a diagram.
 * 
 *
 */
public class DiagramPopulator {

   /**
    * This class only stores and returns the context; none of its own steps branch on it.
    */
   public enum DiagramPopulatorContext {
      Normal, ShowRelationships
   }

   private DiagramEditor diagramEditor;
   private boolean selectNodes = false;
   private boolean filterDuplicateElements = false;
   private boolean putElementsIntoOwners = false;
   private boolean findOwnerInDiagramAmongstAll = false;
   private DiagramPopulatorContext populatorContext = DiagramPopulatorContext.Normal;

   protected List<NodeGM> newNodes = new ArrayList<NodeGM>();
   protected DiagramDropStrategy dropStrategy;
   private Command editorPreDropCommand = null;
   private Command editorPostDropCommand = null;

   /**
    * Create a new diagram populator for the indicated diagram editor and using the indicated drop strategy.
    * The drop strategy indicates how the elements being added to the diagram will be positioned in the
    * diagram.
    * @param diagramEditor
    * @param dropStrategy
    */
   public DiagramPopulator(DiagramEditor diagramEditor, DiagramDropStrategy dropStrategy) {
      this.diagramEditor = diagramEditor;
      this.dropStrategy = dropStrategy;
      // Duplicate filtering is on by default only for CDM diagrams. setFilterDuplicateElements
      // overrides this.
      this.filterDuplicateElements = (diagramEditor.getProxyDiagram().getKind() == DiagramKind.CDM_DIAGRAM);
   }

   /**
    * Create a new diagram populator for the indicated diagram editor.
    * Elements dropped onto the diagram will be dropped with the default
    * <code>DiagramDropStrategy</code>, which is a
    * <code>LocationDropStrategy</code> at location 0,0.
    * @param diagramEditor
    */
   public DiagramPopulator(DiagramEditor diagramEditor) {
      this.diagramEditor = diagramEditor;
      this.dropStrategy = new LocationDropStrategy(diagramEditor, new Point(0, 0));
      this.filterDuplicateElements = (diagramEditor.getProxyDiagram().getKind() == DiagramKind.CDM_DIAGRAM);
   }

   public void setDropStrategy(DiagramDropStrategy dropStrategy) {
      this.dropStrategy = dropStrategy;
   }

   public void setFilterDuplicateElements(boolean filter) {
      this.filterDuplicateElements = filter;
   }

   public void setSelectNodes(boolean selectNodes) {
      this.selectNodes = selectNodes;
   }

   public boolean isSelectNodes() {
      return selectNodes;
   }

   public DiagramPopulatorContext getPopulatorContext() {
      return populatorContext;
   }

   public void setPopulatorContext(DiagramPopulatorContext populatorContext) {
      this.populatorContext = populatorContext;
   }

   public DiagramEditor getDiagramEditor() {
      return diagramEditor;
   }

   /**
    * Return the list of nodes that this populator has created for the elements added to the diagram.
    * @return List of <code>NodeGMs</code>
    */
   public List<NodeGM> getCreatedNodeGMs() {
      return newNodes;
   }

   /**
    * Add the elements in the list to the diagram, and include a command in the resulting undo/redo
    * command that creates the elements on the diagram.
    * <p>
    * The elements in the topLevelElements list represent potentially multiple parent-child relationships
    * between the elements. Every NamedElement in topLevelElements will be added to the diagram. In
    * addition, all the children of those elements will be added to the diagram as well.
    * @param topLevelElements List of <code>IElements</code> to be added to the diagram
    */
   public void addElementsToDiagram(List<IElement> topLevelElements) {
      this.addElementsToDiagram(topLevelElements, true);
   }

   /**
    * Use this method to add elements without establishing any relationships between the nodes added to the
    * diagram.
    * @param topLevelElements
    * @param includeRelationships
    */
   public void addElementsToDiagram(List<IElement> topLevelElements, boolean includeRelationships) {
      // Combine all our commands -- including one to actually drop the new
      // elements so that all of it can be undone with one control-Z
      Command command = new ETCommand("Add Elements to Diagram");
      // The pre-drop, drop and post-drop commands are chained into one command, so a single undo
      // reverts all of them.
      Command chained = command.chain(editorPreDropCommand);
      // With an empty list, no drop command is chained and nothing is selected afterwards; only
      // the pre- and post-drop commands can run.
      if (topLevelElements.size() > 0) {
         chained = chained.chain(new ETCommand("Drop Elements to Diagram") {
            @Override
            public void execute() {
               // Don't open the property view for the dropped elements
               boolean restore = false;
               // The property view preference is switched off while the nodes are created, so it
               // does not open for each dropped element. It is restored only if it was on before.
               IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
               if (store.getBoolean("PropertyViewOpenedOnCreation")) {
                  store.setValue("PropertyViewOpenedOnCreation", false);
                  restore = true;
               }
               // Create all the nodes
               newNodes.clear();
               createNodeGMs(topLevelElements);

               if (includeRelationships) {
                  createRelationshipGMs();
               }

               // Layout runs after all nodes and connections exist, so it sees the complete set of
               // new GMs.
               layout();

               if (restore) {
                  store.setValue("PropertyViewOpenedOnCreation", true);
               }
            }
         });
      }
      chained = chained.chain(editorPostDropCommand);

      // If chaining left the bare holder command unchanged, nothing was added and nothing is
      // executed.
      if (!chained.equals(command)) {
         ETCommandManager.getInstance().execute(chained);
      }

      // newNodes holds only the nodes created by the latest run of the drop command.
      if (topLevelElements.size() > 0) {
         this.selectInDiagram(newNodes);
      }
   }

   /**
    * Adds one connection for each source/target pair where both ends have a GM. Pairs with a
    * missing end are skipped. For example, 2 sources and 3 targets give up to 6 connection
    * commands, each executed on its own.
    */
   public void addRelationshipToDiagram(IDirectedRelationship rel) {
      for (IElement source : rel.getSources()) {
         ChildGM sourceNode = this.findGM(source);
         if (sourceNode == null)
            continue;

         for (IElement target : rel.getTargets()) {
            ChildGM targetNode = this.findGM(target);
            if (targetNode == null)
               continue;

            addRelationshipToDiagram(rel, sourceNode, targetNode);
         }
      }
   }

   public void addRelationshipToDiagram(IDirectedRelationship rel, ChildGM source, ChildGM target) {
      ConnectionCreateCommand connectionCmd = getConnectionCreateCommand(source, target, rel);
      ETCommandManager.getInstance().execute(connectionCmd);
   }

   /**
    * Nodes created by this populator take precedence over GMs already on the diagram.
    */
   public ChildGM findGM(IElement target) {
      // Determine if a GM for this element already exists
      ChildGM result = findInNewNodeList(target);
      if (result == null)
         result = findInDiagram(target);
      return result;
   }

   /**
    * Returns the first ChildGM among the element's presentation elements, or null if there is
    * none.
    */
   public ChildGM findInDiagram(IElement element) {
      IPresentationElements pes = this.getDiagramEditor().getAllItems(element);
      if (pes.isEmpty())
         return null;

      for (IPresentationElement pe : pes) {
         if (pe instanceof ChildGM) {
            return (ChildGM) pe;
         }
      }
      return null;
   }

   /**
    * Create GMs corresponding to all the elements passed in, and all of the children of those elements. Set
    * up all the parent-child relationships of those that have them.
    * 
    * @param topLevelElements
    */
   protected void createNodeGMs(List<IElement> topLevelElements) {
      // cleanList removes repeats and any element whose ancestor is also in the list, because that
      // ancestor adds it as a child.
      List<IElement> cleanElementList = this.cleanList(topLevelElements);
      for (IElement element : cleanElementList) {
         if (element instanceof NamedElement) {
            // Entries that are not a NamedElement are skipped. The owner GM is looked up only when
            // putElementsIntoOwners is set; otherwise the node is dropped with no parent.
            this.addHierarchyToDiagram((NamedElement) element, this.isPutElementsIntoOwners() ? findOwnerInDiagram(element.getOwner()) : null, true);
         }
      }
      // Docking runs only after every node exists, so a dock provider listed later than its docked
      // element is still found.
      this.dockNodes();
   }

   protected List<IRelationProxy> getAllPotentialRelationshipsForDiagram() {
      // Get the elements of all the nodes on the diagram
      ETArrayList<IElement> allNodeElements = getAllNodeElementsOnDiagram();

      // Determine relationships between all of the elements on the diagram
      IRelationFactory relationFactory = this.getDiagramEditor().getRelationFactory();
      return relationFactory.determineCommonRelations(allNodeElements);
   }

   protected ETArrayList<IElement> getAllNodeElementsOnDiagram() {
      IPresentationElements allNodePEs = getDiagramEditor().getAllNodePEs();
      ETArrayList<IElement> allNodeElements = new ETArrayList<IElement>(allNodePEs, IElement.class);
      allNodeElements.removeDuplicates();
      return allNodeElements;
   }

   protected boolean isRelationshipValidOnDiagram(IDirectedRelationship rel) {
      // We don't show bindings
      if (rel instanceof IBinding)
         return false;

      // We don't show mappings
      if (rel instanceof IMapping)
         return false;

      // Skip relationships already on the diagram when duplicates are filtered
      if (!isAddChildToDiagram(rel))
         return false;

      return true;
   }

   protected boolean isAddChildToDiagram(IElement child) {
      // Have we already added this element to the diagram?
      if (filterDuplicateElements)
         if (findInDiagram(child) != null)
            return false;

      return true;
   }

   protected void createRelationshipGMs() {
      List<IRelationProxy> potentialDiagramRelations = getAllPotentialRelationshipsForDiagram();
      ETArrayList<IElement> newNodeElements = new ETArrayList<IElement>(newNodes, IElement.class);

      for (IRelationProxy proxy : potentialDiagramRelations) {
         IElement connection = proxy.getConnection();
         if (!(connection instanceof IDirectedRelationship))
            continue;

         if (!isRelationshipValidOnDiagram((IDirectedRelationship) connection))
            continue;

         IDirectedRelationship directed = (IDirectedRelationship) connection;
         // Only relationships with at least one end among the new nodes are added. Relationships
         // between nodes that were already on the diagram are left alone.
         if (isARelationshipEndpointInList(newNodeElements, directed)) {
            this.addRelationshipToDiagram(directed);
         }
      }
   }

   /**
    * forceDrop is true only for top-level elements; children are always passed false. If the
    * strategy returns no GM, the element's whole subtree is skipped.
    */
   protected void addHierarchyToDiagram(NamedElement element, IParentGM parentGM, boolean forceDrop) {

      NodeGM gm = dropStrategy.getGM(element, parentGM, forceDrop);
      if (gm == null)
         return;
      newNodes.add(gm);

      if (gm instanceof IParentGM) {
         for (Object child : element.getChildren()) {
            if (child instanceof NamedElement) {
               NamedElement namedChild = (NamedElement) child;
               // When duplicate filtering is on, a child already on the diagram is not added
               // again, and neither is its subtree.
               if (isAddChildToDiagram(namedChild)) {
                  this.addHierarchyToDiagram(namedChild, (IParentGM) gm, false);
               }
            }
         }
      }
   }

   /**
    * Only dockable nodes whose element names a dock provider are docked. The provider is searched
    * first among the new nodes, then on the diagram.
    */
   private void dockNodes() {
      for (NodeGM node : newNodes) {
         // Is there an IVersionableElement that provides a dock location
         IVersionableElement dockProvider = getDockProvider(node);
         if (dockProvider == null)
            continue;

         // Is the dock provider added to the diagram
         IDockParentGM parentGM = findProviderNode(dockProvider);
         if (parentGM == null)
            continue;

         // If both the docked node and its provider are added to the diagram, dock them
         parentGM.addDockedChild(node);
         // Docked nodes are always put in the north location
         ((IDockableGM) node).setDockLocation(IDockableGM.DockLocation.North);
      }
   }

   private IVersionableElement getDockProvider(NodeGM node) {
      if (node instanceof IDockableGM) {
         IElement nodeElement = node.getElement();
         if (nodeElement instanceof IDockableElement) {
            IDockableElement dockableElement = (IDockableElement) nodeElement;
            return dockableElement.getDocked();
         }
      }
      return null;
   }

   private IDockParentGM findProviderNode(IVersionableElement dockProvider) {
      // Is the dock provider added to the diagram. First look at the gm's to be dropped.
      List<IDockParentGM> dockParents = new ETArrayList<IDockParentGM>(newNodes, IDockParentGM.class);
      for (IDockParentGM parentGM : dockParents) {
         if (adaptsToElement(parentGM, dockProvider)) {
            return parentGM;
         }
      }

      // Next, look on the diagram itself
      List<IPresentationElement> allParents = this.getDiagramEditor().getAllItems(IDockParentGM.class);
      for (IPresentationElement element : allParents) {
         if (adaptsToElement(element, dockProvider)) {
            return (IDockParentGM) element;
         }
      }

      return null;
   }

   /**
    * Keeps first occurrences in their original order. For example, [A, B, A, C] with C owned by B
    * becomes [A, B].
    */
   private List<IElement> cleanList(List<IElement> topLevelElements) {
      List<IElement> cleanList = new ArrayList<IElement>();
      for (IElement element : topLevelElements) {
         boolean addToList = true;
         if (cleanList.contains(element)) {
            addToList = false;
         }
         // The whole owner chain is walked, so a grandchild of a listed element is removed too.
         IVersionableElement ancestor = element.getOwner();
         while (ancestor != null && addToList) {
            if (topLevelElements.contains(ancestor)) {
               addToList = false;
            }
            ancestor = ancestor.getOwner();
         }
         if (addToList) {
            cleanList.add(element);
         }
      }
      return cleanList;
   }

   /**
    * If the GM does not adapt to IElement, the comparison is false.
    */
   private boolean adaptsToElement(IAdaptable parentGM, IVersionableElement element) {
      IElement parentElement = parentGM.getAdapter(IElement.class);
      return element.equals(parentElement);
   }

   protected boolean isARelationshipEndpointInList(ETArrayList<IElement> newNodeElements, IDirectedRelationship directed) {
      // Returns true when any source or any target is in the list.
      if (Collections.disjoint(directed.getSources(), newNodeElements) && Collections.disjoint(directed.getTargets(), newNodeElements))
         return false;
      return true;
   }

   private NodeGM findInNewNodeList(IElement target) {
      for (NodeGM nodeGM : this.newNodes) {
         if (target.equals(nodeGM.getAdapter(IElement.class)))
            return nodeGM;
      }
      return null;
   }

   private ConnectionCreateCommand getConnectionCreateCommand(ChildGM source, ChildGM target, IElement rel) {
      ElementFactory.ElementInfo elementInfo = dropStrategy.getElementInfo(rel.getElementType());
      CreateConnectionRequest request = getCreateConnectionRequest(elementInfo);
      // These casts rely on the start command set in getCreateConnectionRequest and on the factory
      // producing a ConnectionGM.
      ConnectionCreateCommand cmd = (ConnectionCreateCommand) request.getStartCommand();
      ConnectionGM connectionGM = (ConnectionGM) request.getNewObject();
      // Make sure that the source and target are set on both the command as well as the GM
      connectionGM.setSource(source);
      connectionGM.setTarget(target);
      cmd.setConnectionModel(connectionGM, rel);
      cmd.setSource(source);
      cmd.setTarget(target);

      return cmd;
   }

   private CreateConnectionRequest getCreateConnectionRequest(ElementFactory.ElementInfo info) {
      DiagramEditor editor = getDiagramEditor();

      // Get the custom object factory used to create the object
      CreationFactory factory = editor.getCustomObjectFactory(info.getGM(), info.getDetails());

      // Create the request
      CreateConnectionRequest request = new CreateConnectionRequest();
      request.setFactory(factory);

      // Create the command necessary to run the request on the diagram
      ConnectionCreateCommand cmd = new ConnectionCreateCommand(editor);
      request.setStartCommand(cmd);

      return request;

   }

   /**
    * Nodes without an edit part are skipped. The viewer selection is replaced only when
    * selectNodes is set.
    */
   private void selectInDiagram(List<NodeGM> nodes) {
      List<EditPart> parts = new ArrayList<EditPart>();
      for (NodeGM nodeGM : nodes) {
         EditPart part = diagramEditor.getEditPart(nodeGM);
         if (part != null) {
            parts.add(part);
         }
      }
      if (this.isSelectNodes()) {
         diagramEditor.getGraphicalViewer().setSelection(new StructuredSelection(parts));
      }
   }

   /**
    * Lay out the contents of the new containers and then the new elements within the diagram. This is run
    * from the drop command built in {@link #addElementsToDiagram(List, boolean)}.
    */
   private void layout() {
      // Contents of the new containers are arranged before the drop strategy positions the new
      // nodes on the diagram.
      this.layoutContainerContents();

      // Layout the new elements within the diagram
      dropStrategy.layout(newNodes);
   }

   private void layoutContainerContents() {
      for (IParentGM parent : this.getContainerGMs()) {
         Command layoutCommand = parent.getLayoutCommand();
         ETCommandManager.getInstance().execute(layoutCommand);
      }
   }

   private ETArrayList<IParentGM> getContainerGMs() {
      ETArrayList<IParentGM> containers = new ETArrayList<IParentGM>(newNodes, IParentGM.class);
      // Sort them bottom-up
      Collections.sort(containers, new GMHierarchyComparator());
      return containers;
   }

   /**
    * Check the diagram to see if we've already placed the owner on the diagram. If we have, get the owner
    * on the diagram and return that.
    * 
    * @param owner The owner which we want to see if is already on the diagram
    * @return <code>IParentGM</code> Return the IParentGM representation for the owner, or
    *         <code>null</code> if the owner is not already on the diagram
    */
   protected IParentGM findOwnerInDiagram(IVersionableElement owner) {
      // Determine if the owner is on the diagram
      if (owner == null || owner instanceof ProjectProxy)
         return null;
      IPresentationElements pes = null;
      // By default, only the diagram's items are searched. A nested owner is found only when this
      // flag is set.
      if (this.isFindOwnerInDiagramAmongstAll()) {
         pes = getDiagramEditor().getAllItemsIncludingNested();
      } else {
         pes = getDiagramEditor().getAllItems();
      }
      for (IPresentationElement pe : pes) {
         // Owners are compared by identity. The first matching parent GM wins.
         if (pe.getElement() == owner && pe instanceof IParentGM) {
            return (IParentGM) pe;
         }
      }
      return null;
   }

   /**
    * Command to run after the command which drops all of the indicated elements on the diagram. This is
    * typically used to link the drop together with other diagram editor commands.
    * 
    * @param postDropCommand The new post-drop command
    */
   public void setEditorPostDropCommand(Command postDropCommand) {
      this.editorPostDropCommand = postDropCommand;
   }

   /**
    * Command to run before the command which drops the elements on the diagram.
    * 
    * @param preDropCommand The new pre-drop command
    */
   public void setEditorPreDropCommand(Command preDropCommand) {
      this.editorPreDropCommand = preDropCommand;
   }

   /**
    * If true, each top-level element that is added is placed into the GM of its owner when that owner is
    * already on the diagram.
    * 
    * @return whether elements are put into their owners
    */
   public boolean isPutElementsIntoOwners() {
      return putElementsIntoOwners;
   }

   public void setPutElementsIntoOwners(boolean putElementsIntoOwners) {
      this.putElementsIntoOwners = putElementsIntoOwners;
   }

   /**
    * If {@link #putElementsIntoOwners} is true, this flag makes the owner be searched among all the GMs
    * of the diagram including nested ones, instead of only the diagram's items.
    * 
    * @return whether owners are searched amongst all GMs including nested ones
    */
   public boolean isFindOwnerInDiagramAmongstAll() {
      return findOwnerInDiagramAmongstAll;
   }

   public void setFindOwnerInDiagramAmongstAll(boolean findOwnerInDiagramAmongstAll) {
      this.findOwnerInDiagramAmongstAll = findOwnerInDiagramAmongstAll;
   }

}

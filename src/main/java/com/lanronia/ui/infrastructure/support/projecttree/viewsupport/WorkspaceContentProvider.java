package com.lanronia.ui.infrastructure.support.projecttree.viewsupport;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.utils.ElementLocator;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipsOutFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content provider that also indexes every TreeElement it hands to the viewer by id. This
 * lets model elements and ids be mapped back to their tree nodes. One id can map to several nodes.
 */
public class WorkspaceContentProvider implements ITreeContentProvider, TreeElementsCollection {
	public enum RootDisplayType {
		All, Workspace, DesignCenter, Projects, DesignCenters, Element
	};
	private Workspace workspace;


	/**
	 * Set only by getElements in Workspace mode. While it is null, the raw workspace has no
	 * children here, and workspace-owned projects get a natureless node as their parent.
	 */
	private TreeElement workspaceTreeElement = null;
	/**
	 * Created lazily with one node per NaturelessType, then reused. This means getParent and
	 * getElements return the same node instances across calls.
	 */
	private Map<NaturelessTreeElement.NaturelessType, NaturelessTreeElement> naturelessElements;

	/**
	 * Created lazily by getTreeElements. inputChanged sets it back to null, which drops every
	 * mapping until nodes are fetched again.
	 */
	private MapOfTreeElements allTreeElements = null;
	private RootDisplayType type = RootDisplayType.All;
	
	public WorkspaceContentProvider(){
		// do nothing
	}
	public WorkspaceContentProvider(RootDisplayType type) {
		setType(type);
	}
	public WorkspaceContentProvider(Workspace w){
		setWorkspace(w);
	}
	public void setWorkspace(Workspace workspace){
		this.workspace = workspace;
	}
	public RootDisplayType getType() {
		return type;
	}
	public void setType(RootDisplayType type) {
		this.type = type;
	}

	/**
	 * Gets the children of the specified object.
	 * <p>
	 * Unlike the other methods on this content provider, the inherited contract
	 * assures us that this method will be called only with elements for which
	 * <code>hasChildren</code> returns <code>true</code>.
	 * </p>
	 * 
	 * @param parentElement
	 *            the parent element
	 * @return an array of child elements
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object[] getChildren(Object parentElement) {
		// Unknown parents fall back to an immutable empty list, so the viewer gets an empty array.
		// The list is only read from below.
		List <TreeElement> elements = Collections.EMPTY_LIST;
		if (parentElement instanceof TreeElement) {
			elements = ((TreeElement) parentElement).getChildren();
		} else if (parentElement == workspace && (workspaceTreeElement != null)) {
			elements = workspaceTreeElement.getChildren();
		}
		// Registers every child before it is returned, so findTreeElements can locate the node
		// later.
		addElementsToMap(elements);
		return elements.toArray();
	}

	protected void addElementsToMap(List<TreeElement> elements) {
		for (Iterator<TreeElement> iter = elements.iterator(); iter.hasNext();) {
			TreeElement element = iter.next();
			addElementToMap(element);
		}
	}
	
    /**
     * Removes only the exact instance, compared by identity. Other nodes registered under the same
     * id stay. Cleared references are skipped here and purged later by getCollection.
     */
    public void removeElementsFromMap(List<TreeElement> elements) {
            for (Iterator<TreeElement> iter = elements.iterator(); iter.hasNext();) {
                    TreeElement element = iter.next();
                    WeakCollection collection = getTreeElements().get(element.id());
                    if (collection == null) continue;   // not found
                    for (Iterator<WeakReference<TreeElement>> listIter = collection.iterator(); listIter.hasNext(); ) {
                            TreeElement treeElement = listIter.next().get();
                            if (treeElement == null)
                                    continue;

                            if (element == treeElement) {
                                    listIter.remove();
                            }
                    }
            }
    }

	
	/**
	 * A null element is ignored. Adding the same instance twice keeps a single reference.
	 */
	public void addElementToMap(TreeElement element) {
		if (element == null)
			return;
		final String key = element.id();
		getTreeElements().put(key, element);
	}
	
	public MapOfTreeElements getTreeElements() {
		if (allTreeElements == null)
			allTreeElements = new MapOfTreeElements();
		return allTreeElements;
	}
	/**
	 * Returns the parent for the given element, or <code>null</code> indicating
	 * that the parent can't be computed. In this case the tree-viewer will not
	 * be able to expand a tree node even if it has children and thus may not do
	 * the right thing if <code>getChildren</code> is called.
	 * 
	 * @param child
	 *            the element
	 * @return the parent element, or <code>null</code> if it has none or if
	 *         the parent cannot be computed
	 */
	@Override
	public Object getParent(Object child) {
		// The order of the tests matters. ProjectProxy and IProject are checked before IElement,
		// so a project's parent goes through the project-type mapping rather than plain getOwner.
		if(child instanceof TreeElement){
			return((TreeElement)child).getParent();
		} else if (child instanceof ProjectProxy){
			return getParentFromProjectProxy((ProjectProxy)child);
		} else if (child instanceof IProject){
			IProject project = (IProject)child;
			return getProjectTypedOwner(project.getOwner(), project.getType());
		} else if (child instanceof IElement){
			return((IElement)child).getOwner();			
		} else if (child instanceof IProxyDiagram){
			return((IProxyDiagram)child).getNamespace();			
		} else if (child instanceof String) {
			// An id string resolves first through a node already in the index, then through the
			// model. Ids unknown to the model are treated as relationships-out folder ids.
			String id = (String)child;
			// Look up an already known TreeElement with this id first
			TreeElement treeChild = findFirstTreeElement(id);
			if(treeChild != null)
				return treeChild.getParent();
			
			IElement element = ElementLocator.findByID(id);
			if (element != null){
				IElement owner = (IElement)element.getOwner();			
				// A relationship's parent is not its owner. It is the relationships-out folder id
				// derived from that owner.
				if (element instanceof IRelationship){
					return RelationshipsOutFolder.idFromOwner(owner);    
				}
				return owner;
			} else {//Folder RelationshipsOutFolder is not an element
				return RelationshipsOutFolder.ownerFromId(id);    
			} 
		} else if(child instanceof ChildGM){
			return ((ChildGM)child).getParent();
		}
		return null;
	}

	private Object getParentFromProjectProxy(ProjectProxy projectProxy) {
		// A proxy without an owner is treated as a project directly under the workspace.
		Object owner = (projectProxy.getOwner() != null)? projectProxy.getOwner() : workspace;
		return getProjectTypedOwner(owner, projectProxy.getType());
	}
	/**
	 * A workspace-owned project hangs under workspaceTreeElement if Workspace mode created one.
	 * Otherwise it hangs under the natureless node for its project type. Any other owner is
	 * returned unchanged.
	 */
	private Object getProjectTypedOwner(Object owner, ProjectType projectType) {
		if (owner instanceof Workspace)
			return workspaceTreeElement != null ? workspaceTreeElement : getNaturelessElement(projectType);
		
		return owner;
	}
	
	
	/**
	 * Retrieves the tree elements for a particular versionable element.
	 * @param element the versionable element
	 * @return the list of tree elements
	 */

	public Collection<TreeElement> findTreeElements(IVersionableElement element) {
		// A null element means the parent of a top-level node. The result is either the single
		// workspace node or an empty list.
		if (element == null) {   // parent of a top level tree element
			if (workspaceTreeElement == null)
				return Collections.EMPTY_LIST;
			return (Collection<TreeElement>)Arrays.asList(new TreeElement[]{workspaceTreeElement});
		}
		return findTreeElements(element.getXMIID());
	}

	public Collection<TreeElement> findTreeElements(String xmiid) {
		return getTreeElements().getCollection(xmiid);
	}

	protected TreeElement findFirstTreeElement(IElement element) {
		return findFirstTreeElement(element.getXMIID());

	}
	protected TreeElement findFirstTreeElement(String id) {
		Iterator<TreeElement> iterator = findTreeElements(id).iterator();
		// findTreeElements never returns null here, so the iterator is never null. "First" means
		// the earliest registered node still alive.
		if (iterator != null && iterator.hasNext()) {
			return iterator.next();
		}
		return null;
	}
	/**
	 * Returns null, not an empty collection, for unsupported object types. An IDiagram is looked
	 * up by its proxy's unique id, so a diagram and its proxy share nodes.
	 */
	public Collection<TreeElement> findTreeElements(Object object){
		String id = null;
		if (object instanceof IElement){
			id = ((IElement)object).getXMIID();
		} else if (object instanceof IProxyDiagram){
			id = ((IProxyDiagram)object).getUniqueId();
		} else if (object instanceof IDiagram){
			id = ((IDiagram)object).getProxyDiagram().getUniqueId();
		}
		if (id == null)
			return null;
		return findTreeElements(id);
	}

	public void clearTreeElements() {
		getTreeElements().clear();
	}

	/**
	 * Returns whether the given element has children.
	 * <p>
	 * Intended as an optimization for when the viewer does not need the actual
	 * children. Clients may be able to implement this more efficiently than
	 * <code>getChildren</code>.
	 * </p>
	 * 
	 * @param element
	 *            the element
	 * @return <code>true</code> if the given element has children, and
	 *         <code>false</code> if it has no children
	 */
	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof TreeElement) {
			return ((TreeElement) element).hasChildren();
		}
		// Non-TreeElements always claim to have children. getChildren still returns an empty array
		// for them, except for the workspace when a workspace node exists.
		return true;
	}

	/**
	 * Returns the top level elements for the given input, depending on the
	 * root display type of this provider.
	 *
	 * @param inputElement the input element
	 * @return the array of elements
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		List elements = Collections.EMPTY_LIST;
		// NullWorkspace yields no roots and leaves the stored workspace unchanged.
		if (inputElement == NullWorkspace.INSTANCE) {
			return elements.toArray();
		}
		if (inputElement instanceof Workspace){
			setWorkspace((Workspace)inputElement);
		}
		switch (type) {
			case Workspace:
				// Each call builds a new workspace node, replacing the one getParent and
				// findTreeElements(null) return.
				workspaceTreeElement = new WorkspaceTreeElement(null, workspace);
				elements = new ArrayList<TreeElement>(1);  // singleton list
				elements.add(workspaceTreeElement);
				break;
			case DesignCenter:
	            elements = new ArrayList<TreeElement>(1);
	            elements.add(getNaturelessElement(NaturelessTreeElement.NaturelessType.DesignCenter));
				break;
			case Projects:
	            NaturelessTreeElement ws = getNaturelessElement(NaturelessTreeElement.NaturelessType.Workspace);
	            elements = ws.getChildren();
				break;
			case DesignCenters:
	            NaturelessTreeElement dc = getNaturelessElement(NaturelessTreeElement.NaturelessType.DesignCenter);
	            elements = dc.getChildren();
				break;
		    case Element:
				// Only a TreeElement input has children in Element mode. Any other input gives no
				// roots.
				if (inputElement instanceof TreeElement) {
					elements = ((TreeElement) inputElement).getChildren();
				}
				break;
			default: // All
				elements = new ArrayList<TreeElement>(2);
		        elements.add(getNaturelessElement(NaturelessTreeElement.NaturelessType.Workspace));
		        elements.add(getNaturelessElement(NaturelessTreeElement.NaturelessType.DesignCenter));
				break;
		}
		// Top-level nodes are indexed like children, so lookups by id also find roots.
		addElementsToMap(elements);
		return elements.toArray();
	}

    private NaturelessTreeElement getNaturelessElement(ProjectType projectType){
        // Maps a project type onto its natureless node type, so projects of one type share a
        // single natureless parent.
        return getNaturelessElement(NaturelessTreeElement.NaturelessType.valueOf(projectType));
    }
    
    private NaturelessTreeElement getNaturelessElement(NaturelessTreeElement.NaturelessType naturelessType){
        if (naturelessElements == null)
            naturelessElements = new HashMap<NaturelessTreeElement.NaturelessType, NaturelessTreeElement>();
        NaturelessTreeElement element = naturelessElements.get(naturelessType);
        if (element == null){
            element = new NaturelessTreeElement(workspace, naturelessType);
            naturelessElements.put(naturelessType, element);
        }
        return element;
    }

    /**
	 * Disposes of this content provider.
	 * This is called by the viewer when it is disposed.
	 * <p>
	 * The default implementation does nothing.
	 * Subclasses may reimplement.
	 * </p>
	 */
	@Override
	public void dispose() {
	}

	/**
	 * Notifies this content provider that the given viewer's input
	 * has been switched to a different element.
	 *
	 * @param viewer the viewer
	 * @param oldInput the old input element, or <code>null</code> if the viewer
	 *   did not previously have an input
	 * @param newInput the new input element, or <code>null</code> if the viewer
	 *   does not have an input
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// don't need to keep mappings anymore
		allTreeElements = null;
	}
	/**
	 * Returns the object to use when refreshing the given element within a viewer.
	 * The object returned must have proper implementations of <code>equals</code>
	 * and <code>hashCode</code> (beyond plain object identity) so that it can be
	 * used with various collection classes. It also must have a consistent
	 * position in a Tree.
	 * <p>
	 * The default implementation returns the element itself.
	 * Subclasses should override this method.
	 *
	 * @param element the element
	 * @return an object to use for refreshing the given element
	 */
	public Object getRefreshElement(Object element) {
		return element;
	}
	
	/**
	 * Map from id to weak references of tree nodes. References cleared by the garbage collector
	 * are purged lazily, when a key is read through getCollection.
	 */
	public class MapOfTreeElements extends HashMap<String, WeakCollection> {
		
		/**
		 * This overload takes a single node, unlike HashMap.put. Example: one element shown in two
		 * folders gives one key with two references. Adding either node again changes nothing.
		 */
		public Object put(String key, TreeElement element) {
			// Several TreeElements may share the same key, so each key maps to a collection.
			WeakCollection collection = null;
			if(containsKey(key)){
				collection = get(key);
			}
			if (collection == null){
				collection = new WeakCollection();
				super.put(key, collection);
			}
			if (!isInList(collection, element)){
				collection.add(element);
			}
			return element;
		}

		/**
		 * Compares by identity, not equals. A cleared reference never matches a non-null element.
		 */
		private boolean isInList(WeakCollection collection, TreeElement element) {
			for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
				WeakReference ref = (WeakReference)iterator.next();
				Object treeElement = ref.get();
				if (element == treeElement)
					return true;
			}
			return false;
		}
		/**
		 * Returns a new list of strong references, so later collection cannot empty it mid-use. A
		 * missing key gives an immutable empty list.
		 */
		public Collection <TreeElement> getCollection(String key) {
			WeakCollection references = super.get(key);
			if (references == null) return Collections.EMPTY_LIST;
			boolean needsCleanup = false;
			Collection<TreeElement> treeElements= new ArrayList<TreeElement>();
			for (Iterator i = references.iterator(); i.hasNext();) {
				WeakReference<TreeElement> ref = (WeakReference<TreeElement>)i.next();
				TreeElement element = ref.get();
				if (element == null){
					needsCleanup = true;
				} else {
					treeElements.add(element);
				}
			}
			// Purges only when a cleared reference was seen. A key whose references are all
			// cleared is removed entirely.
			if (needsCleanup) cleanup(key, references);
			return treeElements;
		}
		private void cleanup(String key, WeakCollection references) {
			// Removes through the iterator because the list is changed while being traversed.
			for (Iterator<WeakReference<TreeElement>> iter = references.iterator(); iter.hasNext();) {
				WeakReference<TreeElement> ref = iter.next();
				if (ref.get() == null) iter.remove();
			}
			if (references.isEmpty()) remove(key);
		}
	}
	/**
	 * Holds nodes weakly, so the index does not keep discarded tree nodes alive.
	 */
	public class WeakCollection extends ArrayList<WeakReference<TreeElement>>{
		public void add(TreeElement element) {
			super.add(new WeakReference<TreeElement>(element));
		}	
	}
}

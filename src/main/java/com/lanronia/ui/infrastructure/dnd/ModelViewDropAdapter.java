package com.lanronia.ui.infrastructure.dnd;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.commons.xml.caching.XmlCache;
import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.dnd.DragAndDropDispatcher;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.ModelViewDNDInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.views.navigator.ResourceNavigatorMessages;
import org.eclipse.ui.part.PluginDropAdapter;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModelViewDropAdapter extends PluginDropAdapter
{
	private static final Log log = LogFactory.getLog(ModelViewDropAdapter.class);
	private static final String reorderAction = "reorder";
	private List<DiagramKind> invalidDiagramDragTypes;
	private ModelViewDNDImplementor dndImplementor = new ModelViewDNDImplementor();
	private static class XmlClassNodes extends XmlCache<NodeList>
	{
	   private static final String ID_ACTIONS	  = "Actions";
	   private static final String ID_VIEWS 	  = "Views";
	   private static final String ID_VIEW 		  = "View";
	   private static final String ID_TARGETS 	  = "Targets";
	   private static final String ID_TARGET 	  = "Target";
	   private static final String ID_TARGETTYPE = "type";
	   private static final String sSep = "/";
	   private static StringBuilder sb = new StringBuilder(ID_ACTIONS);
	   static
	   {
	      sb.append(sSep).append(ID_VIEWS)
	        .append(sSep).append(ID_VIEW)
	        .append(sSep).append(ID_TARGETS)
	        .append(sSep).append(ID_TARGET);
	      sb.append("[@").append(ID_TARGETTYPE).append("='");
	   }
	   @Override
      protected NodeList lookupItem(String key)
	   {
	      // Copies the shared static prefix so that each lookup appends its own key. Appending to
	      // sb itself would pile up keys across calls. For key "Foo" the query becomes
	      // Actions/Views/View/Targets/Target[@type='Foo']/Sources/Source.
	      StringBuilder sb2= new StringBuilder(sb);
	      sb2.append(key).append("']/Sources/Source");
           return XMLManip.selectNodes(getDoc(), sb2.toString());
	   }
	}
	private int lastValidOperation = DND.DROP_NONE;
	static XmlClassNodes sTreeNodes;
	private ModelView view;

	/**
	 * The constructor.
	 * 
	 * @param view
	 *            the navigator view
	 * @param viewer
	 *            the tree viewer
	 */
	public ModelViewDropAdapter(ModelView view, TreeViewer viewer)
	{
		super(viewer);
		this.view = view;

		// Accepts tree elements dragged within the tree, and files from outside.
		DropTarget dt = new DropTarget(viewer.getControl(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT);
		Transfer[] transfers = new Transfer[] { TreeElementsTransfer.getInstance(), FileTransfer.getInstance() };
		dt.setTransfer(transfers);
		dt.addDropListener(this);
	}

	/*
	 * (non-Javadoc) Method declared on ViewerDropAdapter
	 */
	public boolean performDrop(Object data)
	{
		boolean successfulOperation = false;
		ModelViewDNDInfo info;

		if (getCurrentTarget() != null && data != null)
		{
			info = new ModelViewDNDInfo(this.view, null);
			info.setTarget(getCurrentTarget());
			info.setTransferData(getCurrentTransfer());
			info.setDropData(data);
			// The sources come from the view's draggable elements, not from the transferred data.
			info.setSources(view.getDraggableElements());
			info.setDropType(getCurrentLocation());
			info.setDndOperation(this.lastValidOperation);
			this.dndImplementor.onDrop(info);
			// A drop fails if the implementor cancels it.
			successfulOperation = !info.getCancel();
		}
		return successfulOperation;
	}

	/*
	 * (non-Javadoc) Method declared on ViewerDropAdapter
	 */
	public boolean validateDrop(Object target, int operation, TransferData transferType)
	{
			if (ProductHelper.isWorkspaceReadOnly(this))
			{
				return false;
			}
			// Remembers the last real operation, because some drag events report DROP_NONE.
			// performDrop and the move check for ChildGM sources both read this value.
			if (operation != DND.DROP_NONE)
				lastValidOperation = operation;
			// Files from outside can only be copied in, never moved or linked.
			if (FileTransfer.getInstance().isSupportedType(transferType) && lastValidOperation != DND.DROP_COPY)
				return false;
			if (super.validateDrop(target, operation, transferType))
				return true;
			return validateTarget(target, transferType).isOK();
	}

	/**
	 * Returns whether the drop location is valid.
	 * 
	 * @param target the target entity
	 * @param transferType the transfer type
	 * @return okay if the location is valid, an error status otherwise
	 */
	private IStatus validateTarget(Object target, TransferData transferType)
	{
		if (!(target instanceof TreeElement))
		{
			return info(ResourceNavigatorMessages.DropAdapter_targetMustBeResource);
		}
		// Files dropped from outside become file artifacts of the target (ModelViewDNDImplementor).
		if (FileTransfer.getInstance().isSupportedType(transferType))
		{
			return ok();
		}
		if (!TreeElementsTransfer.getInstance().isSupportedType(transferType))
		{
			return errorOther();
		}
		Object requestor = TreeElementsTransfer.getInstance().nativeToJava(transferType);
		if (!(requestor instanceof TreeElement[]))
		{
			return errorOther();
		}
		TreeElement[] sourceResources = (TreeElement[]) requestor;
		IStatus status = null;
		/* should it be "any" rather than "every"? */
		for (int i = 0; i < sourceResources.length; i++)
		{
			TreeElement tdNode = sourceResources[i];
			if ((tdNode instanceof DiagramTreeElement))
			{
				status = validateTarget((DiagramTreeElement) tdNode);
			}
			else if ((tdNode instanceof ChildGMTreeElement))
			{
				status = validateTarget((ChildGMTreeElement) tdNode);
			}
			else if (tdNode instanceof ElementTreeElement)
			{
				IElement source = (IElement)tdNode.getAdapter(IElement.class);
				status = validateTarget(source);
			}
			else if (tdNode instanceof ProjectProxyTreeElement)
			{
				IElement source = (IElement)tdNode.getAdapter(IElement.class);
				status = validateTarget(source);
			}
			else
			{
				break;
			}
			
			// Stops at the first failing source, so every source must pass. An unrecognised
			// element type also ends the loop. The result is then the status of the previous
			// source, or errorOther when it was the first one.
			if (!status.isOK())
			{
				break;
			}
		}
		// see if any individual source returned something bad or say
		// nothing selected
		return status == null ? errorOther() : status;
	}
	
	@Override
	protected TreeElement getCurrentTarget()
	{
		// Targets in this tree are TreeElements. adaptCurrentTarget depends on the current target
		// being non-null.
		return (TreeElement)super.getCurrentTarget();
	}
	
	@SuppressWarnings("unchecked")
	private <T> T adaptCurrentTarget(Class<T> adaptTo)
	{
		return (T)getCurrentTarget().getAdapter(adaptTo);
	}

	/**
	 * @param source an IElement
	 * @return
	 */
	private IStatus validateTarget(IElement source)
	{
		if (source == null)
			return errorOther(); 

		// Targets are tried in a fixed order: element first, then diagram (unless inserting), then
		// workspace.
		IElement targetElement = adaptCurrentTarget(IElement.class);
		if (targetElement!= null)
			return isValidElementTarget(source, targetElement);
		
		IProxyDiagram targetDiagram = adaptCurrentTarget(IProxyDiagram.class);
		if (targetDiagram != null && !isInsertTarget())
		{
			// diagrams are not allowed to be inserted
			// (at the root level of the Model Tree or on another diagram)
			// NOTE: this could change, eg: if a diagram becomes a container
			return isValidDiagramTarget(source, targetDiagram);
		}

		Workspace workspaceTarget = adaptCurrentTarget(Workspace.class);
		if (workspaceTarget != null)
		{
			return isValidWorkspaceTarget(source, workspaceTarget);
		}
		
		// any other target is invalid
		return errorOther();
	}

	/**
	 * @param source
	 * @param target
	 * @return
	 */
	private IStatus isValidElementTarget(IElement source, IElement target)
	{
		if (source instanceof ProjectProxy)
		{
			return isValidProjectTarget((ProjectProxy) source, target);
		}
		// Elements of CDM or BP nature may not leave their project.
		if ((source.getNature() == Nature.CDM || source.getNature() == Nature.BP)&& !source.getProject().isSame(target.getProject()))
			return errorOther();
		
		// NOTE: diagrams have an owner, but cant completely work the same way
		// as model elements (noticeable when dropping them on workspace)
		IElement elemOwnerTarget = target;
		// Dropping before or after an element inserts next to it, so the new owner is that
		// element's owner rather than the element itself.
		if (isInsertTarget())
			elemOwnerTarget = (IElement) target.getOwner();
		
		// Rejects any drop that would give the source a new owner. Only reordering under the same
		// owner, or project-to-project drops, get past this point.
		if (willOwnerChange(source, elemOwnerTarget))
			return errorOther();
		
		// By this point willOwnerChange is always false, so noReorder is false and "reorder"
		// actions are allowed.
		if (targetCanReceiveSource(elemOwnerTarget.getClass(), source, willOwnerChange(source, elemOwnerTarget)))
		{
			if(getCurrentTarget() instanceof ChildGMTreeElement)
			{
				// source must be a childGM whose owner is target
				if(source.getOwner()!=elemOwnerTarget)
					return errorOther();
				
				// and the childGM cannot be in targetgm's destination set
				ChildGM targetChildGM = ((ChildGM)((ChildGMTreeElement)getCurrentTarget()).getAdapter(ChildGM.class));
				if(targetChildGM instanceof IParentGM)
				{
					for(NodeGM child:((IParentGM)targetChildGM).getChildren())
					{							
						if(source==child.getElement())
							return errorOther();
					}
				}
			}
			return ok();
		}
		return errorOther();
	}

	/**
	 * @param source
	 * @param target
	 * @return
	 */
	private IStatus isValidDiagramTarget(IElement source, IProxyDiagram target)
	{
		if (source instanceof ProjectProxy)
			return errorOther(); // projects do not belong in diagrams
		
		boolean canReceive = targetCanReceiveSource(target.getClass(), source, false);
		
		// With the current target, the dispatcher decides whether duplicates are allowed. That
		// allowance can admit a source that the XML rules would reject.
		boolean dupesAllowed = DragAndDropDispatcher.INSTANCE.firePreDrop(source, getCurrentTarget());
		boolean targetCanReceiveSource = (canReceive||dupesAllowed)&& !elementExistsOnDiagram(source);
			
		if (canDragOnDiagramType() && targetCanReceiveSource)
			return ok();

		// for everything else, say no
		return errorOther();
	}

	/**
	 * @param source
	 * @param projectTarget
	 * @return
	 */
	private IStatus isValidProjectTarget(ProjectProxy source, IElement projectTarget)
	{
		ProjectProxy source_p = source;
		ProjectRules source_rules = new ProjectRules();
		source_rules.setProject(source_p);
		if (!source_rules.isDraggable())
			return errorOther();

		if (!(projectTarget instanceof ProjectProxy))
		{
			return errorOther();
		}
		
		ProjectProxy target_p = (ProjectProxy) projectTarget; // this is the target
		ProjectRules target_rules = new ProjectRules();
		target_rules.setProject(projectTarget);
		if (!target_rules.isUniqueName(source_p.getName()))
		{
			return errorOther();
		}
		
		// Refuses to nest a project inside one of its own descendants, which would create an
		// ownership cycle.
		if(isTargetAChildOfSource(source_p, target_p))
			return errorOther();

		// see if the project in question can be moved where the user is dropping it
		if (source_rules.isEdoDataSource() && !target_rules.isEdoDataSource() && !target_rules.isEdoProject())
		{
			return errorOther();
		}

		// Model projects go into model projects of the same nature, or into basic projects. Basic
		// projects go only into basic projects.
		if (source_rules.isModel()) // basically a model project
		{
			if (target_rules.isModel()) // also a model project, so check nature as well
			{
				if (source_p.getNature() == target_p.getNature())
					return ok();
			}
			else if (target_rules.isBasicProject()) // a non-model project
				{
					return ok();
				}
		}
		else if (source_rules.isBasicProject()) // basically a non-model project
		{
			if (target_rules.isBasicProject())
			{
				return ok();
			}
		}

		return errorOther(); // not one of the above, so say no
	}

	/**
	 * @param source
	 * @param workspaceTarget
	 * @return
	 */
	private IStatus isValidWorkspaceTarget(IElement source, Workspace workspaceTarget)
	{
		// Only draggable projects with a unique name may drop at the workspace root.
		// Reference-object, EDO and EDO data-source projects are excluded.
		if (source instanceof IProject)
		{
			// should be project names must be unique
			ProjectRules targetRules = new ProjectRules();
			targetRules.setProject(workspaceTarget);

			if (!targetRules.isUniqueName(((IProject) source).getName()))
			{
				return errorOther();
			}
			
			ProjectRules sourceRules = new ProjectRules((IProject)source);

			if (sourceRules.isReferenceObjectProject())
			{
				return errorOther();
			}
			if (sourceRules.isEdoProject()){
				return errorOther();
			}
			if (sourceRules.isEdoDataSource()){
				return errorOther();
			}
			if (sourceRules.isDraggable())
			{
				return ok();
			}
		}
		return errorOther(); // anything else cannot be dropped in to the root of the workspace
	}
	
	private boolean isTargetAChildOfSource(ProjectProxy source, ProjectProxy target)
	{
		IVersionableElement parent = target.getOwner();
		// Walks the owner chain upward, comparing by identity.
		while(parent !=null)
		{
			if(source == parent)
				return true;
			parent = parent.getOwner();
		}
		return false;
	}

	private boolean elementExistsOnDiagram(IElement source)
	{
		// Called with a null target. When duplicates are allowed, the on-diagram check is skipped.
		boolean dupesAllowed = DragAndDropDispatcher.INSTANCE.firePreDrop(source, null);
		if (dupesAllowed) 
			return false;
		
		// Precondition: the current target is a DiagramTreeElement. Otherwise Assert throws.
		Assert.isTrue(getCurrentTarget() instanceof DiagramTreeElement);
		ETArrayList<IElement> elements;
		DiagramTreeElement treeTarget = (DiagramTreeElement) getCurrentTarget();
		elements = new ETArrayList<IElement>(treeTarget.getAllChildren(), IElement.class);
		return elements.contains(source);
	}

	private boolean canDragOnDiagramType()
	{
		if (invalidDiagramDragTypes == null)
		{
			invalidDiagramDragTypes = new ArrayList<DiagramKind>();
			invalidDiagramDragTypes.add(DiagramKind.IMPACTANALYSIS_DIAGRAM);
		}

		IProxyDiagram diagram = adaptCurrentTarget(IProxyDiagram.class);
		// Targets that are not diagrams are not restricted by diagram kind.
		if (diagram != null)
			return !invalidDiagramDragTypes.contains(diagram.getKind());
		// else
		return true;
	}

	private boolean willOwnerChange(IElement source, IElement target)
	{
		// A missing source or owner counts as a change, which makes the drop invalid.
		if(source == null || target == null)
			return true;
		// Project-to-project drops never count as an owner change.
		if(source instanceof ProjectProxy && target instanceof ProjectProxy)
			return false;
		
		return !target.isSame(source.getOwner());
	}

	/**
	 * Returns true if the target can receive the source
	 * 
	 * @param clsTarget
	 * @param source
	 * @param noReorder - true iff we dont want reorder operations
	 * @return
	 */
	private boolean targetCanReceiveSource(Class clsTarget, IElement source, boolean noReorder)
	{
		NodeList validSources = getSources(clsTarget);
		if (validSources == null)
			return false;  

		for (int i = 0; i < validSources.getLength(); i++)
		{
			String strType = getSourceType(validSources.item(i));
			if (strType.equals(source.getElementType()) || isElementOfType(source, strType))
			{
				if(validateSourceAction(validSources.item(i), noReorder))
					return true;
			}
		}
		return false;
	}

	/**
	 * @param elem
	 * @param strType
	 * @return
	 */
	private boolean isElementOfType(IElement elem, String strType)
	{
		// Starts at the superclass, so only ancestor simple names are compared with the type. The
		// element's own type is matched through getElementType.
		Class clsSuper = elem.getClass().getSuperclass();
		while (clsSuper != null)
		{
			if (clsSuper.getSimpleName().equals(strType))
			{
				return true;
			}
			clsSuper = clsSuper.getSuperclass();
		}
		return false;
	}

	/**
	 * @param n
	 * @return
	 */
	private String getSourceType(Node n)
	{
		// Every Source node must carry a "type" attribute.
		return XMLManip.getAttribute(n, "type").getNodeValue();
	}
	
	private boolean validateSourceAction(Node Source_node, boolean noReorder)
	{
		String strAction = getSourceAction(Source_node);
		// getSourceAction returns "" rather than null when the attribute is absent. A Source
		// without an action is therefore accepted.
		if(strAction==null) return true;

      if (strAction.equals(reorderAction)) // testing reorder here, easy to add other actions to this
   	{
   		// A "reorder" Source only applies at a before/after location, and only when reordering is
   		// not suppressed.
   		if(isInsertTarget() && !noReorder)
   			return true;
   		else
   			return false;
   	}
   	else
   		return true;
	}

	/**
	 * @param n
	 * @return
	 */
	private String getSourceAction(Node n)
	{
		Node action = XMLManip.getAttribute(n,"action");
		if(action!=null)
			return action.getNodeValue();
		else
			return "";
	}

	/**
	 * @return
	 */
	private IStatus errorOther()
	{
		return info(ResourceNavigatorMessages.DropAdapter_dropOperationErrorOther);
	}

	/**
	 * @param tdNode
	 * @return
	 */
	private IStatus validateTarget(DiagramTreeElement tdNode)
	{
		IElement targetElement = adaptCurrentTarget(IElement.class);
		if (targetElement != null)
		{
			Class clsTarget = targetElement.getClass();
			NodeList nSources = getSources(clsTarget);
			if (nSources != null)
			{
				for (int i = 0; i < nSources.getLength(); i++)
				{
					Node n = nSources.item(i);
					String strType = XMLManip.getAttribute(n, "type").getNodeValue();
					// A diagram may drop on an element only when that element's class, or its
					// nearest ancestor with rules, lists a "Diagram" Source.
					if (strType.equals("Diagram"))
					{
						return ok();
					}
				}
			}
		}


		return errorOther();
	}

	/**
	 * @param tdNode
	 * @return
	 */
	private IStatus validateTarget(ChildGMTreeElement tdNode)
	{
		
		
		IProxyDiagram targetDiagram = adaptCurrentTarget(IProxyDiagram.class);
		if(targetDiagram==null)
			return errorOther();
		DiagramKind dk = targetDiagram.getDiagramDetails().getKind();
		// Impact analysis diagrams accept no drops. canDragOnDiagramType applies the same rule to
		// element drops.
		if(dk== DiagramKind.IMPACTANALYSIS_DIAGRAM)
			return errorOther();
		IElement source = tdNode.getElement();
		// if target is an element, we need to validate that the source can go inside target
		IElement target = adaptCurrentTarget(IElement.class);
		if(target!=null)
		{
			if(!ParentValidator.isValid(target.getClass(), source.getClass()))
				return errorOther();
			// if dragging source to another parent, the only option allowed is supporting parent-merging
			// 
			if(source.getNature()!=Nature.NATURELESS && source.getNature()!=Nature.EDO)
			{
				// An element with a nature other than NATURELESS or EDO may change parent only
				// when the parents are none-parenting and it leaves a ProjectProxy owner.
				if(source.getOwner()!=target)
				{
					if(ParentValidator.isNoneParenting(target.getClass(), source.getClass()))
					{
						// allowable structural elements(i.e. attributes & operations, implementation links inside component types) can only be moved out of (partial)parents that are ProjectProxies
						if(!(source.getOwner() instanceof ProjectProxy))
							return errorOther();						
					}
					else
						return errorOther(); // no merging allowed
				}		
			}
		}
		else if(getCurrentTarget() instanceof DiagramTreeElement)
		{
			// target is diagram, so make sure we can drop here
			if(!(isValidDiagramTarget(source, targetDiagram).isOK()))
				return errorOther();			
		}
		
		// Moving a node onto itself or onto its current parent would change nothing, so such a
		// move is refused.
		if (lastValidOperation == DND.DROP_MOVE)
		{
			ChildGM sourceNode = (ChildGM) tdNode.getAdapter(ChildGM.class);
			ChildGM targetNode = adaptCurrentTarget(ChildGM.class);

			if (targetNode == sourceNode.getParent() || targetNode == sourceNode)
			{
				return errorOther();
			}
		}

		return ok();
	}

	/**
	 * @param clsTarget
	 * @return
	 */
	private static NodeList getSources(Class clsTarget)
	{
		NodeList vSources = null;
		if (clsTarget != null)
		{
		   // The lookup key is the class's simple name. If that class has no Source entries, the
		   // search moves to its superclass. The first class in the chain with any entries wins,
		   // and entries of further ancestors are not merged. Once the chain passes Object, the
		   // result is null.
		   vSources = getTreeNodes().get(clsTarget.getSimpleName());
			if (vSources.getLength() == 0)
				vSources = getSources(clsTarget.getSuperclass());
		}
		return vSources;
	}

   static private XmlClassNodes getTreeNodes()
   {
	  // The XML is loaded lazily, once. If loading fails, the error is logged but sTreeNodes stays
	  // assigned, so the load is not retried.
	  if(sTreeNodes == null)
	  {
			sTreeNodes = new XmlClassNodes();
			try
			{
				InputStream s = ModelViewDropAdapter.class.getResourceAsStream("TreeAction.xml");
				sTreeNodes.load(s);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				log.error(ex);
			}
	  }
	  return sTreeNodes;
   }
   
   

	private boolean isInsertTarget()
	{
		// Before/after locations count only when insertion feedback is on. Any other location
		// means dropping into the target.
		if (!getFeedbackEnabled())
			return false;
		if (getCurrentLocation() != LOCATION_BEFORE && getCurrentLocation() != LOCATION_AFTER)
			return false;

		return true;
	}

	private IStatus info(String message)
	{
		// INFO severity makes isOK() false, so any status built here rejects the drop.
		return new Status(IStatus.INFO, PlatformUI.PLUGIN_ID, 0, message, null);
	}

	private IStatus ok()
	{
		return new Status(IStatus.OK, PlatformUI.PLUGIN_ID, 0, ResourceNavigatorMessages.DropAdapter_ok, null);
	}
}

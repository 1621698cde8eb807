/*
 * Editor for an impact-analysis diagram. On open it sets manual connection routing, registers a
 * relation listener with the shared dispatcher, and runs an update command built from the input
 * element. When a link loses a target or is deleted, the listener finds the matching node and
 * connection presentation elements, collects their edit parts, and deletes them in one compound
 * GEF command run by the command manager. The element, part and relation factories and the
 * preference store are created lazily in static fields, so every editor instance shares them. Copy
 * and space-evenly selections keep only nodes whose element type is not "BPLane", and paste is
 * always refused.
 */
package com.lanronia.general.ui.gef.ui.parts;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.ui.actions.DeleteRemoveIAElementAction;
import com.lanronia.general.ui.commands.UpdateImpactAnalysisDiagramCommand;
import com.lanronia.general.ui.gef.model.ConceptualLinkGM;
import com.lanronia.general.ui.gef.model.ImpactAnalysisElementFactory;
import com.lanronia.general.ui.gef.model.LinkGM;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;

public class ImpactAnalysisDiagram extends DiagramEditor 
{
    public static final String ID = "com.lanronia.general.ui.impactAnalysisDiagram";
    public static final String EXT = DiagramKind.IMPACTANALYSIS_DIAGRAM.getExtension();

	/**
	 * Static and shared. It stays null until a call to getPreferenceStore finds an application.
	 */
	private static IPreferenceStore _PreferenceStore;
	/**
	 * Implements a mechanism for creating model elements through connecting two node parts.
	 */
	private static IRelationFactory relationFactory;
	/**
	 * Created lazily on first use. Static, so later editors reuse the same instance.
	 */
	private static ImpactAnalysisElementFactory elementFactory;
	
	private static ImpactAnalysisPartFactory partFactory;

	/**
	 * Maximum title length passed to addEllipsis in calculateTitle.
	 */
	public static final int MY_MAX_TITLE_LENGTH = 35;
	
	/**
	 * Registered in setInput and revoked in dispose. Each callback removes the diagram nodes and
	 * connections that no longer match the changed link.
	 */
	private RelationEventsAdapter linkEventsHandler = new RelationEventsAdapter()
	{
		public void onRelationTargetRemoved(IElement connection, IElement target)
		{
			removeLinkTargetPE(connection, target);
		}
		
		public void onRelationDeleted(IRelationProxy proxy) 
		{
			IElement connection = proxy.getConnection();
			
			// Only ILink connections are handled. Source nodes are removed first, then target
			// nodes, and each pass runs its own compound delete command.
			if (connection instanceof ILink)
			{
				removeAllLinkSourcePEs((ILink) connection);
				removeAllLinkTargetPEs((ILink) connection);
			}
		} // onRelationDeleted(IRelationProxy)
	};
	
	public ImpactAnalysisDiagram() 
	{
		super();
	} 
	
	public InputStream getDiagramDefinitions() 
    {
        return null;
    }

	public ElementFactory getElementFactory() 
	{
		// Lazy creation: the first editor to ask builds the factory, and later editors get the
		// same object.
		if (elementFactory == null)
		{
			elementFactory = new ImpactAnalysisElementFactory();
		}
		
		return elementFactory;
	} 	
	
	public void createPartControl(Composite parent) 
	{
		super.createPartControl(parent);
		
		IElement element = this.getDetails().getInputElement();
		// With no input element there is nothing to analyse, so the refresh command is skipped.
		if (element == null)
		{
			return;
		}
					
		// Runs after super.createPartControl, so the editor's controls already exist when the
		// refresh executes through the shared command manager.
		UpdateImpactAnalysisDiagramCommand refresh = new UpdateImpactAnalysisDiagramCommand(element, this, true);
		ETCommandManager.getInstance().execute(refresh);
	}

	protected EditPartFactory getPartFactory() 
	{
		if (partFactory ==null) 
		{
			partFactory = new ImpactAnalysisPartFactory();
		}
		return partFactory;
	}

	public IRelationFactory getRelationFactory() 
	{
		if (relationFactory == null)
		{
			relationFactory = new GeneralRelationFactory();
		}

		return relationFactory;
	}

	public IPreferenceStore getPreferenceStore()
	{
		if (_PreferenceStore == null)
		{
		    IApplicationPlugin app = UiProductHelper.getApplication(Nature.NATURELESS);
		    // If no application is found, null is returned and the lookup is tried again on the
		    // next call.
		    if (app != null)
		    {
		    	_PreferenceStore = app.getPreferenceStore();
		    }
		}
		return _PreferenceStore;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#setInput(org.eclipse.ui.IEditorInput)
	 */
	protected void setInput(IEditorInput input) 
	{
		super.setInput(input);
		
		// Set after super.setInput so that it applies to the diagram that getDiagram returns for
		// the new input.
		getDiagram().setConnectionRouter(DiagramGM.ROUTER_MANUAL);
		
		// Pairs with revokeEventHandlers in dispose, which unregisters the same listener object.
		registerEventHandlers();
	} // setInput(IEditorInput)
	
	protected void addDropTargetListeners() 
	{
		// do nothing since ImpactAnalysisDiagrams don't support drag and drop
	}//addDropTargetListeners

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() 
	{
		super.dispose();
		
		revokeEventHandlers();
	}
	/**
	 * For each target of the link except the diagram's input element, this finds the node elements
	 * showing that target. A node's edit part is queued for deletion only when no incoming LinkGM
	 * remains on it, and all queued parts go in one command. Example: a link has targets B and C,
	 * and B has another incoming link. Then only C's node is removed.
	 */
	private void removeAllLinkTargetPEs(ILink link)
	{
		IElement iaInputElement = this.getDetails().getInputElement();
		List<EditPart> deleteList = new ArrayList<EditPart>();
	
		IPresentationElements nodes = getAllNodePEs();	
		IElement target;		
		IPresentationElement pe;
		NodeGM node;
		EditPart ep;

		Iterator it = link.getTargets().iterator();
		while (it.hasNext()) 
		{
			target = (IElement) it.next();
			
			// The node for the input element is never removed, even if it is one of the link's
			// ends.
			if (target == iaInputElement)
			{
				continue;
			}
			
			Iterator iterator1 = nodes.iterator();
			while (iterator1.hasNext()) 
			{
				pe = (IPresentationElement) iterator1.next();
				
				if (pe.isElement(target) && (pe instanceof NodeGM))
				{
					node = (NodeGM) pe;
					
					if (!hasIncomingLinks(node))
					{
						ep = getEditPart(pe);
						deleteList.add(ep);
					}
				}
			}
		}//while
		
		executeDeletePartsCommand(deleteList);
	}
	/**
	 * Returns true as soon as any incoming connection is a LinkGM. Other connection kinds don't
	 * count, and an empty list gives false.
	 */
	private boolean hasIncomingLinks(NodeGM nodeGM)
	{
		List<ConnectionGM> connections = nodeGM.getIncomingConnections();
		
		if (connections.size() == 0)
		{
			return false;
		}
		
		ConnectionGM connection;
		Iterator it = connections.iterator();

		while (it.hasNext()) 
		{
			connection = (ConnectionGM) it.next();
			
			if (connection instanceof LinkGM)
			{
				return true;
			}
		}
		
		return false;
	}
	/**
	 * Mirror of removeAllLinkTargetPEs for the link's sources. A source node is deleted only when
	 * it has no outgoing LinkGM left, and the input element's node is skipped.
	 */
	private void removeAllLinkSourcePEs(ILink link)
	{
		IElement iaInputElement = this.getDetails().getInputElement();
		List<EditPart> deleteList = new ArrayList<EditPart>();
	
		IPresentationElements nodes = getAllNodePEs();	
		IElement source;		
		IPresentationElement pe;
		NodeGM node;
		EditPart ep;

		Iterator it = link.getSources().iterator();
		while (it.hasNext()) 
		{
			source = (IElement) it.next();
			
			if (source == iaInputElement)
			{
				continue;
			}
			
			Iterator iterator1 = nodes.iterator();
			while (iterator1.hasNext()) 
			{
				pe = (IPresentationElement) iterator1.next();
				
				if (pe.isElement(source) && (pe instanceof NodeGM))
				{
					node = (NodeGM) pe;
					
					if (!hasOutgoingLinks(node))
					{
						ep = getEditPart(pe);
						deleteList.add(ep);
					}
				}
			}
		}//while
		
		executeDeletePartsCommand(deleteList);
	}
	/**
	 * Same test as hasIncomingLinks, applied to outgoing connections.
	 */
	private boolean hasOutgoingLinks(NodeGM nodeGM)
	{
		List<ConnectionGM> connections = nodeGM.getOutgoingConnections();
		
		if (connections.size() == 0)
		{
			return false;
		}
		
		ConnectionGM connection;
		Iterator it = connections.iterator();

		while (it.hasNext()) 
		{
			connection = (ConnectionGM) it.next();
			
			if (connection instanceof LinkGM)
			{
				return true;
			}
		}
		
		return false;
	}
	/**
	 * Deletes one target's node together with the ConceptualLinkGM that ends at it, both in one
	 * command. If either is missing, has the wrong type, or has no edit part, nothing is deleted.
	 */
	private void removeLinkTargetPE(IElement connection, IElement target)
	{
		IPresentationElements connections = this.getAllConnectionPEs();
		IPresentationElements nodes = this.getAllNodePEs();
		IPresentationElement link = null;
		IPresentationElement peTarget = null;		
		IPresentationElement pe;

		Iterator it = nodes.iterator();
		while (it.hasNext()) 
		{
			pe = (IPresentationElement) it.next();
			
			if (pe.isElement(target))
			{
				peTarget = pe;
				// Only the first node showing the target is used. Any other node for the same
				// element is left as it is.
				break;
			}
		}

		it = connections.iterator();
		while (it.hasNext()) 
		{
			pe = (IPresentationElement) it.next();
			
			if (pe.isElement(connection) && (pe instanceof ConceptualLinkGM))
			{
				ConceptualLinkGM conceptualLink = (ConceptualLinkGM) pe;
				
				// One connection may be drawn to several targets, so the matching ConceptualLinkGM
				// is the one whose target is the node found above. If no node was found, peTarget
				// is null and the type check below ends the method.
				if (conceptualLink.getTarget() == peTarget)
				{
					link = pe;
					break;
				}
			}
		}
		
		if (!((link instanceof ConnectionGM) && (peTarget instanceof NodeGM)))
		{
			return;
		}
		
		EditPart ep1 = getEditPart(link);
		EditPart ep2 = getEditPart(peTarget);
		
		if ((ep1 == null) || (ep2 == null))
		{
			return;
		}

		List<EditPart> deleteList = new ArrayList<EditPart>();
		deleteList.add(ep1);
		deleteList.add(ep2);
		
		executeDeletePartsCommand(deleteList);
	}
	/**
	 * Builds a single REQ_DELETE group request naming every part and asks each part for its
	 * command. Null answers are skipped, and the rest are wrapped in one compound command labelled
	 * with GEF's delete name, so all deletions execute together. An empty list still passes an
	 * empty compound command to the manager.
	 */
	public void executeDeletePartsCommand(List<EditPart> deleteList)
	{
		GroupRequest deleteReq = new GroupRequest(RequestConstants.REQ_DELETE);
		deleteReq.setEditParts(deleteList);
	
		Command cmd;
		EditPart ep;
		CompoundCommand command = new CompoundCommand(GEFMessages.DeleteAction_ActionDeleteCommandName);
	
		for(int i = 0; i < deleteList.size(); i++)
		{
			ep = deleteList.get(i);
		
			cmd = ep.getCommand(deleteReq);
			if (cmd != null)
			{
				command.add(cmd);
			}
		}

		ETCommandManager.getInstance().execute(command);
	}	
	private void registerEventHandlers() 
	{
		RelationEventDispatcher.INSTANCE.register(this.linkEventsHandler);
	}
	
	private void revokeEventHandlers() 
	{
		RelationEventDispatcher.INSTANCE.revoke(this.linkEventsHandler);
	}

	protected void configureGraphicalViewer()
	{
		super.configureGraphicalViewer();

		// Label editing is switched on after the base viewer setup.
		this.enableLabelEditListener();
	}

	/**
	 * Copy is allowed only if the base check passes and the selection holds more node parts than
	 * BPLane node parts. Example: three nodes, one of them a BPLane, gives 3 > 1, which is true.
	 * Two nodes that are both BPLanes gives false. A node with no element counts as a node but not
	 * as a lane.
	 */
	public boolean canBeCopied(List selectedObjs) 
	{
		if (super.canBeCopied(selectedObjs))
		{
			int nodeCount = 0;
			int nodeBPLaneCount = 0;
			Object obj;
			EditPart part;
			NodeGM nodeGM;
			IElement element;
			
			Iterator it = selectedObjs.iterator();
			while (it.hasNext()) 
			{
				obj = it.next();
				
				if (obj instanceof EditPart)
				{
					part = (EditPart) obj;
					
					obj = part.getModel();
					
					if (obj instanceof NodeGM)
					{
						nodeGM = (NodeGM) obj;
						
						element = nodeGM.getElement();
						if ((element != null) && (element.getElementType().equals("BPLane")))
						{
							nodeBPLaneCount++;
						}
						
						nodeCount++;
					}
				}
			}
			
			if (nodeCount > nodeBPLaneCount)
			{
				return true;
			}
			
			return false;
		}//if
		
		return false;
	}//canBeCopied
	
	/**
	 * Pasting into this diagram is never allowed, whatever the mementos or target.
	 */
	public boolean canBePasted(List<IMemento> mementos, EditPart targetPart, boolean diagramOnly)
	{
		return false;
	}//canBePasted

	/**
	 * Determines the list of models that can be copied from the current selection.
	 * This returns the correct allowable combination of elements and nodes to be copied.
	 * @param selectedObjs The current selection list
	 * @return The list of model objects that can be copied
	 */
	public List getValidCopySelectionList(List selectedObjs) 
	{
		List validList = new ArrayList();
		Iterator it = selectedObjs.iterator();
		
		Object obj;
		EditPart part;
		NodeGM model;
		IElement element;

		while (it.hasNext()) 
		{
			obj = it.next();
			
			if (obj instanceof EditPart)
			{
				part = (EditPart) obj;
			
				obj = part.getModel();
				
				if (obj instanceof NodeGM)
				{
					model = (NodeGM) obj;
					
					element = model.getElement();
					
					// Nodes from another diagram, nodes with no element, and BPLane nodes are
					// dropped. The edit part is added, not its model.
					if ((model.getDiagramGM() == this.getDiagram()) &&
					    (element != null) &&
					    !(element.getElementType().equals("BPLane")))
					{
						validList.add(part);
					}
				}
			}
		}//while

		return validList;
	}//getValidCopySelectionList
	
	/**
	 * Represents the selection list for Space Evenly Horizontal (and Vertical) action.
	 * An action moves the nodes of the selection list while keeping the start and end points constant.
	 * This method filters out LabelGMs from the selection since they are not movable and they will remain constant
	 * for the length of the current action.
	 */
	public List<EditPart> getValidSpaceEvenlySelectionList(List selectedObjs)
	{
		Object obj;
		EditPart part;
		List<EditPart> validSelections = new ArrayList<EditPart>();
		Iterator it = selectedObjs.iterator();
		
		while (it.hasNext()) 
		{
			obj = it.next();
			
			if (obj instanceof EditPart)
			{
				part = (EditPart)obj;
	
				obj = part.getModel(); 
			
				// Allow NodeGM's other than LabelGM's, and exclude any ConnectionGM's
				// from the selection.  
				if ((obj instanceof NodeGM) && !(obj instanceof LabelGM))
				{
					IElement element = ((NodeGM)obj).getElement();
					
					// BPLane nodes and nodes without an element are excluded, as in the copy
					// filters.
					if (element != null && !element.getElementType().equals("BPLane"))
					{
						validSelections.add(part);
					}
				}
			}
		}
		
		return validSelections;
	}

	protected DeleteAction getDeleteAction()
	{	
    	// A new action is created on each call.
    	return new DeleteRemoveIAElementAction(this);
	}//getDeleteAction

    protected String calculateTitle(String partName)
    {
    	// Line breaks become spaces before truncation, so the title stays on one line and the
    	// length limit counts the joined text.
    	partName = ParagraphConverter.replaceAllCrLf(partName, " ");
    	partName = StringUtilities.addEllipsis(partName, MY_MAX_TITLE_LENGTH);
    	
    	return partName;
    }	
} // class ImpactAnalysisDiagram

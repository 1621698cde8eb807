package com.lanronia.ui.domain.bp.commands;

import com.lanronia.commons.runtime.BundleHelperWithCache;
import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.general.ui.commands.CreateConceptualLinkCommand;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItem;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionCreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.CreationProxyElement;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Creates the choreography in-place when dropping
 * This command is part of the drop command in droptool  
 */
public class CreateChoreographyCommand extends CreateCommand 
{	
	/**
	 * When set, canExecute returns true without the base checks; execute still calls super.execute
	 * either way.
	 */
	private boolean isTransformed = false;
	private IAdaptable host;
	private Rectangle rectangle;

	/**
	 * The message item node made by execute, kept so undo and redo can take it off and put it back
	 * on the parent; null until execute gets that far.
	 */
	private NodeGM messageGM = null;

	
	/**
	 * Constructor
	 * @param host
	 */
	public CreateChoreographyCommand(IAdaptable host) {
		super(host);
		this.host = host;
	}

	public void setIsTransformed(boolean isTransformed)
	{
		this.isTransformed = isTransformed;
	}

	public boolean isTransformed()
	{
		return isTransformed;
	}

	@Override
	public boolean canExecute() {
		// A transformed command is executable even where the base class would refuse it.
		if(isTransformed())
			return true;
		
		return super.canExecute();
	}

	/**
	 * Creates the choreography, then a message item next to it and a message flow
	 * from the message item to the choreography.
	 */
	@Override
	public void execute() 
	{
		// Must run first: getElement and getChild below read the choreography this creates.
		super.execute();
		
		try 
		{
			// Create creation proxy pec for message item
			CreateMessageItemCommand cmd = new CreateMessageItemCommand(host);
			Class bpMessageItemGMClass = BundleHelperWithCache.getInstance().forNameFromAllBundlesIfNecessary("com.lanronia.ui.domain.bp.diagrams.model.BPMessageItemGM");
			// create bpmessageitem creation proxy pec					
			Object bpMessageItemGMInstance = bpMessageItemGMClass.newInstance();
			IParentGM diagramGM  = getParent();
			BaseGM bpMessageItemGM = (BaseGM) bpMessageItemGMInstance;
			messageGM = (NodeGM) bpMessageItemGM;
			IProxyElement messageItemproxy =null;
			// The editor is taken from the diagram itself when the parent is the diagram,
			// otherwise from the parent's diagram, which must then be a DiagramEditor.
			if (diagramGM instanceof DiagramGM) {
				messageItemproxy = new CreationProxyElement(((DiagramGM)diagramGM).getDiagramEditor(), bpMessageItemGM, "Message,Initiating,BPMN_2.0");				
			} else {
				messageItemproxy = new CreationProxyElement((DiagramEditor) diagramGM.getDiagram(), bpMessageItemGM, "Message,Initiating,BPMN_2.0");				
			} 
			((IElementGM)bpMessageItemGM).setProxyElement(messageItemproxy);
			bpMessageItemGM.setFactoryId("com.lanronia.ui.domain.bp.diagrams.model.BPElementFactory");
			FactoryRetriever.instance().getCreationFactory().retrieveElementClass("com.lanronia.ui.domain.bp.diagrams.model.BPMessageItemGM");			
			FactoryRetriever ret = FactoryRetriever.instance();			
			// The casts below to IElement, IVersionableElement and INamedElement need this to be
			// non-null; the nature is set only when it is a BPMessageItem.
			Object bpMessageItem = ret.createType("BPMessageItem", null);
			if (bpMessageItem instanceof BPMessageItem) {
				BPMessageItem messageItem = (BPMessageItem)bpMessageItem;				
				messageItem.setNature(Nature.BP);
			}		
			
			IElement choreographyElement = getElement();		
			choreographyElement.getChildren();
			((IElement) bpMessageItem).setImmediateOwner(choreographyElement.getImmediateOwner());
			cmd.setParentAndChild(diagramGM, (NodeGM) bpMessageItemGM);
			// The item is placed 70 right of and 70 above the choreography's top left corner.
			Rectangle locationForMessgeItem = getLocationForMessgeItem(diagramGM);
			cmd.setLocation(locationForMessgeItem);
			
			// Get unique name
			ElementNameGenerator generator = new ElementNameGenerator();
			generator.setParent(generator.getOwner((IVersionableElement)bpMessageItem));	        
			generator.setUniqueName((INamedElement) bpMessageItem);
			// Run directly, not through the command manager; undo and redo of the item node are
			// done here through messageGM.
			cmd.execute();
			
			//** Create message flow from messageitem to choreography
			ConnectionCreateCommand messageflowcmd = new ConnectionCreateCommand(host);
			Class bpMessageFlowClass = BundleHelperWithCache.getInstance().forNameFromAllBundlesIfNecessary("com.lanronia.ui.domain.bp.diagrams.model.BPConnectingObjectGM");
			// create bpmessageflowgm creation proxy pec					
			Object bpMessageFlowGMInstance = bpMessageFlowClass.newInstance();
			BaseGM bpMessageFlowGM = (BaseGM) bpMessageFlowGMInstance;
			IProxyElement proxy =null;
			if (diagramGM instanceof DiagramGM) {
				proxy = new CreationProxyElement(((DiagramGM)diagramGM).getDiagramEditor(), bpMessageFlowGM, "MessageFlow");				
			} else {
				proxy = new CreationProxyElement((DiagramEditor) diagramGM.getDiagram(), bpMessageFlowGM, "MessageFlow");				
			} 
			((IElementGM)bpMessageFlowGM).setProxyElement(proxy);
			
			choreographyElement.getChildren();
			// The message flow targets the first child of the choreography
			ContainerGM choreographyGM = (ContainerGM)super.getChild();
			List<NodeGM> childGM = choreographyGM.getChildren();
			messageflowcmd.setSource(bpMessageItemGM);
			messageflowcmd.setTarget(childGM.get(0));
			messageflowcmd.setConnectionModel((ConnectionGM)bpMessageFlowGM);
			messageflowcmd.execute();
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}		
		
	}


    
	/**
	 * Sets unique names for classes implementing INamed
	 */
	protected void setUniqueName(IElement parent)
	{		
		// The name is built from the choreography's category label; any other element keeps its
		// name here.
		IElement element = getNewElement();

		if(element instanceof INamed && element instanceof BPChoreography)
		{
			ElementNameGenerator generator = new ElementNameGenerator();
			generator.setParent(element, parent);	        
			generator.setUniqueName(((BPChoreography)element).getChoreographyCategory().getLabel(), (INamed) element);
		}
	}

	
	/**
	 * Collects the elements whose names are to be kept in sync; pool, process and first lane join
	 * only when the namespace is a BPPool.
	 */
	public static void synchronizeElementNames(BPReusableSubProcess independent, DiagramElement diagramElement, Namespace namespace) 
	{
		List<INameSyncElement> synchronizeAll = new ArrayList<INameSyncElement>();
		synchronizeAll.add(independent);			    
		synchronizeAll.add(diagramElement);
		
		// If we create the diagram together with an activity, we also need to sync the names of pool, process and lane
		if (namespace instanceof BPPool)
		{
			BPPool pool = (BPPool) namespace;
			synchronizeAll.add(pool);			    
			
			BPProcess process = (BPProcess) pool.getProcess();
			synchronizeAll.add(process);			    
			
			List<IBPLane> lanes = pool.getLanes();
			// Only the first lane is synced; a pool without lanes adds none.
			if (lanes.size() > 0)
			{
				BPLane lane = (BPLane) lanes.get(0);
				if (lane != null)
				{
					synchronizeAll.add(lane);			    					
				}
			}
			
		}				
		
		ElementNameSynchronizer.addNameSynchronization(synchronizeAll);
	}
	/**
	 * Updates the location of the Message Item to be diaplyed
	 * @param parent
	 */
	private Rectangle getLocationForMessgeItem(IParentGM parent) {
		// Also stored in the rectangle field.
		rectangle = getLocation();

		// Only the location is set, size stays zero; a choreography at (100, 50) gives (170, -20).
		Rectangle newLocation = new Rectangle().setLocation(rectangle.getTopLeft().x + 70, rectangle.getTopLeft().y - 70);

		/* When parent is not diagram gm, keep the message item inside the parent
		 * by deriving the y position from the choreography location.
		 */ 
		if (newLocation.y < 0 && !(parent instanceof DiagramGM)) {
			newLocation.y = rectangle.y/2;
		}

		return newLocation;
	}

	/**
	 * Creates a conceptual link from the element to the given participants,
	 * named after the first participant.
	 * @param diagramEditor
	 * @param proxy
	 * @param endPoints
	 * @return the created link
	 */
	private Link createLinkFromReferenceObjectToParticipant(DiagramEditor diagramEditor, IElement proxy, List<IElement> endPoints)
	{
		// endPoints must be non-empty and its first entry an INamedElement, whose name the link
		// takes.
		CreateConceptualLinkCommand createLink =new CreateConceptualLinkCommand(proxy, endPoints);
		createLink.setName(((INamedElement)endPoints.get(0)).getName());
		ETCommandManager.getInstance().execute(createLink);

		return (Link) createLink.getCreatedElement();
	}

	/**
	 * Undoes the creation and also removes messageGM from the parent's children.
	 */
	@Override
	public void undo() 
	{
		// The base undo runs first, then the message item node is taken off the parent.
		super.undo();
		IParentGM parentGM = getParent();

		if (parentGM != null) {
			if (messageGM != null) {
				parentGM.removeChild(messageGM);
			}
		}

	}

	/**
	 * Redoes the creation and also adds messageGM back to the parent's children.
	 */
	@Override
	public void redo() 
	{
		// The base redo runs first, then the message item node is put back on the parent.
		super.redo();
		IParentGM parentGM = getParent();

		if (parentGM != null) {
			if (messageGM != null) {
				parentGM.addChild(messageGM);
			}
		}

	}
}

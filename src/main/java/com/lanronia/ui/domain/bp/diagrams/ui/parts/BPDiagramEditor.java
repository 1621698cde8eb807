/*
 * Business-process diagram editor that plugs BP-specific factories, a populator, paste commands,
 * delete and key handling into the generic DiagramEditor. Each diagram keeps its elements in an
 * invisible pool. getChildPresentationElementNamespace creates that pool through an undoable
 * command on first use and returns the pool's process as the namespace for new elements. Dropping
 * a plain diagram from the project tree creates a reusable sub-process element that references it,
 * then places a graphical node for it through getCreateCommand. The copy, paste and space-evenly
 * checks filter out lane parts and nodes that belong to other diagrams.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts;

import com.lanronia.infrastructure.bp.InsertLaneLocation;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.domain.bp.commands.CreateInvisiblePoolCommand;
import com.lanronia.ui.domain.bp.commands.CreateReusableSubProcessElementCommand;
import com.lanronia.ui.domain.bp.diagrams.BPDiagramsPlugin;
import com.lanronia.ui.domain.bp.diagrams.commands.BPPasteDiagramObjectCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.BPPasteObjectCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPDiagramPartFactory;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPDiagramRelationFactory;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPPoolGM;
import com.lanronia.ui.domain.bp.diagrams.support.BPDiagramPopulator;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.DeleteRemoveBPElementAction;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.commands.PasteObjectCommand;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.PasteDiagramObjectAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;

public class BPDiagramEditor extends DiagramEditor
{
	/**
	 * Static, so one factory instance is shared by every open BP editor; the same holds for the
	 * relation factory below.
	 */
	private static final EditPartFactory partFactory = new BPDiagramPartFactory();
	private static final IRelationFactory relationFactory = new BPDiagramRelationFactory();
	/**
	 * Static lazy cache filled by getPreferenceStore. While no BP application is found it stays
	 * null, and the lookup is retried on the next call.
	 */
	private static IPreferenceStore _PreferenceStore = null;
	
	private PropertiesAction propertiesAction = new PropertiesAction();

    public BPDiagramEditor() 
	{
	}
    
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor#createGraphicalViewer(org.eclipse.swt.widgets.Composite)
	 */
	public void createGraphicalViewer(Composite comp)
	{
		super.createGraphicalViewer(comp);
	}
	
	public IPreferenceStore getPreferenceStore()
	{
		if(_PreferenceStore == null)
		{
			Nature nature = Nature.BP;
			IApplicationPlugin pApp = UiProductHelper.getApplication(nature);
			if(pApp != null)
			{
				_PreferenceStore = pApp.getPreferenceStore();
			}
		}
		return _PreferenceStore;
	}
	
	public InputStream getDiagramDefinitions()
	{
		return BPDiagramsPlugin.getDiagramDefinitions();
	}
	
	protected EditPartFactory getPartFactory()
	{
		return partFactory;
	}
    
    public IRelationFactory getRelationFactory()
	{
		return relationFactory;
	}
	
	public ElementFactory getElementFactory()
	{
		return BPDiagramsPlugin.getElementFactory();
	}
	
	public DiagramPopulator getDiagramPopulator(DiagramDropStrategy dropStrategy)
	{
		return new BPDiagramPopulator(this, dropStrategy);
	}

	public void dropDiagram(DiagramTreeElement dte, Point location)
    {
        // When this preference is false, dropping a diagram does nothing.
        boolean bPlaceISPUponDrag = BPPlugin.getDefault().getPreferenceStore().getBoolean("CreateISPUponDiagramDrag");
        
        if(bPlaceISPUponDrag)
        {
            IProxyDiagram proxyDiagram = (IProxyDiagram) dte.getDataObject();

            //Only plain diagrams can be referenced
            DiagramKind dk = proxyDiagram.getKind();
            // Only diagrams whose kind has the same extension as a plain DIAGRAM are accepted; any
            // other kind ends the drop.
            if(dk.getExtension() != DiagramKind.DIAGRAM.getExtension())
                return;
            
            //Cannot assign a diagram to itself
            String diagramFilename = proxyDiagram.getLocation();
            String currentDiagram = this.getFilename();
            
            // Dropping the diagram onto its own editor is ignored, since a diagram cannot
            // reference itself.
            if(diagramFilename.equals(currentDiagram))
                return;
            
            //Add IReusableSubProcess element
            INamespace childNamespace = this.getChildPresentationElementNamespace(null);
            CreateReusableSubProcessElementCommand command = new CreateReusableSubProcessElementCommand(childNamespace, proxyDiagram);
            // The model element must exist before the graphical create command runs, because that
            // command takes the created element. The two steps run as separate commands.
            ETCommandManager.getInstance().execute(command);
            
			CreateCommand createCommand = getCreateCommand(location);
			IElement element = command.getCreatedElement();
			createCommand.setElement(element);

			ETCommandManager.getInstance().execute(createCommand);
        }
    }    

	protected CreateCommand getCreateCommand(Point location)
	{
		// Element info is looked up by this exact name. Its GM and details strings choose the
		// custom creation factory.
		ElementFactory.ElementInfo info = getElementFactory().getElementInfo("Reusable Sub-Process");
		String gm = info.getGM();
		String details = info.getDetails();
		CreateRequest request = new CreateRequest();
		CreationFactory factory = getCustomObjectFactory(gm, details);

		request.setFactory(factory);
		request.setLocation(location);

		CreateCommand command = new CreateCommand(this);
		// getNewObject builds the node through the factory set above; the cast assumes the factory
		// produces a NodeGM.
		NodeGM newGM = (NodeGM) request.getNewObject();
		command.setParentAndChild(getDiagram(), newGM);
		
		// The node's bounds start at the drop point and use the new node's own default size.
		Rectangle rect = new Rectangle(request.getLocation(), newGM.getSize());

		command.setLocation(rect);
		command.setLabel("Create Command");

		return command;
	}	
	
	protected void configureGraphicalViewer()
	{
		super.configureGraphicalViewer();
        getControl().addKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
				}
			
			public void keyPressed(KeyEvent e) 
			{
                // Alt+Enter, from either the main or the keypad Enter key, opens the properties of
                // this editor part. stateMask must equal ALT exactly, so Ctrl+Alt+Enter does not
                // trigger it.
                if((e.stateMask == SWT.ALT) && (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR))
                {
                	if (getGraphicalViewer() == null)
            			return;
               		propertiesAction.setActivePart(null, getSite().getPart());
					propertiesAction.run();
                } else if (e.keyCode == SWT.INSERT)
                {
                	// Insert adds a lane when a pool or lane is selected; see handleInsertKey.
                	BPDiagramEditor.this.handleInsertKey();
                }
            }
		});
        // Label editing is enabled after the key listener is installed.
        enableLabelEditListener();	
    }
	
	private void handleInsertKey() {
		IPresentationElement selection = this.getFirstSelectedItem();

		// A selected pool gets a lane added by its own default rule, and a selected lane gets a
		// new lane above it. Any other selection, or none, is ignored.
		if (selection instanceof BPPoolGM) {
			BPPoolGM poolGM = (BPPoolGM) selection;
			poolGM.addLane();
			return;
		}

		if (selection instanceof BPLaneGM) {
			BPLaneGM laneGM = (BPLaneGM) selection;
			laneGM.addLane(InsertLaneLocation.Above);
			return;
		}
	}

	protected DeleteAction getDeleteAction()
	{
		return new DeleteRemoveBPElementAction(this);
	}
   
    
	public List<IBPPool> getPools()
    {
        List<IBPPool> pools = new ArrayList<IBPPool>();
        // Candidates are cached elements that share this diagram's name. Only pools from the same
        // project, compared by identity, are kept.
        List<IVersionableElement> foundElementList = ProductElementCache.INSTANCE.getElementsByName(this.getName()); 
        Iterator<IVersionableElement> iter = foundElementList.iterator();
        while(iter.hasNext())
        {
        	IVersionableElement oElement = iter.next();
            if((oElement instanceof IBPPool) && (oElement.getProject()==this.getNamespace().getProject()))
                {
                    pools.add((IBPPool)oElement);
                }
                
            }
            
            return pools;
        }

	public INamespace getChildPresentationElementNamespace(IParentGM parentGM)
    {

        INamespace childPENamespace = null;
        IBPPool invisiblePool = this.getInvisiblePool();
        
        // The invisible pool is created on first use and stored as the child namespace, so later
        // calls find it through getInvisiblePool instead of creating another.
        if(null == invisiblePool)
        {
            CreateElementCommand createCommand = new CreateInvisiblePoolCommand(this.getProxyDiagram(), this.getName(), this.getName());
            ETCommandManager.getInstance().execute(createCommand);
			invisiblePool =  (IBPPool)createCommand.getCreatedElement();
            this.setChildPENamespace((INamespace)invisiblePool);
        }

        // If the create command produced no pool, null is returned.
        childPENamespace =  invisiblePool != null ? invisiblePool.getProcess() : null;
        return childPENamespace;
    }

    public IBPPool getInvisiblePool()
    {
        return (IBPPool)this.getChildPENamespace();
    }

    public IBPLane getInvisiblePoolLane(IBPPool pool)
    {
        List<IBPLane> lanes = pool.getLanes();
        IBPLane result = null;
        // Returns the pool's first lane, or null when the pool has no lanes.
        if (lanes.size() > 0)
            result = lanes.get(0);
        return result;
    }
	
	public PasteObjectCommand getPasteObjectsCommand(List<IMemento> copyList, EditPart model)
	{
		// Paste commands are bound to the project that owns this diagram's element.
		IProject project = this.getProxyDiagram().getDiagramElement().getProject();
		return new BPPasteObjectCommand(project, this, copyList, model);
	}

	public PasteObjectCommand getPasteDiagramObjectsCommand(List<IMemento> copyList, EditPart model, PasteDiagramObjectAction action)
	{
		IProject project = this.getProxyDiagram().getDiagramElement().getProject();
		return new BPPasteDiagramObjectCommand(project, this, copyList, model, action);
	}	
	
	public boolean canBeCopied(List selections)
	{
		if(super.canBeCopied(selections))
		{
			// A copy is allowed only if at least one selected node is not a lane part. For
			// example, two lanes plus one task give 3 > 2, so the copy is allowed, while lanes
			// alone give equal counts and the copy is refused. Parts whose model is not a NodeGM
			// are not counted.
			int nodeGMCount = 0;
			int nodeBPLaneGMCount = 0;
			//Iterate through the current selection and count total number of nodes and also find out how many of them are BPLaneGM
			Iterator<Object> itr = selections.iterator();							
			while(itr.hasNext())
			{
				Object obj = itr.next();
				if(!(obj instanceof EditPart))
				{
					continue;
				}
			
				EditPart ep = (EditPart) obj;
			
				Object model = ep.getModel();
			
				if(model instanceof NodeGM)
				{
					if(ep instanceof BPLanePart){
						nodeBPLaneGMCount++;
					}
					nodeGMCount++;
				}
			}
			return nodeGMCount > nodeBPLaneGMCount;
		}
		return false;
	}
	
	public boolean canBePasted(List<IMemento> copyList, EditPart model, boolean isFromClipboard)
	{
		if(super.canBePasted(copyList, model, isFromClipboard) )
		{
			// For an in-editor paste with a target and a project, a trial command is built only to
			// count the child mementos it would paste; a count of zero refuses the paste. With a
			// null target or project, the base result stands.
			if(!isFromClipboard)
			{
				if(model != null)
				{
					IProject project = this.getProxyDiagram().getDiagramElement().getProject();
					if(project != null)
					{
						BPPasteObjectCommand cmd = new BPPasteObjectCommand(project, this, copyList, model);
						cmd.processElemMementos();
						
						if(cmd.getSelectedElemChildMementosCount() == 0)
						{
							return false; 
						}
					}
				}
			}
			else
			{
				IProject project = this.getProxyDiagram().getDiagramElement().getProject();
				if(project != null)
				{
					// The clipboard path builds the diagram-object variant with no action, again
					// only to count mementos.
					BPPasteDiagramObjectCommand cmd = new BPPasteDiagramObjectCommand(project, this, copyList, model, null);
					cmd.processElemMementos();
					
					if(cmd.getSelectedElemChildMementosCount() == 0)
					{
						return false; 
					}
				}
			}				
			return true;
		}
		return false;		
	}
	
	public List getValidCopySelectionList(List selections)
	{
		List selectionList = new ArrayList();
		
		Iterator<Object> itr = selections.iterator();
							
		while(itr.hasNext())
		{
			Object obj = itr.next();
			//We are interested in only edit parts
			if(!(obj instanceof EditPart))
			{
				continue;
			}
		
			EditPart ep = (EditPart) obj;
		
			Object model = ep.getModel();
		
			if(model instanceof NodeGM)
			{
				NodeGM tabGM = (NodeGM) model;
				//Don't add parts that are not populated in the current diagram
				if(tabGM.getDiagramGM() != this.getDiagram())
				{
					continue;
				}
				//if its is not BPLaneGM, add to the copy list.
				if(!(ep instanceof BPLanePart)){
					selectionList.add(obj);
				}
			}
		}
	
		return selectionList;
	}	
	
	public List<EditPart> getValidSpaceEvenlySelectionList(List selections)
	{
		List<EditPart> selectionList = new ArrayList<EditPart>();
		for (Object obj : selections) 
		{
			//We are interested in only edit parts
			if(!(obj instanceof EditPart))
			{
				continue;
			}
		
			EditPart currentEditPart = (EditPart) obj;		
			Object model = currentEditPart.getModel();
			// Labels and lane parts are left out of space-evenly, along with anything that is not
			// a node.
			if((model instanceof NodeGM) && !(model instanceof NodeLabelGM) && !(currentEditPart instanceof BPLanePart))
			{
				selectionList.add(currentEditPart);
			}
			}		
	
		return selectionList;
	}	
	
	protected void initializeGraphicalViewer() {
		super.initializeGraphicalViewer();
		// Pool connectors are refreshed only after the base viewer setup has built the edit parts.
		initializePoolConnectionsVisibility();
	}
	
	private void initializePoolConnectionsVisibility()
	{
		Map editPartMap = this.getGraphicalViewer().getEditPartRegistry();
		// The registry values are copied to an array, so the loop works on a snapshot.
		Object[] editParts = editPartMap.values().toArray();
		
		for (Object editPart : editParts) {
			if(editPart instanceof BPPoolPart)
			{
				BPPoolPart pool = (BPPoolPart)editPart;
				pool.refreshAllConnectors();
			}
		}					
	}
}

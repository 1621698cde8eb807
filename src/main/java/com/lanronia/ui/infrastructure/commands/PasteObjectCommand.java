/*
 * Pastes copied model elements and their diagram graphics into an open diagram editor as an
 * undoable command. The constructor splits the clipboard mementos into element and diagram
 * mementos. execute then runs a fixed sequence: classify the element mementos by root type,
 * measure the target's existing layout, make names unique, map old ids to target owners in the
 * shared CopiedObjectUtilCache, restore elements and then diagram graphics, and finally collect,
 * lay out and select the new edit parts. Undo and redo only remove and re-add the top-level
 * graphic models gathered during that last phase. Subclasses fill in the empty hooks to supply
 * type lists and per-model mapping.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.PasteElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Package;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.typemanagement.MementoNameGenerator;
import com.lanronia.infrastructure.typemanagement.RelationshipNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.commands.RefreshBasePartCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.PasteDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.ProxyParentGM;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;
import com.lanronia.ui.infrastructure.gef.tools.PasteLayoutManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PasteObjectCommand extends ETGEFCommand {

	/**
	 * Edit part the paste was dropped on; null means the diagram root, which changes the layout
	 * target, scrolling and where project children are restored.
	 */
	protected EditPart targetEditPart = null;
	protected ModelView modelView = null;
	/**
	 * Project that owns the diagram; the EDO and reference-object projects below stay null unless
	 * processElemMementos finds selected children of those kinds.
	 */
	protected IProject project;
	protected IProject edoProject = null;
	protected IProject refObjProject = null;
	protected DiagramEditor diagramEditor;
	/**
	 * Element mementos (IElementMemento) taken from the clipboard list; execute returns early if
	 * this list or diagMementos is empty.
	 */
	protected List<IMemento> elemMementos;
	protected List<IMemento> diagMementos;
	/**
	 * Wraps the graphic parent chosen in the constructor; readdTopLevelGMs puts top-level node GMs
	 * back into it on redo.
	 */
	private ProxyParentGM parent = null;
	/**
	 * Root mementos grouped by the project kind they came from; the matching enforce*UniqueNames
	 * method only renames within these roots.
	 */
	protected List<IMemento> mProjectMementos;
	protected List<IMemento> mEDOProjectMementos;
	protected List<IMemento> mRefObjProjectMementos;
	/**
	 * Child mementos actually restored into the model, one list per destination; their sizes
	 * decide whether anything is pasted at all.
	 */
	protected List<IMemento> projChildMementos;
	protected List<IMemento> edoChildMementos;
	protected List<IMemento> businessRuleChildMementos;
	protected List<IMemento> businessUnitChildMementos;
	protected List<IMemento> businessElemChildMementos;
	protected List<IMemento> stewardChildMementos;
	protected List<IMemento> domainChildMementos;
	/**
	 * Edit parts found for every pasted GM; mTopLevelParts and mTopLevelEAGroupParts are the
	 * subsets that undo, redo, layout and selection work on.
	 */
	protected List<EditPart> mSelectedParts;
	protected List<EditPart> mTopLevelParts;
	protected List<EditPart> mSelectedConnectionParts;
	protected List<EditPart> mTopLevelEAGroupParts;
	/**
	 * Bounds of the target's children measured before anything is pasted, so PasteLayoutManager
	 * can place new nodes relative to them; null disables the move.
	 */
	protected Rectangle existingTargetBounds = null;
	/**
	 * Set when a regular project memento's nature differs from the diagram's nature; it makes
	 * diagram preprocessing receive the element mementos.
	 */
	private boolean mCrossModelTypePaste = false;

	public PasteObjectCommand(
			IProject project, 
			DiagramEditor diagrameditor,
		    List<IMemento> lstMemento,
			EditPart targetPart) {
		// targetEditPart and diagramEditor are assigned before the proxy parent is built, because
		// getPasteTargetGM reads targetEditPart. With no target, the proxy wraps the diagram root
		// GM; with a target whose model is not a ContainerGM, it wraps null.
		super(diagrameditor, "Paste");		
		this.targetEditPart = targetPart;
		this.project = project;
		diagramEditor = diagrameditor;
		if(targetPart == null) {
			parent = createProxyParentGM(diagramEditor.getDiagram().getDiagramGM());
		}
		else {			
			parent = createProxyParentGM(this.getPasteTargetGM());
		}
		elemMementos = new ArrayList<IMemento>();
		diagMementos = new ArrayList<IMemento>();
		mProjectMementos = new ArrayList<IMemento>();
		mEDOProjectMementos = new ArrayList<IMemento>();
		mRefObjProjectMementos = new ArrayList<IMemento>();
		projChildMementos = new ArrayList<IMemento>();
		edoChildMementos = new ArrayList<IMemento>();
		businessRuleChildMementos = new ArrayList<IMemento>();
		businessUnitChildMementos = new ArrayList<IMemento>();
		businessElemChildMementos = new ArrayList<IMemento>();
		stewardChildMementos = new ArrayList<IMemento>();
		domainChildMementos = new ArrayList<IMemento>();
		mSelectedParts = new ArrayList<EditPart>();
		mTopLevelParts = new ArrayList<EditPart>();
		mSelectedConnectionParts = new ArrayList<EditPart>();
		mTopLevelEAGroupParts = new ArrayList<EditPart>();
		// Each clipboard memento is sorted by interface; a memento that is neither an element nor
		// a diagram memento is dropped.
		for(int i = 0; i < lstMemento.size(); i++) {
			IMemento memento = lstMemento.get(i);
			if(memento instanceof IElementMemento) {
				elemMementos.add(memento);
			}
			else if(memento instanceof IDiagramMemento) {
				diagMementos.add(memento);
			}
		}
	}

	public void execute() 
	{
		// Nothing happens without both a project and an editor, or unless both element and diagram
		// data are present.
		if(project == null || diagramEditor == null) {
			return;
		}
		if(this.elemMementos.size() == 0 || this.diagMementos.size() == 0) {
			return;
		}
		// Clears the shared id cache and the part lists from any earlier run, so the ids and GMs
		// recorded in this paste are not mixed with stale ones.
		clearCache(true);		
		SmartWaitCursor waitCursor = null;
		Control ctrl = null;
		// The wait cursor is attached to the model view's control when that view exists, otherwise
		// to the active workbench window's shell.
		this.modelView = UiProductHelper.getModelView();
		if(this.modelView != null) {
			ctrl = this.modelView.getViewer().getControl();
		}
		else
		{
			ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}
		waitCursor = new SmartWaitCursor(ctrl);
		try
		{			
			// Classification must run first: it fills the child lists and resolves edoProject and
			// refObjProject, which the count check and all later steps depend on.
			processElemMementos();
			// Measured before pasting, so the bounds cover only the children that already existed.
			calculateExistingTargetLayout();
			if(getSelectedElemChildMementosCount() > 0)
			{				
				enforceUniquesNames();
				prePasteProcess();				
				pasteElements();				
				pasteDiagram();
				postPasteProcess();														
			}
		}
		finally {
			// Cleanup runs even if a step throws, so the memento lists and the shared cache never
			// carry over to another command.
			postPasteCleanup();
			if(waitCursor != null) waitCursor.stop();
		}
	}
	
	/**
	 * Re-adds the top-level node GMs to the proxy parent, and the EA group GMs to the diagram
	 * root, mirroring how undo removed them. The steps recorded inside the paste, which put the
	 * pasted elements back into the model and the element cache, are redone after this command,
	 * so the GMs are re-added once the redo has run them, as execute adds them after the elements.
	 */
	public void redo() 
	{
		// The re-add runs as an ETRefreshCommand through the command manager rather than directly.
		ETCommandManager.getInstance().execute(new ETRefreshCommand() {
			public void executeRefresh() {
				readdTopLevelGMs();
			}
		});
	}

	private void readdTopLevelGMs() 
	{				
		// Node GMs go back to the proxy parent captured at construction, while EA group GMs always
		// go to the diagram root GM, matching where getPastedTopLevelParts sorted them.
		IParentGM parentGM = getParent();
		if(parentGM != null)
		{
			for(EditPart part : mTopLevelParts) {
				Object gm = part.getModel();
				if(gm instanceof NodeGM) {
					NodeGM childGM = (NodeGM)gm;
					parentGM.addChild(childGM, -1);
				}
			}
		}
		for(EditPart part : mTopLevelEAGroupParts) {
			Object gm = part.getModel();
			if(gm instanceof NodeGM) {
				NodeGM childGM = (NodeGM)gm;
				diagramEditor.getDiagram().getDiagramGM().addChild(childGM, -1);				
			}
		}
	}
	
	/*
	 * This method is responsible for doing the actual undo. 
	 */
	public void undo() 
	{		
		// Each GM is removed from whatever parent it has now, not from the stored proxy parent; a
		// GM that already has no parent is skipped.
		for(EditPart part : mTopLevelParts) {
			Object gm = part.getModel();
			if(gm instanceof NodeGM) {
				NodeGM childGM = (NodeGM)gm;
				IParentGM parentGM = childGM.getParent();
				if(parentGM != null)
				{
					parentGM.removeChild(childGM);					
				}
			}
		}
		for(EditPart part : mTopLevelEAGroupParts) {
			Object gm = part.getModel();
			if(gm instanceof NodeGM) {
				NodeGM childGM = (NodeGM)gm;
				IParentGM parentGM = childGM.getParent();
				if(parentGM != null)
				{
					parentGM.removeChild(childGM);					
				}
			}
		}
	}	
	
	/**
	 * The shared cache is always cleared. The selected and top-level part lists are cleared only
	 * on a complete clear, so postPasteCleanup keeps them for later undo and redo. The connection
	 * and EA group part lists are not cleared here.
	 */
	public void clearCache(boolean completeClear) {
		CopiedObjectUtilCache.INSTANCE.clear();
		if(completeClear) {
			this.mSelectedParts.clear();
			this.mTopLevelParts.clear();
		}
	}
	
	protected int getProjChildMementosCount() {
		return this.projChildMementos.size();
	}
	
	protected int getEDOChildMementosCount() {
		return this.edoChildMementos.size();
	}
	
	/**
	 * Sums the five reference-object lists, so any selected business rule, unit, element, steward
	 * or domain counts.
	 */
	protected int getRefObjChildMementosCount() {		
		return this.businessRuleChildMementos.size() + this.businessUnitChildMementos.size() + this.businessElemChildMementos.size() + this.stewardChildMementos.size() + this.domainChildMementos.size();
	}	

	public int getSelectedElemChildMementosCount() {
		return getProjChildMementosCount() + getEDOChildMementosCount() + getRefObjChildMementosCount();
	}

	/**
	 * Finds the root memento whose type equals rootType and maps its old "xmi.id" to the existing
	 * project's XMI id in the shared cache, so the pasted children attach to that project instead
	 * of the copied one. For example, a copied root with xmi.id "A" and a target project with id
	 * "B" yields A→B. Nothing is mapped when the matching project was not resolved.
	 */
	protected void mapTopLevelXIID(String rootType)
    {        
		String topLevelId = null; 
		if(rootType.equals("Project"))
		{
			topLevelId = this.project.getXMIID();
		}
		else if(rootType.equals("ExternalDataObjects"))
		{
			if(this.edoProject != null)
			{
				topLevelId = this.edoProject.getXMIID();
			}
		}
		else if(rootType.equals("DesignCenter"))
		{
			if(this.refObjProject != null)
			{
				topLevelId = this.refObjProject.getXMIID();
			}
		}
		if(topLevelId != null)
		{	
	    	for (IMemento rootMemento : elemMementos)
	    	{
	    		if(rootMemento instanceof PasteElementMemento)
	    		{
	    			PasteElementMemento thisMemento = (PasteElementMemento)rootMemento;
			    	String type = thisMemento.getString("type");			    	
			    	if(type != null && type.equals(rootType))
			    	{
		        		// Only the first "xmi.id" attribute of each matching root is used.
		        		for(int i = 0; i < thisMemento.getAttributeCount(); i++)
		        		{
		        			ETPairT attribute = thisMemento.getAttributeAt(i);
		        			if(attribute != null && attribute.getParamOne().equals("xmi.id"))
		        			{
		        				String oldId = (String) attribute.getParamTwo();
	        					CopiedObjectUtilCache.INSTANCE.addId(oldId, topLevelId);
		        				break;
		        			}
		        		}
		        	}
	    		}
	    	}
	    	// Child owner ids are mapped here only for Project and EDO roots; reference-object
	    	// children are mapped per package in prePasteTopLevelMapping.
	    	if(rootType.equals("Project"))
	    	{
	    		this.mapChildOwnerIds(topLevelId, this.projChildMementos);
	    	}
	    	else if(rootType.equals("ExternalDataObjects"))
	    	{
	    		this.mapChildOwnerIds(topLevelId, this.edoChildMementos);	    		
	    	}
		}
	}
	
    /**
     * For each child, maps the old id in its first "owner" attribute to topLevelId, so the child's
     * owner reference is replaced by the new owner when it is restored. Children without an
     * "owner" attribute are left alone.
     */
    private void mapChildOwnerIds(String topLevelId, List<IMemento> childMementos)    	    	
	{        
		for(IMemento projChild : childMementos)
		{
			if(projChild instanceof PasteElementMemento)
			{
				PasteElementMemento thisMemento = (PasteElementMemento)projChild;
        		for(int i = 0; i < thisMemento.getAttributeCount(); i++)
        		{
        			ETPairT attribute = thisMemento.getAttributeAt(i);
        			if(attribute != null && attribute.getParamOne().equals("owner"))
        			{
        				String oldId = (String) attribute.getParamTwo();
    					CopiedObjectUtilCache.INSTANCE.addId(oldId, topLevelId);
        				break;
        			}
        		}
			}
		}
	}    
    
	/**
	 * Runs before prePasteProcess, so the renamed mementos are the ones mapped and restored.
	 */
	protected void enforceUniquesNames() 
	{
		this.enforceProjUniqueNames();
		this.enforceRefObjUniqueNames();
		this.enforceEDOUniqueNames();		
	}
	
	protected void enforceProjUniqueNames() 
	{						
		List<String> projUniqueNameTypes = getProjectUniqueNameTypeList();
		List<String> projLocalScopeUniqueNameTypes = getProjectLocalScopeUniqueNameTypeList();
		List<String> projNeedParentForLocalCheckTypes = getProjectNeedParentForLocalCheckTypes();
		
		MementoNameGenerator nameGenerator = null;
		// When the paste target adapts to an element, names are checked in that element's scope,
		// with local checks against it as parent; otherwise they are checked across the whole
		// project. The type lists come from hooks that are empty here, and subclasses supply them.
		IElement targetElem = (IElement)getPasteTargetElement();
		if(targetElem != null)
		{
			nameGenerator = new MementoNameGenerator(targetElem, projUniqueNameTypes, projLocalScopeUniqueNameTypes);
			nameGenerator.setParentForLocalCheck(targetElem);
			nameGenerator.addTypesNeedLocalParentCheck(projNeedParentForLocalCheckTypes);
		}
		else
		{
			nameGenerator = new MementoNameGenerator(this.project, projUniqueNameTypes, projLocalScopeUniqueNameTypes);
		}
		// Only the regular project roots are renamed here; EDO and reference-object roots are
		// handled by their own generators.
		for(IMemento memento : mProjectMementos) {			
			if(memento instanceof IElementMemento) {
				IElementMemento elemMemento = (IElementMemento)memento;
				nameGenerator.enforceUniquesNamesParentScope(elemMemento, this.project.getProject());
			}
		}		
	}

	protected void enforceRefObjUniqueNames() 
	{						
		MementoNameGenerator refObjNameGenerator = null;
		// Skipped when no reference-object project was resolved, which happens when no
		// reference-object children were selected.
		if(this.refObjProject != null)
		{								
			List<String> refObjUniqueNameTypes = getRefObjUniqueNameTypeList();
			
			refObjNameGenerator = new MementoNameGenerator(refObjProject, refObjUniqueNameTypes);
			for(IMemento memento : mRefObjProjectMementos) {			
				if(memento instanceof IElementMemento) {
					IElementMemento elemMemento = (IElementMemento)memento;
					refObjNameGenerator.enforceUniquesNamesParentScope(elemMemento, this.refObjProject.getProject());
				}
			}
		}
	}

	protected void enforceEDOUniqueNames() 
	{				
		MementoNameGenerator edoNameGenerator = null;
		// Skipped when no EDO project was resolved, which happens when no EDO children were
		// selected.
		if(this.edoProject != null)
		{
			List<String> edoUniqueNameTypes = getEDOUniqueNameTypeList();
			
			edoNameGenerator = new MementoNameGenerator(edoProject, edoUniqueNameTypes);
			for(IMemento memento : mEDOProjectMementos) {			
				if(memento instanceof IElementMemento) {
					IElementMemento elemMemento = (IElementMemento)memento;
					edoNameGenerator.enforceUniquesNamesParentScope(elemMemento, this.edoProject.getProject());								
				}
			}
		}
	}

	/**
	 * Each pasted node part re-registers its model and is then refreshed with formatting through
	 * the command manager. Only NodePart instances whose model is a NodeGM get the refresh.
	 */
	protected void registerPastedObjs()
	{		
		GraphicalViewer viewer = this.getViewer();
		if(viewer != null && this.mSelectedParts.size() > 0) {
			for(EditPart part : mSelectedParts) {				
				if(part instanceof NodePart) {
					NodePart nodePart = (NodePart) part;
					nodePart.reregisterModel();
					Object gm = part.getModel();
					if(gm instanceof NodeGM) {
						NodeGM childGM = (NodeGM)gm;
						RefreshBasePartCommand command = new RefreshBasePartCommand(this.diagramEditor, childGM);
						command.setRefreshFormat(true);
						ETCommandManager.getInstance().execute(command);
					}
				}
			}
		}
	}
	
	protected void selectPastedObjs()
	{		
		GraphicalViewer viewer = this.getViewer();
		// The viewer selection is replaced only when something qualifies; an empty result leaves
		// the current selection unchanged.
		List<EditPart> selection = this.getPostPasteSelection();
		if(viewer != null && selection.size() > 0) {			
			viewer.deselectAll();
			viewer.setSelection(new StructuredSelection(selection));
		}
	}
	
	/**
	 * Selects top-level node parts that are not inside an EA group, plus every top-level EA group
	 * part, so grouped nodes are selected through their group.
	 */
	protected List<EditPart> getPostPasteSelection() {
		List<EditPart> selection = new ArrayList<EditPart>();
		for(EditPart part : mTopLevelParts) {				
			if(part instanceof NodePart) {
				NodePart node = (NodePart) part;
				if(node.getParentEAGroupPart() == null)
				{
					selection.add(part);
				}
			}
		}		
		selection.addAll(this.mTopLevelEAGroupParts);		
		return selection;
	}
	
	protected void advMoveSelectedPastedObjs()
	{
		// Layout needs both pasted top-level parts and the pre-paste bounds.
		if(mTopLevelParts.size() > 0 && this.existingTargetBounds != null) {						
			// The extent is measured before layout, so PasteLayoutManager receives where the nodes
			// landed when restored.
			Rectangle pastedExtent = getPastedObjsExtent();
			ContainerGM targetGM = this.getPasteTargetGM();
			
			PasteLayoutManager.layout(this.mTopLevelParts, targetGM, this.diagramEditor, this.existingTargetBounds, needOffset(), pastedExtent);	
			
			// Scrolling to the moved nodes happens only for pastes onto the diagram root; a paste
			// into a target part does not scroll.
			if(this.targetEditPart == null)
			{
				Rectangle postMoveExtent = getPastedObjsExtent();						
				this.diagramEditor.scrollTo(postMoveExtent);										
			}
		}
	}
	
	/**
	 * Passed to PasteLayoutManager on every paste; subclasses may return false.
	 */
	protected boolean needOffset()
	{
		return true;
	}
	
	/**
	 * Combines the top-level node GMs and the pasted connection GMs into one bounding rectangle
	 * through BoundsCalculator.
	 */
	private Rectangle getPastedObjsExtent()
	{
		List<NodeGM> topLevelNodeGMs = new ArrayList<NodeGM>();
		for(EditPart ep : mTopLevelParts) {
			if(ep.getModel() instanceof NodeGM)
			{
				topLevelNodeGMs.add((NodeGM)ep.getModel());
			}
		}
		
		List<ConnectionGM> connectionGMs = new ArrayList<ConnectionGM>();
		for(EditPart ep : mSelectedConnectionParts) {
			if(ep.getModel() instanceof ConnectionGM)
			{
				connectionGMs.add((ConnectionGM)ep.getModel());
			}
		}
		
		return BoundsCalculator.getSourceObjectsExtent(null, topLevelNodeGMs, connectionGMs, this.diagramEditor, true);
	}
	
	/**
	 * When there is no target part, getPasteTargetGM returns null, and that null is what
	 * BoundsCalculator receives.
	 */
	protected Rectangle getExistingTargetBounds() {
		return BoundsCalculator.getTargetChildrenBounds(getPasteTargetGM(), diagramEditor);
	}
	
	/**
	 * The diagram's project is always marked dirty; the EDO and reference-object projects are
	 * marked only when they were resolved for this paste.
	 */
	protected void setProjDirty() {
		this.project.setDirty(true);
		if(this.refObjProject != null) {
			this.refObjProject.setDirty(true);
		}
		if(this.edoProject != null) {
			this.edoProject.setDirty(true);
		}
	}
	
	/**
	 * A part is top level when its parent is the target part, or the diagram part when there is no
	 * target. EA group parts always go to their own list whatever their parent, and parts nested
	 * deeper go to neither list.
	 */
	protected void getPastedTopLevelParts()	{
		for(EditPart part : mSelectedParts) {
			if(part instanceof BasePart) {
				BasePart bpart = (BasePart) part;
				EditPart topLevelParent = null;
				if(this.targetEditPart == null)
				{
					topLevelParent = bpart.getDiagramPart();
				}
				else
				{
					topLevelParent = this.targetEditPart;
				}
				
				if(bpart instanceof EAGroupPart) {
					mTopLevelEAGroupParts.add(part);
				}
				else if(bpart.getParent() == topLevelParent) {
					mTopLevelParts.add(part);
				}
			}
		}
	}
	
	/**
	 * Depends on pasteDiagram having recorded the new node GMs in the shared cache; GMs with no
	 * edit part in this editor are skipped.
	 */
	protected void retrievePastedEditParts() {
		List<IAdaptable> pastedNodeGMs = CopiedObjectUtilCache.INSTANCE.getpastedNodeGMs();		
		for(IAdaptable adaptable : pastedNodeGMs) {
			if(adaptable instanceof BaseGM) {
				EditPart part = diagramEditor.getEditPart(adaptable);
				if(part != null) {
					mSelectedParts.add(part);
				}
			}
		}
	}
	
	protected void retrievePastedConnectionParts() {
		List<IAdaptable> pastedConnectionGMs = CopiedObjectUtilCache.INSTANCE.getpastedConnectionGMs();
		for(IAdaptable adaptable : pastedConnectionGMs) {
			if(adaptable instanceof ConnectionGM) {
				EditPart part = diagramEditor.getEditPart(adaptable);
				if(part != null) {
					mSelectedConnectionParts.add(part);
				}
			}
		}
	}
	
	protected List<EditPart> getPastedEditParts() {
		return mSelectedParts;
	}
	
	protected GraphicalViewer getViewer() {
		// The viewer comes from the editor's adapter, so it is null when there is no editor.
		return diagramEditor != null ? (GraphicalViewer)diagramEditor.getAdapter(GraphicalViewer.class) : null;				
	}
	
	/**
	 * Saves each element memento to a file chosen by its type, and each XML diagram memento to a
	 * file numbered from 1 in list order.
	 */
	protected void prePasteDebug()
	{
		for (IMemento memento : this.elemMementos)
		{
			if(memento instanceof IElementMemento)
			{
				IElementMemento elemMemento = (IElementMemento)memento;
				String type = elemMemento.getString("type");
				String fileName = "";
				if(type != null)
				{
					if(type.equals("Project"))
					{
						fileName = "D:\\PrePasteProject.exp";
					}
					else if(type.equals("DesignCenter"))
					{
						fileName = "D:\\PrePasteRefObj.exp";
					}
					else if(type.equals("ExternalDataObjects"))
					{
						fileName = "D:\\PrePasteEDO.exp";
					}						
				}
				elemMemento.save(fileName);
			}
		}

		int index = 0;
		for (IMemento memento : this.diagMementos) {
			if(memento instanceof XMLDiagramMemento) {	
				index++;
				XMLDiagramMemento rootMemento = (XMLDiagramMemento)memento;
				try {
					String fileName = "D:\\PrePasteDiagram" + index + ".edsb";
					FileWriter writer = new FileWriter(fileName);
					rootMemento.save(writer);
					writer.flush();
					writer.close();
				} catch (IOException e) {					
				}
			}
		}
	}
	
	public void processElemMementos() 
	{
		// The diagram's nature name is compared with each project memento's "nature" to detect a
		// paste between model types.
		String nature = diagramEditor.getDiagram().getNature().name();
    	for (IMemento rootMemento : this.elemMementos)
    	{
    		if(rootMemento instanceof IElementMemento)
    		{
    			IElementMemento thisMemento = (IElementMemento)rootMemento;
        		String type = thisMemento.getString("type");
        		if(type != null)
        		{
		        	if(type.equals("Project"))
		        	{
			    		String projNature = thisMemento.getString("nature");
			    		// A Project root with nature "EDO" is treated like an ExternalDataObjects
			    		// root.
			    		if("EDO".equals(projNature))
			    		{
			    			((List)this.mEDOProjectMementos).add(thisMemento);
			    			this.processEDOElemMementos(thisMemento);
			    		}
			    		else
			    		{
			    			((List)this.mProjectMementos).add(thisMemento);
			    			// A missing nature counts as the same model type. A different nature
			    			// routes the memento to the shared-project hook and sets the
			    			// cross-model flag used by prePasteProcessDiagramMementos.
			    			if (projNature != null && !projNature.equals(nature))
			    			{
			    				processSharedProjElemMementos(thisMemento);
			    				mCrossModelTypePaste = true;
			    			}		    			
			    			else 
			    			{
				    			processProjElemMementos(thisMemento);
			    			}
			    		}
		        	}
		        	else if(type.equals("DesignCenter"))
		        	{
		        		((List)this.mRefObjProjectMementos).add(thisMemento);		    		
		        		this.processRefObjElemMementos(thisMemento);
		        	}
		        	else if(type.equals("ExternalDataObjects"))
		        	{
		        		((List)this.mEDOProjectMementos).add(thisMemento);
		        		this.processEDOElemMementos(thisMemento);
		        	}	     
        		}
    		}
    	}
    	
    	// The extra projects are resolved only when selected children of that kind exist.
    	// Resolving the EDO project may create it.
    	if(getEDOChildMementosCount() > 0)
    	{
    		this.edoProject = this.getExternalDataObjectsProject();
    	}
    	if(getRefObjChildMementosCount() > 0)
    	{
    		this.refObjProject = this.getReferenceObjectsProject();
    	}
	}	
			
	/**
	 * Hooks left empty here; subclasses fill projChildMementos from same-nature and cross-nature
	 * project roots.
	 */
	protected void processProjElemMementos(IElementMemento thisMemento) {};
	
	protected void processSharedProjElemMementos(IElementMemento thisMemento) {};
	
	/**
	 * The three project type lists are empty here, so the base project name generator has no types
	 * to enforce until a subclass supplies them.
	 */
	protected List<String> getProjectNeedParentForLocalCheckTypes()
	{
		return new ArrayList<String>();
	}
	
	protected List<String> getProjectUniqueNameTypeList() {
		
		return new ArrayList<String>();
	}
	
	protected List<String> getProjectLocalScopeUniqueNameTypeList() {
		return new ArrayList<String>();
	}
	
	protected List<String> getEDOUniqueNameTypeList()
	{
		List<String> uniqueNameTypes = new ArrayList<String>();
		
		uniqueNameTypes.add("EDO_Entity");
		uniqueNameTypes.add("EDO_View");
		uniqueNameTypes.add("EDO_Table");
		uniqueNameTypes.add("EDO_DataStore");
		uniqueNameTypes.add("EDO_DataFeed");
		uniqueNameTypes.add("EDO_Report");
		uniqueNameTypes.add("EDO_FlatFile");
		
		return uniqueNameTypes;
	}
	
	protected List<String> getRefObjUniqueNameTypeList()
	{
		List<String> uniqueNameTypes = new ArrayList<String>();
		
		uniqueNameTypes.add("Steward");
		uniqueNameTypes.add("BusinessRule");
		uniqueNameTypes.add("BusinessUnit");
		uniqueNameTypes.add("BusinessElement");
		
		return uniqueNameTypes;
	}
	
	/**
	 * Instantiates each child only to read its element type and sorts it into the matching
	 * reference-object list; a Package child is descended into recursively, and any other type is
	 * ignored. No selection flag is checked here, unlike the EDO case.
	 */
	protected void processRefObjElemMementos(IElementMemento thisMemento)
	{
    	for(int i = 0; i < thisMemento.getChildOwnerCount(); i++)
    	{
    		String ownerName = (String)thisMemento.getChildOwnerAt(i);
    		for(int j = 0; j < thisMemento.getChildrenCount(ownerName); j++)
    		{
    			IElementMemento childMemento = thisMemento.getChildMementoAt(j, ownerName);
    			if(childMemento != null)
    			{
    				Object data = childMemento.createObject();
    				if(data != null)
    				{
    					if(data instanceof IVersionableElement)
    					{
    						VersionableElement childElement = (VersionableElement)data;    						
    						String name = childElement.getElementType();
    						if(name.equals("BusinessElement"))
    						{
    	    					((List)this.businessElemChildMementos).add(childMemento);
    						}
    						else if(name.equals("BusinessRule"))
    						{
    							((List)this.businessRuleChildMementos).add(childMemento);
    						}
    						else if(name.equals("BusinessUnit"))
    						{
    							((List)this.businessUnitChildMementos).add(childMemento);
    						}
    						else if(name.equals("Steward"))
    						{
    							((List)this.stewardChildMementos).add(childMemento);
    						}
    						else if(name.equals("Domain"))
    						{
    							((List)this.domainChildMementos).add(childMemento);
    						}    						
    						else if(name.equals("Package"))
    						{
    							processRefObjElemMementos(childMemento);
    						}
    					}
    				}
    			}
    		}
    	}
	}
	
	/**
	 * Only the direct children of an EDO root are examined, and a child is kept only when it
	 * builds a versionable element and its "selection" string is exactly "true".
	 */
	protected void processEDOElemMementos(IElementMemento thisMemento)
	{
    	for(int i = 0; i < thisMemento.getChildOwnerCount(); i++)
    	{
    		String ownerName = (String)thisMemento.getChildOwnerAt(i);
    		for(int j = 0; j < thisMemento.getChildrenCount(ownerName); j++)
    		{
    			IElementMemento childMemento = thisMemento.getChildMementoAt(j, ownerName);
    			if(childMemento != null)
    			{
    				Object data = childMemento.createObject();
    				if(data != null && data instanceof IVersionableElement)
    				{
    					String selectionFlag = childMemento.getString("selection");
    					if(selectionFlag != null && selectionFlag.equals("true")) {
    						((List)this.edoChildMementos).add(childMemento); 
    					}
    				}
    			}
    		}
    	}
	}	
	
	/**
	 * The order matters: ids must be mapped in the cache before element and diagram mementos
	 * preprocess and resolve references.
	 */
	protected void prePasteProcess() 
	{
		this.prePasteTopLevelMapping();
		this.prePasteProcessElements();
		this.prePasteProcessDiagramMementos();
	}
	
	protected void prePasteTopLevelMapping() {
		// Project mapping always runs; EDO and reference-object mapping runs only when children of
		// those kinds are present.
		this.mapTopLevelXIID("Project");
		if(this.getEDOChildMementosCount() > 0)
		{
			this.mapTopLevelXIID("ExternalDataObjects");
		}
		if(this.getRefObjChildMementosCount() > 0 && this.refObjProject != null)
		{
			this.mapTopLevelXIID("DesignCenter");
			// Reference-object children are re-owned according to the existing project's packages,
			// matched by package name; a package with any other name maps nothing.
			List<IVersionableElement> children = this.refObjProject.getChildren();
			for(IVersionableElement child : children)
			{
				if(child instanceof Package)
				{
					Package packageElem = (Package)child;
					if(packageElem.getName().equals("Business Rules"))
					{
			    		this.mapChildOwnerIds(packageElem.getXMIID(), this.businessRuleChildMementos);
					}
					else if(packageElem.getName().equals("Business Units"))
					{
			    		this.mapChildOwnerIds(packageElem.getXMIID(), this.businessUnitChildMementos);
					}
					else if(packageElem.getName().equals("Business Elements"))
					{
			    		this.mapChildOwnerIds(packageElem.getXMIID(), this.businessElemChildMementos);
					}
					else if(packageElem.getName().equals("Stewards"))
					{
			    		this.mapChildOwnerIds(packageElem.getXMIID(), this.stewardChildMementos);
					}
					else if(packageElem.getName().equals("Domains"))
					{
			    		this.mapChildOwnerIds(packageElem.getXMIID(), this.domainChildMementos);
					}
				}
			}			
		}
	}
	
	protected void prePasteProcessElements()
	{		
		for (IMemento memento : this.elemMementos)
		{
			if(memento instanceof IElementMemento)
			{
				IElementMemento elemMemento = (IElementMemento)memento;
				elemMemento.pastePreProcess();					
			}
		}
	}
	
	protected void prePasteProcessDiagramMementos()
	{
		// The element mementos are passed to the diagram mementos only for a cross-model paste;
		// otherwise they receive null.
		List<IMemento> pasteElemMementos = null;
		if(mCrossModelTypePaste)
		{
			pasteElemMementos = getPasteElemMementos();
		}
		for (IMemento memento : diagMementos) {
			if(memento instanceof IDiagramMemento) {
				IDiagramMemento diagMemento = (IDiagramMemento)memento;				
				diagMemento.pastePreProcess(pasteElemMementos, false);				
			}
		}
	}	
	
	/**
	 * Elements are restored in this order: project children, then EDO, then reference objects.
	 */
	protected void pasteElements()
	{
		this.pasteProjChildElemMementos();
		this.pasteEDOElemMementos();
		this.pasteRefObjElemMementos();
	}

	protected void pasteProjChildElemMementos()
	{
		// With a target part, pasteTargetElem becomes the part's adapter; if that adapter is null,
		// no project child is restored. Without a target, everything goes to the namespace's
		// project.
		IVersionableElement pasteTargetElem = null;
		IVersionableElement proj = null;
		INamespace namespace = diagramEditor.getNamespace();
		if(namespace != null)
		{
			proj = namespace.getProject();
			if(proj != null)
			{
				pasteTargetElem = proj;
				if(this.targetEditPart != null) {
					pasteTargetElem = getPasteTargetElement();				
				}
				else
				{
					pasteTargetElem = proj;
				}
				if(pasteTargetElem != null)
				{
					for (IMemento memento : projChildMementos)
					{
						// A child goes into the target element only when that element differs from
						// the project and the subclass accepts it; otherwise it goes into the
						// project.
						if(pasteTargetElem != proj && canPasteToTargetElem((IElementMemento)memento))
						{					
							pasteTargetElem.restorePastedChildState((IElementMemento)memento);		
						}					
						else
						{
							proj.restorePastedChildState((IElementMemento)memento);
						}
					}
				}				
			}
		}		
	}
	
	protected void pasteRefObjElemMementos()
	{
		if(this.getRefObjChildMementosCount() > 0)
		{
			if(this.refObjProject != null)
			{
				// Each list is restored into the existing package with the matching name; if a
				// package is missing, its list is not restored.
				List<IVersionableElement> children = this.refObjProject.getChildren();
				for(IVersionableElement child : children)
				{
					if(child instanceof Package)
					{
						Package packageElem = (Package)child;
						if(packageElem.getName().equals("Business Rules"))
						{
				    		for(IMemento childMemento : this.businessRuleChildMementos)
				    		{
				    			packageElem.restorePastedChildState((IElementMemento)childMemento);
				    		}
						}
						else if(packageElem.getName().equals("Business Units"))
						{
				    		for(IMemento childMemento : this.businessUnitChildMementos)
				    		{
				    			packageElem.restorePastedChildState((IElementMemento)childMemento);
				    		}
						}
						else if(packageElem.getName().equals("Business Elements"))
						{
				    		for(IMemento childMemento : this.businessElemChildMementos)
				    		{
				    			packageElem.restorePastedChildState((IElementMemento)childMemento);
				    		}
						}
						else if(packageElem.getName().equals("Stewards"))
						{
				    		for(IMemento childMemento : this.stewardChildMementos)
				    		{
				    			packageElem.restorePastedChildState((IElementMemento)childMemento);
				    		}
						}
					}
				}
				// Domains are pasted after the other reference object packages
				for(IVersionableElement child : children)
				{
					if(child instanceof Package)
					{
						Package packageElem = (Package)child;
						if(packageElem.getName().equals("Domains"))
						{
				    		for(IMemento childMemento : this.domainChildMementos)
				    		{
				    			packageElem.restorePastedChildState((IElementMemento)childMemento);
				    		}
						}
					}
				}
			}
		}
	}
	
	protected void pasteEDOElemMementos()
	{
		// EDO children go directly under the EDO project, with no package matching.
		if(this.edoChildMementos.size() > 0)
		{
			if(this.edoProject != null)
			{
				for (IMemento memento : this.edoChildMementos)
				{
					this.edoProject.restorePastedChildState((IElementMemento)memento);					
				}
			}
		}
	}
	
	protected void pasteDiagram()
	{
		// Without a diagram GM nothing is restored, and no pasted GMs reach the shared cache for
		// postPasteProcess to find.
		DiagramGM diagramGM = diagramEditor.getDiagram().getDiagramGM();
		if(diagramGM == null) return;
		
		ContainerGM pasteTargetGM = getPasteTargetGM();
		for (IMemento memento : this.diagMementos) 
		{
			// Each diagram memento's "DiagramGM" child is cast to PasteDiagramMemento and restored
			// into the target container, or into null for a diagram-root paste, only when
			// allowRestoreData returns false.
			PasteDiagramMemento diagramMemento = (PasteDiagramMemento)memento.getChild("DiagramGM");
			if(diagramMemento != null && diagramMemento.allowRestoreData() == false) {
				diagramGM.restorePastedChildState(diagramMemento, pasteTargetGM);
			}
		}		
	}

	/**
	 * Order matters: parts are looked up first, then top-level parts are sorted out, names and
	 * mappings updated, models registered, then moved, resized and selected. The projects are
	 * marked dirty last.
	 */
	protected void postPasteProcess() 
	{		
		retrievePastedEditParts();
		retrievePastedConnectionParts();
		getPastedTopLevelParts();
		postPasteMappingUpdate();
		postPasteConnectionNameUpdate();
		registerPastedObjs(); 		
		advMoveSelectedPastedObjs();
		if(targetEditPart != null) {
			postProcessResizeTarget();
		}
		selectPastedObjs();
		setProjDirty();		
	}

	/**
	 * Empty hook; subclasses update mappings once the pasted parts are known.
	 */
	protected void postPasteMappingUpdate() {	//Need to Override
	}
	
	/**
	 * Renames pasted directed relationships whose name contains "." by generating a name from the
	 * first source and first target, then making it unique under the owner with "_" as separator.
	 * For example, a pasted connection named "A.B" gets a freshly generated name.
	 */
	protected void postPasteConnectionNameUpdate() 
	{
		for(EditPart part : this.mSelectedConnectionParts)
		{
			if(part instanceof ConnectableConnectionPart)
			{
				ConnectableConnectionPart connectionPart = (ConnectableConnectionPart)part;
				Object model = connectionPart.getModel();
				if(model instanceof ConnectionGM)
				{
					ConnectionGM gm = (ConnectionGM)model;
					if(gm.getElement() instanceof IDirectedRelationship)
					{
						IDirectedRelationship dir = (IDirectedRelationship)gm.getElement();
						String oldName = dir.getAttribute("name");						
						ChildGM sourceGM = gm.getSource();
						ChildGM targetGM = gm.getTarget();
						// Connections with a missing endpoint, or with both endpoints inside
						// container GMs, keep their names.
						if(sourceGM == null || targetGM == null)
						{
							continue;
						}
						if(sourceGM.getParent() instanceof ContainerGM && targetGM.getParent() instanceof ContainerGM)
						{
							continue;
						}
						if(oldName != null && oldName.contains("."))
						{
							RelationshipNameGenerator generator = new RelationshipNameGenerator(dir.getSources().get(0), dir.getTargets().get(0));
							String name = generator.calculateName();
							ElementNameGenerator nameGenerator = new ElementNameGenerator();
							nameGenerator.setSeparator("_");		
							nameGenerator.setParent(nameGenerator.getOwner(dir));
							String uniqueName = nameGenerator.getUniqueName(name, (INamed)dir);
							gm.getElement().setAttribute("name", uniqueName);
						}						
					}
				}
			}
		}
	}
	
	/**
	 * Only the lists that feed a paste are cleared; the part lists survive for undo and redo. The
	 * regular, EDO and reference-object root lists are not cleared here.
	 */
	protected void postPasteCleanup() 
	{
		this.projChildMementos.clear();
		this.edoChildMementos.clear();
		this.businessRuleChildMementos.clear();
		this.businessUnitChildMementos.clear();
		this.businessElemChildMementos.clear();
		this.stewardChildMementos.clear();
		this.domainChildMementos.clear();
		this.elemMementos.clear();
		this.diagMementos.clear();		
		this.clearCache(false);
	}

	/**
	 * Returns null when there is no real workspace or no reference-object project. Otherwise
	 * returns the EDO project owned by the reference-object project, creating it through the
	 * command manager if none exists.
	 */
	protected IProject getExternalDataObjectsProject()
	{
		final Workspace workspace = ProductHelper.getWorkspace();
		if (workspace == NullWorkspace.INSTANCE) {
			return null;
		}

		final IProject referenceObjectProject = this.getReferenceObjectsProject();
		if (referenceObjectProject == null) {
			return null;
		}

		IProject proj = findExternalDataObjectsProject(workspace, referenceObjectProject);
		if (proj == null) {
			final CreateProjectCommand command = new CreateProjectCommand(workspace, referenceObjectProject, "External Data Objects", ProjectType.ExternalDataObjects, Nature.EDO);
			ETCommandManager.getInstance().execute(command);
			proj = command.getProject();
		}
		return proj;
	}

	/**
	 * Returns the first owned project that has both EDO nature and the ExternalDataObjects type,
	 * or null.
	 */
	private static IProject findExternalDataObjectsProject(final Workspace ws, final IProject referenceObjectProject) {
		Iterator iterator = ws.getProjectsOwnedBy(referenceObjectProject).iterator();
		while (iterator.hasNext()) {
			IProject project = (IProject) iterator.next();
			if (isExternalDataObjectsProject(project.getNature(), project.getType())) {
				return project;
			}
		}
		return null;
	}
	
	private static boolean isExternalDataObjectsProject(final Nature nature, final ProjectType type) {
		if (nature == Nature.EDO && type == ProjectType.ExternalDataObjects) {
			return true;
		}
		return false;
	}
	
	protected IProject getReferenceObjectsProject()
	{
		return ProductHelper.getWorkspace().getReferenceObjectProject();
	}	

	/**
	 * The proxy parent is never null after construction, but its GM may be null when the target
	 * part's model was not a container.
	 */
	public IParentGM getParent()
	{
		return (parent != null) ? parent.getGM() : null;
	}	
	
	/**
	 * Combines project child mementos with the EDO and reference-object root mementos for
	 * cross-model diagram preprocessing.
	 */
	protected List<IMemento> getPasteElemMementos()
	{
		List<IMemento> pasteElemMementos = new ArrayList<IMemento>();
		pasteElemMementos.addAll(projChildMementos);
		pasteElemMementos.addAll(this.mEDOProjectMementos);
		pasteElemMementos.addAll(this.mRefObjProjectMementos);
		
		return pasteElemMementos;
	}	
	
	/**
	 * Works only for nature "BP" or "CDM"; those select which connection attribute names are
	 * stripped, and any other nature returns without changes. Child elements that cannot follow
	 * into the other model type get selection "false", so they are not pasted.
	 */
	protected void resetSharedElemChildren(IElementMemento thisMemento, String nature)
	{
		String connectionSource = "connectionsource";
		String connectionTarget = "connectiontarget";
		if(nature.equals("BP"))
		{
			connectionSource = "bpconnectionsource";
			connectionTarget = "bpconnectiontarget";			
		}
		else if(nature.equals("CDM"))
		{
			connectionSource = "cmconnectionsource";
			connectionTarget = "cmconnectiontarget";
		}
		else
		{
			return;
		}
		
    	for(int i = 0; i < thisMemento.getChildOwnerCount(); i++)
    	{
    		String ownerName = (String)thisMemento.getChildOwnerAt(i);
    		for(int j = 0; j < thisMemento.getChildrenCount(ownerName); j++)
    		{
    			IElementMemento childMemento = thisMemento.getChildMementoAt(j, ownerName);    			
    			if(childMemento != null)
    			{
        			Object data = childMemento.createObject();
    				if(data != null && data instanceof IVersionableElement)
    				{
    					VersionableElement childElement = (VersionableElement)data;    						
    					String name = childElement.getElementType();
    					// A child counts as a connection when its type is ShapeConnectingObject or
    					// contains "Link". It keeps its selection only when its target memento is
    					// found and is a shape, an Annotation, of EDO or NATURELESS nature, or a
    					// still-selected connection.
    					if(name.equals("ShapeConnectingObject") || name.indexOf("Link") > -1)
    					{
    						String targetId = childMemento.getString("target");
    						if(targetId != null)
    						{
    							PasteElementMemento targetMemento = this.getElemMementoFromXMIID(elemMementos, targetId);
    							if(targetMemento != null)
    							{
        	    					Object targetData = targetMemento.createObject();
        	    					if(targetData instanceof IVersionableElement)
        	    					{
        	    						VersionableElement targetElement = (VersionableElement)targetData;    						
        	    						String targetType = targetElement.getElementType();
        	    						String targetNature = targetElement.getNature().name();
            	    					if(targetType.equals("ShapeConnectingObject") || targetType.indexOf("Link") > -1)
            	    					{
            	    						// A chained connection target is reset first, so its
            	    						// selection flag is final before this child reads it.
            	    						resetSharedElemChildren(targetMemento, nature);
            	    						String selection = targetMemento.getString("selection");
            	    						if(selection == null || selection.equals("false"))
            	    						{
            	    							childMemento.putString("selection", "false");	
            	    						}
            	    					}
            	    					else if(targetType.startsWith("Shape") || targetType.equals("Annotation") || targetNature.equals("EDO") || targetNature.equals("NATURELESS"))
            	    					{
            	    						//Do Nothing, connection should be allowed for these types of elements
            	    					}
            	    					else
            	    					{
            	    						childMemento.putString("selection", "false");
            	    					}
        	    					}
    							}
    							else
    							{
    								childMemento.putString("selection", "false");
    							}
    						}
    						else
    						{
    	    					childMemento.putString("selection", "false");    							
    						}
    						// Each connection child is itself recursed into after its own
    						// selection is settled.
    						resetSharedElemChildren(childMemento, nature);    					
    					}
    					else if(!name.equals("TaggedValue"))
    					{
    						childMemento.putString("selection", "false");    						    			    					
    					}
    				}
    			}
    		}
    	}
    	
    	if(thisMemento instanceof PasteElementMemento)
    	{
    		PasteElementMemento pasteElemMemento = (PasteElementMemento)thisMemento;
			Node n = pasteElemMemento.getNode();
			NamedNodeMap map = n.getAttributes();
			if(map != null)
			{
				String name = null;
				// Walks the DOM attributes from the end, so removing one does not shift the
				// indexes still to be visited.
				for(int i = pasteElemMemento.getAttributeCount() - 1; i >= 0; i--)
				{
					Node attr = map.item(i);
					if(attr != null) {
						name = attr.getNodeName();
						if(name.equals(connectionSource) || name.equals(connectionTarget))
						{
							map.removeNamedItem(name);
						}
					}
				}
			}
    	}
	}
	
	/**
	 * Searches each element memento's subtree for the id and returns the first match, or null when
	 * no memento contains it.
	 */
	protected PasteElementMemento getElemMementoFromXMIID(List<IMemento> mementos, String xmiid)
	{
		PasteElementMemento findMemento = null;
		PasteElementMemento elemMemento = null;		
		for (IMemento memento : mementos) 
		{
			if(memento instanceof PasteElementMemento)
			{
				PasteElementMemento elementMemento = (PasteElementMemento)memento;
				findMemento = elementMemento.getPasteElementMementobyID(xmiid);
				if(findMemento != null)
				{
					elemMemento = findMemento;
					break;
				}
			}
		}
		return elemMemento;
	}
	
	/**
	 * Returns null when there is no target part or its model is not a container.
	 */
	protected ContainerGM getPasteTargetGM()
	{
		ContainerGM pasteTargetGM = null;
		if(this.targetEditPart != null)
		{
			Object model = this.targetEditPart.getModel();
			if(model instanceof ContainerGM)
			{
				pasteTargetGM = (ContainerGM)model;
			}			
		}				
		return pasteTargetGM;
	}
	
	protected IVersionableElement getPasteTargetElement()
	{
		IVersionableElement pasteTargetElem = null;
		if(this.targetEditPart != null)
		{
			pasteTargetElem = targetEditPart.getAdapter(IVersionableElement.class);
		}
		return pasteTargetElem;
	}	
	
	protected boolean canPasteToTargetElem(IElementMemento memento)
	{
		return true;
	}
	
	protected void postProcessResizeTarget() {}

	/**
	 * True only when the editor is set, the element is an IElement, and DiagramPopulator finds a
	 * graphic for it in this diagram.
	 */
	protected boolean isElementInDiagramEditor(IVersionableElement element)
	{
		boolean exist = false; 
		if(diagramEditor != null && element instanceof IElement)
		{
			DiagramPopulator populator = new DiagramPopulator(diagramEditor);
			ChildGM node = populator.findInDiagram((IElement)element);
			if(node != null)
			{
				exist = true;
			}
		}
		return exist;
	}
	
	/**
	 * Stores the result in existingTargetBounds, which advMoveSelectedPastedObjs later checks
	 * before moving anything.
	 */
	protected void calculateExistingTargetLayout() {
		this.existingTargetBounds = getExistingTargetBounds();
	}
}

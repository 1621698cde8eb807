/*
 * Rebuilds project elements from a memento produced by a Visio import, then creates diagrams for
 * them. loadImportedObjects first makes element names unique through VisioImportNameGenerator, fed
 * by the two type lists below. Only then does it restore the memento, so the renamed names are the
 * ones that get created. It then walks the element tree: for the BP nature, findInvisiblePools
 * yields pools that get one diagram command each. For CDM, findUniqueDiagrams yields distinct
 * visioPage names, one command each. State shared across these steps is the ProductElementCache
 * restore flag and the ETCommandManager stack, both reset in the finally block.
 */
package com.lanronia.visioimport.core;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.ImportExportManager;
import com.lanronia.importexportmapping.TempGraphicElement;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.dataexclusion.IOriginAttributeImpl;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.typemanagement.MementoNameGenerator;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.RefreshTreeElementCommand;
import com.lanronia.visioimport.commands.CreateVisioImportDiagramCommand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Inherits setOriginOfRestoredObjects and setOwnerOfRestoredObjects from ImportExportManager; the
 * finally block of loadImportedObjects calls both even when the restore fails part way.
 */
public class VisioImportManager extends ImportExportManager {
	
	/**
	 * Routine to restore objects from Infrastructure that came from imported Visio file.
	 * Creates diagrams for invisible BPPools (BP) or for each Visio page (CDM).
	 */
    @SuppressWarnings("unchecked")
	public void loadImportedObjects(IProject project, IElementMemento memento, 
    								Nature newModelNature) 
    {
        // The wait cursor goes on the model view's tree control when a model view is open,
        // otherwise on the active workbench window's shell.
        Control ctrl = null;
        ModelView modelView = UiProductHelper.getModelView();
        if (modelView != null){
            ctrl = modelView.getViewer().getControl();
        }else{
            ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        }
        // Created before the try so that the finally block can always stop it, including when
        // restoring or a diagram command throws.
        SmartWaitCursor waitCursor = new SmartWaitCursor(ctrl);
        try {
            // Restore mode stays on for the whole import and is switched off only in the finally
            // block, after clearRestored has run.
            ProductElementCache.INSTANCE.setRestore(true);
            
            // determine if any element names might need to be made unique
            MementoNameGenerator nameGenerator = new VisioImportNameGenerator(project,
            		getUniqueNameTypeList(),
            		getLocalScopeUniqueNameTypeList());
            
            // clean up the imported element names to ensure they are unique
            // includes code to check local scoped unique element names
            nameGenerator.enforceUniquesNamesParentScope(memento, project);
            
            // this is where the Infrastructure objects are actually created from memento
            project.restoreState(memento, true, false); 
            // This runs after restoreState, which is where the memento's objects are created. By
            // that point the name generator must already have rewritten the names inside the
            // memento.
            project.setDirty(true);

            // CSObjectType is reset before fireProjectCreated, so listeners notified on the next
            // line run after that change.
            project.setAttribute("CSObjectType", null);
            ProjectEventDispatcher.INSTANCE.fireProjectCreated(project);
            
    		// newModelNature must not be null, since equals is called on it. A nature other than
    		// BP or CDM restores the elements but creates no diagrams.
    		if (newModelNature.equals(Nature.BP)) {
                List<IElement> poolList = new ArrayList<IElement>();
                // All matching pools are gathered before any command runs. The IBPPool cast relies
                // on findInvisiblePools adding only elements whose type is BPPool.
                findInvisiblePools(project, poolList);
                Iterator<IElement> iter = poolList.iterator();
                while (iter.hasNext()) {
       				IBPPool pool = (IBPPool) iter.next();
                    CreateVisioImportDiagramCommand command = 
                    	new CreateVisioImportDiagramCommand(project, pool);
                    ETCommandManager.getInstance().execute(command);
                }
    		}
    		else if (newModelNature.equals(Nature.CDM)) {
        		// find all unique defined diagrams
        		Set<String> diagramSet = new HashSet<String>();
        		// The HashSet keeps each page name once: three elements on "Page-1" and two on
        		// "Page-2" give two diagram commands. Its iteration order is unspecified, so which
        		// page comes last does not follow page order in the file.
        		findUniqueDiagrams(project, diagramSet);
        		Iterator<String> iter = diagramSet.iterator();
        		if (iter != null) {
        			while (iter.hasNext()){
        				String diagramName = iter.next();
                        CreateVisioImportDiagramCommand command = 
                        	new CreateVisioImportDiagramCommand(project, diagramName);
                        // hasNext is false only for the final page, so exactly one command per
                        // import gets the hierarchy flag. With a single page, that page gets it;
                        // with no pages, no command runs and the flag is never set.
                        if (!iter.hasNext()){
                        	// the last diagram command also fixes the conceptual model object hierarchy
                        	command.setFixConceptualModelMetamodelObjHierarchy(true); 
                        }
                        ETCommandManager.getInstance().execute(command);
        			}
        		}
    		}
    		
            // The tree refresh runs only when a model view was found at the start.
            if (modelView != null) {
                Command command = new RefreshTreeElementCommand(modelView.getViewer(), project.getXMIID(), true);
                command.execute();
            }
    	}
        finally {
        	// Origin and owner are applied to the restored objects before the cache's restored
        	// list is cleared two lines below.
        	setOriginOfRestoredObjects(IOriginAttributeImpl.Origin.Visio);
        	setOwnerOfRestoredObjects();
            ProductElementCache.INSTANCE.clearRestored();
            ProductElementCache.INSTANCE.setRestore(false);
            ETCommandManager.getInstance().flushCommandStack();
            waitCursor.stop();
        }
	}
    
    /*
     *  Recursively iterate through the project hierarchy to find
     *  the invisible BPPool elements.
     */
    void findInvisiblePools(IElement parent, List<IElement> poolList) {
   
    	// Depth-first walk that checks each child and then recurses into it, so pools nested
    	// inside other elements, even inside other pools, are also found. A pool is added only
    	// when its boundaryVisible attribute is exactly "false"; an absent, empty, "true" or
    	// "FALSE" value leaves it out. Results are appended to poolList in visiting order.
    	for (int i=0; i<parent.getChildren().size(); i++) {
    		IElement element = (IElement)parent.getChildren().get(i);
    		if (element.getElementType().equals("BPPool")){
    			String visible = element.getAttribute("boundaryVisible");
    			if (!StringUtilities.isNullOrEmpty(visible) && visible.equals("false")) {
    				poolList.add(element);
    			}
    		}
    		findInvisiblePools(element, poolList);
    	}
    }

    /*
     *  Recursively iterate through the project hierarchy to find
     *  the diagram codes for each Graphical element that was 
     *  defined in the original Visio file.
     */    
    void findUniqueDiagrams(IElement parent, Set<String> diagramSet) {
    	// Same depth-first walk as findInvisiblePools, but every TempGraphicElement at any depth
    	// contributes its visioPage attribute. Elements of other classes add nothing, yet their
    	// children are still searched.
    	for (int i=0; i<parent.getChildren().size(); i++) {
    		IElement element = (IElement)parent.getChildren().get(i);
    		if (element instanceof TempGraphicElement) {
    			String visioPage = element.getAttribute("visioPage");
    			diagramSet.add(visioPage);
    		}	
    		findUniqueDiagrams(element, diagramSet);
    	}
    }

    /*
     *  Create List of Visio Element types that should have
     *  their unique names checked during the name generation
     *  process.
     */
	private List<String> getUniqueNameTypeList(){
		// Builds a fresh list on each call; it is the first list passed to
		// VisioImportNameGenerator. It covers every type in getLocalScopeUniqueNameTypeList plus
		// the sub-process, event trigger, subject area, business entity, Shape and Annotation
		// types.
		List<String> uniqueNameTypes = new ArrayList<String>();
		if (uniqueNameTypes.isEmpty()) {
	    	uniqueNameTypes.add("BPPool");
	    	uniqueNameTypes.add("BPDataObject");
	    	uniqueNameTypes.add("BPConversation");
	    	uniqueNameTypes.add("BPLane");
			uniqueNameTypes.add("BPTask");
			uniqueNameTypes.add("BPServiceTask");
			uniqueNameTypes.add("BPStartEvent");
			uniqueNameTypes.add("BPIntermediateEvent");
			uniqueNameTypes.add("BPEndEvent");
			uniqueNameTypes.add("BPTextAnnotation");
			uniqueNameTypes.add("BPDataObject");
			uniqueNameTypes.add("BPGateway");
			uniqueNameTypes.add("BPEndEvent");
			uniqueNameTypes.add("BPOffPageConnector");
			uniqueNameTypes.add("BPAssociation");
			uniqueNameTypes.add("BPMessageFlow");
			uniqueNameTypes.add("BPConversationLink");
			uniqueNameTypes.add("BPSequenceFlow");
			uniqueNameTypes.add("ShapeConnectingObject");
			uniqueNameTypes.add("BPEmbeddedSubProcess");
			uniqueNameTypes.add("BPReusableSubProcess");
			uniqueNameTypes.add("BPEventTrigger");			
			uniqueNameTypes.add("CMSubjectArea");
			uniqueNameTypes.add("CMBusinessEntity");
			uniqueNameTypes.add("CMInteraction");
			uniqueNameTypes.add("CMRelationship");
			
			// These Shape identifiers and Annotation are element type names, not the "Drawing
			// Shape (...)" strings held in EASType.
			uniqueNameTypes.add("ShapeRectangle");
			uniqueNameTypes.add("ShapeRoundRectangle");
			uniqueNameTypes.add("ShapeCircle");
			uniqueNameTypes.add("ShapeTriangle");
			uniqueNameTypes.add("ShapePentagon");
			uniqueNameTypes.add("ShapeDiamond");
			uniqueNameTypes.add("ShapeHexagon");
			uniqueNameTypes.add("ShapeOctagon");
			uniqueNameTypes.add("ShapeCylinder");
			uniqueNameTypes.add("ShapeText");
			uniqueNameTypes.add("Annotation");
		}
		return uniqueNameTypes;
	}

    /*
     * Build list of elements that should have unique names in local scope
     */
	private List<String> getLocalScopeUniqueNameTypeList(){
		// Second list passed to VisioImportNameGenerator, for uniqueness within a local scope.
		// Every entry here also appears in getUniqueNameTypeList, while the Shape, sub-process,
		// CMSubjectArea and CMBusinessEntity types are left out.
		List<String> uniqueNameTypes = new ArrayList<String>();
		if (uniqueNameTypes.isEmpty()) {
	    	uniqueNameTypes.add("BPPool");
	    	uniqueNameTypes.add("BPDataObject");
	    	uniqueNameTypes.add("BPConversation");
	    	uniqueNameTypes.add("BPLane");
			uniqueNameTypes.add("BPTask");
			uniqueNameTypes.add("BPServiceTask");
			uniqueNameTypes.add("BPStartEvent");
			uniqueNameTypes.add("BPIntermediateEvent");
			uniqueNameTypes.add("BPEndEvent");
			uniqueNameTypes.add("BPTextAnnotation");
			uniqueNameTypes.add("BPDataObject");
			uniqueNameTypes.add("BPGateway");
			uniqueNameTypes.add("BPEndEvent");
			uniqueNameTypes.add("BPOffPageConnector");
			uniqueNameTypes.add("BPAssociation");
			uniqueNameTypes.add("BPMessageFlow");
			uniqueNameTypes.add("BPConversationLink");
			uniqueNameTypes.add("BPSequenceFlow");
			uniqueNameTypes.add("ShapeConnectingObject");
			uniqueNameTypes.add("CMInteraction");
			uniqueNameTypes.add("CMRelationship");			
		}
		return uniqueNameTypes;
	}
 }

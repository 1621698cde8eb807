/*
 * Restores an imported memento tree into a project and then builds diagrams for it.
 * loadImportedObjects first makes names unique through VisioImportNameGenerator, which is fed the
 * two type lists below, then restores the tree, marks the project dirty and fires the creation
 * event. For BP models it creates one diagram per pool found by findInvisiblePools, and for CDM
 * models one per distinct page found by findUniqueDiagrams. The finally block stamps origin and
 * owners, leaves restore mode, flushes the command stack and stops the wait cursor, so this
 * cleanup runs even when an earlier step throws.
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
 * Loads the objects of a Visio import into a project.
 */
public class VisioImportManager extends ImportExportManager {

    /**
     * Load imported objects into project.
     *
     * @param project the project
     * @param root the root
     * @param newModelNature the new model nature
     */
    public void loadImportedObjects(IProject project, IElementMemento root, Nature newModelNature) {
    	Control ctrl = null;
    	ModelView view = UiProductHelper.getModelView();
    	
    	// The wait cursor attaches to the model explorer tree when that view is open, otherwise to
    	// the shell of the active workbench window.
    	if( view != null )
    		ctrl = view.getViewer().getControl();
    	else
    		ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    	
		SmartWaitCursor sw = new SmartWaitCursor(ctrl);
		try {
			// Restore mode stays on from here until the finally block clears the restored entries
			// and turns it off, so it spans both restoreState and the diagram commands.
			ProductElementCache.INSTANCE.setRestore(true);

			MementoNameGenerator nameGenerator = new VisioImportNameGenerator(project, getUniqueNameTypeList(), getLocalScopeUniqueNameTypeList());
			// Renaming works on the memento tree before restoreState, so the project is built from
			// names that are already unique; for a renamed BPPool the generator also gives that
			// name to the first BPLane under each child owner.
			nameGenerator.enforceUniquesNamesParentScope(root, project);

			project.restoreState(root, true, false);

			project.setDirty(true);
			project.setAttribute("CSObjectType", null);
			// The event fires only after the restore, so listeners see the full contents.
			ProjectEventDispatcher.INSTANCE.fireProjectCreated(project);

			// Create default diagram and add all elements to it
			if( newModelNature.equals(Nature.BP) ) {
				List<IElement> poolList = new ArrayList<IElement>();
				// Only pools whose boundaryVisible is exactly "false" are gathered, at any depth;
				// each one gets its own diagram command, run through the shared command manager.
				findInvisiblePools(project, poolList);
	
				for( IElement element : poolList )
				{
					CreateVisioImportDiagramCommand cmd = new CreateVisioImportDiagramCommand(project, (IBPPool)element);
					ETCommandManager.getInstance().execute(cmd);
				}
			}
			else if( newModelNature.equals(Nature.CDM) ) {
				Set<String> diagramSet = new HashSet<String>();
				// The set keeps one entry per page name, so graphic elements on pages A, A and B
				// give two diagrams; HashSet order is unspecified, so which page comes last, and
				// therefore fixes the hierarchy, is not fixed.
				findUniqueDiagrams(project, diagramSet);
	
				Iterator<String> iter = diagramSet.iterator();
				if( iter != null ) {
					while( iter.hasNext() ) {
						String diagramName = iter.next();
						CreateVisioImportDiagramCommand cmd = new CreateVisioImportDiagramCommand(project, diagramName);
						
						// Only the last diagram fixes the conceptual model object hierarchy
						if( iter.hasNext() == false ) cmd.setFixConceptualModelMetamodelObjHierarchy(true);
						
						ETCommandManager.getInstance().execute(cmd);
					}
				}
			}
			
			// Refresh model explorer
			if( view != null ) {
				// The project's tree node is refreshed by its XMI id, after all diagrams exist.
				Command cmd = new RefreshTreeElementCommand(view.getViewer(), project.getXMIID(), true);
				cmd.execute();
			}
		} finally {
			// Update origin attributes
			setOriginOfRestoredObjects(IOriginAttributeImpl.Origin.Visio);

			// Both stamping steps run before clearRestored and setRestore(false) below.
			setOwnerOfRestoredObjects();

			ProductElementCache.INSTANCE.clearRestored();
			ProductElementCache.INSTANCE.setRestore(false);
			ETCommandManager.getInstance().flushCommandStack();

			// sw Will set the Normal wait cursor.
			sw.stop();
		}
    }

    /**
     * Find invisible pools.
     *
     * @param parent the parent
     * @param poolList the pool list
     */
    void findInvisiblePools(IElement parent, List<IElement> poolList) {
		// Depth-first walk over every descendant; the child list is re-read on each pass, and
		// recursion continues into matched pools too, so pools nested inside other pools are also
		// found.
		for( int i = 0; i < parent.getChildren().size(); i++ )
		{
			IElement element = (IElement)parent.getChildren().get(i);
			if( element.getElementType().equals("BPPool") ) {
				String visible = element.getAttribute("boundaryVisible");
				// A missing or empty value, or any other value such as "true", leaves the pool
				// out, so only boundaries explicitly set to hidden qualify.
				if( StringUtilities.isNullOrEmpty(visible) == false && visible.equals("false") ) {
					poolList.add(element);
				}
			}
			
			findInvisiblePools(element, poolList);
		}
    }
    
    /**
     * Find unique diagrams.
     *
     * @param parent the parent
     * @param diagramSet the diagram set
     */
    void findUniqueDiagrams(IElement parent, Set<String> diagramSet) {
		for( int i = 0; i < parent.getChildren().size(); i++ )
		{
			IElement element = (IElement)parent.getChildren().get(i);
			// Only TempGraphicElement children contribute their visioPage attribute, but recursion
			// still covers every child, so graphic elements nested under any element are counted.
			if( element instanceof TempGraphicElement ) {
				String visioPage = element.getAttribute("visioPage");
				diagramSet.add(visioPage);
			}
			
			findUniqueDiagrams(element, diagramSet);
		}
    }

    /**
     * Gets the unique name type list.
     *
     * @return the unique name type list
     */
    private List<String> getUniqueNameTypeList() {
        // A new list is built on every call, so the isEmpty check always passes and each caller
        // gets its own copy; it is what the name generator receives as uniqueNameTypesList.
        List<String> uniqueNameTypes = new ArrayList<String>();
        if (uniqueNameTypes.isEmpty()) {
            uniqueNameTypes.add("BPPool");
            uniqueNameTypes.add("BPDataObject");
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
            uniqueNameTypes.add("BPSequenceFlow");
            uniqueNameTypes.add("ShapeConnectingObject");
            uniqueNameTypes.add("BPEmbeddedSubProcess");
            uniqueNameTypes.add("BPIndependentSubProcess");
            uniqueNameTypes.add("BPEventTrigger");
            uniqueNameTypes.add("CMSubjectArea");
            uniqueNameTypes.add("CMBusinessEntity");
            uniqueNameTypes.add("CMInteraction");
            uniqueNameTypes.add("CMRelationship");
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
    
    /**
     * Gets the local scope unique name type list.
     *
     * @return the local scope unique name type list
     */
    private List<String> getLocalScopeUniqueNameTypeList() {
        // The local-scope list repeats the BP flow types but leaves out the sub-processes, event
        // triggers, subject areas, business entities, drawing shapes and Annotation, keeping only
        // CMInteraction and CMRelationship among the CM types.
        List<String> uniqueNameTypes = new ArrayList<String>();
        if (uniqueNameTypes.isEmpty()) {
            uniqueNameTypes.add("BPPool");
            uniqueNameTypes.add("BPDataObject");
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
            uniqueNameTypes.add("BPSequenceFlow");
            uniqueNameTypes.add("ShapeConnectingObject");
            uniqueNameTypes.add("CMInteraction");
            uniqueNameTypes.add("CMRelationship");
        }
        return uniqueNameTypes;
    }

}

/*
 * Builds an impact analysis diagram around one element, or adds to an existing one. The element
 * and every element tied to it by a conceptual link, in either direction, are gathered.
 * "Project"-typed elements are dropped, and owners are inserted for element types that need a
 * parent. The list then goes to a populator that places the elements and filters duplicates. With
 * no editor supplied, the first call to getDiagramEditor creates and opens a new diagram named
 * after the element and caches it; with the editor constructor, only elements not yet drawn on
 * that diagram are added, at the diagram's drop location.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.ui.gef.ui.parts.ImpactAnalysisDiagram;
import com.lanronia.general.ui.support.diagram.ImpactAnalysisDropStrategy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;
import com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.ImpactAnalysisDiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.LocationDropStrategy;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Command to generate a diagram with information about the selected
 * element
 */
public class PopulateImpactAnalysisDiagramCommand extends ETCommand
{
    /**
     * Set only by the editor-taking constructor; it makes getLinkedElements drop elements already
     * on the diagram and makes getDropStrategy place elements by location.
     */
    private boolean isDiagramUpdate = false;
    private IElement element;
    /**
     * Filled lazily by getDiagramEditor when null; once set, every later call reuses it instead of
     * creating another diagram.
     */
    private DiagramEditor currentEditor = null;

    /**
     * Static sets shared by all instances; each holds element type strings and is filled on first
     * use by filterInvalidElements or addParentElements.
     */
    private static Set<String> invalidElements = new HashSet<String>();
    private static Set<String> elementNeedParent = new HashSet<String>();
    
    public PopulateImpactAnalysisDiagramCommand(IElement element, DiagramEditor diagramEditor)
    {
        // Delegates so the element and the command name are set the same way as in the
        // single-argument constructor.
        this(element);
        this.isDiagramUpdate = true;
        this.currentEditor = diagramEditor;
    }
    
    public PopulateImpactAnalysisDiagramCommand(IElement element)
    {
        super("Create Impact Analysis Diagram");
        this.element = element;
    }
    
    @Override
    public boolean canExecute()
    {
        if (element == null)
        {
            return false;
        }
        
        // Example: an element named "Order" gives "Impact Analysis for Order"; characters not
        // allowed in file names become "_" before the name is validated, and a rejected name shows
        // a dialog and returns false.
        String diagramName = getDiagramName();
        String validName = StringUtilities.getValidFileNameReplace(diagramName, "_"); //$NON-NLS-1$ 
        if(!FileResourceValidator.isValidDiagramName(validName)){
            MessageDialog.openInformation
            		(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
                     "Unable to Create Impact Analysis Diagram", 
                     "The Impact Analysis diagram cannot be created because the element's name is not valid for use in the creation of the diagram.\n\nThis typically occurs because the element's name is too long or contains invalid characters.");
        	return false;
        }
        return true;
    }
    
    @Override
    public void execute()
    {
        if (element != null)
        {
            // May create and open a new diagram as a side effect; if no editor results, nothing is
            // added.
            DiagramEditor diagramEditor = getDiagramEditor();
            if (diagramEditor != null)
            {
                List<IElement> elements = getLinkedElements(element);
                // Filtering runs before parents are added, so owners inserted by addParentElements
                // are not checked against the invalid types.
                filterInvalidElements(elements);
                addParentElements(elements);
                
                DiagramDropStrategy dropStrategy = getDropStrategy();
                DiagramPopulator populator = new ImpactAnalysisDiagramPopulator(diagramEditor, dropStrategy);
                // Needed because getLinkedElements appends link ends without checking for repeats,
                // so one element reached through several links appears several times.
                populator.setFilterDuplicateElements(true);
                populator.addElementsToDiagram(elements);
            }
        }
    }

    public List<IElement> getLinkedElements(IElement current)
    {
        List<IElement> elements = new ETArrayList<IElement>();
        // The subject itself is always first, so it is drawn along with its linked elements.
        elements.add(current);
        
        // Retrieve all links
        List<IConceptualLink> links = new ETArrayList<IConceptualLink>(
        		ProductElementCache.INSTANCE.getAll(), IConceptualLink.class);
        
        // Scans every conceptual link in the product cache. Example: links A->B and C->A with
        // current A add B and C; a link A->A adds A twice, because A is in both sources and
        // targets.
        for (IConceptualLink link : links)
        {
            List<IElement> sources = link.getSources();
            List<IElement> targets = link.getTargets();

            // Test to see if the selected element is in either
            // of the ends of the link.
            if (sources.contains(current))
            {
                elements.addAll(targets);
            }
            if (targets.contains(current))
            {
                elements.addAll(sources);
            }
        }
        // In update mode the subject itself is also removed when it is already drawn.
        if (isDiagramUpdate)
        {
            elements = removeExistentElements(elements);
        }
        return elements;
    }
    
    private DiagramDropStrategy getDropStrategy()
    {
        if (isDiagramUpdate)
        {
            // New elements go to the diagram's current drop location rather than the layout used
            // for a fresh diagram.
            return new LocationDropStrategy(getDiagramEditor(), 
                    BoundsCalculator.getDiagramDropLocation(getDiagramEditor()), false);
        }
        return new ImpactAnalysisDropStrategy(getDiagramEditor(), element.getXMIID());
    }

    private DiagramEditor getDiagramEditor()
    {
        if (currentEditor == null)
        {
            // If createDiagram returns null, the field stays null and the next call tries to
            // create a diagram again.
            currentEditor = createDiagram();
        }
        return currentEditor;
    }
    
    private DiagramEditor createDiagram()
    {
        IProject project = element.getProject();
        String diagramName = getDiagramName();
        
        BasicDiagramInfo details = new CreateDiagramAndNamespaceInfo (null, 
                                                      diagramName,
                                                      project, 
                                                      "IMPACTANALYSIS_DIAGRAM");
        CreateAndOpenDiagramCommand cmd = new CreateAndOpenDiagramCommand(details, ImpactAnalysisDiagram.EXT);
        // Runs through the command manager, so diagram creation goes through the shared command
        // handling rather than being done directly.
        ETCommandManager.getInstance().execute(cmd);
        
        DiagramEditor diagramEditor = (DiagramEditor) cmd.getDiagramProxy().getDiagram();
        if(diagramEditor != null)
        {
            // the input element associated with the diagram must be the element which is the subject of the impact analysis
            diagramEditor.getDetails().setInputElement(element);
        }
        return diagramEditor;
    }

    private String getDiagramName()
    {
        String diagramName = "Impact Analysis"; //$NON-NLS-1$
        if (element instanceof INamed)
        {
            INamed namedElement = (INamed)element;
            // Line-break sequences in the name are converted first; a null or empty result keeps
            // the plain "Impact Analysis" name.
            String name = CrLfConverter.fromCrLf(namedElement.getName());
            if(name!=null && name.length()>0){
                diagramName = diagramName + " for " + name;  //$NON-NLS-1$
            }
        }
        return diagramName;
    }

    private List<IElement> removeExistentElements(List<IElement> existingElements)
    {
        // only add elements that are not already on the diagram
        List<IElement> elements = new ArrayList<IElement>();
        for (IElement ele : existingElements)
        {
            // An element counts as present when the diagram has any presentation item for it.
            if (getDiagramEditor().getAllItems(ele).isEmpty())
            {
                elements.add(ele);
            }
        }

        return elements;
    }
    
    private void filterInvalidElements(
    		List<IElement> elementList) {

    	if (invalidElements.isEmpty()) {
    		
    		invalidElements.add("Project");
    	}
    	
    	// Iterates a copy so items can be removed from the caller's list during the loop; each
    	// duplicate in the copy triggers its own remove, so every occurrence of an invalid element
    	// goes.
    	List<IElement> listCopy = new ArrayList<IElement>();
    	listCopy.addAll(elementList);
    	for (IElement listElement : listCopy) {
    		
    		String elementType = listElement.getElementType();
    		if (invalidElements.contains(elementType)) {
    			
    			elementList.remove(listElement);
    		}
    	}
    }
    
    protected void addParentElements(
    		List<IElement> elementList) {

    	if (elementNeedParent.isEmpty()) {
    		
    		// Elements of these types are only added together with their direct owner.
    		elementNeedParent.add("BPLane");
    		elementNeedParent.add("CMBusinessAttribute");
    	}
    	
    	List<IElement> listCopy = new ArrayList<IElement>();
    	listCopy.addAll(elementList);
    	for (IElement listElement : listCopy) {
    		
    		String elementType = listElement.getElementType();
    		if (elementNeedParent.contains(elementType)) {
    			
    			// only the parent is added, not the grandparent
    			IElement owner = (IElement) listElement.getOwner();
    			
    			// if the parent of the element is already there then we need to ensure that it is 
    			// before the element in the list (processed before the element)
    			if (!elementList.contains(owner)) {
    				
    				// The owner is put at the front so the populator handles it before its child.
    				// Example: [A, L] with L's owner P missing becomes [P, A, L].
    				elementList.add(0, owner);
    			} else {
    				
    				int elementIndex = elementList.indexOf(listElement);
    				int ownerIndex = elementList.indexOf(owner);
    				// Example: [L, P] gives elementIndex 0 and ownerIndex 1, so L is moved to the
    				// end, giving [P, L].
    				if (elementIndex < ownerIndex) {
    					
    					// move element to end
    					elementList.remove(listElement);
    					elementList.add(listElement);
    				}
    			}
    		}
    	}
    }
}

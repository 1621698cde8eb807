package com.lanronia.visioimport.commands;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.importexportmapping.TempGraphicElement;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPIndependentSubProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.ElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETAddChildCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ETRemoveChildCommand;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.ui.domain.bp.commands.CreateBPDiagramCommand;
import com.lanronia.ui.domain.bp.commands.CreateSubProcessCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramCommandHelper;
import com.lanronia.ui.infrastructure.views.model.RefreshTreeElementCommand;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.diagram.VisioImportDropStrategy;
import com.lanronia.visioimport.diagram.VisioImportPopulator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.gef.commands.Command;

/**
 * A CreateVisioImportDiagramCommand creates a diagram for Visio Import and
 * fills it with shapes.
 * 
 */
public class CreateVisioImportDiagramCommand extends ETCommand
{
    private IProject project = null;
    private IBPPool invisiblePool = null;
    private CreateBPDiagramAndNamespaceInfo details;
    /**
     * Filled lazily on the first lookup, so the type lists are built at most once per command.
     */
    private HashSet<String> edoSet = new HashSet<String>();
    private HashSet<String> referenceObjectSet = new HashSet<String>();
    private String diagName = ""; //$NON-NLS-1$
    private boolean fixConceptualModelMetamodelObjHierarchy = false;
    
    private void addEdoTypes() {
        edoSet.add("EDO_Attribute"); //$NON-NLS-1$
        edoSet.add("EDO_Column"); //$NON-NLS-1$        
        edoSet.add("EDO_DataFeed"); //$NON-NLS-1$        
        edoSet.add("EDO_DataElement"); //$NON-NLS-1$        
        edoSet.add("EDO_DataStore"); //$NON-NLS-1$        
        edoSet.add("EDO_DataType"); //$NON-NLS-1$        
        edoSet.add("EDO_Entity"); //$NON-NLS-1$
        edoSet.add("EDO_FlatFile"); //$NON-NLS-1$
        edoSet.add("EDO_Report"); //$NON-NLS-1$
        edoSet.add("EDO_Table"); //$NON-NLS-1$
        edoSet.add("EDO_View"); //$NON-NLS-1$
    }
    
    private void addReferenceObjectTypes() {
        referenceObjectSet.add("BusinessElement"); //$NON-NLS-1$
        referenceObjectSet.add("BusinessRule"); //$NON-NLS-1$
        referenceObjectSet.add("BusinessUnit"); //$NON-NLS-1$
        referenceObjectSet.add("Steward"); //$NON-NLS-1$
    }    
    
    /**
     * An empty set means it has not been filled yet.
     */
    private boolean isEdoType(String type) {
        if (edoSet.isEmpty())
            addEdoTypes();        
    
        return edoSet.contains(type);
    }
    
    private boolean isReferenceObjectType(String type) {
        if (referenceObjectSet.isEmpty())
            addReferenceObjectTypes();        
    
        return referenceObjectSet.contains(type);
    }    
    
    /**
     * Constructor to create a new Command.
     * 
     * @param project The project to contain the model
     * @param invisiblePool
     *            The invisible pool containing all the content consolidated
     *            from the Visio Diagram.
     */
    public CreateVisioImportDiagramCommand(IProject project,
            IBPPool invisiblePool)
    {
        this.project = project;
        this.invisiblePool = invisiblePool;
        // The flag always starts false. Callers must set it after construction to get the
        // conceptual model mapping and hierarchy fixup.
        setFixConceptualModelMetamodelObjHierarchy(false);
    }

    /**
     * Constructor to create a new Command.
     * 
     * @param project The project to contain the model
     * @param diagName The name of the diagram to create
     */
    public CreateVisioImportDiagramCommand(IProject project, String diagName)
    {
        // invisiblePool stays null, so this instance is meant for the CDM path, where
        // getDiagramName falls back to diagName.
        this.project = project;
        this.diagName = diagName;
        setFixConceptualModelMetamodelObjHierarchy(false);
    }
    
    private void executeBpDiagramCreation()
    {
        // A failed diagram creation returns before any progress message is pushed.
        DiagramEditor diagramEditor = createBpDiagram();
        if (diagramEditor == null)
            return;
        
        VisioImportDropStrategy dropStrategy= new VisioImportDropStrategy(diagramEditor);
        VisioImportPopulator populator = new VisioImportPopulator(diagramEditor,
                dropStrategy);

        List<IElement> elementList = new ArrayList<IElement>();

        // Collect the contents of all of the Processes contained in the Pool
        // so they are part of the element list to be put on the Diagram.
        for (int i = 0; i < invisiblePool.getChildren().size(); i++) {
            IElement child = (IElement)invisiblePool.getChildren().get(i);

            // Only the contents of BPProcess children are collected. The process element itself is
            // not added.
            if (child.getElementType().equals("BPProcess")) //$NON-NLS-1$
                populateElementList(elementList, child); 
        }

        
        // Find the Visio page of the invisible Pool
        String visioPage = getGraphicElementProperty(invisiblePool, "visioPage"); //$NON-NLS-1$
        
        ProgressMonitorManager progressMon = getProgressMonitorManager();
        String preCreateDiagramMsg = new StringBuilder("Creating Diagram \"").append(visioPage).append("\"").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$            
        String postCreateDiagramMsg = new StringBuilder("Done Creating Diagram \"").append(visioPage).append("\"").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        try
        {
            //  update progress
            if((progressMon!=null) && (!StringUtilities.isNullOrEmpty(preCreateDiagramMsg)) && (!StringUtilities.isNullOrEmpty(postCreateDiagramMsg)))
            {
                // The finally block pops this entry with popLast, which keeps the progress stack
                // balanced even when population throws.
                progressMon.popToMain();
                progressMon.addSubData(preCreateDiagramMsg, 0);
            }            
        
            List<IElement> visiblePoolList = new ArrayList<IElement>();
            // The whole project is searched, including pools nested inside other elements.
            findVisiblePools(project, visiblePoolList);
   
            // Contribute elements for each pool on the same page.
            for (IElement element : visiblePoolList) {
                // Without a page on the invisible pool, no visible pool is contributed.
                if (StringUtilities.isNullOrEmpty(visioPage))
                    break;
                String elementVisioPage = getGraphicElementProperty(element, "visioPage"); //$NON-NLS-1$
                // Only pools on the same Visio page as the invisible pool join this diagram.
                if (!elementVisioPage.equals(visioPage))
                    continue;
                
                // Place Pool on Page.    
                elementList.add(element);
        
                // Place the contents of all Lanes within the Pool.
                for (int i = 0; i < element.getChildren().size(); i++) {
                    IElement child = (IElement)element.getChildren().get(i);
        
                    if (child.getElementType().equals("BPLane")) //$NON-NLS-1$
                        populateElementList(elementList, child);
                }
            }
   
            //  remove the graphic element from the invisible pool
            removeGraphicElement(invisiblePool);
            
            populator.addElementsToDiagram(elementList);   
   
            //  independent sub-processes
            
            setupIndependentSubProcess(invisiblePool, visiblePoolList, project);         
            
            // now iterate through elementList and setup Parents of imported elements
            setupParents(elementList);
        }
        finally
        {
        	if((progressMon!=null) && (!StringUtilities.isNullOrEmpty(preCreateDiagramMsg)) && (!StringUtilities.isNullOrEmpty(postCreateDiagramMsg)))
        	{
	            progressMon.addSubData(postCreateDiagramMsg, 0, false);
	            progressMon.popLast();
        	}
        }
    }

    private void executeCdmDiagramCreation()
    {
        ProgressMonitorManager progressMon = getProgressMonitorManager();
        String preCreateDiagramMsg = new StringBuilder("Creating Diagram \"").append(diagName).append("\"").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$            
        String postCreateDiagramMsg = new StringBuilder("Done Creating Diagram \"").append(diagName).append("\"").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        try
        {        
        	//	update progress
            if((progressMon!=null) && (!StringUtilities.isNullOrEmpty(preCreateDiagramMsg)) && (!StringUtilities.isNullOrEmpty(postCreateDiagramMsg)))
            {
                progressMon.popToMain();
                progressMon.addSubData(preCreateDiagramMsg, 0);
            }            
            
            // Progress is pushed before the diagram is created here, so the finally block still
            // pops it when creation fails and this returns early.
            DiagramEditor diagramEditor = createCdmDiagram();
            if (diagramEditor == null)
                return;
            
            VisioImportDropStrategy dropStrategy = new VisioImportDropStrategy(
                    diagramEditor);
            VisioImportPopulator populator = new VisioImportPopulator(
                    diagramEditor, dropStrategy);
            
            List<IElement> elementList = new ArrayList<IElement>();
            
            // Only elements whose visioPage equals diagName are placed. The whole project tree is
            // searched.
            populateElementList(elementList, project, diagName);

            populator.addElementsToDiagram(elementList);
            
            // now iterate through elementList and setup Parents of imported elements
            setupParents(elementList);
            
            // Mappings are built before the hierarchy fixup because the mapping pass only reads
            // the direct CMBusinessEntity children of each CMSubjectArea. The fixup then moves
            // those entities up to the nearest project or business-entity ancestor, and the
            // subject areas would be left with no entities to map.
            if(isFixConceptualModelMetamodelObjHierarchy()){
                setupConceptualModelSubjectAreaMappings();
                fixupConceptualModelMetamodelObjHierarchy();
            }
        }
        finally
        {
	        if((progressMon!=null) && (!StringUtilities.isNullOrEmpty(preCreateDiagramMsg)) && (!StringUtilities.isNullOrEmpty(postCreateDiagramMsg)))
	        {
	            progressMon.addSubData(postCreateDiagramMsg, 0, false);
	            progressMon.popLast();
	        }            
        }        
    }

    private void setupConceptualModelSubjectAreaMappings(){
        // Without a project there is no tree to walk.
        if(project == null){
            return;
        }
        
        recursiveSetupConceptualModelSubjectAreaMappings(project);
    }
    
    private void recursiveSetupConceptualModelSubjectAreaMappings(IVersionableElement parent){
        // do not process if this isn't a conceptual model project
        if(!Nature.CDM.equals(VisioImport.getTargetModelNature())){
            return;
        }
        
        if(null == parent){
            return;
        }
        
        // There is one mapping command per subject area, with targets gathered only from its
        // direct business entity children. No command is built when there are no targets.
        if(parent instanceof CMSubjectArea){
            List<IElement> targets = new Vector<IElement>();
            
            for(int i=0; i<parent.getChildren().size(); i++){
                Object childObj = parent.getChildren().get(i);
                if(childObj instanceof CMBusinessEntity){
                    ((CMBusinessEntity)childObj).populateMappingTargets(targets);
                }
            }
            if(targets.size() > 0){
                Command cmd = MappingCommandTool.createMappingCommand((CMSubjectArea)parent, targets);
                if(null != cmd){
                    ETCommandManager.getInstance().execute(cmd);
                }
            }
        }
        // Every versionable child is visited, so subject areas nested at any depth are also
        // mapped.
        for(int i=0; i<parent.getChildren().size(); i++){
            Object childObj = parent.getChildren().get(i);
            if(childObj instanceof IVersionableElement){
                recursiveSetupConceptualModelSubjectAreaMappings((IVersionableElement)childObj);
            }
        }
    }
    
    /**
     * This method will move the conceptual model metamodel objects to be owned by the project or if
     * added to another group then they will be owned by the group that they were added to.<br>
     * Restrictions implemented below are ONLY for metamodel objects.
     */
    private void fixupConceptualModelMetamodelObjHierarchy(){
        // do none of this if it's not for conceptual model
        if(!Nature.CDM.equals(VisioImport.getTargetModelNature())){
            return;
        }
        
        if(project == null){
            return;
        }
        
        Map<IVersionableElement, IVersionableElement> childToNewParentMap = new HashMap<IVersionableElement, IVersionableElement>();
        
        traverseConceptualModelMetamodelObjects(project, childToNewParentMap);
        
        // now move the objects to be children of their appropriate parents
        Set<IVersionableElement> keySet = childToNewParentMap.keySet();
        for(IVersionableElement element : keySet){
            IVersionableElement newOwner = childToNewParentMap.get(element);
            
            List ownerList = null;
            // remove child from current owner
            ownerList = element.getOwner().getChildOwnerList("UML:Element.ownedElement"); //$NON-NLS-1$
            Command removeChildCmd =
                new ETRemoveChildCommand(
                    element.getOwner(),
                    ownerList,
                    element);
            ETCommandManager.getInstance().execute(removeChildCmd);
            
            // now assign to new owner
            ownerList = newOwner.getChildOwnerList("UML:Element.ownedElement"); //$NON-NLS-1$
            Command addChildCmd =
                new ETAddChildCommand(
                    newOwner,
                    ownerList,
                    element,
                    0);
            ETCommandManager.getInstance().execute(addChildCmd);
            
            // now let's set the owner of the element to be the new owner ...
            if(element instanceof IElement && newOwner instanceof IElement){
                ((IElement)element).setOwner((IElement)newOwner);
            }
        }
    }
    
    /**
     * A null map disables the traversal entirely.
     */
    private void traverseConceptualModelMetamodelObjects(IElement parent, Map<IVersionableElement, IVersionableElement> childToNewParentMap){
        if(null == childToNewParentMap){
            return;
        }
        for (int i = 0; i < parent.getChildren().size(); i++) {
            Object obj = parent.getChildren().get(i);
            
            // Do not process irrelevant objects
            if (obj instanceof IElement) {
                IVersionableElement newParent = validateConceptualModelMetamodelObjectParent((IVersionableElement)obj);
                if(null != newParent){
                    childToNewParentMap.put((IElement)obj, newParent);
                }
                
                // The recursion descends into every IElement, whether or not it was scheduled to
                // move. Each parent is found from the unchanged tree.
                traverseConceptualModelMetamodelObjects((IElement)obj, childToNewParentMap);
            }
        }
    }
    
    private IVersionableElement validateConceptualModelMetamodelObjectParent(IVersionableElement obj){
        // do nothing if object is null
        if(null == obj){
            return null;
        }
        
        // only handle business entities and subject areas here
        if((obj instanceof CMBusinessEntity) || (obj instanceof CMSubjectArea)){
            IVersionableElement oldOwner = obj.getOwner();
            IVersionableElement newOwner = null;
            
            IVersionableElement candidateOwner = obj.getOwner();
            // The walk goes up the owner chain, and the first project or same-kind ancestor wins.
            // Example: an entity under a subject area under a project moves to the project. An
            // entity under another entity stays, because its current owner is already that entity.
            while(null != candidateOwner){
                if(candidateOwner instanceof IProject){
                    // if the owner is a project then it can be claimed
                    newOwner = candidateOwner;
                    break;
                }
                else if(((candidateOwner instanceof CMBusinessEntity)&&(obj instanceof CMBusinessEntity))||
                        ((candidateOwner instanceof CMSubjectArea)&&(obj instanceof CMSubjectArea))){
                    // the new owner can become the parent of the object if it is of the same type as the
                    // object
                    newOwner = candidateOwner;
                    break;
                }
                // keep looking for the parent project
                candidateOwner = candidateOwner.getOwner();
            }
            
            // Null means no move. Either no suitable ancestor exists, or the element is already
            // directly owned by it.
            if(null != newOwner && newOwner != oldOwner){            
                return newOwner;
            }
            else{
                return null;
            }
        }
        else{
            return null;
        }
    }

    
    private ProgressMonitorManager getProgressMonitorManager()
    {
        return InfrastructurePlugin.getProgressMonitorManager();
    }    
    
    /**
     * Performs the Command by creating a Diagram and populating it with
     * shapes found in the passed in Pool.
     */
    public void execute()
    {
        // A null project, or a nature other than BP or CDM, does nothing. The BP path reads
        // invisiblePool, so it needs the pool constructor.
        if (project != null) {
            if (project.getNature().equals(Nature.BP)) {
                executeBpDiagramCreation();
            } else if (project.getNature().equals(Nature.CDM)) {
                executeCdmDiagramCreation();
            }
        }
    }
    

	/**
     * Find a Graphic Element Attribute from the parent IElement.
     * 
     * @param ownerElement The parent element.
     * @param property The graphic element attribute.
     */
    String getGraphicElementProperty(IElement ownerElement, String property)
    {
        // Only the first TempGraphicElement child is consulted. Without one, or with a null owner,
        // an empty string is returned.
        if (ownerElement != null) {
            for (int i = 0; i < ownerElement.getChildren().size(); i++) {
                IElement childElement = (IElement)ownerElement.getChildren().get(
                        i);
                if (childElement instanceof TempGraphicElement) {
                	TempGraphicElement graphicElement = null;
                    graphicElement = (TempGraphicElement)childElement;
                    return graphicElement.getAttribute(property);
                }
            }
            return ""; //$NON-NLS-1$
        } 
        else {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Remove Graphic Element from the parent IElement.
     * 
     * @param ownerElement The parent element.
     */
    void removeGraphicElement(IElement ownerElement)
    {
        // Only the first TempGraphicElement child is removed.
        if (ownerElement != null) {
        	TempGraphicElement graphicElement = null;

            // find child with graphic properties
            for (int i = 0; i < ownerElement.getChildren().size(); i++) {
                IElement childElement = (IElement)ownerElement.getChildren().get(
                        i);
                if (childElement instanceof TempGraphicElement) {
                    graphicElement = (TempGraphicElement)childElement;
                    break;
                }
            }
            // remove it from owner
            if(graphicElement != null)
            	ownerElement.removeChild(graphicElement);                    
        } 
    }

    /**
     * Find visible Pools: BPPool elements whose boundaryVisible attribute is
     * empty or true.
     * 
     * @param parent The parent element.
     * @param poolList List to fill.
     */
    void findVisiblePools(IElement parent, List<IElement> poolList)
    {
        // The recursion continues into every child, including matched pools, so nested pools are
        // also collected. The "true" comparison is case-sensitive, and any other non-empty value
        // excludes the pool but not its descendants.
        for (int i = 0; i < parent.getChildren().size(); i++) {
            IElement element = (IElement)parent.getChildren().get(i);
            
            if (element.getElementType().equals("BPPool")) //$NON-NLS-1$ 
            {
                String visible = element.getAttribute("boundaryVisible"); //$NON-NLS-1$ 
                if (StringUtilities.isNullOrEmpty(visible)
                        || visible.equals("true")) //$NON-NLS-1$ 
                {
                    poolList.add(element);
                }
            }
            findVisiblePools(element, poolList);
        }
    }


    private void setupIndependentSubProcess(IBPPool invisiblePool,
            List<IElement> visiblePoolList, IProject prj)
    {
        // create diagram for invisible Pool.
        createIndependentSubProcessDiagram(invisiblePool, prj);

        // create diagrams for visible pools
        for (IElement element : visiblePoolList) {
            // Only IBPPool instances can carry independent sub-processes here.
            if (element instanceof IBPPool)
                createIndependentSubProcessDiagram((IBPPool)element, prj);
        }
    }

    /**
     * Find and set Independent Sub-Processes contained in the passed in Pool.
     * 
     * @param pool Pool to search.
     * @param prj Current Imported Project.
     */
    private void createIndependentSubProcessDiagram(IBPPool pool, IProject prj)
    {
        List<IElement> independentSubprocessList = new ArrayList<IElement>();

        findIndependentSubprocesses(pool, independentSubprocessList);

        // create new diagram and populate View / Reference data.
        for (IElement independentSubprocess : independentSubprocessList) {
            // Each sub-process gets its own activity diagram in the project, named after it, with
            // pool and lane using the same name.
            if (independentSubprocess instanceof BPIndependentSubProcess) {
                BPIndependentSubProcess independent = (BPIndependentSubProcess)independentSubprocess;

                CreateBPDiagramAndNamespaceInfo createBPDiagramDetails = new CreateBPDiagramAndNamespaceInfo();

                String name = independent.getName();

                createBPDiagramDetails.setName(name);
                createBPDiagramDetails.setNamespace(prj);
                createBPDiagramDetails.setKind(DiagramKind.ACTIVITY_DIAGRAM);

                createBPDiagramDetails.setPoolName(name);
                createBPDiagramDetails.setLaneName(name);

                CreateDiagramCommand command = new CreateBPDiagramCommand(
                        createBPDiagramDetails,
                        DiagramKind.ACTIVITY_DIAGRAM.getExtension());
                ETCommandManager.getInstance().execute(command);

                IProxyDiagram diagram = command.getDiagram();

                DiagramElement diagramElement = (DiagramElement)diagram.getDiagramElement();
                Namespace namespace = (Namespace)diagram.getDiagramDetails().getChildPENamespace();

                // The sub-process is linked to its diagram before names are synchronized across
                // the sub-process, diagram element and namespace.
                independent.setDiagramRef(diagramElement);

                CreateSubProcessCommand.synchronizeElementNames(independent,
                        diagramElement, namespace);
            }
        }
    }

    /**
     * Find Independent Subprocesses contained under the passed in element.
     * 
     * @param parent The element to search.
     * @param independentSubprocessList List to fill.
     */
    private void findIndependentSubprocesses(IElement parent,
            List<IElement> independentSubprocessList)
    {
        // Sub-processes nested inside other sub-processes are found as well.
        for (int i = 0; i < parent.getChildren().size(); i++) {
            IElement element = (IElement)parent.getChildren().get(i);

            if (element instanceof BPIndependentSubProcess) {
                independentSubprocessList.add(element);
            }
            findIndependentSubprocesses(element, independentSubprocessList);
        }
    }

    /**
     * Populate the Element List with all the elements found under the passed
     * in parent, setting the nature of EDO and reference object types.
     */
    private void populateElementList(List<IElement> elementList, IElement parent)
    {
        // Post-order: descendants are added before their parent, and the parent passed in is never
        // added itself.
        for (int i = 0; i < parent.getChildren().size(); i++) {
            IElement child = (IElement)parent.getChildren().get(i);

            // If setting the nature throws, the element is still added with its nature unchanged.
            try {
            	if(isEdoType(child.getElementType())) 
                    child.setNature(Nature.EDO);
            	else if (isReferenceObjectType(child.getElementType())) 
                    child.setNature(Nature.NATURELESS);
            }
            catch (Exception e) {
            }

            populateElementList(elementList, child);

            elementList.add(child);
        }
    }
    
    /**
     * Populate the Element List with the elements found under the passed in
     * parent whose visioPage matches the diagram name, setting the nature of
     * EDO and reference object types.
     */
    private void populateElementList(List<IElement> elementList, IElement parent, String diagramName)
    {
        for (int i = 0; i < parent.getChildren().size(); i++) {
            IElement child = (IElement)parent.getChildren().get(i);

            try {
                if(isEdoType(child.getElementType())) 
                    child.setNature(Nature.EDO);
            	else if (isReferenceObjectType(child.getElementType())) 
                    child.setNature(Nature.NATURELESS);
            }
            catch (Exception e) {
            }

            populateElementList(elementList, child, diagramName);

            String ownerDiagName = getOwnerDiagramName(child);
            // Descendants are searched even when their parent is on another page. A null
            // diagramName matches nothing.
            if (diagramName != null && diagramName.equals(ownerDiagName)) {
                elementList.add(child);
            }
        }
    }
    
    /**
     * Find the name of the diagram = visioPage attribute from the element.
     * @param element The parent element.
     */
    private String getOwnerDiagramName(IElement element)
    {
        String ownerDiagName = ""; //$NON-NLS-1$
        TempGraphicElement graphicElement = null;

        // find child with graphic properties
        for (int i = 0; i < element.getChildren().size(); i++) {
            IElement childElement = (IElement)element.getChildren().get(i);
            if (childElement instanceof TempGraphicElement) {
                graphicElement = (TempGraphicElement)childElement;
                break;
            }
        }
        // get visioPage
        if(graphicElement!=null) {
        	ownerDiagName = graphicElement.getAttribute("visioPage"); //$NON-NLS-1$
        }
        return ownerDiagName;       
    }

    /**
     * Create a Business Process Diagram (Activity Diagram).
     * 
     * @return Diagram that was created.
     */
    private DiagramEditor createBpDiagram()
    {
        String diagramName = getDiagramName();

        // Kept in a field so the runnable below can read the description.
        details = new CreateBPDiagramAndNamespaceInfo();
        
        String name = diagramName;
            
        details.setName(name);
        details.setNamespace(project);
        details.setKind(DiagramKind.ACTIVITY_DIAGRAM);
        
        details.setPoolName(name);
        details.setLaneName(name);

        CreateDiagramCommand command = new CreateBPDiagramCommand(details,
                DiagramKind.ACTIVITY_DIAGRAM.getExtension(), invisiblePool);
        ETCommandManager.getInstance().execute(command);

        final IProxyDiagram proxy = command.getDiagram();
        
        // open the diagram and tell it to delete itself when closed
        GuiThreadRunner.syncExec(new Runnable(){
            public void run(){
                // open the diagram
                DiagramCommandHelper.openDiagram(proxy);
                
                IDiagram diagram = proxy.getDiagram();
                if (diagram != null) {
                    IDiagram d = diagram;
                    d.setDeleteOnClose(true);
                    d.setDirty(true);
                    d.getNamespace().setDirty(true);
                    
                    String diagramComment = details.getDescription();
                    if (diagramComment != null) {
                        d.setDocumentation(diagramComment);
                    }
                }
            }        
        });

        // The diagram is read again from the proxy. It is null if opening failed, and callers
        // treat null as "nothing to import".
        return (DiagramEditor)command.getDiagram().getDiagram();
    }
    
    /**
     * Create a Conceptual Data Model Diagram.
     * 
     * @return Diagram that was created.
     */
    private DiagramEditor createCdmDiagram()
    {
        String diagramName = getDiagramName();
        
        BasicDiagramInfo basicInfo = new BasicDiagramInfo();        
        basicInfo.setName(diagramName);
        basicInfo.setNamespace(project);
        basicInfo.setKind(DiagramKind.CDM_DIAGRAM);

        CreateDiagramCommand command = new CreateDiagramCommand(basicInfo,
                DiagramKind.CDM_DIAGRAM.getExtension());
        ETCommandManager.getInstance().execute(command);

        final IProxyDiagram proxy = command.getDiagram();

        // open the diagram and tell it to delete itself when closed
        GuiThreadRunner.syncExec(new Runnable(){
            public void run()
            {
                // open the diagram
                DiagramCommandHelper.openDiagram(proxy);
                
                IDiagram diagram = proxy.getDiagram();
                if (diagram != null) {
                    IDiagram d = diagram;
                    d.setDeleteOnClose(true);
                    d.setDirty(true);
                    d.getNamespace().setDirty(true);
                }
            }
        });

        return (DiagramEditor)command.getDiagram().getDiagram();
    }

    /**
     * Get the new diagram name.
     * @return diagramName.
     */    
    private String getDiagramName()    
    {
        String name = ""; //$NON-NLS-1$
        // A pool name takes precedence over diagName, with its CR/LF line breaks converted.
        if(invisiblePool != null) {
        	name = CrLfConverter.fromCrLf(invisiblePool.getName());
        }
        else if(project != null){
            name = diagName;
        }

        return name;        
    }
    
    /**
     * Setup the Parents for the package and project
     * @param elementList
     */    
    private void setupParents(List<IElement> elementList)
    {
        for( IElement elem : elementList)
        {
            // Only EDO and reference object types get a new parent. All other elements stay with
            // their imported owners.
            IPackage newParent = getNewParentProject(elem);
            if(null != newParent)
            {
                if(newParent instanceof IProject)
                    newParent.setDirty(true);
                else
                {
                    IProject referencePrj = getReferenceObjectsProject();
                    if(referencePrj != null)
                        referencePrj.setDirty(true);
                }
                
                // Order matters here. First the element is detached from its imported owner. Then
                // it is renamed against its new siblings and inserted at index 0. setOwner runs
                // while the element is configured with the SIMPLE updater, and UNDOANDEVENTS is
                // installed only after ownership is set.
                elem.getOwner().removeChild(elem);
                
                enforceNameUnqiueness(newParent, elem);
                
                newParent.addChild(elem, 0);
                ElementUpdaterConfigurer.getInstance().configureElement(elem, IElementUpdaterConfigurer.UpdaterType.SIMPLE);

                elem.setOwner(newParent);
                
                ElementUpdaterConfigurer.getInstance().configureElement(elem, IElementUpdaterConfigurer.UpdaterType.UNDOANDEVENTS);
            }
        }
        
        //refresh the model tree
        IProject referenceObjectsProject = getReferenceObjectsProject();
        if (referenceObjectsProject != null)
        {
            RefreshTreeElementCommand command = new RefreshTreeElementCommand(UiProductHelper.getModelView().getViewer(), referenceObjectsProject.getXMIID(), true);
            command.execute();
        }
        
    }
    
    /**
     * This must run before newParent.addChild. Otherwise the element's own name would already be
     * in the set and it would always be renamed. Names are compared case-insensitively, and only
     * against siblings of the same element type that are NamedElements. Any exception, such as a
     * null name, leaves the name unchanged.
     */
    private void enforceNameUnqiueness(IPackage newParent, IElement elem)
    {
    	try {
	    	String name;
	    	String elementType = elem.getElementType();
	        
	        List<IElement> children = newParent.getChildren();
	        
	        HashSet<String> nameSet = new HashSet<String>();
	        for(IElement child : children)
	        {
	            if(child.getElementType().equals(elementType))
	            {
	                if(child instanceof NamedElement)
	                {
	                    nameSet.add(((NamedElement)child).getName().toLowerCase());                    
	                }
	            }
	        }
	        
	        if(elem instanceof NamedElement && !nameSet.isEmpty())
	        {
                name = ((NamedElement)elem).getName().toLowerCase();
                int i = 1;
                boolean endWithNumber = isNameEndWithNumber(name);                
                
                // Worked example: the siblings are "Order" and "order1" and the element is
                // "ORDER". The name does not end in a digit, so "ORDER1" is tried and clashes,
                // then "ORDER2" is kept. When the name ends in a digit, an underscore is inserted,
                // so "Table1" becomes "Table1_1". The original case of the root is kept in the
                // final name.
                if(nameSet.contains(name))
                {
                    String nameroot = ((NamedElement)elem).getName();                
                    String actualname = nameroot;
                    while(nameSet.contains(name))
                    {
                        if(endWithNumber)
                            name = nameroot + "_" + Integer.toString(i++);
                        else
                            name = nameroot + Integer.toString(i++);
                        
                        actualname = name;
                        
                        // compare case-insensitively against existing names
                        name = name.toLowerCase();
                    }
                    ((NamedElement)elem).setName(actualname);
                }
	        }
    	} catch (Exception e) {}
    }
    
    private boolean isNameEndWithNumber( String name )
    {
        try
        {
            // Returns false only when the last non-digit sits at or past the last character, that
            // is, when the name does not end in a digit. A result of -1, an earlier position, or
            // any exception all count as ending in a number.
            int pos = StringUtilities.findLastNonDigit(name);
            if (pos == -1)
                return true;
            else if(pos >= (name.length()-1))
                return false;
            else
                return true;            
        }
        catch (Exception e) {
            return true;
        }
    }
    
    private IPackage getNewParentProject( IElement elem )
    {
        String type = elem.getElementType();
        if (type == null || type.length() == 0)
            return null;

        // EDO types go to the External Data Objects project. Reference types go to a package named
        // exactly as below directly under the reference objects project. All other types return
        // null and are not moved.
        if(isEdoType(type))
        {
            return getExternalDataObjectsProject();
        }
        
		// Reference object types
        if (type.equals("BusinessRule")) //$NON-NLS-1$
		{
			return getProjectWithName("Business Rules"); //$NON-NLS-1$
		}
		else if (type.equals("BusinessUnit")) //$NON-NLS-1$
		{
			return getProjectWithName("Business Units"); //$NON-NLS-1$
		}
		else if(type.equals("BusinessElement")) //$NON-NLS-1$
		{
			return getProjectWithName("Business Elements"); //$NON-NLS-1$
		} 
		else if(type.equals("Steward")) //$NON-NLS-1$
		{ 
			return getProjectWithName("Stewards"); //$NON-NLS-1$
		} 
        
        return null;
    }
    
    /***
     * Find a child package that is named with the indicated projectName.
     * Only the direct children of the ReferenceObjects project are searched.
     * 
     * @param projectName The name of the package we're looking for.
     * @return the package if there's one found or null if not.
     */
    private IPackage getProjectWithName(String projectName)
    {
        Workspace workspace = ProductHelper.getWorkspace();
        // No workspace means no target, so the element keeps its owner.
        if (workspace == NullWorkspace.INSTANCE)
            return null;
        
        IProject referenceObjectProject = getReferenceObjectsProject();
        if(null == referenceObjectProject)
            return null;
        
        // check each child in the referenceObjectProject to see if it has the right name
        Iterator iterator = referenceObjectProject.getChildren().iterator();
        // The first direct child package with an exactly matching, case-sensitive name wins.
        while (iterator.hasNext()) {
            Object projectChild = iterator.next();
            if(projectChild instanceof IPackage) {
                if(((IPackage)projectChild).getName().equals(projectName)) {
                    return (IPackage)projectChild;
                }
            }
        }
        
        return null;
    }
	
    private IProject getExternalDataObjectsProject() {
        Workspace workspace = ProductHelper.getWorkspace();
        if (workspace == NullWorkspace.INSTANCE)
            return null;
        
        IProject referenceObjectProject = getReferenceObjectsProject();
        if(null == referenceObjectProject)
            return null;
        
        return findExternalDataObjectsProject(workspace,referenceObjectProject);
    }
    
    /**
     * Returns the first project owned by the reference objects project that has EDO nature and the
     * ExternalDataObjects type.
     */
    private static IProject findExternalDataObjectsProject(Workspace workspace,IProject referenceObjectProject) {
        Iterator iterator = workspace.getProjectsOwnedBy(referenceObjectProject).iterator();
        while (iterator.hasNext()) {
            IProject project = (IProject) iterator.next();
            if (isExternalDataObjectsProject(project.getNature(), project.getType()))
                return project;
        }
        return null;
    }

    private static boolean isExternalDataObjectsProject(Nature nature,
                    ProjectType type) {
        if (nature == Nature.EDO && type == ProjectType.ExternalDataObjects)
            return true;
        else
            return false;
    }

    /**
     * The workspace is looked up on every call.
     */
    private IProject getReferenceObjectsProject() {
        return ProductHelper.getWorkspace().getReferenceObjectProject();        
    }

    public boolean isFixConceptualModelMetamodelObjHierarchy() {
        return fixConceptualModelMetamodelObjHierarchy;
    }

    public void setFixConceptualModelMetamodelObjHierarchy(
                    boolean fixConceptualModelMetamodelObjHierarchy) {
        this.fixConceptualModelMetamodelObjHierarchy = fixConceptualModelMetamodelObjHierarchy;
    }
    
}

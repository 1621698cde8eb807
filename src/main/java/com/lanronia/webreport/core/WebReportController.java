package com.lanronia.webreport.core;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IEdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.export.ExportManager;
import com.lanronia.ui.infrastructure.export.IExportSource;
import com.lanronia.ui.infrastructure.support.BrowserHelper;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceContentProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;
import com.lanronia.ui.infrastructure.views.model.ModelContentProvider;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.webreport.ui.WebReportDetails;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * @see WebReportHtmlHelper
 *
 */
public class WebReportController
{
   /**
    * The directory on disk to store the html report. May already exist and be not empty
    */
   private String reportDirectory;

   /**
    * The root content of the reports tree representation. This is generally a workspace or several projects
    */
   private ModelContentProvider modelContentProvider = new ModelContentProvider(WorkspaceContentProvider.RootDisplayType.Workspace);

   /**
    * The actual content to be reported upon. This will either be all the content under the root node(s) or a subset.
    */
   private List reportContent = new ArrayList();

   /**
    * The model element types to include in the report
    */
   private List elementTypesForReport = new ArrayList();
   
   /**
    * Holds the report settings the user entered on the details page
    */
   private WebReportDetails reportDetails = new WebReportDetails();

   /**
    * Holds the parameties for each node in the html tree
    */
   private ArrayList<String> formattedParametersForTree = new ArrayList<String>();
   
   /**
    * Name items processed to date such that each name+namespace is known uniquly. Namespace is the parent name space for both elements and diagrams
    */
   private ArrayList<String> processedItems = new ArrayList<String>();

   /**
    * Holds tree nodes for name comparison
    */
   private ArrayList<String> treeVars = new ArrayList<String>();
   
   private List<String> errorList = new ArrayList<String>();
   
   private List<TreeElement> treeElementsForReport = new ArrayList<TreeElement>();
   
   private List<String> supportingElementTypes;
   
   private Set<String> diagramObjectSet = new HashSet<String>();
   private Set<String> diagramNameSet = new HashSet<String>();
   private Set<String> projectHasDiagramsSet = new HashSet<String>();
   private Set<String> projectSet = new HashSet<String>();
   
   //This should be set to true if any project selected is the reference objects project.
   boolean isReferenceObjectsSelected = false;
   
   public WebReportController()
   {
      // Runs before any file mapping is added to WebReportHtmlHelper by this controller.
      WebReportHtmlHelper.initialize();
   }

   public String getReportDirectory()
   {
      return reportDirectory;
   }
   
   /**
    * Must be set to a valid directory.
    * 
    * @see FileSysManip 
    */
   public void setReportDirectory(String reportDirectory)
   {
      this.reportDirectory = reportDirectory;
   }
   
   /**
    * Sets the content to be reported upon
    */
   public void setReportContent(List reportContent)
   {
      this.reportContent = reportContent;
   }

   /**
    * Determines the types of payload elements to include in the report 
    */
   public void setElementTypesForReport(List elementTypesForReport)
   {
      // The types are also handed to WebReportHtmlHelper, which keeps its own copy of the setting.
      this.elementTypesForReport = elementTypesForReport;
      WebReportHtmlHelper.setElementTypesForReport(elementTypesForReport);
   }
   
   /**
    * Set the users entered values from the details page
    */
   public void setReportDetails(WebReportDetails reportDetails)
   {
      this.reportDetails = reportDetails;
   }

   /**
    * @return boolean Returns a boolean indicating whether the directories were built or not
    */
   public boolean buildReportDirectory()
   {
      boolean reportDirectoryBuilt = WebReportFileHelper.buildReportDirectory(reportDirectory);
      if(!reportDirectoryBuilt)
      {
         errorList.add("Unable to create directory structure.");
      }
      return reportDirectoryBuilt;
   }

   /**
    * Method to populate diagram object set. This will hold ids of all objects in diagram(s).
    * @return void
    */
   public void populateDiagramObjectSet()
   {
      // A null selection leaves every set empty, so isInDiagram returns false for every element.
      if(reportContent == null)
         return;
      
      //Copy the selections into a new reportContent list, which may be extended below
      List diagramProjects = new ArrayList();
      diagramProjects.addAll(reportContent);
      
      reportContent = new ArrayList();
      reportContent.addAll(diagramProjects);
      
      for(int i=0; i< diagramProjects.size(); i++)
      {
         Object element = diagramProjects.get(i);
         if(element instanceof IProject)
         {
            IProject project = (IProject) element;

            projectSet.add(project.getXMIID());
               
            IProject refProject = ProductHelper.getWorkspace().getReferenceObjectProject();
               
            // getXMIID is called on the reference objects project without a null check, so that
            // project must exist.
            if(refProject.getXMIID().equals(project.getXMIID()))
               isReferenceObjectsSelected = true;
               
            addAllParents((IProject)element, false);
         }
         if (element instanceof IDiagramElement)
         {
            IDiagramElement diagramElement = (IDiagramElement) element;
            
            projectHasDiagramsSet.add(diagramElement.getProject().getXMIID());
            diagramNameSet.add(diagramElement.getName());

            IProxyDiagram proxyDiagram = ProxyDiagramManager.getDiagramByXMIID(diagramElement.getXMIID());
            
            //Impact analysis diagrams also pull in the projects of their elements
            boolean isImpact = proxyDiagram.getKind() == DiagramKind.IMPACTANALYSIS_DIAGRAM;
            
            IPresentationElements elementList = proxyDiagram.getDiagramModel().getDiagramGM().gatherAllDescendants();
            
            for (IPresentationElement presElement : elementList)
            {
               IElement metaElement = presElement.getElement();
               
               if(metaElement != null)
               {
                  //Set xmiid in diagram set
                  diagramObjectSet.add(metaElement.getXMIID());
                  
                  // For impact analysis diagrams, each element's project also counts as selected
                  // and as having diagrams.
                  if(isImpact)
                  {
                     //Add the element's project to the report
                     projectHasDiagramsSet.add(metaElement.getProject().getXMIID());
                     projectSet.add(metaElement.getProject().getXMIID());
                     reportContent.add(metaElement.getProject());
                  }
               
                  addAllParents(metaElement, isImpact);
                  
                  // For a business attribute, the domain or business element bound to it is also
                  // treated as shown on the diagram.
                  if(metaElement.getElementType().equals("CMBusinessAttribute"))
                  {
                     IElement domain = getDomainBinding(metaElement);
                     if(domain != null)
                        diagramObjectSet.add(domain.getXMIID());
                  }
               }
            }
         }
      }
   }
   
   
   /**
    * Method to add all ids up the parent tree branch
    * @param element
    * @return void
    */
   @SuppressWarnings("deprecation")
   private void addAllParents(IElement element, boolean isImpact)
   {
      // Every owner up to the root is marked as in a diagram, so the tree path down to a diagram
      // element is kept.
      IElement parent = (IElement)element.getOwner();
      
      //Add all ids up the parent tree branch
      while(parent != null)
      {
         //Set xmiid in diagram set
         diagramObjectSet.add(parent.getXMIID());
         
         if(isImpact)
         {
            //Add the parent's project to the report
            projectHasDiagramsSet.add(parent.getProject().getXMIID());
            projectSet.add(parent.getProject().getXMIID());
            if(!reportContent.contains(parent.getProject()))
               reportContent.add(parent.getProject());
         }
         //For a project proxy, its owners are added to the report content as well
         else if(element instanceof ProjectProxy)
         {
            if(!reportContent.contains(parent))
               reportContent.add(parent);
         }
         
         parent = (IElement)parent.getOwner();
      }  
   }
   
   /**
    * method to determine if an element is in diagram.
    * @param elementID
    * @return true if in diagram set.
    * @return boolean
    */
   private boolean isInDiagram(String elementID, String projectID, boolean checkProjectHasDiagram)
   {
      //We are checking id in diagram set. 
      //Use a boolean to determine if we are checking using a diagram.
      
      if(!projectSet.contains(projectID))
         return false;
      
      // With checkProjectHasDiagram set, a selected project that has no selected diagrams is
      // reported in full.
      if(!projectHasDiagramsSet.contains(projectID) && checkProjectHasDiagram)
         return true;
         
      return diagramObjectSet.contains(elementID);
   }

   /**
    * method to determine if a name is one of the selected diagram names.
    * @param elementName
    * @return true if the project has no selected diagrams or the name is in the diagram name set.
    * @return boolean
    */
   private boolean isDiagramName(String elementName, String projectID)
   {
      // A project with no selected diagrams accepts any name.
      if(projectHasDiagramsSet.contains(projectID))
      {
         return diagramNameSet.contains(elementName);
      }
      return true;
   }

   /**
    * Top-level entry point to process payload elements passed to the wizard.
    * The process method does the bulk of work, resolving the structure and html for each element passed.
    * 
    */
   public void processElements()
   {
      GuiThreadRunner.syncExec(new Runnable()
      {
         String modelViewTypeFilter = "";
         String modelViewNameFilter = "";
         IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
         
         public void run()
         {
            // The diagram, project and name sets must be filled before any filtering, because
            // isFilteredFromReport reads them.
            populateDiagramObjectSet();
            
            // this clears any filters and always passes any filter
            suspendModelViewFilters();

            // placeholder for the root tree folder
            treeVars.add("foldersTree");

            modelContentProvider.setWorkspace(ProductHelper.getWorkspace());

            Object[] modelItems = modelContentProvider.getElements(null);

            // do a pre-pass to collect elements that will have hyperlinks
            populateFileMap(modelItems);
            
            processModelItems(modelItems);
            
            restoreModelViewFilters();
         }

         // clear the type and name filters
         private void suspendModelViewFilters()
         {
            if (store != null)
            {
               modelViewTypeFilter = store.getString("ModelViewFilterTypes");
               store.setValue("ModelViewFilterTypes", "");

               modelViewNameFilter = store.getString("ModelViewFilterName");
               store.setValue("ModelViewFilterName", "");
               
               refreshModelView();
            }
         }

         // restore the type and name filters
         private void restoreModelViewFilters()
         {
            if (store != null)
            {
               store.setValue("ModelViewFilterTypes", modelViewTypeFilter);
               store.setValue("ModelViewFilterName", modelViewNameFilter);
               refreshModelView();
            }
         }

         // refresh the model view so the filter change takes effect
         private void refreshModelView()
         {
            ModelView modelView = UiProductHelper.getModelView();
            modelView.populateFilterDialogFilters();
            modelView.getViewer().refresh();
         }
      });
   }

   /**
    * Build the support and element directories of the report
    */
   public boolean generateSupportFiles()
   {
      // The element icons are read through the open diagrams, which only the UI thread reaches.
      final boolean[] created = new boolean[1];
      GuiThreadRunner.syncExec(new Runnable()
      {
         public void run()
         {
            created[0] = WebReportFileHelper.buildSupportDirectory(reportDirectory, "supportfiles", treeElementsForReport);
         }
      });
      // Both directories are attempted even when the first one fails.
      boolean supportDirectoryCreated = created[0];
      boolean elementDirectoryCreated = WebReportFileHelper.buildElementDirectory(reportDirectory, "elementfiles");
      if(!supportDirectoryCreated || !elementDirectoryCreated)
      {
         errorList.add("An error occurred while copying necessary support files to disk.  Report will not complete successfully.");
      }
      if(supportDirectoryCreated && elementDirectoryCreated)
         return true;
      else
         return false;
   }
   
   public void generateWebPages()
   {
      // generateTree also writes TreeNodes.js from the node lines collected during
      // processElements, so this must run after it.
      WebReportHtmlHelper.generateReportHTMLFiles(reportDirectory);
      generateMain();
      generateReportDetails();
      generateTree();
   }
   
   public void launchReport()
   {
      // Open a browser to display the report as html
      String fileLaunch = FileSysManip.addBackslash(reportDirectory) + "Main.html";
      File locationFile = new File(fileLaunch);
      try
      {
         URL url = locationFile.toURL();              
         if(locationFile.exists() && url != null)
         {
            BrowserHelper.openBrowser(url.toString());
         }
      }
      catch (MalformedURLException e)
      {
         // the report is simply not opened
      }
   }
   
   public String getErrorMessage()
   {
      // Returns null when there are no errors. Otherwise each message ends with a newline.
      if(errorList.size() == 0)
         return null;
      String err = "";  
      for(int x=0; x<errorList.size(); x++)
      {
         err += errorList.get(x) + "\n";
      }
      return err;
   }

   protected void populateFileMap(Object[] modelItems)
   {
      for (Object item : modelItems)
      {
         // A filtered item is skipped together with its whole subtree.
         if(isFilteredFromReport(item))
            continue;
               
         if (item instanceof ElementTreeElement)
         {
            ElementTreeElement treeElement = (ElementTreeElement) item;
            IElement element = treeElement.getElement();
            buildElementFileMap(element);
         }
         
         // The model view's sorted children are used when the view exists, the same source
         // processChildren uses, so both passes walk the same items.
         Object[] children = (Object[]) null;
         if (UiProductHelper.getModelView() != null)
         {
            children = UiProductHelper.getModelView().getViewer().getSortedChildren(item);
         }
         else
         {
            children = modelContentProvider.getChildren(item);
         }

         populateFileMap(children);
      }
   }

   protected void processModelItems(Object[] modelItems)
   {
      for (Object item : modelItems)
      {
         if(isFilteredFromReport(item))
            continue;
            

         if (item instanceof TreeElement)
         {
            processItem((TreeElement)item);
         }
      }
   }

   // each node is its own tree item
   private void processItem(TreeElement treeElement)
   {
      // The node line is built before this item's name is pushed, so getFullName still returns the
      // parent's name.
      processDataElement(treeElement);
      
      // The id (or else the name) of each treeElement is pushed while its children are processed,
      // so that children know the name of their parent in the tree

      String nameAbove = getID(treeElement.getDataObject());
   
      if (nameAbove.length() > 0)
      {
         processedItems.add(nameAbove);
      }
      else
      {
         nameAbove = CrLfConverter.fromCrLf(treeElement.getDataObjectName());
         if (nameAbove.length() > 0)
         {
            processedItems.add(nameAbove);
         }
      }
      
      processChildren(treeElement);

      if (nameAbove.length() > 0)
      {
         processedItems.remove(processedItems.size() - 1);
      }
   }

   private void processDataElement(Object data)
   {
      // there may or many not be children in the following objects.
      if (data instanceof WorkspaceTreeElement)
      {
         WorkspaceTreeElement workspaceTreeElement = (WorkspaceTreeElement) data;
         buildWorkspaceHTML(workspaceTreeElement);
      }
      else if (data instanceof ProjectProxyTreeElement)
      {
         ProjectProxyTreeElement projectProxyTreeElement = (ProjectProxyTreeElement) data;
         buildProjectHTML(projectProxyTreeElement);
      }
      else if (data instanceof DiagramTreeElement)
      {
         DiagramTreeElement diagramTreeElement = (DiagramTreeElement) data;
         buildDiagramHTML(diagramTreeElement);
      }
      else if (data instanceof ElementTreeElement)
      {
         buildElementHTML((TreeElement) data);
      }
      // The cast assumes only TreeElements are passed. Every data type gets a tree line, even one
      // with no page.
      buildStringForTree((TreeElement) data);
   }

   private void processChildren(Object modelItem)
   {
      Object[] children = (Object[]) null;
      if (UiProductHelper.getModelView() != null)
         children = UiProductHelper.getModelView().getViewer().getSortedChildren(modelItem);
      else
         children = modelContentProvider.getChildren(modelItem);

      processModelItems(children);
   }

   private void buildWorkspaceHTML(WorkspaceTreeElement workspaceTreeElement)
   {
      Workspace workspace = workspaceTreeElement.getWorkspace();
      // The workspace page is named "<name>-<uniqueId>.html" and mapped under its unique id.
      String htmlFileName = workspace.getName() + "-" + workspace.getUniqueId() + ".html";
      WebReportHtmlHelper.addHTMLFileMapping(workspace.getUniqueId(),htmlFileName);
      WebReportHtmlHelper.buildWorkspaceHTML(workspace);
   }

   private void buildProjectHTML(ProjectProxyTreeElement projectProxy)
   {
      IProject project = projectProxy.getProject();
      INamespace projectNamespace  = project.getNamespace();
      String namespace  = "";
      String workspaceName = ProductHelper.getWorkspace().getName();
      namespace = projectNamespace == null ? workspaceName+"." : projectNamespace.getName()+".";
      String htmlFileName = namespace + project.getName() + "-" + project.getXMIID() + ".html";
      WebReportHtmlHelper.addHTMLFileMapping(project.getXMIID(),htmlFileName);
      WebReportHtmlHelper.buildElementHTML(project);
   }

   
   private void buildDiagramHTML(DiagramTreeElement diagramTreeElement)
   {
      IProxyDiagram proxyDiagram = diagramTreeElement.getProxyDiagram();
      IDiagram diagram = null;
      
      if(proxyDiagram == null)
         return;
      
      diagram = proxyDiagram.getDiagram();

      // Decided before opening, so only a diagram that was not already open gets closed again.
      boolean closeIt = !proxyDiagram.isOpen() || diagram == null; 
      
      if (diagram == null)
      {
         // suspend the palette so it does not open briefly while the diagram
         // is opened and quickly closed
         int previous = InfrastructurePlugin.getDefault().getPreferenceStore().getInt("Palette state");
         // The palette state is set to 2 while the diagram opens and then restored to its previous
         // value.
         InfrastructurePlugin.getDefault().getPreferenceStore().setValue("Palette state", 2);
         diagram = DiagramHelper.openDiagram(proxyDiagram);
         InfrastructurePlugin.getDefault().getPreferenceStore().setValue("Palette state", previous);
      }
      
      if(diagram == null)
         return;
      
      String diagramImageName = buildDiagramJPG(diagram);

      buildDiagramHTML(diagram, diagramImageName);
      
      if(closeIt)
      {
         diagram.setDirty(false);
         DiagramHelper.closeDiagram(diagram, false);
      }
   }
   
   private String buildDiagramJPG(IDiagram diagram)
   {
      // write out diagram image
      if(diagram == null)
         return "";
      String uniqueId = diagram.getProxyDiagram().getUniqueId();
      String namespace = StringUtilities.getValidFileName2(diagram.getNamespace().getName());
      String diagramName = StringUtilities.getValidFileName2(diagram.getName());
      // The unique id in the name keeps two diagrams with the same namespace and name apart. The
      // HTML page uses the same pattern.
      String jpgName = namespace + "."+ diagramName + "-" + uniqueId + ".jpg";
      
      String exportDirectory = buildFileName(jpgName);
      IExportSource exportSource = (IExportSource) diagram;
      
      // The export receives zoom levels from 100 down to 20 in steps of 20: 100, 80, 60, 40, 20.
      int startZoomPercent =  100;
      int endZoomPercent = 20;
      int decrement = 20;
      
      exportSource.export(new ExportManager(exportDirectory), startZoomPercent, endZoomPercent , decrement);
      
      File f = new File(exportDirectory);

      // File.length is 0 for a missing or empty file. In that case the image name is null and the
      // page is built without a picture. A null diagram gives "" instead.
      if(f.length() == 0)
         jpgName = null;
      
      return jpgName;
   }
   
   private void buildDiagramHTML(IDiagram diagram, String diagramImageName)
   {
      if(diagram == null)
         return;
      String uniqueId = diagram.getProxyDiagram().getUniqueId();
      String namespace = StringUtilities.getValidFileName2(diagram.getNamespace().getName());
      String diagramName = StringUtilities.getValidFileName2(diagram.getName());
      String htmlFileName = namespace + "."+ diagramName + "-" + uniqueId + ".html";
      WebReportHtmlHelper.addHTMLFileMapping(uniqueId,htmlFileName);
      
      WebReportHtmlHelper.buildDiagramHTML(diagram, diagramImageName);
   }

   private void buildElementHTML(TreeElement treeElement)
   {
      if (!(treeElement instanceof ElementTreeElement))
      {
         return;
      }
      IElement element =  ( (ElementTreeElement) treeElement).getElement();
      // only elements with a file mapping get a page
      if (WebReportHtmlHelper.getReportHTMLFiles().get(element.getXMIID()) == null)
      {
         return;
      }
      WebReportHtmlHelper.buildElementHTML(element);
   }

   private void buildElementFileMap(IElement element)
   {
      String elementID = element.getXMIID();
      
      String elementName = CrLfConverter.fromCrLf(((INamed)element).getName());
      // Apostrophes are removed before the name is made file-safe. "Bob's Task" gives
      // "elementfiles/Bobs Task-<id>.html" (before getValidFileName2).
      String displayName = elementName.replaceAll("\\'","");
      String fileNamePrefix = StringUtilities.getValidFileName2(displayName)+"-";

      String htmlFileName = "elementfiles" + File.separator + fileNamePrefix + elementID + ".html";

      // Supporting element types get no page of their own. They become a bookmark in their owner's
      // page, and the owner is mapped first if needed (recursively). The bookmark drops dots and
      // dashes: "a.b-c" becomes "abc".
      if(getSupportingElementTypes().contains(element.getElementType()))
      {
         IElement parent = (IElement) element.getOwner();
         String parentHTMLFile = WebReportHtmlHelper.getHTMLFileName(parent.getXMIID());
         if(parentHTMLFile == null)
         {
            buildElementFileMap(parent);
            parentHTMLFile = WebReportHtmlHelper.getHTMLFileName(parent.getXMIID());
         }
         String elementBookmark = elementID.replaceAll("\\.","").replaceAll("-","");
         htmlFileName = parentHTMLFile + "#" + elementBookmark;
      }
         
      WebReportHtmlHelper.addHTMLFileMapping(elementID,htmlFileName);
   }
   
   private void generateMain()
   {
      String mainFile = buildFileName("Main.html");
      ArrayList<String> mainHtml = WebReportHtmlHelper.buildMainHTML();
      WebReportHtmlHelper.generateHtmlFile(mainFile, mainHtml);
   }

   private void generateReportDetails()
   {
      String reportDetailsFile = buildFileName("ReportDetails.html");
      ArrayList<String> reportDetailsHtml = WebReportHtmlHelper.buildReportDetailsHTML(reportDetails);
      WebReportHtmlHelper.generateHtmlFile(reportDetailsFile, reportDetailsHtml);
   }
   
   private void generateTree()
   {
      String filename = buildFileName("Tree.html");
      String scriptDirectory = FileSysManip.addBackslash("supportfiles");
      ArrayList<String> treeHtmlPage = WebReportHtmlHelper.buildTreeHtml(scriptDirectory);
      WebReportHtmlHelper.generateHtmlFile(filename, treeHtmlPage);
      makeTree();
   }
   
   // Creates the javascript line for a node of the html tree.
   // The links in each branch are relative to the html page that presents the tree
   private boolean buildStringForTree(TreeElement treeElement)
   {
      String fullName = getFullName(treeElement);
      String currentDisplayName = CrLfConverter.fromCrLf(treeElement.getDisplayString());
      // Items with no id (getID returns "") are identified by their display name, both here and in
      // processItem.
      String xmiid = getID(treeElement.getDataObject());
      
      //Items without an id use their display name
      if(xmiid.length() == 0)
         xmiid = currentDisplayName;
      
      String xmiidForReport = WebReportNameHelper.getDisplayNameForReport(xmiid);
      String fullNameForReport = WebReportNameHelper.getDisplayNameForReport(fullName); 
      String displayNameForReport = WebReportNameHelper.getDisplayNameForReport(treeElement);
      String relativeFileName = getRelativeFileName(treeElement);
      // Backslashes become forward slashes so the link works in a browser.
      String fileName = StringUtilities.replaceAllSubstrings(relativeFileName, "\\","/");
      
      boolean fullNameDisplayIsEmpty = fullNameForReport.length() == 0;
      boolean existsInTree = (fullNameForReport.length() > 0 && existsInTreeVars(fullNameForReport));
      
      // A node is written only when it has no parent name or its parent was already written as a
      // tree variable. Every insFld therefore refers to a declared variable, and children of a
      // skipped parent are left out as well.
      if (fullNameDisplayIsEmpty || existsInTree)
      {
         String icon = getGIFFileName(treeElement);
         StringBuffer buffer = new StringBuffer();
         buffer.append(xmiidForReport);
         buffer.append(" = ");
         buffer.append("insFld(");
         buffer.append(fullNameForReport);
         buffer.append(", gFld(\"");
         buffer.append(displayNameForReport);
         buffer.append("\", \"");
         buffer.append(fileName);
         buffer.append("\", \"");
         buffer.append(icon);
         buffer.append("\"))");
         formattedParametersForTree.add(buffer.toString());
         treeVars.add(xmiidForReport);
         treeElementsForReport.add(treeElement);
      }
      // Always returns true.
      return true;
   }

   private void makeTree()
   {
      String top = "";
      String filename = buildFileName("TreeNodes.js");
      String supportDirectoryString = "supportfiles/";
      String iconPath = "ICONPATH = '" + supportDirectoryString + "'";
      ArrayList<String> page = new ArrayList<String>();
      page.add("");
      page.add("USETEXTLINKS = 1");
      page.add("");
      page.add("STARTALLOPEN = 0");
      page.add("");
      page.add(iconPath);
      page.add("");

      // The first entry becomes the root. For "W1 = insFld(, gFld("Ws", "a.html", "GIF/w.gif"))",
      // top is "W1" (text before " = " minus the space), right is everything after the first
      // comma, and dropping the last ")" gives "foldersTree =  gFld("Ws", "a.html", "GIF/w.gif")".
      for (int i = 0; i < formattedParametersForTree.size(); i++)
      {
         String treeParameter = formattedParametersForTree.get(i);
         if (i == 0)
         {
            int foundEquals = treeParameter.indexOf("="); 
            top = treeParameter.substring(0, foundEquals - 1);

            int foundComma = treeParameter.indexOf(",");
            String right = treeParameter.substring(foundComma + 1);

            String first = "foldersTree" + " = " + right;
            String again = first.substring(0, first.length() - 1);
            page.add(again);
         }
         else
         {
            int foundComma = treeParameter.indexOf(",");
            String right = (foundComma > -1) ? treeParameter.substring(foundComma) : "";

            int foundInsFld = treeParameter.indexOf("insFld(");
            String right2 = (foundInsFld > -1) ? treeParameter.substring(foundInsFld + 7) : "";
            String left = (foundInsFld > -1) ? treeParameter.substring(0, foundInsFld + 7) : "";
            
            int foundComma2 = right2.indexOf(",");
            String var = (foundComma2 > -1) ? right2.substring(0, foundComma2) : "";
            int foundTop = treeParameter.indexOf("insFld(,");
            if (var.equals(top) || foundTop > -1)
            {
               String convertedInput = left + "foldersTree" + right;
               page.add(convertedInput);
            }
            else
            {
               page.add(treeParameter);
            }
         }
      }
      
      WebReportHtmlHelper.generateHtmlFile(filename, page);

   }

   private boolean canContinueInDiagramCheck(IElement element)
   {
      String projectId = element.getProject().getXMIID();
     
      String visible =  element.getAttribute("boundaryVisible");
      
      if(!StringUtilities.isNullOrEmpty(visible) && visible.equals("false") && isDiagramName(element.getAttribute("name"), projectId))
         return false;
      
      return true;
   }
   
   /**
    * This is where the content is filtered by user's decisions, the filters being named and object filters and filters by payload element type
    * 
    * Also, checks for pool and lane visibility on diagrams
    * @param data
    * @return true if the item is left out of the report
    */
   @SuppressWarnings("deprecation")
   private boolean isFilteredFromReport(Object data)
   {
      // Child graphic-model nodes are always excluded, and so are group folders whose first child
      // is one. Workspaces are always kept.
      if (data instanceof ChildGMTreeElement)
      {
         return true;
      }
      
      if(data instanceof WorkspaceTreeElement)
         return false;
      
      if (data instanceof ProjectProxyTreeElement)
      {
         IProject project = ((ProjectProxyTreeElement)data).getProject();
         return !reportContent.contains(project);
      }

      if (data instanceof DiagramTreeElement)
      {
         DiagramTreeElement diagramTreeElement = (DiagramTreeElement) data;
         DiagramKind diagramKind = diagramTreeElement.getProxyDiagram().getKind();
         IDiagramElement element = diagramTreeElement.getProxyDiagram().getDiagramElement();
         // A diagram is kept only when its element was selected and its kind is one of the chosen
         // types.
         return !(reportContent.contains(element) && elementTypesForReport.contains(diagramKind));
      }

      if (data instanceof ElementTreeElement)
      {
         IElement element = ( (ElementTreeElement) data).getElement();
         Class elementClass = element.getClass();
         boolean elementFiltered = !elementTypesForReport.contains(elementClass);
         String elementId = element.getXMIID();
         String projectId = element.getProject().getXMIID();
         
         // A Task is kept when its class or its superclass is a chosen type and it is in a
         // diagram. Triggers below have the same type rule but no diagram check.
         if(elementClass.getName().endsWith("Task"))
         {
            Class parentClass = elementClass.getSuperclass();
            boolean parentFiltered = !elementTypesForReport.contains(parentClass);

            //If either element or parent are included and actually in the diagram
            return !(!elementFiltered || !parentFiltered) || !isInDiagram(elementId, projectId, true);
         }
         else if(elementClass.getName().endsWith("Trigger"))
         {
            Class parentClass = elementClass.getSuperclass();
            boolean parentFiltered = !elementTypesForReport.contains(parentClass);

            return !(!elementFiltered || !parentFiltered);

         }
         else if(element instanceof IReferenceObject || element instanceof IEdoElement)
         {
            IProject project = element.getProject();
            boolean refObjectProjectFiltered = !reportContent.contains(project);
            
            // Reference and EDO elements pass false, so they must appear in the diagram set even
            // when their project has no selected diagrams.
            return !(!refObjectProjectFiltered && !elementFiltered && isInDiagram(elementId, projectId, false));
         }
         else if(!(element instanceof ILink) && !elementFiltered)
         {
            // see if we are only looking at elements in diagrams
            boolean checkInDiagram = true;
            // The diagram check is skipped for a pool whose boundaryVisible is "false" and whose
            // name matches a selected diagram. A lane uses its owning pool for this test.
            if(element.getElementType().equals("BPPool"))
            {
               checkInDiagram = canContinueInDiagramCheck(element);
            }
            else if(element.getElementType().equals("BPLane"))
            {
               IElement parentElement = (IElement)element.getOwner();
               checkInDiagram = canContinueInDiagramCheck(parentElement);
            }
            
            if(checkInDiagram)
               elementFiltered = !isInDiagram(elementId, projectId, true);
         }
         
         return elementFiltered;
      }
      
      if(data instanceof GroupTreeFolder)
      {
         GroupTreeFolder groupTreeFolder = (GroupTreeFolder)data;
         List<TreeElement> children = groupTreeFolder.getChildren();
         // An empty group folder falls through and is kept.
         if(children.size() > 0)
           return children.get(0) instanceof ChildGMTreeElement;
      }

      return false;
   }

   private String getID(Object data)
   {
      if (data instanceof Workspace)
         return ((Workspace) data).getUniqueId();
      if (data instanceof IProject)
         return ((IProject) data).getUniqueId();
      if (data instanceof IProxyDiagram)
         return ((IProxyDiagram) data).getUniqueId();
      if (data instanceof IElement)
         return ((IElement) data).getXMIID();

      return "";
   }

   private String getFullName(TreeElement treeElement)
   {
      String fullName = "";
      int size = processedItems.size();
      if (size > 0)
      {
         // The full name is the id or name on top of the processedItems stack, which is the parent
         // in the tree. It is "" at the root.
         String lastEntry = processedItems.get(size - 1);
         if (lastEntry.length() > 0)
         {
            fullName = lastEntry;
         }
      }

      return fullName;
   }
   
   private String getRelativeFileName(TreeElement treeElement)
   {
      String relativeFileName = "";
      String id = getID(treeElement.getDataObject());
      // Items without a mapping get an empty link.
      String file = WebReportHtmlHelper.getReportHTMLFiles().get(id);
      if (file != null)
      {
         relativeFileName = file;
      }
      return relativeFileName;
   }

   
   private String getGIFFileName(TreeElement treeElement)
   {
      String fileName = WebReportFileHelper.getGIFfileName(treeElement);
      return "GIF/" + fileName;
   }

   private String buildFileName(String fileNamePlusExtension)
   {
      return WebReportFileHelper.buildFileName(reportDirectory,fileNamePlusExtension);
   }
   
   /**
    * treeVars starts with the "foldersTree" placeholder. While it holds two entries or fewer (the
    * placeholder plus the root node), any parent name is accepted.
    */
   private boolean existsInTreeVars(String id)
   {
      int size = treeVars.size();
      
      if (size <= 2)
      {
         return true;
      }

      return treeVars.contains(id);
   }
   
      
   private List<String> getSupportingElementTypes()
   {
      // Built once, from the BP, CM and EDO lists, and then reused.
      if(supportingElementTypes == null)
      {
         supportingElementTypes = new ArrayList<String>();
         supportingElementTypes.addAll(Messages.getStringList("SupportingElementTypesBP"));
         supportingElementTypes.addAll(Messages.getStringList("SupportingElementTypesCM"));
         supportingElementTypes.addAll(Messages.getStringList("SupportingElementTypesEDO"));
      }
      
      return supportingElementTypes;
   }
   
   //For each element inquire for binding relationships to find the aggregated domain or business element.
   private IElement getDomainBinding(IElement element)
   {
      List<IProxyElement> relationshipsForTarget = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(element);
         
      for (IProxyElement proxy: relationshipsForTarget)
      {
         IElement ele = proxy.getElement();
         
         if (ele == null)
            continue;
         // Returns the first Binding whose first source is a Domain or a BusinessElement. It
         // returns null if there is none, and proxies that resolve to no element are skipped.
         if (ele.getElementType().equals("Binding"))
         {
            //The first source of a binding is returned if it is a domain or a business element.
            IElement source = ((DirectedRelationship)ele).getFirstSource();
            if (source == null)
               continue;
            
            if(source.getElementType().equals("Domain") || source.getElementType().equals("BusinessElement"))
               return source;
         }
      }
      return null;
   }
}

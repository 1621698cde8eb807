/*
 * Shows the impact analysis of one model element as a tree. build() installs the label provider, a
 * content provider seeded with the analysed element, the filters, a sorter and a double-click
 * hook, and refresh() re-expands the tree after each refresh. Tree nodes are wrappers
 * (relationship groups, relationship elements, bound elements, link data). The label provider
 * turns them into text and icons, while double-click handling and getSelection unwrap them to the
 * underlying model objects so that actions and property views receive real elements. The filter
 * fields stay null until setupFilters runs, so build() must come before either refresh...Filters
 * method.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.infrastructure.support.LinkData;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IExternalMappedObject;
import com.lanronia.infrastructure.core.metamodel.structure.IHierarchyProxy;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTreeViewer;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeLabelProvider;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceSorter;
import com.lanronia.ui.infrastructure.views.model.DocumentationFilter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.PropertyViewSelectionHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.IPageSite;

public class ImpactAnalysisTreeViewer extends UMFTreeViewer {
  private IPageSite site;
  private IElement element;
  /**
   * Starts true; when false, getLinkText returns the bare link name without the source or target
   * suffix.
   */
  private boolean isTreeLayout = true;
  private ImpactAnalysisNameFilter impactAnalysisNameFilter;
  private ImpactAnalysisElementTypeFilter impactAnalysisElementTypeFilter;
  private ImpactAnalysisEmptyElementFilter impactAnalysisEmptyElementFilter;

  /**
   * Hash lookup makes the viewer find tree items by hash and equality instead of a linear scan.
   * Providers and filters are not installed here; build() does that.
   */
  public ImpactAnalysisTreeViewer(Composite parent, int style, IElement ele) {
    super(parent, style);
    this.element = ele;
    setUseHashlookup(true);
  }

  public void setSite(IPageSite site) {
    this.site = site;
  }

  /**
   * Only the label provider and double-click handling read this field later; the content provider
   * created in build() keeps the element it was given at that time.
   */
  public void setElement(IElement e) {
    this.element = e;
  }

  public boolean isTreeLayout() {
    return isTreeLayout;
  }

  public void setTreeLayout(boolean isTreeLayout) {
    this.isTreeLayout = isTreeLayout;
  }

  /**
   * Only the element type filter has product-specific contents, and it is null until setupFilters
   * has run.
   */
  public void refreshImpactAnalysisProductFilters() {
    impactAnalysisElementTypeFilter.refreshProductFilterContents();
  }

  public void refreshImpactAnalysisFilters() {
    impactAnalysisNameFilter.refreshFilterContents();
    impactAnalysisElementTypeFilter.refreshFilterContents();
  }

  /**
   * The structural refresh collapses nothing on its own terms, but expandToLevel(3) reopens the
   * top three levels each time so the user sees the grouped results without expanding them by
   * hand.
   */
  public void refresh() {
    super.refresh();

    expandToLevel(3);
  }

  /**
   * Each call creates a new set of filters and adds it to the viewer; calling it again leaves the
   * earlier filters attached and points the fields at the new ones. The name and type filters
   * receive this viewer, while the empty-element and documentation filters do not; the
   * documentation filter has no field, so neither refresh method reaches it.
   */
  public void setupFilters() {

    impactAnalysisNameFilter = new ImpactAnalysisNameFilter(this);
    impactAnalysisElementTypeFilter = new ImpactAnalysisElementTypeFilter(this);
    impactAnalysisEmptyElementFilter = new ImpactAnalysisEmptyElementFilter();

    addFilter(impactAnalysisNameFilter);
    addFilter(impactAnalysisElementTypeFilter);
    addFilter(impactAnalysisEmptyElementFilter);
    addFilter(new DocumentationFilter());
    setSorter(new ImpactAnalysisSorter());
  }

  /**
   * Sets up the layout, label and content providers, filters and double-click handling.
   */
  public void build() {

    // GridData only takes effect when the parent composite uses a GridLayout; it makes the tree
    // fill and grab space both ways.
    this.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    setLabelProvider(new ImpactAnalysisLabelProvider());
    // The content provider receives the element held at this moment, which is why setElement after
    // build() does not change the tree contents.
    setContentProvider(new ImpactAnalysisContentProvider2(this.element));

    setupFilters();
    hookDoubleClick();
  }

  /**
   * Relationship group nodes compare as equal, so they keep the order the content provider
   * returned them in. Pairs of bound elements are compared by their underlying model elements, and
   * every other pair, including mixed pairs, goes to WorkspaceSorter unchanged.
   */
  class ImpactAnalysisSorter extends WorkspaceSorter {
    public int compare(Viewer aViewer, Object e1, Object e2) {
      if (e1 instanceof RelationshipTypes && e2 instanceof RelationshipTypes) { return 0; }

      if (e1 instanceof ImpactAnalysisBoundElement && e2 instanceof ImpactAnalysisBoundElement) {
        IElement ele1 = ((ImpactAnalysisBoundElement) e1).getBoundElement();
        IElement ele2 = ((ImpactAnalysisBoundElement) e2).getBoundElement();
        return super.compare(aViewer, ele1, ele2);
      }

      return super.compare(aViewer, e1, e2);
    }
  }

  /**
   * Shared by the label provider for link data, diagrams and the fallback text of any node not
   * handled there.
   */
  LabelProviderHelper labelHelper = new LabelProviderHelper();

  /**
   * Both getText and getImage test the node type in a fixed order and the first matching branch
   * decides the result.
   */
  public class ImpactAnalysisLabelProvider extends ElementTreeLabelProvider {

    public String getText(Object object) {

      if (object instanceof RelationshipTypes) {
        return ((RelationshipTypes) object).getDisplayString();
      }

      if (object instanceof LinkData) {
        LinkData linkTreeData = (LinkData) object;
        return labelHelper.getText(linkTreeData.getElement());
      }

      if (object instanceof ImpactAnalysisRelationshipElement) {
        IDirectedRelationship rel = ((ImpactAnalysisRelationshipElement) object).getRelationship();
        if (rel instanceof IConceptualLink) {
          return getLinkText((IConceptualLink) rel);
        }

        // The cast requires every non-conceptual relationship shown in the tree to implement
        // INamed; line breaks in the name are converted by CrLfConverter.fromCrLf.
        return CrLfConverter.fromCrLf(((INamed) rel).getName());
      }

      if (object instanceof ImpactAnalysisBoundElement) {
        IElement ele = ((ImpactAnalysisBoundElement) object).getBoundElement();
        return getElementText(ele);
      }

      if (object instanceof IProxyDiagram) {
        return determineHiddenText((IProxyDiagram) object);
      }

      if (object instanceof IHierarchyProxy) {
        IHierarchyProxy hierarchyProxy = (IHierarchyProxy) object;
        return hierarchyProxy.getName();
      }

      return labelHelper.getText(object);
    }

    /**
     * In tree layout the suffix says which end the analysed element sits on. For a link named
     * "Flow" with the element as source and two targets the label is "Flow's Targets", with one
     * target "Flow's Target", and with the element as a target "Flow's Source". If the element is
     * on both ends, both suffixes are appended, giving for example "Flow's Target's Source".
     */
    private String getLinkText(IConceptualLink link) {

      String text = CrLfConverter.fromCrLf(link.getName());
      if (!isTreeLayout()) { return text; }

      if (link.getSources().contains(element)) {
        if (link.getTargets().size() > 1) {
          text += "'s Targets";
        } else {
          text += "'s Target";
        }
      }
      if (link.getTargets().contains(element)) {
        text += "'s Source";
      }
      return text;
    }

    /**
     * Appends " (Hidden)" to the diagram label when the analysed element is hidden on that diagram.
     */
    private String determineHiddenText(IProxyDiagram diagram) {
      String text = labelHelper.getText(diagram);
      if (diagram != null) {
        // The element field is dereferenced inside the loop, so a diagram label needs a non-null
        // analysed element.
        IPresentationElements presEles = diagram.getDiagramModel().gatherAllDescendants();
        for (Iterator iterator = presEles.iterator(); iterator.hasNext();) {
          IPresentationElement presEle = (IPresentationElement) iterator.next();
          // Only the first presentation element carrying the analysed element's XMI ID is
          // examined; the break stops the scan there. A diagram with no match keeps its plain
          // label.
          if (presEle.isElementsXMID(element.getXMIID())) {
            if (!((ChildGM) presEle).isVisible()) {
              text += " (Hidden)";
            } else {
              // A connection that is itself visible can still be marked hidden when its external
              // visibility is switched off.
              if (presEle instanceof ConnectionGM) {
                if (!((ConnectionGM) presEle).isExternalVisibility()) {
                  text += " (Hidden)";
                }
              }
            }
            break;
          }
        }
      }

      return text;
    }

    /**
     * Picks the icon of an external mapped object by its EMO type.
     */
    private Image getExternalMappedObjectImage(IHierarchyProxy proxy) {

      // Each branch asks UiProductHelper for the image generator of one nature (CDM, NATURELESS or
      // BP) and loads a named icon file from it.
      if (proxy.getEmoType() == 16) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.CDM);
        return ig.getIconForFile("cmbusinessattribute.gif");
      }

      if (proxy.getEmoType() == 15) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.CDM);
        return ig.getIconForFile("cmbusinessentity.gif");
      }

      if (proxy.getEmoType() == 14) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.CDM);
        return ig.getIconForFile("ConceptualModeling.gif");
      }

      if (proxy.getEmoType() == 12) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.NATURELESS);
        return ig.getIconForFile("project.gif");
      }

      if (proxy.getEmoType() == 18) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.CDM);
        return ig.getIconForFile("project.gif");
      }

      if (proxy.getEmoType() == 17) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.BP);
        return ig.getIconForFile("shapes.gif");
      }

      if (proxy.getEmoType() == 3) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.NATURELESS);
        return ig.getIconForFile("diagram.bmp");
      }

      if (proxy.getEmoType() == 5) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.NATURELESS);
        IExternalMappedObject emo = (IExternalMappedObject) proxy.getObject();
        String modelType = emo.getAttribute("Model_Type");
        // "1" marks a logical model
        if ("1".equals(modelType)) {
          return ig.getIconForFile("actlog.bmp");
        } else
          return ig.getIconForFile("actphy.bmp");
      }

      if (proxy.getEmoType() == 7) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.NATURELESS);
        return ig.getIconForFile("entity.bmp");
      }

      if (proxy.getEmoType() == 9) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.NATURELESS);
        return ig.getIconForFile("shapefolder.bmp");
      }

      if (proxy.getEmoType() == 10) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.NATURELESS);
        return ig.getIconForFile("subjectarea.bmp");
      }

      if (proxy.getEmoType() == 8) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.NATURELESS);
        return ig.getIconForFile("view.bmp");
      }

      if (proxy.getEmoType() == 6) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.NATURELESS);
        return ig.getIconForFile("submodel.bmp");
      }

      // Uses the same Model_Type test as the earlier branch to choose between the key and plain
      // attribute icons.
      if (proxy.getEmoType() == 11) {
        IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.NATURELESS);
        IExternalMappedObject emo = (IExternalMappedObject) proxy.getObject();
        String modelType = emo.getAttribute("Model_Type");
        if ("1".equals(modelType)) {
          return ig.getIconForFile("attributekey.bmp");
        } else
          return ig.getIconForFile("attribute.bmp");

      }

      // Any other EMO type yields no icon, and getImage returns this null directly without trying
      // other lookups.
      return null;
    }

    /**
     * Hierarchy proxies are unwrapped first: a workspace proxy becomes its Workspace, a proxy with
     * a non-zero EMO type returns its external icon at once, and any other proxy continues with
     * its wrapped object, so a proxy for a model element reaches the IElement branch below.
     */
    public Image getImage(Object object) {

      if (object instanceof IHierarchyProxy) {
        IHierarchyProxy proxy = (IHierarchyProxy) object;
        if (proxy.isWorkspace()) {
          object = proxy.getWorkspace();
        } else if (proxy.getEmoType() != 0) {
          return getExternalMappedObjectImage(proxy);
        } else {
          object = proxy.getObject();
        }
      }

      if (object instanceof ImpactAnalysisRelationshipElement) {
        IDirectedRelationship rel = ((ImpactAnalysisRelationshipElement) object).getRelationship();
        if (rel instanceof IConceptualLink) {
          return InfrastructurePlugin.getImageGenerator().getIconForFile("conceptuallink.gif");
        }

        if (rel instanceof IUsageLink) {
          return InfrastructurePlugin.getImageGenerator().getIconForFile("usagelink.gif");
        }

        Image image = null;
        IImageGenerator imageGen = getImageGenerator(rel);
        if (imageGen != null) {
          image = imageGen.getIcon(rel);
        }
        if (image != null) {
          return image;
        }
        return UiProductHelper.getIcon(rel);
      }

      if (object instanceof IElement) {
        IProject project = ((IElement) object).getProject();
        // For DesignCenter projects the icon comes from the generator registered on the "RO" model
        // information. If that information or its generator is missing the method returns null
        // with no fallback, but a null icon from a found generator falls through to the
        // nature-based lookup below.
        if (project.getType() == ProjectType.DesignCenter) {
          ModelTypeInformation information = ModelElementTypeInformation.getInstance().getModelInformation("RO");
          if (information == null) {
            return null;
          }

          Object property = information.getProperty(IImageGenerator.class);
          if (!(property instanceof IImageGenerator)) {
            return null;
          }

          Image image = ((IImageGenerator) property).getIcon(object);
          if (image != null) {
            return image;
          }
        }
        Image image = null;
        // The nature is taken from the element's project rather than from the element itself.
        IImageGenerator imageGen = getImageGenerator(project);
        if (imageGen != null) {
          image = imageGen.getIcon(object);
        }
        if (image != null) {
          return image;
        }
        return UiProductHelper.getIcon(object);
      }

      if (object instanceof IProxyDiagram) {
        IProxyDiagram proxy = (IProxyDiagram) object;
        if (proxy.getKind().equals(DiagramKind.IMPACTANALYSIS_DIAGRAM)) {
          return InfrastructurePlugin.getImageGenerator().getIconForFile("impactanalysis_diagram.gif");
        } else {
          return UiProductHelper.getIcon(object);
        }
      }

      if (object instanceof Workspace) {
        // A new ImageGenerator is created on each call for a workspace node.
        ImageGenerator g = new ImageGenerator();
        return g.getIcon(object);
      }

      if (object instanceof RelationshipTypes) {
        return ((RelationshipTypes) object).getDisplayImage();
      }

      if (object instanceof ImpactAnalysisBoundElement) {
        IElement ele = ((ImpactAnalysisBoundElement) object).getBoundElement();
        return getElementImage(ele);
      }

      if (object instanceof LinkData) {
        // Link data is drawn with the icon of the element it carries, matching the text that
        // getText shows for it.
        return getElementImage(((LinkData) object).getElement());

      }

      return super.getImage(object);
    }

    private IImageGenerator getImageGenerator(IElement e) {
      return UiProductHelper.getImageGenerator(e.getNature());
    }

  }

  public IElement getElement() {
    return element;
  }

  /**
   * The anonymous listener only forwards to doubleClick, so subclasses can change the behaviour by
   * overriding that method.
   */
  private void hookDoubleClick() {
    addDoubleClickListener(new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
        ImpactAnalysisTreeViewer.this.doubleClick(event);
      }
    });
  }

  /**
   * Only the first selected node is acted on. Before any action runs, this viewer becomes the
   * selection provider of the page site, or is handed to PropertyViewSelectionHandler when no site
   * was set, so property views read the unwrapped getSelection below.
   */
  public void doubleClick(DoubleClickEvent event) {
    IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
    Object selection = structuredSelection.getFirstElement();
    if (selection != null) {
      if (site != null) {
        site.setSelectionProvider((this));
      } else {
        PropertyViewSelectionHandler.INSTANCE.setViewer((this));
      }

      if (selection instanceof ImpactAnalysisRelationshipElement) {
        PropertiesAction action = new PropertiesAction();
        action.run(((ImpactAnalysisRelationshipElement) selection).getRelationship());
      } else if (selection instanceof LinkData) {
        PropertiesAction action = new PropertiesAction();
        action.run(((LinkData) selection).getElement());
      } else if (selection instanceof ImpactAnalysisBoundElement) {
        IElement bound = ((ImpactAnalysisBoundElement) selection).getBoundElement();
        // Diagram elements open their diagram, with the analysed element passed along; every other
        // bound element opens its properties instead.
        if (bound instanceof DiagramElement) {
          DiagramHelper.openDiagramBasedOnSelection(bound, element);
        } else {
          PropertiesAction action = new PropertiesAction();
          action.run(bound);
        }
      } else if (selection instanceof IProxyDiagram) {
        DiagramHelper.openDiagramBasedOnSelection(selection, element);
      } else {
        PropertiesAction action = new PropertiesAction();
        action.run(selection);
      }
    }

    // Focus returns to the tree even when nothing was selected.
    getControl().setFocus();

  }

  /**
   * Replaces each wrapper in the selection with the model object it stands for and keeps the
   * order. For example, selecting a bound element and then a relationship node yields [bound
   * element, relationship]. A selection that is not structured gives an empty StructuredSelection.
   */
  public ISelection getSelection() {
    List newSelection = new ArrayList();

    ISelection tmp = super.getSelection();
    if (tmp instanceof IStructuredSelection) {
      List list = ((IStructuredSelection) tmp).toList();

      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        Object listItem = iterator.next();

        if (listItem instanceof ImpactAnalysisRelationshipElement) {
          newSelection.add(((ImpactAnalysisRelationshipElement) listItem).getRelationship());
        } else if (listItem instanceof LinkData) {
          newSelection.add(((LinkData) listItem).getElement());
        } else if (listItem instanceof ImpactAnalysisBoundElement) {
          newSelection.add(((ImpactAnalysisBoundElement) listItem).getBoundElement());
        } else {
          newSelection.add(listItem);
        }
      }
    }

    return new StructuredSelection(newSelection);
  }
}

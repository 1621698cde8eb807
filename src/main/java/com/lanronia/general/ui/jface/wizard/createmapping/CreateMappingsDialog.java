package com.lanronia.general.ui.jface.wizard.createmapping;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.IMapable;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.general.infrastructure.core.IMappingTarget;
import com.lanronia.general.ui.jface.viewers.CheckedTreeUtility;
import com.lanronia.general.ui.jface.viewers.CheckedTreeViewer;
import com.lanronia.general.ui.jface.viewers.ExcludeElementsFilter;
import com.lanronia.general.ui.jface.wizard.CheckedTreeDialog;
import com.lanronia.general.ui.properties.tabbed.Messages;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.dialogs.support.CheckedTreeFilter;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.tools.ElementDetails;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * Extension of the CheckedTreeDialog to create or edit mappings.
 */
public class CreateMappingsDialog extends CheckedTreeDialog {

  /** For gray states. */
  private static final Color grayedColor = new Color(null, 128, 128, 128);
  /**
   * Filled once by initializeTree. A list rather than a set, so an element placed in several
   * diagrams may appear more than once; contains() is unaffected.
   */
  private List<IElement> containedElements = new ArrayList<IElement>();
  private boolean editMode = false;

  /**
   * Extension to the ordinary CheckedTreeViewer so we can disallow some selections.
   */
  private class CreateMappingsTreeViewer extends CheckedTreeViewer {

    public CreateMappingsTreeViewer(Composite parent) {
      super(parent);
    }

    @Override
    protected void handleSelect(SelectionEvent event) {
      // Only handle selections on the checkbox.
      if (event.detail == SWT.CHECK) {
        // If we have selected a NESTED BusinessEntity or any element contained in an entity model diagram we will not allow checking.
        TreeItem item = (TreeItem) event.item;
        Object object = item.getData();

        boolean skip = false;
        // Do not allow a nested CMBusinessEntity to be mapped.
        if (isNestedBusinessEntity(object)) {
          setMessage(Messages.getString("CreateMappingsDialog.NOT_UNMAPABLE_WARNING1"), IMessageProvider.WARNING);
          skip = true;
        }
        // update message if selected element is part of the entity model.
        else if (isGraphicallyContained(object)) {
          setMessage(Messages.getString("CreateMappingsDialog.NOT_UNMAPABLE_WARNING2"), IMessageProvider.WARNING);
          skip = true;
        }
        // Do not allow an element with graphically contained children to be mapped.
        else if (containsGraphicallyContained(item)) {
          // Do not display warning if item is grayed out.
          if (!getGrayed(object)) {
            setMessage(Messages.getString("CreateMappingsDialog.NOT_UNMAPABLE_WARNING3"), IMessageProvider.WARNING);
          } else {
            setMessage(Messages.getString(editMode ? "CreateMappingsDialog.MESSAGE_EDIT"
                    : "CreateMappingsDialog.MESSAGE_CREATE"));
          }
          skip = true;
        } else {
          setMessage(Messages.getString(editMode ? "CreateMappingsDialog.MESSAGE_EDIT"
                  : "CreateMappingsDialog.MESSAGE_CREATE"));
        }

        // SWT has already flipped the checkbox when this event arrives, so flipping it back undoes
        // the click. Returning early keeps super from spreading the check to parents or children.
        if (skip) {
          setChecked(object, !getChecked(object));
          return;
        }
      }

      super.handleSelect(event);
    }

    // Is any child contained by the Entity Model diagram?
    private boolean containsGraphicallyContained(TreeItem parent) {
      // Depth-first over the item's descendants; returns true at the first graphically contained
      // one.
      for (Item i : getChildren(parent)) {
        TreeItem curr = (TreeItem) i;
        if (isGraphicallyContained(curr.getData())) {
          return true;
        }
        if (containsGraphicallyContained(curr)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Constructor for this dialog.
   *
   * @param shell   The shell.
   * @param element The element to create mappings for.
   */
  public CreateMappingsDialog(Shell shell, IElement element) {
    super(shell, element);
    setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    setHelpAvailable(true);
  }

  /**
   * Standard overriden method.
   * <p/>
   * Enable the OK button if in edit mode so the mapping can be deleted if all checkboxes in the dialog have been unchecked.
   */
  @Override
  protected Control createContents(Composite parent) {
    Control control = super.createContents(parent);

    String windowText = Messages.getString(editMode ? "CreateMappingsDialog.WINDOW_EDIT"
            : "CreateMappingsDialog.WINDOW_CREATE");
    getShell().setText(windowText);

    String title = Messages.getString(editMode ? "CreateMappingsDialog.LABEL_EDIT"
            : "CreateMappingsDialog.LABEL_CREATE");
    ElementDetails details = new ElementDetails(getElement());
    title += " " + CrLfConverter.fromCrLf(details.getDisplayName()) + " (" + details.getTypeDescription() + ")";
    setTitle(title);
    setMessage(Messages.getString(editMode ? "CreateMappingsDialog.MESSAGE_EDIT"
            : "CreateMappingsDialog.MESSAGE_CREATE"));

    // Enable the OK button if in edit mode so the mapping can be deleted if all checkboxes in the dialog have been unchecked.
    getButton(IDialogConstants.OK_ID).setEnabled(editMode);

    PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CREATE MAPPINGS");

    return control;
  }

  /* (non-Javadoc)
   * @see com.lanronia.general.ui.jface.wizard.CheckedTreeDialog#installListeners()
   */
  @Override
  protected void installListeners() {
    // In edit mode we don't want the parent to automatically check its siblings.
    if (!editMode) {
      super.installListeners();
    }
  }

  /**
   * Overridden dialog area creation. This is called from Dialog#createContents().
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    return super.createDialogArea(parent);
  }

  /**
   * Overridden from CheckedTreeDialog to configure layout.
   */
  @Override
  protected void configureTreeLayout() {

    // Set the layout of the Tree.
    GridData treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
    treeDataGrid.heightHint = 300;
    getTree().getControl().setLayoutData(treeDataGrid);
  }

  /**
   * Overridden from CheckedTreeDialog to configure the tree filter.
   */
  @Override
  protected CheckedTreeFilter configureTreeFilter() {

    // Create the tree filter.
    CheckedTreeFilter filter = new CheckedTreeFilter();

    String type = getElement().getElementType();
    // For interactions neither the CDM nature nor business entities are shown.
    if (type.equals("CMInteraction")) {
      // No CDM nature and no CMBusinessEntity type here, so business entities are not offered for
      // interactions.
      filter.addNature(Nature.BP);
      filter.addNature(Nature.NATURELESS);
      filter.addProjectType(ProjectType.Project);
      filter.addType("Project");
      filter.addType("DiagramElement");
    } else {
      filter.addNature(Nature.CDM);
      filter.addNature(Nature.BP);
      filter.addNature(Nature.NATURELESS);
      filter.addProjectType(ProjectType.Project);
      filter.addType("Project");
      filter.addType("DiagramElement");
      filter.addType("CMBusinessEntity");
    }

    // Only in the create mapping dialogs do we want to exclude the one which are
    // already mapped.
    if (!editMode) {
      addExcludeElementsFilter();
    }

    // Exclude any diagram that is of type impact analysis.
    getTree().addFilter(new ExcludeImpactAnalysisDiagramFilter());

    return filter;
  }

  /**
   * Add a filter to exclude elements which exists as target in the current mapping.
   */
  private void addExcludeElementsFilter() {
    // getRelationship asserts that the element is IMapable and returns its mapping, which is null
    // when nothing is mapped yet. In that case no exclusion filter is added.
    IMapping mapping = (IMapping) getRelationship();
    if (mapping != null) {
      List<IElement> targets = mapping.getTargets();
      getTree().addFilter(new ExcludeElementsFilter(targets));
    }
  }

  /**
   * Overriden from CheckedTreeDialog to create and execute a mapping command.
   */
  @Override
  protected void okPressed() {
    Command command;

    // Get the list selected elements in the tree.
    List<IElement> elements = getSelectedElements();

    if (editMode) {
      command = MappingCommandTool.updateMappingCommand(getElement(), elements);
      ETCommandManager.getInstance().execute(command);
    } else {
      // create a command of the selected elements and execute it.
      command = MappingCommandTool.createMappingCommand(getElement(), elements);
      ETCommandManager.getInstance().execute(command);
    }

    // The command runs through ETCommandManager before the dialog closes.
    super.okPressed();
  }

  /**
   * Make a list of the selected nodes in the tree.<br>
   * This collects all the diagramelements and business entities selected in the tree.
   */
  private List<IElement> getSelectedElements() {
    CheckedTreeUtility treeUtility = new CheckedTreeUtility(getTree(), getElement(), getRelationship(),
            "Mapping");
    // Only diagram elements and business entities count as selected; other checked nodes are
    // ignored.
    treeUtility.addValidSelectedType("DiagramElement");
    treeUtility.addValidSelectedType("CMBusinessEntity");
    return treeUtility.getSelectedElements();
  }

  /**
   * Overriden and asserted to return an IMapping.
   *
   * @see com.lanronia.general.ui.jface.wizard.CheckedTreeDialog#getRelationship()
   */
  @Override
  protected IDirectedRelationship getRelationship() {
    Assert.isTrue(getElement() instanceof IMapable);
    return ((IMapable) getElement()).getMapping();
  }

  /**
   * Filter out any diagram that is of Impact Analysis type.
   */
  private class ExcludeImpactAnalysisDiagramFilter extends ViewerFilter {

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {

      // Only adaptables that adapt to IDiagramElement can be hidden. Everything else, including a
      // diagram whose XMI id finds no proxy, stays visible.
      if (!(element instanceof IAdaptable)) {
        return true;
      }

      IAdaptable adaptable = (IAdaptable) element;

      Object object = adaptable.getAdapter(IDiagramElement.class);
      if (object instanceof IDiagramElement) {

        IProxyDiagram diagram = ProxyDiagram.getDiagram(((IDiagramElement) object).getXMIID());
        if (diagram != null && diagram.getKind() == DiagramKind.IMPACTANALYSIS_DIAGRAM) {
          // filter out this diagram
          return false;
        }
      }

      return true;
    }
  }

  // Recursively finds the node that represents the dialog's element.
  private NodeGM findNodeGMWithin(IParentGM parentGM) {
    // The result is reset on every pass, so a subtree with no match lets the loop go on to the
    // next sibling. Returns null when no node in the tree belongs to the dialog's element.
    NodeGM nodeGM = null;

    for (NodeGM gm : parentGM.getChildren()) {
      if (getElement().equals(gm.getAdapter(IMapable.class))) {
        nodeGM = gm;
      } else if (gm instanceof IParentGM) {
        nodeGM = findNodeGMWithin((IParentGM) gm);
      }

      if (nodeGM != null) {
        break;
      }
    }

    return nodeGM;
  }

  /**
   * Determine if the object is a business entity owned by another business entity.
   *
   * @param object the object to check
   */
  protected boolean isNestedBusinessEntity(Object object) {
    if (object instanceof IElement) {
      IElement element = (IElement) object;
      String businessEntityType = "CMBusinessEntity";

      String type = element.getElementType();
      if (type.equals(businessEntityType)) {
        // Only the direct owner is checked. An entity whose owner is some other kind of element
        // does not count as nested.
        IElement owner = (IElement) element.getOwner();

        if (owner != null) {
          type = owner.getElementType();
          if (type.equals(businessEntityType)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Determine if the selected element is graphically contained by the root element in one of the diagrams of its
   * project.
   *
   * @param object selected element to check
   */
  protected boolean isGraphicallyContained(Object object) {

    return containedElements.contains(object);
  }

  /**
   * Nested business entities and graphically contained elements are grayed out. Recurse into each child
   * contained by the passed TreeItem element and set the state appropriately.
   *
   * @param treeItem the TreeItem for which to set the color and recurse through
   */
  protected void setGrayedState(TreeItem treeItem) {
    Object object = treeItem.getData();
    // Only the item's foreground changes. Whether it can be checked is decided separately in
    // handleSelect.
    if ((isNestedBusinessEntity(object) || isGraphicallyContained(object))) {
      treeItem.setForeground(grayedColor);
    }

    //  Recurse
    for (int i = 0; i < treeItem.getItemCount(); i++) {
      setGrayedState(treeItem.getItem(i));
    }
  }

  /**
   * Overriden behaviour for this dialog.
   */
  @Override
  protected void initializeTree() {
    populateContainedElements();

    // Gray out the affected items, starting at the top item.
    if (getTree().getTree().getItemCount() > 0) {
      // Only the first top-level item and its descendants are walked.
      setGrayedState(getTree().getTree().getItem(0));
    }
  }

  /**
   * Creates a tree viewer to be used.
   */
  @Override
  protected CheckedTreeViewer createTreeViewer(Composite parent) {
    return new CreateMappingsTreeViewer(parent);
  }

  /**
   * Utility method to populate a set of map-able elements that are contained within any diagram of the
   * root element's project
   */
  private void populateContainedElements() {
    // Iterate over the elements of this project
    IProject proj = getElement().getProject();
    // For every diagram element in the project, the node for the dialog's element is looked up,
    // and its direct children whose element is an IMappingTarget are collected. Deeper descendants
    // are not added.
    for (IElement e : proj.getElements()) {
      // Find all diagram elements in the project
      if (e instanceof IDiagramElement) {
        // Get the diagram for each diagram element
        IProxyDiagram proxyD = ProxyDiagramManager.getDiagramByXMIID(e.getXMIID());
        IAdaptable adaptable = proxyD != null ? proxyD.getDiagramModel() : null;
        if (adaptable != null) {
          DiagramGM diagramGM = adaptable.getAdapter(DiagramGM.class);
          if (diagramGM != null) {
            NodeGM nodeGM = findNodeGMWithin(diagramGM);

            // Add children of the node that are mapable
            if (nodeGM instanceof IParentGM) {
              for (NodeGM c : ((IParentGM) nodeGM).getChildren()) {
                if (c.getElement() instanceof IMappingTarget) {
                  containedElements.add(c.getElement());
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * editMode is read in createContents, installListeners and configureTreeFilter, so it only takes
   * effect if set before the dialog's contents are created.
   */
  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }
}

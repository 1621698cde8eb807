/*
 * Exercises an open conceptual model diagram editor through the workbench UI. Setup raises the
 * product level, installs a new Product, creates a CDM project with one diagram and opens it.
 * Tests place and connect shapes with palette helpers, then act through contributed popup actions,
 * tabbed property sections, context menus, the model tree and copy and paste. Results are checked
 * on elements, graphical models, figures and the shared command stack, often after undo or redo.
 * Views opened along the way are recorded in views so teardown can hide them before closing
 * editors and the workspace. Teardown then restores the previous core product and level.
 */
package com.lanronia.cmshared.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.cmshared.infrastructure.core.CMRelationship;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.RelationshipType;
import com.lanronia.cmshared.ui.figures.CMBusinessEntityFigure;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessAttributePart;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.editparts.CMConnectingObjectPart;
import com.lanronia.cmshared.ui.gef.model.CMLabelType;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.properties.tabbed.BusinessElementPropertyViewHelper;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.general.ui.commands.CreateConceptualLinkCommand;
import com.lanronia.general.ui.gef.editparts.LinkPart;
import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.tests.Palette;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionAdjustLineSegmentCommand;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.ObjectPluginAction;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Business attributes, entity display and relationships edited on an open conceptual model diagram, through
 * the context menu actions and property sections the studio contributes for its edit parts.
 */
@SuppressWarnings("restriction")
public class CMDiagramEditingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The core product in place before the test, put back by closeDiagram.
	 */
	private ICoreProduct previous;
	private Product product;
	private String location;
	private DiagramEditor editor;
	private IWorkbenchPage page;
	/**
	 * Read when the test instance is built, before openDiagram changes the level, so closeDiagram
	 * restores the level each test started with.
	 */
	private final ProductLevel level = UIProductLevelValidator.getLevel();
	/**
	 * Property views opened by properties() or found by a test, hidden in teardown so they do not
	 * outlive the test.
	 */
	private final List<IViewPart> views = new ArrayList<IViewPart>();
	/**
	 * The single command manager instance; its command stack is the one every undo and redo below
	 * acts on.
	 */
	private final ETCommandManager manager = ETCommandManager.getInstance();

	@Before
	public void openDiagram() {
		// CDM diagrams are not offered in the Community edition.
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		previous = CoreProductManager.instance().getCoreProduct();
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(tmp.getRoot(), "CDM.exw").getPath();
		// Creates the workspace file in the temporary folder and one CDM project in it; the
		// project is opened before the diagram is created in it.
		IProject model = product.createWorkspace(location, "CDM").createProject(null, "Model", Nature.CDM, ProjectType.Project);
		model.open();
		// The diagram's name "Orders" is what the Diagram Usage submenu later lists.
		IProxyDiagram proxy = DiagramHelper.createDiagram(model, "Orders", "edcb", "CDM_DIAGRAM");
		editor = (DiagramEditor) DiagramHelper.openDiagram(proxy);
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@After
	public void closeDiagram() {
		// Views are hidden first, then all editors closed without saving, then the workspace, so
		// nothing open still refers to it.
		for (IViewPart view : views)
			page.hideView(view);
		page.closeAllEditors(false);
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(previous);
		UIProductLevelValidator.setLevel(level);
	}

	private EditPart place(String paletteId, EditPart target, int x, int y) {
		return Palette.place(editor, paletteId, target, x, y);
	}

	private EditPart connect(String paletteId, EditPart source, EditPart target) {
		return Palette.connect(editor, paletteId, source, target);
	}

	private void flush() {
		Palette.flush(editor);
	}

	/**
	 * Places a business entity on the diagram at (x, 40); tests use x of 40 and 300 to set two
	 * entities side by side at the same height.
	 */
	private CMBusinessEntityPart entity(int x) {
		return (CMBusinessEntityPart) place("cdm.businessEntity", editor.getGraphicalViewer().getContents(), x, 40);
	}

	/** The context menu action contributed for the part's class, given the part as its selection. */
	private IAction contextAction(String id, int style, EditPart part) {
		// Scans every popupMenus contribution for an action with the id whose objectClass is
		// exactly the part's runtime class name. A registration for a superclass or interface will
		// not match. The action built from it gets the editor as its active part and the part as
		// its selection, as a context menu would provide. No match throws an AssertionError.
		for (IConfigurationElement contribution : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus"))
			for (IConfigurationElement element : contribution.getChildren("action"))
				if (id.equals(element.getAttribute("id")) && contribution.getAttribute("objectClass").equals(part.getClass().getName())) {
					ObjectPluginAction action = new ObjectPluginAction(element, id, style);
					action.setActivePart(editor);
					action.selectionChanged(new StructuredSelection(part));
					return action;
				}
		throw new AssertionError("no action " + id);
	}

	@Test
	public void attributeInsertedBelowTheSelectedOneAndMadeItsEntitysUniqueIdentifier() {
		CMBusinessEntityPart order = entity(40);
		// The attribute is placed inside the entity, so the entity owns one business attribute
		// before the insert.
		CMBusinessAttributePart number = (CMBusinessAttributePart) place("cdm.businessAttribute", order, 60, 70);
		ICMBusinessEntity entity = (ICMBusinessEntity) order.getAdapter(IElement.class);
		assertEquals(1, entity.getBusinessAttributes().size());

		IAction insert = contextAction("insertBusinessAttribute.Below", IAction.AS_PUSH_BUTTON, number);
		assertTrue(insert.isEnabled());
		insert.run();
		// After the insert the original attribute keeps index 0 and the new one sits at index 1,
		// with an edit part for its graphical model.
		flush();
		assertEquals(2, entity.getBusinessAttributes().size());
		ICMBusinessAttribute added = entity.getBusinessAttributes().get(1);
		assertSame(number.getAdapter(IElement.class), entity.getBusinessAttributes().get(0));
		assertNotNull(editor.getEditPart(((CMBusinessEntityGM) order.getModel()).getBusinessAttributeGMs().get(1)));

		CMBusinessAttributePart addedPart = null;
		// The new attribute's part is found among the entity part's children by identity of the
		// adapted element.
		for (Object child : order.getChildren())
			if (child instanceof CMBusinessAttributePart && ((EditPart) child).getAdapter(IElement.class) == added)
				addedPart = (CMBusinessAttributePart) child;
		assertNotNull(addedPart);
		IAction unique = contextAction("com.lanronia.cmshared.ui.actions.SetBusinessAttributeUniqueIdentifierDelegate", IAction.AS_CHECK_BOX,
				addedPart);
		assertFalse(unique.isChecked());
		// The check state is set before run, as a click on a checked menu item would set it.
		unique.setChecked(true);
		unique.run();
		assertTrue(added.isUniqueIdentifier());

		// One undo reverts only the unique identifier change, leaving the inserted attribute in
		// place.
		manager.getCommandStack().undo();
		assertFalse(added.isUniqueIdentifier());
	}

	@Test
	public void datatypeWidthAndOptionalityOfAnAttributeChangedInItsPropertyView() {
		CMBusinessEntityPart order = entity(40);
		EditPart code = place("cdm.businessAttribute", order, 60, 70);
		ICMBusinessAttribute attribute = (ICMBusinessAttribute) code.getAdapter(IElement.class);
		// Opens the attribute's property view on its general tab; each control is found by the
		// label preceding it.
		Composite controls = (Composite) properties(code, "generalTab").getControl();

		CCombo datatype = (CCombo) after(controls, "Data type:");
		datatype.setText(DataTypeEnum.Varchar.toString());
		// Each control gets the event its section reacts to: Selection for the combos and FocusOut
		// for the width text.
		datatype.notifyListeners(SWT.Selection, new Event());
		assertEquals(DataTypeEnum.Varchar, attribute.getDataType());
		Text width = (Text) after(controls, "Width:");
		width.setText("20");
		width.notifyListeners(SWT.FocusOut, new Event());
		assertEquals(20, attribute.getWidth());
		CCombo optionality = (CCombo) after(controls, "Optionality:");
		optionality.setText(Optionality.Mandatory.getString());
		optionality.notifyListeners(SWT.Selection, new Event());
		assertEquals(Optionality.Mandatory, attribute.getOptionality());

		// One undo reverts only the last change, the optionality, so it is no longer Mandatory.
		manager.getCommandStack().undo();
		assertFalse(Optionality.Mandatory == attribute.getOptionality());
	}

	@Test
	public void businessAttributesHiddenFromTheMenuAndShownAgainFromTheAppearanceTab() {
		CMBusinessEntityPart order = entity(40);
		place("cdm.businessAttribute", order, 60, 70);
		// The figure's content pane shows the attributes; it stays visible while business
		// attributes are shown.
		CMBusinessEntityFigure figure = (CMBusinessEntityFigure) order.getExpandableFigure();
		assertTrue(figure.getElementContentPane().isVisible());

		IAction show = contextAction("com.lanronia.cmshared.ui.actions.ShowBusinessAttributesActionDelegate", IAction.AS_CHECK_BOX, order);
		assertTrue(show.isChecked());
		show.setChecked(false);
		show.run();
		// Unchecking the action both clears the graphical model's flag and hides the content pane.
		flush();
		assertFalse(((CMBusinessEntityGM) order.getModel()).isShowBusinessAttributes());
		assertFalse(figure.getElementContentPane().isVisible());

		Composite controls = (Composite) properties(order, "appearanceTab").getControl();
		Button box = null;
		// The appearance tab's checkbox is found by its exact text; it must mirror the hidden
		// state before it is ticked again.
		for (Button button : Widgets.find(controls, Button.class))
			if ("Show business attributes".equals(button.getText()))
				box = button;
		assertFalse(box.getSelection());
		box.setSelection(true);
		box.notifyListeners(SWT.Selection, new Event());
		assertTrue(figure.getElementContentPane().isVisible());

		// Undoing the checkbox change hides the pane again.
		manager.getCommandStack().undo();
		assertFalse(figure.getElementContentPane().isVisible());
	}

	@Test
	public void businessAttributesSortedByNameFromTheMenu() {
		CMBusinessEntityPart order = entity(40);
		place("cdm.businessAttribute", order, 60, 70);
		place("cdm.businessAttribute", order, 60, 100);
		ICMBusinessEntity entity = (ICMBusinessEntity) order.getAdapter(IElement.class);
		// The names are set directly on the elements, not through commands: "Total" is first and
		// "Amount" second before sorting.
		entity.getBusinessAttributes().get(0).setName("Total");
		entity.getBusinessAttributes().get(1).setName("Amount");

		IAction byName = contextAction("com.lanronia.cmshared.ui.actions.SortBusinessAttributesActionDelegate.name", IAction.AS_CHECK_BOX, order);
		assertFalse(byName.isChecked());
		byName.setChecked(true);
		byName.run();
		flush();
		assertTrue(((CMBusinessEntityGM) order.getModel()).isSortBusinessAttributesByName());
		// With sorting by name on, the entity part's first child shows "Amount".
		assertEquals("Amount", ((INamed) ((EditPart) order.getChildren().get(0)).getAdapter(IElement.class)).getName());
	}

	@Test
	public void newRelationshipIsNamedSourceDotTargetAndShowsItsEndsByName() {
		EditPart order = entity(40);
		EditPart invoice = entity(300);
		String source = ((INamed) order.getAdapter(IElement.class)).getName();
		String target = ((INamed) invoice.getAdapter(IElement.class)).getName();
		EditPart billed = connect("cdm.oneToMany", order, invoice);
		// A new relationship takes the name "source.target" from the names its two entities
		// received when placed.
		assertEquals(source + "." + target, ((INamed) billed.getAdapter(IElement.class)).getName());

		Composite controls = (Composite) properties(billed, "generalTab").getControl();
		assertEquals(source, ((Text) after(controls, "Source:")).getText());
		assertEquals(target, ((Text) after(controls, "Target:")).getText());
	}

	@Test
	public void showLabelInTheMenuOfARelationshipsOrALinksLabelHidesIt() {
		EditPart order = entity(40);
		EditPart invoice = entity(300);
		CMConnectingObjectPart billed = (CMConnectingObjectPart) connect("cdm.oneToMany", order, invoice);
		// The name label is made visible first, so the "Show Label" menu item toggles it off; the
		// label is the connection part's first child.
		billed.setLabelVisible(CMLabelType.LABEL_NAME, true);
		showLabelHides((GraphicalEditPart) billed.getChildren().get(0));
		// A link gets the same check through LinkPart's own label type.
		LinkPart link = (LinkPart) connect("ref.link", order, invoice);
		link.setLabelVisible(LabelType.LABEL_NAME, true);
		showLabelHides((GraphicalEditPart) link.getChildren().get(0));
	}

	/**
	 * Selects the label, opens the viewer's context menu and fires "Show Label", after which the
	 * label's figure must be hidden.
	 */
	private void showLabelHides(GraphicalEditPart label) {
		editor.getGraphicalViewer().select(label);
		item(editor.getGraphicalViewer().getControl().getMenu(), "Show Label").notifyListeners(SWT.Selection, new Event());
		flush();
		assertFalse(label.getFigure().isVisible());
	}

	/** The tab of the property view opened for the part selected on the diagram. */
	private TabbedPropertySheetPage properties(EditPart part, String tab) {
		// The part is selected and PropertiesAction run for it; the page's active part is then
		// taken as the opened view. The view is recorded for teardown, and the tab id is the fixed
		// prefix plus the tab name.
		editor.getGraphicalViewer().select(part);
		PropertiesAction properties = new PropertiesAction();
		properties.setActivePart(part);
		properties.run();
		flush();
		MultiInstancePropertySheet view = (MultiInstancePropertySheet) page.getActivePart();
		views.add(view);
		TabbedPropertySheetPage sheet = (TabbedPropertySheetPage) view.getCurrentPage();
		sheet.setSelectedTab("com.lanronia.ui.infrastructure." + tab);
		flush();
		return sheet;
	}

	/** The control that follows the label in its composite. */
	private static Control after(Composite controls, String label) {
		// Label text must match exactly, mnemonic ampersand included. The control returned is the
		// label's next sibling in its parent's child order, and a label that is its parent's last
		// child throws. No matching label throws an AssertionError.
		for (Label each : Widgets.find(controls, Label.class))
			if (label.equals(each.getText())) {
				Control[] siblings = each.getParent().getChildren();
				return siblings[Arrays.asList(siblings).indexOf(each) + 1];
			}
		throw new AssertionError("no label " + label);
	}

	@Test
	public void aBusinessElementPlacedFromThePaletteLeavesNoUnnamedOneToBindTo() {
		place("ref.businessElement", editor.getGraphicalViewer().getContents(), 300, 40);
		// Placing a business element from the palette must not leave an empty name among those
		// offered for binding.
		assertFalse(new BusinessElementPropertyViewHelper().getBindableNamesAsList().contains(""));
	}

	@Test
	public void relationshipTypeAndVerbPhraseChangedInItsPropertyView() {
		EditPart order = entity(40);
		EditPart invoice = entity(300);
		EditPart billed = connect("cdm.oneToMany", order, invoice);
		CMRelationship relationship = (CMRelationship) billed.getAdapter(IElement.class);
		assertEquals(RelationshipType.One_to_Many, relationship.getRelationshipType());

		// Type and optionality come from the relationship section, the phrases from the connecting object section.
		Composite controls = (Composite) properties(billed, "generalTab").getControl();
		// Label texts carry their mnemonic ampersands, since after() compares them exactly.
		CCombo type = (CCombo) after(controls, "Relationship &type:");
		assertEquals(RelationshipType.One_to_Many.toString(), type.getText());
		type.setText(RelationshipType.Many_to_Many.toString());
		type.notifyListeners(SWT.Selection, new Event());
		assertEquals(RelationshipType.Many_to_Many, relationship.getRelationshipType());

		Text verb = (Text) after(controls, "&Verb phrase:");
		verb.setText("is billed by");
		verb.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("is billed by", relationship.getVerbPhrase());

		// Two undos revert the verb phrase and then the type, so the relationship is back to
		// One_to_Many.
		manager.getCommandStack().undo();
		manager.getCommandStack().undo();
		assertEquals(RelationshipType.One_to_Many, relationship.getRelationshipType());
	}

	@Test
	public void editLinkOnTheLinksTabOpensTheLinksPropertyView() {
		EditPart supplier = entity(40);
		IElement element = supplier.getAdapter(IElement.class);
		// A conceptual link from the first entity to the second, taken afterwards as the last of
		// the first entity's elements.
		manager.execute(new CreateConceptualLinkCommand(element, Arrays.asList((IElement) entity(300).getAdapter(IElement.class))));
		IConceptualLink supplies = (IConceptualLink) element.getElements().get(element.getElements().size() - 1);
		supplies.setName("Supplies");
		Composite controls = (Composite) properties(supplier, "linksTab").getControl();
		// Pressing the tab's button makes its view the active part.
		page.activate(views.get(0));
		// The first link in the tab's tree is selected and a Selection event fired, so the section
		// sees which link Edit Link should open.
		Tree links = Widgets.find(controls, Tree.class).get(0);
		links.setSelection(links.getItem(0));
		links.notifyListeners(SWT.Selection, new Event());
		for (Button button : Widgets.find(controls, Button.class))
			if ("Edit Link".equals(button.getToolTipText()))
				button.notifyListeners(SWT.MouseUp, new Event());
		flush();

		// The link's own property view is looked up by its secondary id, the link's XMI id, and
		// recorded for teardown.
		MultiInstancePropertySheet view = (MultiInstancePropertySheet) page.findViewReference(MultiInstancePropertySheet.ID,
				supplies.getXMIID()).getView(false);
		views.add(view);
		// Editing the verb phrase in that view changes the link element itself.
		Text verb = (Text) after((Composite) ((TabbedPropertySheetPage) view.getCurrentPage()).getControl(), "&Verb phrase:");
		verb.setText("supplies");
		verb.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("supplies", supplies.getVerbPhrase());
	}

	@Test
	public void diagramUsageInTheModelTreeMenuOfAnEntityOpensItsDiagram() throws Exception {
		EditPart order = entity(40);
		// The tree takes the open workspace when it is made.
		page.hideView(page.findView(ModelView.ID));
		// Reopening the view makes a new tree that holds the project created in setup; expandAll
		// makes every item exist before the search.
		ModelView tree = (ModelView) page.showView(ModelView.ID);
		tree.getViewer().expandAll();
		Tree items = tree.getViewer().getTree();
		items.setSelection(treeItem(items.getItems(), order.getAdapter(IElement.class)));
		items.notifyListeners(SWT.Selection, new Event());
		MenuItem usage = item(items.getMenu(), "Diag&ram Usage");
		MenuItem orders = item(usage.getMenu(), "Orders [Model: Model]");
		// Clearing the diagram selection first means the selection checked afterwards comes from
		// the menu item alone.
		editor.getGraphicalViewer().deselectAll();
		orders.notifyListeners(SWT.Selection, new Event());
		// The entity's shape must end up as the diagram's only selected part.
		assertEquals(Arrays.asList(order), editor.getGraphicalViewer().getSelectedEditParts());
	}

	/** The element's item in the model tree, not its shape's under the diagram. */
	private static TreeItem treeItem(TreeItem[] items, Object element) {
		// Depth-first search returning the first item whose data wraps the element by identity, or
		// null. Items whose data is a ChildGMTreeElement are skipped even when it is also an
		// ElementTreeElement.
		for (TreeItem item : items) {
			Object data = item.getData();
			if (data instanceof ElementTreeElement && !(data instanceof ChildGMTreeElement) && ((ElementTreeElement) data).getElement() == element)
				return item;
			TreeItem found = treeItem(item.getItems(), element);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The menu's item with that text, as the menu shows when it opens. */
	private static MenuItem item(Menu menu, String text) {
		// Firing Show lets the menu's listeners fill its items before they are read. Texts are
		// compared exactly, and all seen texts go into the failure message.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			if (text.equals(item.getText()))
				return item;
			texts.add(item.getText());
		}
		throw new AssertionError("no " + text + " in " + texts);
	}


	@Test
	public void relationshipDrawsItsEndsOutsideItsEntitiesAndKeepsTheBendsOfItsRoute() {
		CMBusinessEntityPart order = entity(40);
		EditPart invoice = entity(300);
		EditPart billed = connect("cdm.manyToMany", order, invoice);
		ConnectableConnection line = (ConnectableConnection) ((GraphicalEditPart) billed).getFigure();
		// the crow's feet open from the entity's outline, beside it
		assertFalse(order.getFigure().getBounds().contains(((IFigure) line.getSourceDecoration()).getBounds().getCenter()));

		ConnectionGM gm = (ConnectionGM) billed.getModel();
		ConnectionAdjustLineSegmentCommand bend = new ConnectionAdjustLineSegmentCommand(billed);
		bend.setConnectionModel(gm);
		bend.setAnchorPts(gm.getSourceTerminal(), gm.getTargetTerminal());
		// Routes the connection through four absolute bendpoints, run through the shared command
		// manager.
		bend.setPointList(Arrays.<Bendpoint>asList(new AbsoluteBendpoint(185, 100), new AbsoluteBendpoint(240, 100),
				new AbsoluteBendpoint(240, 150), new AbsoluteBendpoint(300, 150)));
		manager.execute(bend);
		flush();
		// After the route is applied, the line's points at index 1 and 2 must be (240,100) and
		// (240,150).
		assertEquals(new Point(240, 100), line.getPoints().getPoint(1));
		assertEquals(new Point(240, 150), line.getPoints().getPoint(2));
	}

	@Test
	public void entitiesDraggedIntoASubjectAreaOrOutOfItStayInTheModelOnUndo() {
		EditPart diagram = editor.getGraphicalViewer().getContents();
		CMBusinessEntityPart crab = entity(40);
		CMBusinessEntityPart gull = entity(300);
		connect("cdm.oneToMany", crab, gull);
		GraphicalEditPart dune = (GraphicalEditPart) place("cdm.subjectArea", diagram, 40, 300);
		// The subject area placed at (40,300) is grown by 400 by 100 through a resize command.
		ChangeBoundsRequest resize = new ChangeBoundsRequest(RequestConstants.REQ_RESIZE);
		resize.setEditParts(dune);
		resize.setSizeDelta(new Dimension(400, 100));
		manager.execute(dune.getCommand(resize));
		flush();
		List<EditPart> shapes = Arrays.<EditPart>asList(crab, gull);
		List<Object> entities = Arrays.asList(crab.getAdapter(IElement.class), gull.getAdapter(IElement.class));
		// The move delta of 280 takes both entities from y 40 down to the subject area's height at
		// y 300.
		drag(Arrays.asList(crab, gull), dune, new Point(0, 280));
		// After undo the entities must still be in the model, in the element cache and drawn with
		// their elements.
		manager.getCommandStack().undo();
		assertInModelAndDrawn(shapes, entities);
		manager.getCommandStack().redo();
		flush();
		// The part is looked up again after redo and must now be a child of the subject area.
		crab = (CMBusinessEntityPart) editor.getEditPart(crab.getModel());
		assertSame(dune, crab.getParent());
		// Crab dragged out of Dune onto the canvas above it
		drag(Arrays.asList(crab), diagram, new Point(0, -280));
		manager.getCommandStack().undo();
		assertInModelAndDrawn(shapes, entities);
	}

	@Test
	public void entitiesPastedWithTheirRelationshipComeBackWithTheirElementsOnRedo() {
		List<EditPart> shapes = Arrays.<EditPart>asList(entity(40), entity(300));
		connect("cdm.manyToMany", shapes.get(0), shapes.get(1));
		// Copies both entities and their relationship onto the diagram, then undoes and redoes the
		// paste.
		List<EditPart> pasted = paste(shapes, editor.getGraphicalViewer().getContents());
		List<Object> entities = new ArrayList<Object>();
		for (EditPart shape : pasted)
			entities.add(shape.getAdapter(IElement.class));
		manager.getCommandStack().undo();
		manager.getCommandStack().redo();
		// The redone shapes must hold the same elements as before, and the diagram must show two
		// connections: the original and the pasted one.
		assertInModelAndDrawn(pasted, entities);
		assertEquals(2, editor.getAllConnectionPEs().size());
	}

	@Test
	public void entitiesPastedWithTheirRelationshipAreListedUnderTheirDiagramInTheModelTreeOnRedo() throws Exception {
		List<EditPart> shapes = Arrays.<EditPart>asList(entity(40), entity(300));
		connect("cdm.manyToMany", shapes.get(0), shapes.get(1));
		page.hideView(page.findView(ModelView.ID));
		// The tree is recreated and expanded before the paste. The editor is activated again
		// because showing the view took focus from it.
		ModelView tree = (ModelView) page.showView(ModelView.ID);
		tree.getViewer().expandAll();
		page.activate(editor);
		List<EditPart> pasted = paste(shapes, editor.getGraphicalViewer().getContents());
		manager.getCommandStack().undo();
		manager.getCommandStack().redo();
		tree.getViewer().expandAll();
		// After redo and a fresh expand, each pasted shape must appear exactly once under its
		// diagram in the tree.
		for (EditPart shape : pasted)
			assertEquals(1, count(tree.getViewer().getTree().getItems(), shape.getModel()));
	}

	@Test
	public void attributeOfAPastedEntityPastedIntoAnotherEntityIsOwnedByIt() {
		CMBusinessEntityPart puffin = entity(40);
		CMBusinessEntityPart gannet = entity(300);
		place("cdm.businessAttribute", puffin, 60, 70);
		// the attribute is copied from the pasted copy of Puffin
		EditPart copy = paste(Arrays.<EditPart>asList(puffin), editor.getGraphicalViewer().getContents()).get(0);
		// The first child of the pasted copy, its attribute, is pasted into the other entity.
		paste(Arrays.asList((EditPart) copy.getChildren().get(0)), gannet);
		IElement entity = (IElement) gannet.getAdapter(IElement.class);
		// The receiving entity's elements must be exactly its business attributes, and there must
		// be only one.
		assertEquals(((ICMBusinessEntity) entity).getBusinessAttributes(), entity.getElements());
		assertEquals(1, entity.getElements().size());
	}

	/** The items under the diagram in the model tree that show the shape's model. */
	private static int count(TreeItem[] items, Object gm) {
		// Recursive count of items whose data class is exactly ChildGMTreeElement, subclasses
		// excluded, and whose child model is the given one by identity.
		int count = 0;
		for (TreeItem item : items)
			count += (item.getData().getClass() == ChildGMTreeElement.class && ((ChildGMTreeElement) item.getData()).getChildGM() == gm ? 1 : 0)
					+ count(item.getItems(), gm);
		return count;
	}

	/** Copies the shapes and pastes them onto the target, selected as Edit > Paste finds it, with the edit actions; the pasted shapes. */
	private List<EditPart> paste(List<EditPart> shapes, EditPart target) {
		// The target's children are recorded first, so the pasted shapes are found afterwards as
		// whatever is new. Their count must equal the shapes copied.
		List<?> before = new ArrayList<Object>(target.getChildren());
		editor.getGraphicalViewer().setSelection(new StructuredSelection(shapes));
		IAction copy = editor.getActionRegistry().getAction(ActionFactory.COPY.getId());
		((UpdateAction) copy).update();
		copy.run();
		editor.getGraphicalViewer().setSelection(new StructuredSelection(target));
		IAction paste = editor.getActionRegistry().getAction(ActionFactory.PASTE.getId());
		((ISelectionListener) paste).selectionChanged(editor, new StructuredSelection(target));
		paste.run();
		flush();
		List<EditPart> pasted = new ArrayList<EditPart>(target.getChildren());
		pasted.removeAll(before);
		assertEquals(shapes.size(), pasted.size());
		return pasted;
	}

	/** Drags the parts by the delta onto the target as the drag tracker does: an orphan command from each, the target's add command. */
	private void drag(List<? extends GraphicalEditPart> parts, EditPart target, Point delta) {
		// One request serves both phases: orphan commands from each part, then the same request
		// retyped to REQ_ADD for the target. All are executed as a single compound command, so one
		// undo reverts the whole drag.
		ChangeBoundsRequest drag = new ChangeBoundsRequest(RequestConstants.REQ_ORPHAN);
		drag.setEditParts(parts);
		drag.setMoveDelta(delta);
		CompoundCommand move = new CompoundCommand();
		for (GraphicalEditPart part : parts)
			move.add(part.getCommand(drag));
		drag.setType(RequestConstants.REQ_ADD);
		move.add(target.getCommand(drag));
		assertTrue(move.canExecute());
		manager.execute(move);
	}

	/** Each shape drawn again with its entity, which its model holds and the element cache finds. */
	private void assertInModelAndDrawn(List<EditPart> shapes, List<Object> entities) {
		// Shapes and entities are paired by index. For each pair, the entity must be in its
		// project, be what the element cache returns for its XMI id, and be adapted by the current
		// edit part for the shape's model.
		flush();
		for (int i = 0; i < shapes.size(); i++) {
			IElement entity = (IElement) entities.get(i);
			assertTrue(entity.getProject().getElements().contains(entity));
			assertSame(entity, ProductElementCache.INSTANCE.getElementByID(entity.getXMIID()));
			assertSame(entity, editor.getEditPart(shapes.get(i).getModel()).getAdapter(IElement.class));
		}
	}
}

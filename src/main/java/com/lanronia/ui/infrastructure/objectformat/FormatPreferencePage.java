/*
 * A preference page where the user picks element types from a filtered tree and edits shared
 * formatting for them: font and colors, justification, alignment, shadow, gradient, name
 * visibility and connection line options. A tree selection change sets the preference ids the
 * editors work on, reloads the editors if the set of types changed, and enables only the controls
 * that every selected type supports. Pending edits can be applied, kept or dropped when the
 * selection moves. The Apply to Diagram button builds one compound command that brings matching
 * elements of the active diagram in line with the editors, then stores the editors' values.
 */
package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeType;
import com.lanronia.ui.infrastructure.application.IFormatPreferenceProvider;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.commands.AlignCommand;
import com.lanronia.ui.infrastructure.commands.FontDataCommand;
import com.lanronia.ui.infrastructure.commands.JustifyCommand;
import com.lanronia.ui.infrastructure.commands.SetBorderStyleCommand;
import com.lanronia.ui.infrastructure.commands.SetLinePointSizeCommand;
import com.lanronia.ui.infrastructure.commands.SetLinePointStyleCommand;
import com.lanronia.ui.infrastructure.commands.SetLineStyleCommand;
import com.lanronia.ui.infrastructure.commands.SetLineWidthCommand;
import com.lanronia.ui.infrastructure.gef.commands.GradientCommand;
import com.lanronia.ui.infrastructure.gef.commands.ShadowCommand;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.views.model.filtering.BPProcessFilter;
import com.lanronia.ui.infrastructure.views.model.filtering.ElementTypeContentProvider;
import com.lanronia.ui.infrastructure.views.model.filtering.ElementTypeLabelProvider;
import com.lanronia.ui.infrastructure.views.model.filtering.NoPackageFilter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.common.ui.preferences.AbstractPreferencePage;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;

/**
 * Subclasses supply the UI plugin that holds the per-type feature sets and the viewer filter that
 * narrows the tree. They can add editors in createCustomizedGroups and swap the point style or
 * size commands.
 */
public abstract class FormatPreferencePage extends AbstractPreferencePage implements
		IWorkbenchPreferencePage {
	private static final String APPLY_TOOLTIP = "Apply Formatting to New Presentation Elements"; //$NON-NLS-1$

	private static final String RESTORE_TOOLTIP = "Restore Formatting to Application Defaults"; //$NON-NLS-1$

	private static final String APPLY_TO_DIAGRAM = "A&pply to Diagram"; //$NON-NLS-1$

	private static final String APPLY_TO_DIAGRAM_TOOLTIP = "Apply Formatting to the Active Diagram"; //$NON-NLS-1$

	protected FontAndColorsFieldEditor fontAndColorsEditor = null;

	private JustificationFieldEditor justificationEditor = null;

	private AlignmentFieldEditor alignmentEditor = null;

	private TristateCheckBoxFieldEditor shadowEditor;

	private TristateCheckBoxFieldEditor gradientEditor;

	private TristateCheckBoxFieldEditor nameVisibilityEditor;

	protected Composite propertiesComposite;

	private Composite fontColorGroup;

	protected Composite renderingParent;

	protected Composite visibilityParent;

	private Composite leftLineDisplayParent;

	private Composite rightLineDisplayParent;

	private StringComboFieldEditor lineWidthFieldEditor;

	private ConnectionLineStyleFieldEditor lineStyleFieldEditor;

	private ConnectionPointStyleFieldEditor connBeginPointStyleFieldEditor;

	private ConnectionPointSizeFieldEditor connBeginPointSizeFieldEditor;

	private ConnectionPointStyleFieldEditor connEndPointStyleFieldEditor;

	private ConnectionPointSizeFieldEditor connEndPointSizeFieldEditor;

	/**
	 * Every editor passed to addField, including any a subclass adds; performOk stores exactly
	 * these.
	 */
	private final ArrayList<FieldEditor> fields = new ArrayList<FieldEditor>();

	/**
	 * Last selection the listener accepted; null until the listener first runs, and in that state
	 * getSelectedElements is empty and the formatting controls stay hidden.
	 */
	private TreeSelection treeSelection;

	private TreeViewer treeViewer;

	private final class SelectionChangedListener implements ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent event) {

			// The selection is taken as a TreeSelection; this holds because the only listener is
			// registered on the TreeViewer built in createTree.
			TreeSelection tempSelection = (TreeSelection) event.getSelection();
			List tempSelectionList = tempSelection.toList();
			if (isSelectionDirty(tempSelectionList)) {
				int applyChange = promptForApplyChangesOnSelectionChange(getControl()
						.getParent());
				// Cancel puts the old selection back and returns before treeSelection changes. Yes
				// applies the pending edits to the old types first. No falls through and drops
				// them when the editors reload.
				if (applyChange == SWT.CANCEL) {
					treeViewer.setSelection(treeSelection);
					return;
				} else if (applyChange == SWT.YES)
					performApply();
			}
			// Must be computed before treeSelection is replaced, because it compares the new
			// selection with the stored one.
			boolean needsReload = isReferenceElementChanged(tempSelection);
			treeSelection = tempSelection;
			// Editors get the new preference ids before reloadEditors, so they load values under
			// the new types and not the old ones.
			refreshPreferences();
			if (needsReload)
				reloadEditors();
			// Enablement and visibility are recomputed on every accepted change, even when the
			// type set is the same and nothing was reloaded.
			calculateEnabled();
			packPropertiesComposite();
		}

		private int promptForApplyChangesOnSelectionChange(Composite parent) {
			MessageBox messageBox = new MessageBox(parent.getShell(), SWT.YES | SWT.NO | SWT.CANCEL);
			messageBox.setText("Apply Changes"); //$NON-NLS-1$
			messageBox
					.setMessage("Do you want to apply changes? If you select No, formatting changes to this object type will be lost."); //$NON-NLS-1$
			// Returns SWT.YES, SWT.NO or SWT.CANCEL; closing the dialog any other way gives a
			// value that matches neither Cancel nor Yes, so it acts like No.
			return messageBox.open();
		}

	}

	/**
	 * Decides whether a selection change should prompt about pending edits. It looks only at the
	 * twelve built-in editors, so an editor a subclass adds is not counted here.
	 */
	protected boolean isSelectionDirty(List tempSelectionList) {
		List selectedElements = getSelectedElements();
		// With nothing selected before, there are no edits that belong to any type.
		if (selectedElements.isEmpty())
			return false;

		// The two lists are compared as sets in both directions, so the same rows in another order
		// (for example [A, B] against [B, A]) are not a change and do not prompt.
		if ((tempSelectionList.containsAll(selectedElements)) && (selectedElements.containsAll(tempSelectionList)))
			return false;

		if ((shadowEditor.isDirty()) || (gradientEditor.isDirty())
				|| (nameVisibilityEditor.isDirty())
				|| (fontAndColorsEditor.isDirty())
				|| (justificationEditor.isDirty())
				|| (alignmentEditor.isDirty())
				|| (lineWidthFieldEditor.isDirty())
				|| (lineStyleFieldEditor.isDirty())
				|| (connBeginPointStyleFieldEditor.isDirty())
				|| (connBeginPointSizeFieldEditor.isDirty())
				|| (connEndPointStyleFieldEditor.isDirty())
				|| (connEndPointSizeFieldEditor.isDirty()))
			return true;

		return false;
	}

	/**
	 * Reports whether the set of selected types differs from the stored one. A null on either side
	 * counts as a change, so the first selection always reloads the editors. Example: stored [A],
	 * new [A, B] gives true; stored [A, B], new [B, A] gives false.
	 */
	private boolean isReferenceElementChanged(TreeSelection currentSelection) {
		if ((currentSelection == null) || (treeSelection == null))
			return true;

		List current = currentSelection.toList();

		List reference = treeSelection.toList();

		return (!current.containsAll(reference))
				|| (!reference.containsAll(current));
	}

	protected abstract IUIApplicationPlugin getUIApplicationPlugin();

	/**
	 * Build order matters: the tree comes first, then every group that creates an editor, and
	 * refreshPreferences last, because it dereferences all twelve editor fields.
	 */
	protected void addFields(Composite parent) {
		initHelp();

		Composite main = createPageLayout(parent);
		createApplyToGroup(main);

		propertiesComposite = createFormattingLayout(main);
		createFontAndColorGroup(propertiesComposite);
		createJustificationGroup(propertiesComposite);
		createAlignmentGroup(propertiesComposite);
		createRenderingGroup(propertiesComposite);
		createVisibilityGroup(propertiesComposite);

		// Hook for subclass groups; they sit between the visibility group and the line group.
		createCustomizedGroups(propertiesComposite);

		createLineGroup(propertiesComposite);

		refreshPreferences();

		packPropertiesComposite();
	}

	/**
	 * When a begin or end point style editor reports a new value, the matching size editor
	 * refreshes its tool item from its own current text. That size editor was linked to its style
	 * editor when both were built. The event is then passed to the superclass so the page's usual
	 * field-editor handling still runs.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals("field_editor_value")) {

			if (event.getSource() == this.connBeginPointStyleFieldEditor)
				this.connBeginPointSizeFieldEditor
						.updateToolItem(this.connBeginPointSizeFieldEditor
								.getText());
			else if (event.getSource() == this.connEndPointStyleFieldEditor) {
				this.connEndPointSizeFieldEditor
						.updateToolItem(this.connEndPointSizeFieldEditor
								.getText());
			}

		}

		super.propertyChange(event);
	}

	protected Composite createPageLayout(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		main.setLayout(gridLayout);
		main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return main;
	}

	private Composite createFormattingLayout(Composite parent) {
		Composite formatting = new Composite(parent, SWT.NONE);
		formatting.setLayout(new GridLayout(2, false));
		formatting.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return formatting;
	}

	protected Composite createApplyToGroup(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createSelectionCriteria(composite);
		return composite;
	}

	/**
	 * The group spans both columns of the formatting area. Fields are added to an inner composite
	 * that starts with a three-column grid; afterwards its layout is replaced by a one-column grid
	 * with no margins, and that layout governs when the page is laid out.
	 */
	protected Composite createFontAndColorGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridData groupGridData = new GridData(GridData.FILL_HORIZONTAL);

		groupGridData.horizontalSpan = 2;
		group.setLayoutData(groupGridData);
		group.setLayout(new GridLayout(3, false));

		fontColorGroup = new Composite(group, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		fontColorGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 3;
		fontColorGroup.setLayoutData(gridData);
		group.setText(Messages.getString("ColorsAndFontsPropertySection.FONT")); //$NON-NLS-1$

		addFontAndColorFields(fontColorGroup);

		GridLayout layout = new GridLayout();

		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;

		fontColorGroup.setLayout(layout);
		return group;
	}

	protected Composite createJustificationGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout(3, true));
		group.setText(Messages.getString("ColorsAndFontsPropertySection.JUSTIFICATION")); //$NON-NLS-1$

		addJustificationFields(group);
		return group;
	}

	protected Composite createAlignmentGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout(3, true));
		group.setText(Messages.getString("ColorsAndFontsPropertySection.ALIGNMENT")); //$NON-NLS-1$

		addAlignmentFields(group);
		return group;
	}

	/**
	 * Same pattern as the font group: the inner composite's layout is replaced after its fields
	 * are added, ending with one column, no margins and 8 pixels of horizontal spacing.
	 */
	protected Composite createVisibilityGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridData groupGridData = new GridData(GridData.FILL_HORIZONTAL);

		groupGridData.horizontalSpan = 2;
		group.setLayoutData(groupGridData);
		group.setLayout(new GridLayout(1, false));

		visibilityParent = new Composite(group, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		visibilityParent.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 1;
		visibilityParent.setLayoutData(gridData);
		group.setText(Messages.getString("ColorsAndFontsPropertySection.VISIBILITY")); //$NON-NLS-1$

		addVisibilityFields(visibilityParent);

		GridLayout layout = new GridLayout();

		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 8;

		visibilityParent.setLayout(layout);
		return group;
	}

	protected void createCustomizedGroups(Composite parent) {
	}

	/**
	 * Two inner composites form the columns of the line options. The left one holds width and
	 * begin point editors, the right one style and end point editors; calculateEnabled uses the
	 * same composites as the editors' parents.
	 */
	private Composite createLineGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridData groupGridData = new GridData(GridData.FILL_HORIZONTAL);

		groupGridData.horizontalSpan = 2;
		group.setLayoutData(groupGridData);
		group.setLayout(new GridLayout(2, false));
		group.setText(Messages.getString("ColorsAndFontsPropertySection.LINEDISPLAYOPTIONS")); //$NON-NLS-1$

		leftLineDisplayParent = new Composite(group, SWT.NONE);
		addLeftLineDisplayFields(leftLineDisplayParent);

		rightLineDisplayParent = new Composite(group, SWT.NONE);
		addRightLineDisplayFields(rightLineDisplayParent);

		return group;
	}

	private void addLeftLineDisplayFields(Composite parent) {
		lineWidthFieldEditor = new StringComboFieldEditor(
				PreferenceConstants.LINE_WIDTH, Messages.getString("ColorsAndFontsPropertySection.LINEWIDTH"), //$NON-NLS-1$
				parent, StringComboFieldEditor.lineWidths);

		addField(lineWidthFieldEditor);

		connBeginPointStyleFieldEditor = new ConnectionPointStyleFieldEditor(
				PreferenceConstants.SOURCE_DECORATOR, Messages.getString("ConnectionAppearanceSection.BEGINPOINTSTYLE"), //$NON-NLS-1$
				parent);

		addField(connBeginPointStyleFieldEditor);

		connBeginPointSizeFieldEditor = new ConnectionPointSizeFieldEditor(
				PreferenceConstants.SOURCE_DECORATOR_SIZE, Messages.getString("ConnectionAppearanceSection.BEGINPOINTSIZE"), //$NON-NLS-1$
				parent);
		// Links the size editor to its style editor so the size tool item can follow the chosen
		// style; propertyChange relies on the same pairing.
		this.connBeginPointSizeFieldEditor
				.setConnectionPointStyleFieldEditor(this.connBeginPointStyleFieldEditor);

		addField(connBeginPointSizeFieldEditor);
	}

	private void addRightLineDisplayFields(Composite parent) {
		lineStyleFieldEditor = new ConnectionLineStyleFieldEditor(
				PreferenceConstants.LINE_STYLE, Messages.getString("ConnectionAppearanceSection.LINESTYLE"), parent); //$NON-NLS-1$

		addField(lineStyleFieldEditor);

		connEndPointStyleFieldEditor = new ConnectionPointStyleFieldEditor(
				PreferenceConstants.TARGET_DECORATOR, Messages.getString("ConnectionAppearanceSection.ENDPOINGSTYLE"), //$NON-NLS-1$
				parent);

		addField(connEndPointStyleFieldEditor);

		connEndPointSizeFieldEditor = new ConnectionPointSizeFieldEditor(
				PreferenceConstants.TARGET_DECORATOR_SIZE, Messages.getString("ConnectionAppearanceSection.ENDPOINGSIZE"), //$NON-NLS-1$
				parent);
		this.connEndPointSizeFieldEditor
				.setConnectionPointStyleFieldEditor(this.connEndPointStyleFieldEditor);

		addField(connEndPointSizeFieldEditor);
	}

	/**
	 * The inner composite ends with three columns, no margins and 8 pixels of spacing, replacing
	 * the layout it had while the gradient and shadow fields were added.
	 */
	protected Composite createRenderingGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridData groupGridData = new GridData(GridData.FILL_HORIZONTAL);

		groupGridData.horizontalSpan = 2;
		group.setLayoutData(groupGridData);
		group.setLayout(new GridLayout(3, false));

		renderingParent = new Composite(group, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		renderingParent.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 3;
		renderingParent.setLayoutData(gridData);
		group.setText(Messages.getString("ColorsAndFontsPropertySection.RENDERING")); //$NON-NLS-1$

		addRenderingFields(renderingParent);

		GridLayout layout = new GridLayout();

		layout.numColumns = 3;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 8;

		renderingParent.setLayout(layout);
		return group;
	}

	protected void addFontAndColorFields(Composite composite) {
		this.fontAndColorsEditor = new FontAndColorsFieldEditor(composite);

		addField(this.fontAndColorsEditor);
	}

	protected void addJustificationFields(Composite composite) {
		this.justificationEditor = new JustificationFieldEditor(composite);

		addField(this.justificationEditor);
	}

	protected void addAlignmentFields(Composite composite) {
		this.alignmentEditor = new AlignmentFieldEditor(composite);

		addField(this.alignmentEditor);
	}

	protected void addRenderingFields(Composite composite) {
		this.gradientEditor = new TristateCheckBoxFieldEditor(
				PreferenceConstants.GRADIENT, Messages.getString("ColorsAndFontsPropertySection.GRADIENT"), composite); //$NON-NLS-1$

		addField(this.gradientEditor);

		this.shadowEditor = new TristateCheckBoxFieldEditor(
				PreferenceConstants.SHADOWING, Messages.getString("ColorsAndFontsPropertySection.SHADOWED"), composite); //$NON-NLS-1$

		addField(this.shadowEditor);
	}

	protected void addVisibilityFields(Composite composite) {
		// This editor uses a literal key rather than a PreferenceConstants entry.
		this.nameVisibilityEditor = new TristateCheckBoxFieldEditor(
				"NameVisibility", Messages.getString("ColorsAndFontsPropertySection.NAME_VISIBILITY_ON_CREATION"), composite); //$NON-NLS-1$ //$NON-NLS-2$

		addField(this.nameVisibilityEditor);
	}

	/**
	 * getItem(0) needs at least one visible item after the filters; an empty tree makes it fail.
	 * The first item is selected on the widget directly, while treeSelection changes only through
	 * the listener.
	 */
	private void createSelectionCriteria(Composite selectionComposite) {
		createTree(selectionComposite);
		this.treeViewer.getTree().setTopItem(
				this.treeViewer.getTree().getItem(0));
		this.treeViewer.getTree().setSelection(
				this.treeViewer.getTree().getItem(0));
	}

	private void createTree(Composite parent) {
		// Several element types can be selected and edited together.
		this.treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.BORDER);
		this.treeViewer.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
		// Redraw stays off while the providers, filters and expansion are set up; the finally
		// block turns it back on even if setup throws.
		this.treeViewer.getControl().setRedraw(false);
		try {
			this.treeViewer
					.setContentProvider(new ElementTypeContentProvider());
			this.treeViewer
					.setLabelProvider(new ElementTypeLabelProvider());
			this.treeViewer.setSorter(new LabelSorter());
			// The string is only the input object handed to the content provider, which builds the
			// type hierarchy from it.
			this.treeViewer.setInput("root"); //$NON-NLS-1$
			this.treeViewer.addFilter(new NoPackageFilter());
			this.treeViewer.addFilter(new BPProcessFilter());
			this.treeViewer.addFilter(getObjectFilter());
			this.treeViewer.expandAll();
			this.treeViewer.reveal(this.treeViewer.getInput());
			Point treeSize = this.treeViewer.getTree()
					.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// Widens the tree by 500 pixels beyond its preferred width; a computed width of 180
			// becomes 680.
			treeSize.x += 500;
			this.treeViewer.getTree().setSize(treeSize);
		} finally {
			this.treeViewer.getControl().setRedraw(true);
		}
		this.treeViewer.addSelectionChangedListener(new SelectionChangedListener());
	}

	protected abstract ViewerFilter getObjectFilter();

	// Keeps the element order supplied by the content provider.
	private class LabelSorter extends ViewerSorter {
		private LabelSorter() {
		}

		public void sort(Viewer v, Object[] elements) {
		}
	}

	public void createControl(Composite parent) {
		super.createControl(parent);

		// The Apply and Restore Defaults buttons can be absent, so both are checked for null
		// before their tooltips are set.
		Button applyButton = getApplyButton();
		if (applyButton != null)
			applyButton.setToolTipText(APPLY_TOOLTIP);

		Button restoreButton = getDefaultsButton();
		if (restoreButton != null)
			restoreButton.setToolTipText(RESTORE_TOOLTIP);
	}

	/**
	 * The help link runs first because it sets the button bar to a two-column grid; the Apply to
	 * Diagram button then casts that layout and adds two columns, leaving four.
	 */
	protected void contributeButtons(Composite parent) {
		contributeHelpLink(parent);
		contributeApplyToAllButton(parent);
	}

	private void contributeHelpLink(Composite parent) {
		Composite c = parent;
		c.setLayout(new GridLayout(2, false));
		c.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		Link helpLink = new Link(c, SWT.NONE);

		String text = "<a>Help</a>"; //$NON-NLS-1$
		helpLink.setText(text);
		helpLink.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, true));
		helpLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performHelp();
			}
		});
	}

	private void contributeApplyToAllButton(Composite parent) {
		Button applyToDiagram = new Button(parent, SWT.PUSH);
		GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns += 2;

		applyToDiagram.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		applyToDiagram.setText(APPLY_TO_DIAGRAM);
		applyToDiagram.setToolTipText(APPLY_TO_DIAGRAM_TOOLTIP);
		// Enablement is fixed when the button is created, from whether a diagram is active at that
		// moment.
		applyToDiagram.setEnabled(DiagramHelper.getActiveDiagram() != null);
		applyToDiagram.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The diagram commands are built from the editors' current values before
				// performApply stores them.
				applyNewSettingsToDiagram();

				performApply();
			}
		});
	}

	protected void initHelp() {
	}

	public final void performHelp() {
		IContext context = HelpSystem
				.getContext("com.lanronia.help.HIDD_HELP_OBJECT_FORMAT_PREFERENCES");
		// Shows the help context at fixed screen coordinates 10, 50.
		WorkbenchHelpSystem.getInstance().displayContext(context, 10, 50);
	}

	protected void refreshPreferences() {
		// getSelectedPreferences builds a new list on each call, so each editor gets its own list
		// of preference ids.
		fontAndColorsEditor.setPreferenceNames(getSelectedPreferences());
		justificationEditor.setPreferenceNames(getSelectedPreferences());
		alignmentEditor.setPreferenceNames(getSelectedPreferences());
		shadowEditor.setPreferenceNames(getSelectedPreferences());
		gradientEditor.setPreferenceNames(getSelectedPreferences());
		nameVisibilityEditor.setPreferenceNames(getSelectedPreferences());
		lineWidthFieldEditor.setPreferenceNames(getSelectedPreferences());
		lineStyleFieldEditor.setPreferenceNames(getSelectedPreferences());
		connBeginPointStyleFieldEditor
				.setPreferenceNames(getSelectedPreferences());
		connBeginPointSizeFieldEditor
				.setPreferenceNames(getSelectedPreferences());
		connEndPointStyleFieldEditor
				.setPreferenceNames(getSelectedPreferences());
		connEndPointSizeFieldEditor
				.setPreferenceNames(getSelectedPreferences());
	}

	/**
	 * A control is enabled only if every selected type supports its feature; with nothing
	 * selected, every control is disabled.
	 */
	protected void calculateEnabled() {
		fontAndColorsEditor
				.setFontAndFontColorEnabled(isFormatFeatureApplicable(FormatFeature.FONT));
		fontAndColorsEditor
				.setForegroundColorEnabled(isFormatFeatureApplicable(FormatFeature.FOREGROUND_COLOR));
		fontAndColorsEditor
				.setBackgroundColorEnabled(isFormatFeatureApplicable(FormatFeature.SIMPLE_BACKGROUND_COLOR));

		justificationEditor
				.setEnabled(isFormatFeatureApplicable(FormatFeature.JUSTIFY),
						propertiesComposite);
		alignmentEditor
				.setEnabled(isFormatFeatureApplicable(FormatFeature.ALIGN),
						propertiesComposite);

		shadowEditor.setEnabled(
				isFormatFeatureApplicable(FormatFeature.SHADOW),
				renderingParent);
		gradientEditor.setEnabled(
				isFormatFeatureApplicable(FormatFeature.GRADIENT),
				renderingParent);

		nameVisibilityEditor.setEnabled(
				isFormatFeatureApplicable(FormatFeature.SHOW_NAME),
				visibilityParent);

		calculateLineWidthEnabled();
		lineStyleFieldEditor.setEnabled(
				isFormatFeatureApplicable(FormatFeature.LINE_STYLE),
				rightLineDisplayParent);
		connBeginPointStyleFieldEditor.setEnabled(
				isFormatFeatureApplicable(FormatFeature.SOURCE_DECORATOR),
				leftLineDisplayParent);
		connEndPointStyleFieldEditor.setEnabled(
				isFormatFeatureApplicable(FormatFeature.TARGET_DECORATOR),
				rightLineDisplayParent);
		connBeginPointSizeFieldEditor
				.setEnabled(
						isFormatFeatureApplicable(FormatFeature.SOURCE_DECORATOR_SIZE),
						leftLineDisplayParent);
		connEndPointSizeFieldEditor
				.setEnabled(
						isFormatFeatureApplicable(FormatFeature.TARGET_DECORATOR_SIZE),
						rightLineDisplayParent);
	}

	/**
	 * Kept separate so a subclass can change how the line width control is enabled without
	 * overriding the rest.
	 */
	protected void calculateLineWidthEnabled() {
		lineWidthFieldEditor.setEnabled(
				isFormatFeatureApplicable(FormatFeature.LINE_WIDTH),
				leftLineDisplayParent);
	}

	/**
	 * All-of test over the selected types. Example: type A supports FONT and JUSTIFY, type B
	 * supports only FONT; FONT is applicable and JUSTIFY is not.
	 */
	protected boolean isFormatFeatureApplicable(FormatFeature feature) {
		if (getSelectedElements().isEmpty())
			return false;
		for (Iterator iterator = getSelectedElements().iterator(); iterator
				.hasNext();) {
			MetamodelTypeInformation element = (MetamodelTypeInformation) iterator
					.next();
			ConstFormatFeatureSet formatFeatures = getFormatFeatures(element
					.getPreferenceId());
			if (!formatFeatures.contains(feature))
				return false;
		}
		return true;
	}

	/**
	 * Features are looked up per preference id in the format preference configuration of the
	 * subclass's plugin.
	 */
	private ConstFormatFeatureSet getFormatFeatures(String preferenceId) {
		IUIApplicationPlugin plugin = getUIApplicationPlugin();
		if (plugin != null) {
			IFormatPreferenceProvider formatPreferenceProvider = plugin
					.getFormatPreferenceConfig();
			return formatPreferenceProvider.getFeatures(preferenceId);
		}

		return null;
	}

	/**
	 * Loading from the store replaces whatever the editors showed, so unapplied edits are lost
	 * here; the selection listener prompts before this when edits are pending.
	 */
	protected void reloadEditors() {
		fontAndColorsEditor.load();
		justificationEditor.load();
		alignmentEditor.load();
		shadowEditor.load();
		gradientEditor.load();
		nameVisibilityEditor.load();
		lineWidthFieldEditor.load();
		lineStyleFieldEditor.load();
		connBeginPointStyleFieldEditor.load();
		connBeginPointSizeFieldEditor.load();
		connEndPointStyleFieldEditor.load();
		connEndPointSizeFieldEditor.load();
	}

	/**
	 * Stores every registered editor and always reports success.
	 */
	public boolean performOk() {
		if (fields != null) {
			for (FieldEditor field : fields) {
				field.store();
			}
			return true;
		}
		return true;
	}

	private void applyNewSettingsToDiagram() {
		List<BaseGM> selectedType = getElementsOfSelectedType();
		// Runs through the command manager as one compound command, so the whole diagram update is
		// a single step to undo.
		ETCommandManager.getInstance().execute(
				prepareApplyNewSettingsToDiagram(selectedType));
	}

	/**
	 * For each diagram element of a selected type, it adds one command per formatting aspect. Each
	 * helper returns null when the element already matches, and GEF's CompoundCommand.add ignores
	 * null, so only real changes are queued. The line option names passed here must match the
	 * strings tested in getSetLineDisplayOptionCommand.
	 */
	protected CompoundCommand prepareApplyNewSettingsToDiagram(
			List<BaseGM> selectedType) {
		CompoundCommand command = new CompoundCommand();
		command.setLabel("Apply Formatting Changes to Active Diagram");
		for (BaseGM baseGM : selectedType) {
			command.add(getChangeColorCommand(baseGM, baseGM.getFillColor()
					.getRGB(), this.fontAndColorsEditor.getFillColor(),
					PreferenceConstants.BACKGROUND_COLOR));
			command.add(getChangeColorCommand(baseGM, baseGM.getLineColor()
					.getRGB(), this.fontAndColorsEditor.getLineColor(),
					PreferenceConstants.LINE_COLOR));
			command.add(getChangeColorCommand(baseGM, baseGM.getFontColor()
					.getRGB(), this.fontAndColorsEditor.getFontColor(),
					PreferenceConstants.FONT_COLOR));
			command.add(getFontCommand(baseGM));

			command.add(getJustificationCommand(baseGM));
			command.add(getAlignmentCommand(baseGM));
			command.add(getShadowingCommand(baseGM));
			command.add(getGradientCommand(baseGM));

			command.add(getSetLineDisplayOptionCommand(baseGM, "line_width"));
			command.add(getSetLineDisplayOptionCommand(baseGM, "line_style"));
			command.add(getSetLineDisplayOptionCommand(baseGM,
					"beginpoint_style"));
			command.add(getSetLineDisplayOptionCommand(baseGM,
					"beginpoint_size"));
			command.add(getSetLineDisplayOptionCommand(baseGM, "endpoint_style"));
			command.add(getSetLineDisplayOptionCommand(baseGM, "endpoint_size"));
		}

		return command;
	}

	/**
	 * An element is kept if it adapts to the class of any selected type; the break makes sure it
	 * is added only once, even if it matches several types.
	 */
	private List<BaseGM> getElementsOfSelectedType() {
		List<BaseGM> allElements = getAllElements();
		List<BaseGM> elementsOfSelectedType = new ArrayList<BaseGM>();
		for (BaseGM nodeGM : allElements) {
			for (Iterator iterator = getSelectedElements().iterator(); iterator
					.hasNext();) {
				MetamodelTypeInformation elementTypeInfo = (MetamodelTypeInformation) iterator
						.next();
				Class selectedClass = elementTypeInfo.getElementClass();
				Object object = nodeGM.getAdapter(selectedClass);
				if (object != null) {
					elementsOfSelectedType.add(nodeGM);
					break;
				}

			}
		}
		return elementsOfSelectedType;
	}

	private List<BaseGM> getAllElements() {
		// Casts the active diagram to DiagramEditor, so this runs only while a diagram is active.
		DiagramEditor diagramEditor = (DiagramEditor) DiagramHelper.getActiveDiagram();
		IPresentationElements allPEs = diagramEditor
				.getAllItemsIncludingNested();
		List<BaseGM> allElements = new ArrayList<BaseGM>();
		for (IPresentationElement elem : allPEs) {
			if (elem instanceof BaseGM) {
				allElements.add((BaseGM) elem);
			}
		}
		return allElements;
	}

	/**
	 * A null color from the editor means no color was chosen; the store's default under
	 * "<preferenceId>.<constant>" is used instead. For example, with preference id X and constant
	 * C the default key is "X.C". Returns null when the resulting color equals the element's
	 * current one. Otherwise it returns a command that sets the converted color string under the
	 * bare constant in the element's store.
	 */
	private PreferenceChangeCommand getChangeColorCommand(BaseGM baseGM,
			RGB oldColor, RGB newColor, String preferenceConstant) {
		IPreferenceStore store = baseGM.getPreferenceStore();
		RGB setColor = newColor != null ? newColor
				: PreferenceConverter.getDefaultColor(
						store,
						new StringBuilder(String.valueOf(baseGM.getPreferenceId())).append(".")
								.append(preferenceConstant).toString());
		if (setColor.equals(oldColor)) {
			return null;
		}
		String fillColorString = StringConverter.asString(setColor);
		PreferenceChangeCommand command = new PreferenceChangeCommand(store,
				preferenceConstant);
		command.set(fillColorString, PreferenceChangeType.SET);
		return command;
	}

	private Command getFontCommand(BaseGM baseGM) {
		// The editor works out the font this element should get; no command is made if it equals
		// the element's current font data.
		FontData newFont = this.fontAndColorsEditor.applyFontData(baseGM);
		if (newFont.equals(baseGM.getFontData())) {
			return null;
		}
		return new FontDataCommand(baseGM, newFont);
	}

	private Command getJustificationCommand(BaseGM baseGM) {
		int currentJustification = this.justificationEditor
				.getCurrentJustification();
		// Zero from the editor means no justification is chosen, so the type's default under
		// "<preferenceId>.<JUSTIFY>" is used. Example: editor 0, default 2, element at 2 gives no
		// command.
		if (currentJustification == 0) {
			currentJustification = baseGM.getPreferenceStore().getDefaultInt(
					new StringBuilder(String.valueOf(baseGM.getPreferenceId())).append(".")
							.append(PreferenceConstants.JUSTIFY).toString());
		}
		if (currentJustification != baseGM.getJustification()) {
			return new JustifyCommand(baseGM, currentJustification);
		}
		return null;
	}

	/**
	 * Alignment applies only to nodes; other elements get no command.
	 */
	private Command getAlignmentCommand(BaseGM baseGM) {
		if (!(baseGM instanceof NodeGM)) {
			return null;
		}
		int currentJustification = this.alignmentEditor
				.getCurrentJustification();
		// As with justification, zero from the editor falls back to the type's default alignment.
		if (currentJustification == 0) {
			currentJustification = baseGM.getPreferenceStore().getDefaultInt(
					new StringBuilder(String.valueOf(baseGM.getPreferenceId())).append(".")
							.append(PreferenceConstants.ALIGN).toString());
		}
		if (currentJustification != baseGM.getAlignment()) {
			return new AlignCommand(baseGM, currentJustification);
		}
		return null;
	}

	private Command getShadowingCommand(BaseGM baseGM) {
		if (!(baseGM instanceof NodeGM)) {
			return null;
		}
		NodeGM nodeGM = (NodeGM) baseGM;
		Boolean showShadow = this.shadowEditor.getBooleanValue();
		// A null value is the tristate editor's undecided state; the type's default shadow setting
		// decides instead.
		if (showShadow == null) {
			showShadow = Boolean.valueOf(baseGM
					.getPreferenceStore()
					.getDefaultBoolean(
							new StringBuilder(String.valueOf(baseGM.getPreferenceId())).append(
									".").append(PreferenceConstants.SHADOWING).toString()));
		}
		// The command gets no target value, so it is created only when the wanted state differs
		// from what the node displays now.
		if (showShadow.booleanValue() != nodeGM.isDisplayShadow()) {
			return new ShadowCommand(nodeGM);
		}
		return null;
	}

	private Command getGradientCommand(BaseGM baseGM) {
		if (!(baseGM instanceof NodeGM)) {
			return null;
		}
		NodeGM nodeGM = (NodeGM) baseGM;
		Boolean showGradient = this.gradientEditor.getBooleanValue();
		// A null value falls back to the type's default gradient setting, and the command below is
		// created only when the wanted state differs from the node's.
		if (showGradient == null) {
			showGradient = Boolean.valueOf(baseGM
					.getPreferenceStore()
					.getDefaultBoolean(
							new StringBuilder(String.valueOf(baseGM.getPreferenceId())).append(
									".").append(PreferenceConstants.GRADIENT).toString()));
		}
		if (showGradient.booleanValue() != nodeGM.isDisplayGradient()) {
			return new GradientCommand(nodeGM);
		}
		return null;
	}

	/**
	 * Returns a new list of the selected type descriptors, or an empty list that cannot be changed
	 * when nothing is selected yet.
	 */
	protected List<MetamodelTypeInformation> getSelectedElements() {
		if (this.treeSelection == null)
			return Collections.EMPTY_LIST;
		return new ETArrayList(this.treeSelection.toArray(),
				MetamodelTypeInformation.class);
	}

	protected ArrayList<String> getSelectedPreferences() {
		ArrayList<String> preferences = new ArrayList<String>();
		for (MetamodelTypeInformation modelType : getSelectedElements()) {
			preferences.add(modelType.getPreferenceId());
		}
		return preferences;
	}

	/**
	 * Registers the editor with the page and also keeps it for performOk.
	 */
	protected void addField(FieldEditor editor) {
		super.addField(editor);
		this.fields.add(editor);
	}

	/**
	 * Picks the command by option name; empty editor text means no choice and gives null. Editor
	 * text is parsed directly, so line width must be an integer string and style or size text must
	 * be an exact enum constant name. Line style is used only if every selected type supports it:
	 * connections get a line style command and nodes a border style command with the same value.
	 * Point options apply only to connections, with true marking the begin point and false the end
	 * point.
	 */
	private Command getSetLineDisplayOptionCommand(BaseGM gm, String commandName) {
		if ((commandName.equals("line_width"))
				&& (this.lineWidthFieldEditor.getText().length() != 0)) {
			return new SetLineWidthCommand(gm,
					Integer.parseInt(this.lineWidthFieldEditor.getText()));
		}

		if ((commandName.equals("line_style"))
				&& (isFormatFeatureApplicable(FormatFeature.LINE_STYLE))
				&& (this.lineStyleFieldEditor.getText().length() != 0)) {
			if ((gm instanceof ConnectionGM))
				return new SetLineStyleCommand(
						(ConnectionGM) gm,
						ConnectionLineStyle.valueOf(this.lineStyleFieldEditor
								.getText()));
			if ((gm instanceof NodeGM)) {
				return new SetBorderStyleCommand(
						(NodeGM) gm,
						ConnectionLineStyle.valueOf(this.lineStyleFieldEditor
								.getText()));
			}
		}

		if ((gm instanceof ConnectionGM)) {
			if ((commandName.equals("beginpoint_style"))
					&& (this.connBeginPointStyleFieldEditor.getText().length() != 0))
				return getSetLinePointStyleCommand(
						(ConnectionGM) gm,
						ConnectionPointStyle
								.valueOf(this.connBeginPointStyleFieldEditor
										.getText()), true);
			if ((commandName.equals("beginpoint_size"))
					&& (this.connBeginPointSizeFieldEditor.getText().length() != 0))
				return getSetLinePointSizeCommand(
						(ConnectionGM) gm,
						ConnectionPointSize
								.valueOf(this.connBeginPointSizeFieldEditor
										.getText()), true);
			if ((commandName.equals("endpoint_style"))
					&& (this.connEndPointStyleFieldEditor.getText().length() != 0))
				return getSetLinePointStyleCommand(
						(ConnectionGM) gm,
						ConnectionPointStyle
								.valueOf(this.connEndPointStyleFieldEditor
										.getText()), false);
			if ((commandName.equals("endpoint_size"))
					&& (this.connEndPointSizeFieldEditor.getText().length() != 0))
				return getSetLinePointSizeCommand(
						(ConnectionGM) gm,
						ConnectionPointSize
								.valueOf(this.connEndPointSizeFieldEditor
										.getText()), false);
		}
		return null;
	}

	/**
	 * Overridable so a subclass can supply its own point style command.
	 */
	protected Command getSetLinePointStyleCommand(ConnectionGM gm,
			ConnectionPointStyle style, boolean source) {
		return new SetLinePointStyleCommand(gm, style, source);
	}

	/**
	 * Overridable so a subclass can supply its own point size command.
	 */
	protected Command getSetLinePointSizeCommand(ConnectionGM gm,
			ConnectionPointSize size, boolean source) {
		return new SetLinePointSizeCommand(gm, size, source);
	}

	private void packPropertiesComposite() {
		propertiesComposite.pack();
		// The formatting controls are shown only while at least one type is selected.
		propertiesComposite.setVisible(getSelectedElements().size() > 0);
	}
}

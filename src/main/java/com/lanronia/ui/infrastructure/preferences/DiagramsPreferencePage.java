/*
 * Preference page for diagram options. It is split into settings for all diagrams, defaults for
 * new diagrams, and a startup option, each bound by key to the plugin's preference store. Beside
 * the page's button bar it adds a Help link and an Apply to Diagram button. The button builds one
 * compound command from the line layout, case shift, grid, transparency and snap editors, and runs
 * it through ETCommandManager against the active diagram editor.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.commons.text.TextCaseHandler;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.CaseShiftCommand;
import com.lanronia.ui.infrastructure.gef.commands.LayoutCommand;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DiagramLayoutChangeEP;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.ShowGridCommand;
import com.lanronia.ui.infrastructure.gef.ui.actions.SnapToGridCommand;
import com.lanronia.ui.infrastructure.gef.ui.actions.ToggleTransparentContainersCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;

public class DiagramsPreferencePage extends FieldEditorPreferencePage implements
      IWorkbenchPreferencePage
{
   /**
    * Kept in fields because the apply command reads these five editors directly; the other editors
    * are only registered with addField.
    */
   private ETComboFieldEditor lineStyleEditor;
   private ETComboFieldEditor caseShiftEditor;
   private BooleanFieldEditor showGridEditor;
   private BooleanFieldEditor showTransparentEditor;
   private BooleanFieldEditor snapGridEditor;
   /**
    * Text for button to apply settings the the active diagram 
    */
   private final static String APPLY_TO_DIAGRAM = "A&pply to Diagram"; //$NON-NLS-1$
   private final static String APPLY_TO_DIAGRAM_TOOLTIP = "Apply Settings to the Active Diagram"; //$NON-NLS-1$

   public DiagramsPreferencePage()
   {
      super(GRID);
      // Every key below is read from and written to the InfrastructurePlugin store.
      setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
      setDescription("Preferences for diagrams."); //$NON-NLS-1$
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
    */
   public void createFieldEditors()
   {
      Composite composite = new Composite(getFieldEditorParent(), SWT.NONE);
      GridLayout layout = new GridLayout(1, false);
      layout.marginBottom = 15;
      // The negative margin shifts the content left by five pixels.
      layout.marginLeft = -5;
      composite.setLayout(layout);

      // == create the "all Diagrams" group  ===

      Group allGroup = new Group(composite, SWT.SHADOW_IN);
      allGroup.setText("Options for all diagrams"); //$NON-NLS-1$
      Composite allComposite = new Composite(allGroup, SWT.SHADOW_IN);
      GridLayout layout_all = new GridLayout(1, false);
      layout_all.marginLeft = -5;
      layout_all.marginWidth = 11;
      layout_all.verticalSpacing = 15;

      // layout the diagram layout combobox
      Composite layoutComposite = new Composite(allComposite, SWT.NONE);
      GridLayout layout_diagramLayout = new GridLayout(2, false);
      layoutComposite.setLayout(layout_diagramLayout);
      // Stored under the key GlobalLayoutWarning; the choices are always and prompt.
      FieldEditor editor = new ETComboFieldEditor("GlobalLayoutWarning", //$NON-NLS-1$
            "Automatically perform diagram &layout:", layoutComposite, //$NON-NLS-1$
            ETComboFieldEditor.PROMPT_ALWAYSPROMPT);
      addField(editor);

      // layout the "allow multi-drop" box
      editor = new BooleanFieldEditor("MultiDropCreation", //$NON-NLS-1$
            "Enable &multi-drop on object creation", SWT.NONE, allComposite); //$NON-NLS-1$
      addField(editor);

      // layout the "overwrite Eclipse moving" checkbox
      editor = new BooleanFieldEditor("OverrideObjectMovementHotkeys", //$NON-NLS-1$
            "O&verride Eclipse hot-key object movement", SWT.NONE, allComposite); //$NON-NLS-1$
      addField(editor);

      // Bind and display the layout for all diagrams group
      allGroup.setLayout(layout_all);

      // == create the "new Diagrams" group  ===

      Group newGroup = new Group(composite, SWT.SHADOW_IN);
      newGroup.setText("Options for new diagrams"); //$NON-NLS-1$
      Composite newComposite = new Composite(newGroup, SWT.SHADOW_IN);
      GridLayout layout_new = new GridLayout(1, false);
      layout_new.marginLeft = -5;
      layout_new.marginWidth = 11;
      layout_new.verticalSpacing = 15;

      // Bind and display the layout for new diagrams group
      newGroup.setLayout(layout_new);

      // layout the style comboboxes
      Composite styleComposite = new Composite(newComposite, SWT.NONE);
      GridLayout layout_style = new GridLayout(2, false);
      styleComposite.setLayout(layout_style);

      // The combo offers Curved, Elbowed and Straight, which getLineStyleCommand maps to layout
      // kinds.
      lineStyleEditor = new ETComboFieldEditor("LineRoutingStyle", //$NON-NLS-1$
            "Default line la&yout:", styleComposite, ETComboFieldEditor.ROUTING_TYPES); //$NON-NLS-1$
      addField(lineStyleEditor);

      // Filled from TextCaseHandler's user strings, so getCaseShiftCommand can map the chosen text
      // back with valueFromUserString.
      caseShiftEditor = new ETComboFieldEditor("DiagramTextCase", //$NON-NLS-1$
            "Default case shi&ft:", styleComposite, TextCaseHandler.getUserStrings()); //$NON-NLS-1$
      addField(caseShiftEditor);

      // layout the "show grid" checkbox
      showGridEditor = new BooleanFieldEditor("ShowGrid", "Show &grid lines", SWT.NONE, newComposite); //$NON-NLS-1$ //$NON-NLS-2$
      addField(showGridEditor);

      // layout the "transparent nested" checkbox
      showTransparentEditor = new BooleanFieldEditor("GridObjectsTransparent", //$NON-NLS-1$
            "Show parent objects as &transparent when grid lines are displayed", SWT.NONE, newComposite); //$NON-NLS-1$
      addField(showTransparentEditor);

      // layout the "snap to grid" checkbox
      snapGridEditor = new BooleanFieldEditor("UseSnapToGrid", "&Snap objects to grid", //$NON-NLS-1$ //$NON-NLS-2$
            SWT.NONE, newComposite);
      addField(snapGridEditor);

      // Sits outside both groups, directly in the page composite.
      Composite openComposite = new Composite(composite, SWT.NONE);
      GridLayout openLayout = new GridLayout(1, false);
      openLayout.marginLeft = -5;

      // layout the "open last diagram" checkbox
      BooleanFieldEditor diagramFieldEditor = new BooleanFieldEditor("OpenLastDiagramOnStartup", //$NON-NLS-1$
            "&Open last used diagram when starting application", openComposite); //$NON-NLS-1$
      addField(diagramFieldEditor);

      openComposite.setLayout(openLayout);
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
    */
   public void init(IWorkbench workbench)
   {
   }

   /**
    * contributeHelpLink must run first. It replaces the bar's layout with a two-column GridLayout,
    * and the apply button then casts that layout and widens it by two, to four columns.
    */
   protected void contributeButtons(Composite parent)
   {
      contributeHelpLink(parent);
      contributeApplyToDiagramButton(parent);
   }

   /**
    * Left empty; help is offered through performHelp, which the Help link calls.
    */
   protected void initHelp()
   {
      // do nothing, we will handle this
   }

   /**
    * Final, so subclasses cannot replace the help context shown for this page.
    */
   @Override
   public final void performHelp()
   {
      IContext context = HelpSystem
            .getContext("com.lanronia.help.HIDD_HELP_DIAGRAM_PREFERENCES"); //$NON-NLS-1$
      // Shows the context's help at coordinates 10, 50.
      WorkbenchHelpSystem.getInstance().displayContext(context, 10, 50);
   }

   /**
    * Create Help Link
    * 
    * @param parent
    */
   private void contributeHelpLink(Composite parent)
   {
      Composite c = parent;
      c.setLayout(new GridLayout(2, false));
      c.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

      // The <a> markup renders Help as a hyperlink, and selecting it calls performHelp.
      Link helpLink = new Link(c, SWT.NONE);
      String text = "<a>Help</a>"; //$NON-NLS-1$
      helpLink.setText(text);
      // Left-aligned and grabbing spare width, which pushes the controls added after it to the
      // right.
      helpLink.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, true));
      helpLink.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            performHelp();
         }
      });
   }

   /**
    * Create button control that will apply the settings to the active diagram
    * 
    * @param parent
    */
   private void contributeApplyToDiagramButton(Composite parent)
   {
      Button applyToDiagram = new Button(parent, SWT.PUSH);
      GridLayout layout = (GridLayout) parent.getLayout();
      // The bar's GridLayout must gain columns for the button added here. The cast relies on the
      // layout set by contributeHelpLink.
      layout.numColumns = layout.numColumns + 2;
      applyToDiagram.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
      applyToDiagram.setText(APPLY_TO_DIAGRAM);
      applyToDiagram.setToolTipText(APPLY_TO_DIAGRAM_TOOLTIP);
      // Enablement is decided once, when the page is built. A diagram opened or closed later does
      // not change it.
      applyToDiagram.setEnabled(DiagramHelper.getActiveDiagram() != null);
      applyToDiagram.addSelectionListener(new SelectionAdapter()
      {

         public void widgetSelected(SelectionEvent e)
         {
            applyNewSettingsToDiagram();
         }
      });

   }

   private void applyNewSettingsToDiagram()
   {
      // Runs the five settings as one compound command through the application's command manager.
      ETCommandManager.getInstance().execute(prepareApplyNewSettingsToDiagram());
   }

   /**
    * Builds fresh commands from the editors rather than from the preference store, so settings not
    * yet saved are applied. Each getter requires an active diagram that is a DiagramEditor. The
    * order is layout, case shift, grid, transparency, snap.
    */
   protected CompoundCommand prepareApplyNewSettingsToDiagram()
   {
      CompoundCommand command = new CompoundCommand();
      command.setLabel("Apply Diagram Preferences to Active Diagram"); //$NON-NLS-1$
      command.add(getLineStyleCommand());
      command.add(getCaseShiftCommand());
      command.add(getShowGridCommand());
      command.add(getShowTransparentCommand());
      command.add(getSnapToGridCommand());
      return command;
   }

   private Command getLineStyleCommand()
   {
      LayoutCommand cmd = new LayoutCommand();
      cmd.setLabel("Change Diagram Layout to Straight"); //$NON-NLS-1$
      // The diagram model is both the command's parent and the key used to find its DiagramPart.
      DiagramGM gm = ((DiagramEditor) DiagramHelper.getActiveDiagram()).getDiagram();
      cmd.setParent(gm);
      String value = lineStyleEditor.getStringValue();
      // Elbowed maps to rectilinear and Curved to curved. Any other value, such as Straight, falls
      // through to manual layout.
      if (value.equals("Elbowed")) //$NON-NLS-1$
         cmd.setLayoutKind(DiagramLayoutChangeEP.REQ_RECTILINEAR_LAYOUT);
      else if (value.equals("Curved")) //$NON-NLS-1$
         cmd.setLayoutKind(DiagramLayoutChangeEP.REQ_CURVED_LAYOUT);
      else
         cmd.setLayoutKind(DiagramLayoutChangeEP.REQ_MANUAL_LAYOUT);
      cmd.setUMLDiagramPart((DiagramPart) ((DiagramEditor) DiagramHelper.getActiveDiagram())
            .getEditPart(gm));
      return cmd;
   }

   private Command getCaseShiftCommand()
   {
      // Converts the combo's display text back to a TextCaseHandler for the case shift.
      TextCaseHandler handler = TextCaseHandler.valueFromUserString(caseShiftEditor
            .getStringValue());
      return new CaseShiftCommand((DiagramEditor) DiagramHelper
            .getActiveDiagram(), handler);
   }

   private Command getShowGridCommand()
   {
      // Uses the checkbox state shown on the page, which may not be saved yet.
      return new ShowGridCommand((DiagramEditor) DiagramHelper.getActiveDiagram(), showGridEditor
            .getBooleanValue());
   }

   private Command getShowTransparentCommand()
   {
      // Follows the grid command's pattern: the active editor plus the checkbox's current state.
      return new ToggleTransparentContainersCommand((DiagramEditor) DiagramHelper
            .getActiveDiagram(), showTransparentEditor.getBooleanValue());
   }

   private Command getSnapToGridCommand()
   {
      // Follows the same pattern for snapping: the active editor plus the current checkbox state.
      return new SnapToGridCommand((DiagramEditor) DiagramHelper.getActiveDiagram(), snapGridEditor
            .getBooleanValue());
   }

}

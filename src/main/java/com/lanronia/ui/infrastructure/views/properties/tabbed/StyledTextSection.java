package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.commands.SetAttributeValueCommand;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.IWorkspaceEventListener;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceAttribute;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.support.StyledTextPopupMenu;
import com.lanronia.ui.infrastructure.support.StyledTextToolbar;
import com.lanronia.ui.infrastructure.widgets.descedit.ETStyledText;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property sheet section used to edit the styled text of an IDocumentable element.
 */
public abstract class StyledTextSection extends RefreshingPropertySection
{
    /** The documented element being viewed */
    protected IDocumentable element;

    /** Property Attribute used for basic description editing */
    protected WorkspaceAttribute attribute;

    /** Whether the controls (but not content) have been initialized */
    protected boolean controlsInitialized;

    /** Main control */
    protected Composite parent;

    /** The styled text control used to edit the description */
    protected ETStyledText text;

    /** The toolbar */
    protected StyledTextToolbar toolbar;

    /** The context menu */
    protected StyledTextPopupMenu contextMenu;

    /** Check box used to override the standards enforced by the binding source */
    protected Button overrideButton;

    /**
     * Creates the section and registers its refresh handlers.
     */
    public StyledTextSection()
    {
        // Documentation changes reload the text only when neither the text nor the toolbar has
        // focus, so text being typed is not overwritten.
        addRefreshHandler(new DocumentationModifiedRefreshHandler(this) {
            @Override
            public void onDocumentationModified(IElement ele)
            {
                super.onDocumentationModified(ele);
                // Only changes to this section's own element are handled.
                if (ele.isSame(getSection().getElement()))
                {
                    Control focus = Display.getCurrent().getFocusControl();
                    if (focus != text && focus != toolbar.getToolbar())
                    {
                        setStyledText();
                    }
                }
            }
        });
        addRefreshHandler(new WorkspaceDocumentationRefreshHandler());
        addRefreshHandler(new BindingSourceModifiedHandler(this));
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBindingTarget.class));
    }

    /** {@inheritDoc} */
    @Override
    public void createControls(Composite parentComposite, TabbedPropertySheetPage tabbedPropertySheetPage)
    {
        // Wrap the controls in a composite that forwards focus to the styled text
        parent = new Composite(parentComposite, parentComposite.getStyle()) {
            @Override
            public boolean setFocus()
            {
                // text is created on the first setInput, so focus must not be requested on this
                // composite before then.
                return text.setFocus();
            }
        };

        // Matches the page background so the wrapper composite does not show.
        parent.setBackground(parentComposite.getBackground());

        super.createControls(parent, tabbedPropertySheetPage);
    }

    /** Forces extra space to be used */
    @Override
    public boolean shouldUseExtraSpace()
    {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public IElement getElement()
    {
        // The documentable adapter takes precedence when it is also an IElement.
        if (element instanceof IElement)
        {
            return (IElement) element;
        }
        return super.getElement();
    }

    /** {@inheritDoc} */
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection)
    {
        super.setInput(part, selection);

        // Fails fast unless the selection is structured and its first element is adaptable. An
        // empty selection has a null first element and fails here.
        Assert.isTrue(selection instanceof IStructuredSelection);
        Object input = ((IStructuredSelection) selection).getFirstElement();
        Assert.isTrue(input instanceof IAdaptable);

        // This can be null if the input has no IDocumentable adapter.
        element = ((IAdaptable) input).getAdapter(IDocumentable.class);

        // Controls are built once, for the first input only. Whether the override checkbox exists
        // depends on that first element, and later inputs reuse the same controls.
        if (!controlsInitialized)
        {
            initializeControls();
            controlsInitialized = true;
        }

        setStyledText();
    }

    /**
     * Initialize {@link #parent} with the main description editing controls
     */
    private void initializeControls()
    {
        // Set the main container layout
        parent.setLayout(new GridLayout());
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.heightHint = 100;
        // Small size hints plus fill-and-grab let the text area expand without forcing a large
        // preferred size.
        gridData.widthHint = 100;

        // Add the formatting toolbar
        toolbar = new StyledTextToolbar(parent);
        toolbar.create();
        getWidgetFactory().adapt(toolbar.getToolbar());
        // Listeners attach only to the tool items that exist at this point.
        addToolbarListeners();

        // If this element is bound to another element, add the override target standards button
        if ((element instanceof IBindingTarget) && !((IBindingTarget) element).isInvisibleTarget())
        {
            String label = MessageFormat.format(Messages.getString("StyledTextSection.Button.OVERRIDE"), getName());
            overrideButton = getWidgetFactory().createButton(parent, label, SWT.CHECK);
            overrideButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    Button btn = (Button) e.getSource();
                    // The click can be processed after the section is disposed, so a disposed
                    // button is ignored.
                    if (!btn.isDisposed())
                    {
                        String name = MessageFormat.format(Messages.getString("StyledTextSection.Command.OVERRIDE"), getName());
                        // getSelection already holds the new checked state after the click.
                        Command command = getChangeOverrideCommand(name, btn.getSelection());
                        ETCommandManager.getInstance().execute(command);
                    }
                }
            });
        }

        // Add the main styled text control with its listeners
        text = new ETStyledText(parent);
        // The toolbar is bound to the text before any listener can fire.
        toolbar.setWidget(text);
        getWidgetFactory().adapt(text);
        text.setLayoutData(gridData);
        addStyledTextListeners();

        // Finally, add the right-click context menu with its listeners
        contextMenu = new StyledTextPopupMenu(text);
        contextMenu.create();
        addContextMenuListeners();
    }

    /** {@inheritDoc} */
    @Override
    public void refresh()
    {
        // Editability is updated before the text is reloaded.
        enableControls();

        Control focus = Display.getCurrent().getFocusControl();
        // If the user is not working in the text or toolbar, reloading is harmless.
        if (focus != text && focus != toolbar.getToolbar())
        {
            setStyledText();
        }
        else
        {
            // Keeps the selection range (x = start, y = end offset) so focus and selection survive
            // the reload while the user is editing.
            Point currentSelection = text.getSelection();
            setStyledText();
            text.setFocus();
            text.setSelection(currentSelection);
        }
    }

    /**
     * Enables or disables the controls for the section based on the state of the business model
     */
    private void enableControls()
    {
        // Editable by default; only a bound target whose source enforces standards can be locked.
        boolean enableText = true;

        // If this element is bound to another element, handle the disabling of the override target standards button
        if ((element instanceof IBindingTarget) && overrideButton != null)
        {
            boolean enableOverrideButton = false;

            IBinding binding = ((IBindingTarget) element).getIncomingBinding();
            if (binding != null && binding.getSource() instanceof IBusinessElement)
            {
                // Read-only exactly when the source enforces standards and override is off.
                enableText = !isEnforceStandards((IBusinessElement) binding.getSource()) || isOverrideStandards();
                // Overriding is offered only when there are enforced standards to override.
                enableOverrideButton = isEnforceStandards((IBusinessElement) binding.getSource());
            }

            overrideButton.setEnabled(enableOverrideButton);
            // The checkbox always mirrors the model's override state, even when disabled.
            overrideButton.setSelection(isOverrideStandards());
        }

        text.setEditable(enableText);
    }

    /**
     * Applies formatting to the element.
     */
    private void changeFormatting(String actionText)
    {
        Command changeFormatting = getChangeStyledTextCommand();
        if (changeFormatting == null)
        {
            // With no command, the toolbar action text is also left as it was.
            return;
        }

        changeFormatting.setLabel("Change " + actionText); //$NON-NLS-1$
        ETCommandManager.getInstance().execute(changeFormatting);
        // Clears the consumed action so the next toolbar click sets its own.
        toolbar.setActionText(""); //$NON-NLS-1$
    }

    /**
     * Applies changed styled text to the element.
     */
    private void changeStyledText()
    {
        // A read-only text is never written back, so locked targets are not changed by focus or
        // mouse events.
        if (text.getEditable())
        {
            ETCommandManager.getInstance().execute(getChangeStyledTextCommand());
        }
    }

    /**
     * Returns the command responsible for applying changes to the element.
     * 
     * @return the change command
     */
    protected Command getChangeStyledTextCommand()
    {
        Command command = createChangeStyledTextCommand();

        // If this element is the source of a binding that enforces standards, chain commands propagating the text to the targets
        if (command != null && element instanceof IBusinessElement)
        {
            IBusinessElement businessElement = (IBusinessElement) element;

            // Propagation to targets happens only when the element is a binding source that
            // enforces standards.
            if (businessElement.getOutgoingBinding() != null && isEnforceStandards(businessElement))
            {
                for (IElement target : businessElement.getOutgoingBinding().getTargets())
                {
                    Command autoCommand = ((IBindingTarget) target).getPropertyPropagationCommand(businessElement, getAttribute(),
                            text.convertToHTML(), false, true);
                    // GEF chain joins the commands, so the element change and every target update
                    // run as one command.
                    command = command.chain(autoCommand);
                }
            }
        }

        return command;
    }

    /** Adds listeners to the toolbar items that apply the chosen formatting */
    private void addToolbarListeners()
    {
        // The action text is read from the toolbar at click time, not when the listener is
        // attached.
        for (ToolItem item : toolbar.getToolbar().getItems())
        {
            SelectionListener sl = new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    changeFormatting(toolbar.getActionText());
                }
            };
            item.addSelectionListener(sl);
        }
    }

    /**
     * Helper method which attaches listeners to the styled text control.
     */
    private void addStyledTextListeners()
    {
        text.addMouseTrackListener(new MouseTrackAdapter() {
            @Override
            public void mouseExit(MouseEvent e)
            {
                // Pending edits are committed whenever the pointer leaves, focus is lost, Ctrl is
                // pressed or the context menu opens.
                changeStyledText();
            }
        });

        text.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e)
            {
                changeStyledText();
            }
        });

        text.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // Pressing Ctrl commits the text first, so a following Ctrl shortcut acts on saved
                // content.
                if (e.keyCode == SWT.CTRL)
                {
                    changeStyledText();
                }
            }

            @Override
            public void keyReleased(KeyEvent e)
            {
                String actionText = null;
                if (e.character == 0x02)
                {
                    actionText = Messages.getString("ColorsAndFontsPropertySection.BOLD"); //$NON-NLS-1$
                }
                else if (e.stateMask == SWT.CTRL && e.character == '\t')
                {
                    actionText = Messages.getString("ColorsAndFontsPropertySection.ITALIC"); //$NON-NLS-1$
                }
                else if (e.character == 0x15)
                {
                    actionText = Messages.getString("ColorsAndFontsPropertySection.UNDERLINE"); //$NON-NLS-1$
                }
                if (actionText != null)
                {
                    changeFormatting(actionText);
                }
            }
        });
    }

    /**
     * Adds a listener that applies pending text changes when the context menu is shown.
     */
    private void addContextMenuListeners()
    {
        contextMenu.getMenu().addMenuListener(new MenuAdapter() {
            @Override
            public void menuShown(MenuEvent e)
            {
                // Commits pending edits before any context menu action works on the text.
                changeStyledText();
            }
        });
    }

    /**
     * Returns the styled text control for this property section.
     * @return the control
     */
    public ETStyledText getStyledTextControl()
    {
        return text;
    }

    /**
     * Handles workspace attribute modified events for the edited attribute
     */
    class WorkspaceDocumentationRefreshHandler implements Registrar
    {
        /** Access to the workspace modified events */
        IWorkspaceEventListener sink = new WorkspaceEventsAdapter() {
            @Override
            public void onWorkspaceAttributeModified(Workspace space, WorkspaceAttribute attr)
            {
                // Both comparisons are by reference, not by equals.
                if (element == space && attr == attribute)
                {
                    executeRefreshCommand();
                }
            }
        };

        /** {@inheritDoc} */
        @Override
        public void register()
        {
            WorkspaceEventDispatcher.INSTANCE.register(sink);
        }

        /** {@inheritDoc} */
        @Override
        public void revoke()
        {
            WorkspaceEventDispatcher.INSTANCE.revoke(sink);
        }
    }

    /**
     * Returns the command responsible for applying changes to the elements override target standards property.
     * 
     * @param commandName the name of the command for undo/redo purposes
     * @param override the new override standards state value
     * @return the change command
     */
    protected Command getChangeOverrideCommand(String commandName, boolean override)
    {
        // Create the override property command
        Command command = new SetAttributeValueCommand(commandName, (BaseElement) getElement(), getOverride(), Boolean.toString(override));

        // If switching into auto mode, issue a command to propagate properties
        if (override == false)
        {
            // Clearing override reverts the target to the source text. The cast holds because the
            // override checkbox exists only for binding targets.
            IBinding binding = ((IBindingTarget) element).getIncomingBinding();
            if ((binding != null) && (binding.getSource() instanceof IBusinessElement))
            {
                Command autoCommand = ((IBindingTarget) element).getPropertyPropagationCommand((IBindable) binding.getSource(),
                        getAttribute(), getSourceStyledText(binding.getSource()), true, false);
                // Chained so setting the flag and propagating the source text execute together.
                command = command.chain(autoCommand);
            }
        }

        return command;
    }

    /**
     * Sets the styledlabel control based on the current element.  This is left to the implementer to control
     */
    protected abstract void setStyledText();

    /**
     * Returns the command responsible for applying styled text changes on the control.
     * 
     * @return the change command
     */
    protected abstract Command createChangeStyledTextCommand();

    /**
     * Returns true if the element should enforce standards from the source element.
     * 
     * @param businessElement the source element.
     * @return true, if the standards are enforced
     */
    protected abstract boolean isEnforceStandards(IBusinessElement businessElement);

    /**
     * Returns the styled text from the source element.
     * 
     * @param sourceElement the source element.
     * @return the styled text
     */
    protected abstract String getSourceStyledText(IElement sourceElement);

    /**
     * @return true if override style attribute is set to true 
     */
    protected abstract boolean isOverrideStandards();

    /**
     * Attribute of the element being edited
     */
    protected abstract String getAttribute();

    /**
     * Override attribute of the element being edited
     */
    protected abstract String getOverride();

    /**
     * Name of the value being edited
     */
    protected abstract String getName();
}

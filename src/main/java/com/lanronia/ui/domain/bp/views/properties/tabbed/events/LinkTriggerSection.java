/*
 * Property section for a link trigger, with two fields: its link id and the name of its referenced
 * process. The link id is edited through a generic string-attribute listener. The process
 * reference is edited through a custom commit that issues an UpdateTriggerProcessRefCommand via
 * ETCommandManager. A push button points the page site's selection provider at the referenced
 * process and then runs PropertiesAction. The section also refreshes whenever any IBPMessage is
 * modified.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateTriggerProcessRefCommand;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class LinkTriggerSection extends ElementPropertySection<BPEventTrigger>
{
    private Text linkidText;
    private Text processrefText;

    /**
     * The page site is captured in createControls and used later by onProcessButtonPressed, so
     * that button handler depends on createControls having run.
     */
    private IPageSite site;

    public LinkTriggerSection()
    {
        super(BPEventTrigger.class);
        // Refresh whenever any message is modified
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPMessage.class));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#createControls(org .eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
     */
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
    {
        super.createControls(parent, aTabbedPropertySheetPage);

        // This stores the site whose selection provider the button handler later replaces.
        site = aTabbedPropertySheetPage.getSite();

        Composite c1 = getPageAs().getControllingComposite();

        getWidgetFactory().createLabel(c1, "&Link Id:");
        linkidText = createTextControl(c1);
        // The link id field is bound by attribute name ("linkId"), so renaming the model property
        // requires changing this string.
        addTextControlListeners(linkidText, new RefreshingPropertySection.StringAttributeListener(this, "Change Trigger Link Id", "linkId", linkidText));

        Label l = getWidgetFactory().createLabel(c1, "&Process ref:");
        GridData d = new GridData();
        // The process-ref label is given its own GridData with a negative vertical indent, which
        // shifts it up by three pixels within its cell.
        d.verticalIndent = -3;
        l.setLayoutData(d);

        processrefText = createTextControl(c1);
        d = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // The height hint fixes the process-ref field at 16 pixels, and it fills the row
        // horizontally, taking any spare width.
        d.heightHint = 16;
        processrefText.setLayoutData(d);
        addTextControlListeners(processrefText, new RefreshingPropertySection.TextControlCommitListener(this)
        {
            public void commit()
            {
                // The field text is compared with the same string that refresh displays, so
                // committing unchanged text issues no command. For example, with no process
                // reference both sides are "", and nothing is executed.
                if (getProcessRefAsString().equals(processrefText.getText()))
                {
                    return;
                }
                // The raw field text is handed to the command as the new reference. How that text
                // becomes a process is left to UpdateTriggerProcessRefCommand.
                Command command = new UpdateTriggerProcessRefCommand(processrefText.getText(), LinkTriggerSection.this.getElement());
                ETCommandManager.getInstance().execute(command);
            }
        });

        // The button is created with an empty label. Its visible text or tooltip comes from
        // setupPropertyButton.
        Button refButton = getWidgetFactory().createButton(c1, "", SWT.PUSH);
        setupPropertyButton(refButton, "Display Properties for Process");

        refButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                onProcessButtonPressed();
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#refresh()
     */
    @Override
    public void refresh()
    {
        // Only the link id field is checked for disposal before both fields are written.
        if (linkidText.isDisposed())
        {
            return;
        }

        // A null link id is shown as empty text, since Text.setText rejects null.
        if (getElement().getLinkId() != null)
        {
            linkidText.setText(getElement().getLinkId());
        }
        else
        {
            linkidText.setText("");
        }

        // The shared helper is used here so that the displayed text matches exactly what commit
        // compares against.
        processrefText.setText(getProcessRefAsString());
    }

    /**
     * Returns the referenced process's name, or "" when there is no reference. Text.setText is
     * therefore never handed null from this path.
     */
    private String getProcessRefAsString()
    {
        String str = "";
        if (getElement().getProcessRef() != null)
        {
            str = getElement().getProcessRef().getName();
        }
        return str;
    }

    /**
     * Does nothing when the trigger has no process reference. Otherwise the site's selection
     * provider is replaced, and it stays replaced after the action runs.
     */
    protected void onProcessButtonPressed()
    {
        if (getElement().getProcessRef() != null)
        {
            // Redirect the properties view to the referenced process
            site.setSelectionProvider(new ProcessSelectionProvider());

            // Call the global properties action with our part
            PropertiesAction action = new PropertiesAction();
            // The action is given this section's part as the active part, with no action argument.
            // It then runs against the selection provided through the replaced provider.
            action.setActivePart(null, getPart());
            action.run();
        }
    }

    /**
     * Selection provider that exposes only the trigger's current process. The selection is
     * computed on each call, so it follows the reference at the moment it is asked. It never
     * notifies listeners and ignores attempts to set the selection.
     */
    private class ProcessSelectionProvider implements ISelectionProvider
    {

        public void addSelectionChangedListener(ISelectionChangedListener listener)
        {
        }

        public ISelection getSelection()
        {
            // The reference is checked again at call time. If it has been cleared since the button
            // was pressed, an empty selection is returned.
            if (getElement().getProcessRef() != null)
            {
                return new StructuredSelection(getElement().getProcessRef());
            }
            return new StructuredSelection();
        }

        public void removeSelectionChangedListener(ISelectionChangedListener listener)
        {
        }

        public void setSelection(ISelection selection)
        {
        }

    }
}

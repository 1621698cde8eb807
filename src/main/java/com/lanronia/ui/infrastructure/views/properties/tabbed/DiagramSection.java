/*
 * Shows a diagram's version and author in editable text fields, and its creation and modification
 * dates read-only, for the diagram adapted from the current selection. setInput stores that
 * diagram, which refresh and the commit listeners then read, so createControls and setInput must
 * both run before either of them. Edits are committed as undoable commands through the shared
 * command manager. The refresh handler added in the constructor listens for diagram events and
 * starts a refresh only when an event concerns the displayed diagram.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;
import com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property page for displaying/modifying Diagram-specific information.
 */
public class DiagramSection extends RefreshingPropertySection
{
    // diagram selected in properties view
    protected IProxyDiagram diagram = null;
    
    // properties text fields
    private Text version = null;
    private Text author = null;
    private Text creationDate = null;
    private Text modifiedDate = null;

    protected DiagramEventsHandler diagramEventsHandler;

    /**
     * Default constructor for DiagramSection 
     */
    public DiagramSection()
    {
        super();
        // The handler's sink joins the dispatcher only when register is called, so creating the
        // handler here subscribes to nothing yet.
        addRefreshHandler(new DiagramRefreshHandler());
    }

    /**
     * RefreshHandler class for DiagramSection
     */
    class DiagramRefreshHandler implements Registrar
    {

        /**
         * A single sink instance is kept per handler, so revoke removes exactly the listener that
         * register added.
         */
        IDiagramEventListener sink = new DiagramEventsAdapter()
        {
            @Override
            public void onDiagramPropertyChanged(IProxyDiagram curDiagram,
                    DiagramProperty property, String oldValue, String newValue)
            {
                validateDiagram(curDiagram);
            }

            @Override
            public void onDiagramClosed(IDiagram curDiagram)
            {
                // A closed diagram is mapped to its proxy, so both events go through the same
                // comparison against the stored proxy.
                validateDiagram(curDiagram.getProxyDiagram());
            }

            private void validateDiagram(IProxyDiagram curDiagram)
            {
                // Only events for the diagram this section shows lead to a refresh; an event for
                // any other proxy returns here.
                if (!curDiagram.equals(diagram))
                    return;
                
                executeRefreshCommand();
            }
        };

        /** 
         * Call to DiagramEventDispatcher to register sink for diagram events
         */
        public void register()
        {
            DiagramEventDispatcher.INSTANCE.register(sink);
        }

        /** 
         * Call to DiagramEventDispatcher to revoke diagram event handlers  
         */
        public void revoke()
        {
            DiagramEventDispatcher.INSTANCE.revoke(sink);
        }
    }

    /**
     * Creates control widgets for property view
     * 
     * @param parent the current Property Tab
     */
    @Override
	public void createControls(Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage)
    {
        super.createControls(parent, aTabbedPropertySheetPage);

        // No named section precedes a diagram's, so this section's composite controls the tab.
        getPageAs().setControllingComposite(parent);
        Composite composite = getPageAs().getControllingComposite();
        // Two columns of unequal width, so each label and the text field created after it share
        // one row.
        composite.setLayout(new GridLayout(2, false));

        // The ampersand marks the mnemonic letter of the label.
        getWidgetFactory().createLabel(composite, "&Diagram version:");
        version = createTextControl(composite);
        addTextControlListeners(version,
                new RefreshingPropertySection.TextControlCommitListener()
                {
                    @Override
                    public void commit()
                    {
                        // SWT throws when text is read from a disposed widget, so a commit
                        // arriving after disposal is dropped.
                        if (version.isDisposed())
                            return;
                        // Unchanged text issues no command and adds nothing to the undo history;
                        // with version "1.0" and field "1.0" nothing runs, while "1.1" runs a
                        // SetVersionCommand.
                        if (version.getText().equals(diagram.getVersion()))
                            return;

                        Command command = new SetVersionCommand(diagram, version.getText());
                        ETCommandManager.getInstance().execute(command);
                    }
                });

        getWidgetFactory().createLabel(composite, "&Author:");
        author = createTextControl(composite);
        addTextControlListeners(author,
                new RefreshingPropertySection.TextControlCommitListener()
                {
                    @Override
                    public void commit()
                    {
                        if (author.isDisposed())
                            return;
                        if (author.getText().equals(diagram.getAuthor()))
                            return;

                        Command command = new SetAuthorCommand(diagram, author.getText());
                        ETCommandManager.getInstance().execute(command);
                    }
                });

        getWidgetFactory().createLabel(composite, "&Creation date:");
        // The dates have no commit listener, so they change only through refresh.
        creationDate = createTextControl(composite, SWT.READ_ONLY);

        getWidgetFactory().createLabel(composite, "Last &modification date:");
        modifiedDate = createTextControl(composite, SWT.READ_ONLY);
    }

    @Override
	public void setInput(IWorkbenchPart part, ISelection selection)
    {
        super.setInput(part, selection);

        // Eclipse Assert throws an AssertionFailedException if the selection isn't structured or
        // its first element isn't adaptable; only the first selected element is used.
        Assert.isTrue(selection instanceof IStructuredSelection);
        Object input = ((IStructuredSelection) selection).getFirstElement();

        Assert.isTrue(input instanceof IAdaptable);
        diagram = ((IAdaptable) input).getAdapter(IProxyDiagram.class);
    }
    
    /**
     * Populates the property view fields with the latest information
     */
    @Override
	public void refresh()
    {
        // Overwrites all four fields from the stored diagram, so it relies on setInput having set
        // diagram and createControls having built the fields.
        version.setText(diagram.getVersion());
        author.setText(diagram.getAuthor());
        creationDate.setText(diagram.getCreationDate());
        modifiedDate.setText(diagram.getModificationDate().toString());
    }    

    /**
     * Diagram Events Adapter
     */
    protected class DiagramEventsHandler extends DiagramEventsAdapter
    {
        @Override
		public void onDiagramPropertyChanged(IProxyDiagram curDiagram,
                DiagramProperty property, String oldValue, String newValue)
        {
            // Uses isSame against the displayed diagram, so property changes on other diagrams do
            // not refresh this section.
            if (curDiagram.isSame(diagram))
                refresh();
        }
    }

    /**
     * Undo/redoable command for changing a Diagram's Version.
     */
    private class SetVersionCommand extends ETCommand
    {
        private final IProxyDiagram proxy;
        private String oldValue;
        private final String newValue;

        public SetVersionCommand(IProxyDiagram diagram, String newValue)
        {
            super("Change Diagram Version");
            this.newValue = newValue;
            this.proxy = diagram;
        }

        /**
         * Refuses a change whose new version equals the current one; a null current version always
         * allows execution.
         */
        @Override
		public boolean canExecute()
        {
            String old = proxy.getVersion();
            if (old != null && old.equals(newValue))
                return false;
            return true;
        }

        @Override 
		public void execute()
        {
            // The current version is captured when the command runs, not when it is built, and
            // redo then applies the new value, so undo restores what was there just before; for
            // example "1.0" to "1.1", then undo sets "1.0" again.
            super.execute();
            oldValue = proxy.getVersion();
            this.redo();
        }

        @Override
		public void redo()
        {
            // Redo writes only newValue and leaves oldValue as execute captured it, so repeated
            // undo and redo switch between the same two values.
            super.redo();
            proxy.setVersion(newValue);
        }

        @Override
		public void undo()
        {
            super.undo();
            proxy.setVersion(oldValue);
        }
    }

    /**
     * Undo/redoable command for changing a Diagram's Author.
     */
    private class SetAuthorCommand extends ETCommand
    {
        private final IProxyDiagram proxy;
        private String oldValue;
        private final String newValue;

        public SetAuthorCommand(IProxyDiagram diagram, String newValue)
        {
            super("Change Diagram Author");
            this.newValue = newValue;
            this.proxy = diagram;
        }

        @Override
		public boolean canExecute()
        {
            // Same rule as the version command, applied to the author.
            String old = proxy.getAuthor();
            if (old != null && old.equals(newValue))
                return false;
            return true;
        }

        @Override 
		public void execute()
        {
            // Like the version command, the old author is stored first, then redo sets the new
            // one, and undo writes the stored value back.
            super.execute();
            oldValue = proxy.getAuthor();
            this.redo();
        }

        @Override
		public void redo()
        {
            super.redo();
            proxy.setAuthor(newValue);
        }

        @Override
		public void undo()
        {
            super.undo();
            proxy.setAuthor(oldValue);
        }
    }

}

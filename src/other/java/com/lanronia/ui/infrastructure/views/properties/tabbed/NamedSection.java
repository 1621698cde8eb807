/*
 * Property section that shows the adapted INamed element's name in one text field and renames it
 * through a ChangeDisplayNameCommand. setInput resolves the element, refresh applies the rename
 * rules and copies the name in, and Enter or focus loss commits the edited text through setName.
 * The constructor adds handlers for name changes, project renames and INamed or IBinding
 * modifications, which the base class registers when the section is first shown. Display goes
 * through ParagraphConverter.fromCrLf and saving through toCrLf.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.eventframework.ChangeBindingTargetPropertyEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElementEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class NamedSection extends RefreshingPropertySection implements PropertyChangeListener
{
    /**
     * True only while an Enter-triggered commit runs; focusLost checks it so a focus change caused
     * by that commit does not commit a second time.
     */
    private boolean isCommitInProgress = false;
    private Text name;
	private Control[] controlsForTabOrder;
	/**
	 * Resolved in setInput; refresh, enableControls and the commit path all read it, so setInput
	 * must run before any of them.
	 */
	private INamed named;

	public NamedSection() { 
	    addRefreshHandler(new NamedElementRefreshHandler());
        addRefreshHandler(new ProjectNameRefreshHandler());        
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,INamed.class));
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,IBinding.class)); 
    }

	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {

		super.createControls(parent, aTabbedPropertySheetPage);
		// getPageAs casts, so the page must be a MultiInstancePropertySheetPage; the parent
		// becomes its controlling composite.
		getPageAs().setControllingComposite(parent);

		Composite composite = parent;
		// With three columns createTextControl gives the name field a span of two, so the label
		// and field fill one row.
		composite.setLayout(new GridLayout(3, false));
		getWidgetFactory().createLabel(composite, Messages.getString("NamedSection.0"));

		name = createTextControl(composite);
        addTextControlListeners(name, new TextControlCommitListener() {
            @Override
            public void commit() {
                // Unchanged text is skipped, so tabbing through the field issues no command.
                if (named.getName().equals(name.getText()))
                    return;
                setName(name.getText());
            }            
        });
	}

    /**
     * Copies the list into a new array in list order, keeps it in controlsForTabOrder and returns
     * it; e.g. a list of two controls yields a two-element array.
     */
    public Control[] getControlsForTabOrder(List<Control> tabcControls)
    {
        controlsForTabOrder = new Control[tabcControls.size()]; 
        int i = 0;
        for (Control control : tabcControls) {
            controlsForTabOrder[i] = control; 
            i++; 
        }
        return controlsForTabOrder;
    }

    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Both assertions fail for a non-structured selection or a non-adaptable first element.
        Assert.isTrue( selection instanceof IStructuredSelection);
        Object input = ((IStructuredSelection)selection).getFirstElement();
        Assert.isTrue( input instanceof IAdaptable);
        named = (INamed)((IAdaptable)input).getAdapter(INamed.class);
    }

    public void refresh() {
        // Enablement is recomputed before the name is shown, so a change in rename permission
        // appears on every refresh.
        enableControls();
        name.setText(ParagraphConverter.fromCrLf(named.getName()));        
    }
    
    /**
     * Overrides the base version to add the isCommitInProgress guard; the base version commits on
     * both Enter and focus loss without it.
     */
    protected void addTextControlListeners(final Text control,
            final ITextControlCommitListener listener) 
    {
        control.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                control.selectAll();
            }

            public void focusLost(FocusEvent e) {
                // Insure the listener is not called twice.
                if (isCommitInProgress)
                    return;
                listener.commit();
            }
        });

        control.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {

                    try {
                        // The finally block clears the flag even if commit throws, so later focus
                        // losses still commit.
                        isCommitInProgress = true;
                        listener.commit();

                    } finally {
                        isCommitInProgress = false;
                    }

                }
            }
        });
    }

    private void enableControls() {
        // Starts from isRenamable, but only the first matching branch below applies: binding
        // targets take the dispatcher's answer instead, while reference-object or external-data
        // projects and reference-object folders are disabled regardless.
        boolean enabled = named.isRenamable();
        if (named instanceof IBindingTarget)
            enabled = ChangeBindingTargetPropertyEventDispatcher.INSTANCE.firePreChangeProperty(named, "name", true);
        else if (named instanceof IProject) {
        	IProject project = (IProject)named;  
        	if (ReferenceObjectTypeHelper.isReferenceObjectsProject(project) || ReferenceObjectTypeHelper.isExternalDataObjectsProject(project))
        		enabled = false;
        }
        else if (named instanceof INamespace) {
        	INamespace namespace = (INamespace)named;
        	if (ReferenceObjectTypeHelper.isReferenceObjectFolder(namespace))
        		enabled = false;
        }
        name.setEnabled(enabled);
    }
    
    /**
     * A null command means the name is unchanged; a command that cannot execute makes
     * undoNameChange restore the model's name and reselect the field.
     */
    private void setName(final String proposedName) {
        final Command command = getChangeNameCommand(proposedName);
        if (command != null) {
            if (command.canExecute())
                ETCommandManager.getInstance().execute(command);
            else
                undoNameChange();
        }
    }

    private Command getChangeNameCommand(final String newName) {
        // The text is converted with toCrLf before the comparison, the inverse of the fromCrLf
        // used in refresh, so both sides are in stored form.
        String text = ParagraphConverter.toCrLf(newName);
        if (named.getName().equals(text))
            return null;

        return new ChangeDisplayNameCommand(named, text);
    }
    
    protected INamed getNamed() {
        return named;
    }

    private void undoNameChange() {
        // syncExec runs on the GUI thread; the disposal check skips the widget work if the section
        // was closed meanwhile.
        GuiThreadRunner.syncExec(new Runnable() {
            public void run() {
                if (!name.isDisposed()) {
                    refresh();
                    name.setFocus();
                    name.selectAll();
                }
            }
        });
    }
    
    /**
     * Refreshes on a rename of any element, not only the one shown, through the coalescing
     * executeRefreshCommand.
     */
    class NamedElementRefreshHandler implements Registrar {

        INamedElementEventListener namedListener = new NamedElementEventsAdapter() {
            public void onNameModified(INamed element) {
                validateElement(element);
            }

            private void validateElement(INamed element) {
                executeRefreshCommand();
            }
        };

        public void register() {
            NamedElementEventDispatcher.INSTANCE.register(namedListener);
        }

        public void revoke() {
            NamedElementEventDispatcher.INSTANCE.revoke(namedListener);
        }
    }
    
    class ProjectNameRefreshHandler implements Registrar {

        /**
         * Same pattern for project renames, without regard to which project or its old name.
         */
        IProjectEventListener sink = new ProjectEventsAdapter() {
            public void onProjectRenamed(IProject project, String oldName) {
                executeRefreshCommand();
            }
        };

        public void register() {
            ProjectEventDispatcher.INSTANCE.register(sink);
        }
        
        public void revoke() {
            ProjectEventDispatcher.INSTANCE.revoke(sink);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }
    
    /**
     * Returns the live text widget, which stays null until createControls runs.
     */
    public Text getDisplayName() 
    {
    	return name;
    }
}

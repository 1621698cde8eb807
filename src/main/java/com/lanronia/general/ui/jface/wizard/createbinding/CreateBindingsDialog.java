package com.lanronia.general.ui.jface.wizard.createbinding;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.ui.jface.viewers.CheckedTreeUtility;
import com.lanronia.general.ui.jface.viewers.ExcludeElementsFilter;
import com.lanronia.general.ui.jface.wizard.CheckedTreeDialog;
import com.lanronia.general.ui.tools.BindingCommandTool;
import com.lanronia.general.ui.tools.BindingResponseOption;
import com.lanronia.general.ui.tools.BindingValidationResponse;
import com.lanronia.general.ui.tools.BindingValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.dialogs.support.CheckedTreeFilter;
import com.lanronia.ui.infrastructure.dialogs.support.HierarchyTreeContentProvider;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeLabelProvider;
import com.lanronia.ui.infrastructure.tools.ElementDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Represents a wizard presented to the user to either create bindings between a CM bindable and TM binding targets or to add targets to an existing
 * binding.
 * 
 */
public class CreateBindingsDialog extends CheckedTreeDialog {
    /**
	 * Contains the selected bindable.
	 */
    private IBindable bindable = null;

    /**
	 * Map containing the binding target and the response to the binding being validated.
	 */
    private Map<IBindingTarget, BindingValidationResponse> targetResponses = new HashMap<IBindingTarget, BindingValidationResponse>();

    /**
	 * Indication of whether or not to allow the target to override the binding name.
	 */
    boolean allowNameOverride;

    /**
	 * Creates a new CreateBindingsDialog.
	 * 
	 * @param parentShell the parent shell.
	 * @param element the source element.
	 */
    public CreateBindingsDialog(Shell parentShell, IBindable element) {
        // The base dialog keeps this element too; getElement() later returns it, while this field
        // keeps the IBindable type for binding calls.
        super(parentShell, element);
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
        setHelpAvailable(true);
        bindable = element;
    }

    /**
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
    @Override
    protected Control createContents(Composite parent) {
        Control control = super.createContents(parent);
        // Set bindable title and main title
        String title = bindable.getOutgoingBinding() == null ? "Create Binding with Targets" : "Add Targets to Binding";
        // The shell text and the title both depend on whether the bindable already has an outgoing
        // binding. With none, a new binding is created; otherwise targets are added to the
        // existing one.
        getShell().setText(title);
        title = bindable.getOutgoingBinding() == null ? "Create Binding with Targets for " : "Add Targets to Binding for ";
        ElementDetails details = new ElementDetails(getElement());
        title += CrLfConverter.fromCrLf(details.getDisplayName()) + " (" + details.getTypeDescription() + ")";
        setTitle(title);
        setMessage("Select the elements to add as targets for the binding.");
        // The check-state listener in installListeners re-enables OK once any element is checked.
        getButton(IDialogConstants.OK_ID).setEnabled(false); // disable OK button as there are no list items selected
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_ADD_TARGETS_TO_BINDING");
        return control;
    }

    /**
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
    @Override
    protected Control createDialogArea(Composite parent) {
        return super.createDialogArea(parent);
    }

    /**
	 * Configures the layout data for the tree control. Subclasses may override this method to modify tree height or width.
	 */
    @Override
    protected void configureTreeLayout() {
        // Fills and grabs both directions; the 300 pixel height hint keeps the tree from opening
        // too short.
        GridData treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
        treeDataGrid.heightHint = 300;
        getTree().getControl().setLayoutData(treeDataGrid);
    }

    /**
	 * @see CheckedTreeDialog#configureTreeFilter()
	 */
    @Override
    protected CheckedTreeFilter configureTreeFilter() {
        CheckedTreeFilter filter = new CheckedTreeFilter();
        // Limits the tree to projects, to natureless and CDM elements, and to entities and
        // attributes, matched by element type name.
        filter.addProjectType(ProjectType.Project);
        filter.addNature(Nature.NATURELESS);
        filter.addNature(Nature.CDM);
        filter.addType("CMBusinessEntity");
        filter.addType("CMBusinessAttribute");
        return filter;
    }

    /**
	 * @see CheckedTreeDialog#configureTreeProviders()
	 */
    @Override
    protected void configureTreeProviders() {
        getTree().setContentProvider(new HierarchyTreeContentProvider(configureTreeFilter()));
        // Existing targets are hidden only when an outgoing binding exists; with no binding, no
        // exclude filter is added.
        addExcludeElementsFilter();
        // Hide entities that have no attributes to bind to
        getTree().addFilter(new ExcludeEntityWithNoAttributesFilter());
        getTree().setLabelProvider(new ElementTreeLabelProvider());
        // Input is set after the providers and filters, so the first fill is already filtered;
        // expandAll needs the input set to have anything to expand.
        getTree().setInput("root");
        // expand all the elements showing the elements that are available to be added
        getTree().expandAll();
    }

    /**
	 * Adds the ExcludeElementsFilter to the tree for all elements already in the binding.
	 */
    private void addExcludeElementsFilter() {
        // The exclude list is taken once, when the tree is built; later changes to the binding are
        // not reflected.
        IBinding binding = bindable.getOutgoingBinding();
        if (binding != null) {
            List<IElement> targets = binding.getTargets();
            getTree().addFilter(new ExcludeElementsFilter(targets));
        }
    }

    /**
	 * @see CheckedTreeDialog#okPressed()
	 */
    @Override
    protected void okPressed() {
        List<IBindingTarget> targets = new ArrayList<IBindingTarget>();
        // Fills targets with checked elements that have a recorded response. The returned response
        // is null when none qualify, and it is passed on unchanged.
        BindingValidationResponse response = getSelectedTargets(targets);
        // Create the command to switch the binder of the targets
        Command command = BindingCommandTool.createSwitchBindingCommand(bindable, response, targets, "Create Bindings");
        // The command is executed before super.okPressed closes the dialog.
        ETCommandManager.getInstance().execute(command);
        super.okPressed();
    }

    /**
	 * Gets the first binding owned by the element, or null if there is none.
	 * 
	 * @return the directed relationship or null if one is not available.
	 */
    @Override
    protected IDirectedRelationship getRelationship() {
        // Returns the first IBinding among the element's direct children only; nested bindings are
        // not searched.
        for (Object ele : getElement().getElements()) {
            if (ele instanceof IBinding) {
                return (IDirectedRelationship) ele;
            }
        }
        return null;
    }

    /**
	 * Gets the information about the selected targets including the action to be performed by the update command.
	 * 
	 * @param targets the list of targets that have been confirmed as OK to add to the binding.
	 * @return the validation response that indicates the action for the command and whether to rename all selected the selected targets.
	 */
    private BindingValidationResponse getSelectedTargets(List<IBindingTarget> targets) {
        BindingValidationResponse response = null;
        CheckedTreeUtility treeUtility = new CheckedTreeUtility(getTree(), null, null, null);
        // Targets that were rejected, or were unchecked and had their response cleared to null,
        // are skipped. Only the first qualifying target's response is returned; the options of
        // later targets are not used.
        for (IElement ele : treeUtility.getSelectedElements()) {
            if (ele instanceof IBindingTarget) {
                BindingValidationResponse resp = targetResponses.get(ele);
                if (resp != null) {
                    targets.add((IBindingTarget) ele);
                    if (response == null) {
                        response = resp;
                    }
                }
            }
        }
        return response;
    }

    /**
	 * Inner class used as a filter to determine entities that should be hidden from users in the tree viewer.
	 * 
	 */
    public class ExcludeEntityWithNoAttributesFilter extends ViewerFilter {
        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element) {
            // Check to see if the object is a tree element
            if (element instanceof IAdaptable) {
                Object object = ((IAdaptable) element).getAdapter(IElement.class);
                // Only CMBusinessEntity elements can be hidden; every other element, adaptable or
                // not, is shown.
                if ((object instanceof IElement) && (((IElement) object).getElementType().equals("CMBusinessEntity"))) // Is the element a CMEntity?
                    return hasAttributes((IElement) object);
            }
            return true;
        }

        /**
		 * Checks to see if the entity (or sub-entity) has attributes.
		 * 
		 * @param element the entity (or sub-entity) to check.
		 * @return true if the entity has attributes.
		 */
        private boolean hasAttributes(IElement element) {
            // Recurses through namespace children and stops at the first IBindingTarget found at
            // any depth. An entity holding only empty namespaces returns false.
            boolean hasAttributes = false;
            for (IElement child : element.getElements()) {
                if (child instanceof IBindingTarget) {
                    hasAttributes = true;
                } else if (child instanceof INamespace) // is it a hierarchy (namespace)?
                    hasAttributes = hasAttributes(child);
                if (hasAttributes)
                    break;
            }
            return hasAttributes;
        }
    }

    /**
	 * @see CheckedTreeDialog#installListeners()
	 */
    @Override
    protected void installListeners() {
        // Runs on every check change and re-scans all checked elements, not just the one in the
        // event.
        getTree().addCheckStateListener(new ICheckStateListener() {
            public void checkStateChanged(CheckStateChangedEvent event) {
                // check,uncheck the selection
                for (Object o : getTree().getCheckedElements()) {
                    if (o instanceof IBindingTarget) {
                        // Validate the target only if we don't already have a valid response for it
                        if (!targetResponses.containsKey(o) || (targetResponses.get(o) == null)) {
                            IBinding prevBinding = ((IBindingTarget) o).getIncomingBinding();
                            IBindable prevBindable = prevBinding != null ? (IBindable) prevBinding.getSource() : null;
                            // Ensure that if there's a prev bindable that it's of the same type as the source of this binding before trying to switch
                            if ((prevBindable == null) || prevBindable.getClass().equals(bindable.getClass()) || BindingValidator.canSwitchBinding(prevBindable instanceof IDomain)) {
                            	BindingValidationResponse response = null;
                            	// With naming standards enforced, the name check may return an
                            	// option other than AddBind. Only AddBind is recorded; any other
                            	// answer unchecks the target.
                            	if(bindable instanceof IBusinessElement && ((IBusinessElement)bindable).isEnforceNamingStandards()) {
                            		// Validate the name of the element
                                    response = BindingValidator.uniqueNameValidation(bindable, (IElement) ((IElement) o).getOwner(), (IBindingTarget) o, BindingResponseOption.getOptionsForBindToSelected(), BindingResponseOption.AddBind, false);
                            	} else
                            		response = new BindingValidationResponse(BindingResponseOption.AddBind);
                                if (BindingResponseOption.AddBind.equals(response.getOption()))
                                    targetResponses.put((IBindingTarget) o, response);
                                else
                                    getTree().setChecked(o, false);
                            }else {
                                // A rejected target is unchecked without recording a response, so
                                // checking it again repeats the test.
                                getTree().setChecked(o, false);
                            }
                        }
                    }
                }
                // Remove any user choice for an uncheck domain targets
                for (IBindingTarget t : targetResponses.keySet()) {
                    // Put on an existing key does not structurally change the HashMap, so
                    // iterating keySet stays valid. A remove here would throw
                    // ConcurrentModificationException.
                    if (!getTree().getChecked(t)) {
                        targetResponses.put(t, null);
                    }
                }
                // Counts every checked element, including non-target elements, not only validated
                // targets.
                boolean enable = getTree().getCheckedElements().length > 0;
                getButton(IDialogConstants.OK_ID).setEnabled(enable);
            }
        });
    }
}

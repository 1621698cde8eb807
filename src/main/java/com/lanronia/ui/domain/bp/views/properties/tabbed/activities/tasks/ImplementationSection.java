/*
 * Adds an implementation-type combo and a properties push button to a BPTask property section.
 * Choosing a combo entry builds an UpdateTaskImplementationCommand and runs it through the shared
 * ETCommandManager. refresh copies the task's implementation back into the combo and then decides
 * whether the button is enabled. Pressing the button points the page site at the task's web
 * service and runs the properties action. createControls must run before refresh or a button
 * press, because it creates the widgets and stores the site they use.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateTaskImplementationCommand;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ImplementationSection extends TaskSection {
    private CCombo implementationControl;
    private Button implementationButton;
    
    private IPageSite site;

	public ImplementationSection() {
        super(BPTask.class);
    }

	/**
	 * Returns null when the element does not implement IBPImplementationTask, so callers skip
	 * plain tasks.
	 */
	private IBPImplementationTask getImplTask()
	{
		if (getElement() instanceof IBPImplementationTask)
			return (IBPImplementationTask) getElement();
		return null;
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		
		// The site is kept so that onButtonPressed can later replace its selection provider.
		site = aTabbedPropertySheetPage.getSite();

		Composite composite = getPageAs().getControllingComposite();

		Label l = getWidgetFactory().createLabel(composite, "Im&plementation:");

		GridData d = new GridData();
		d.verticalIndent = -4;
		l.setLayoutData(d);
		
		implementationControl = createCombo(composite, BPImplementation.asArray());
		
		
		d = new GridData(SWT.FILL, SWT.CENTER, true, false);
		d.verticalIndent = 1;
		d.heightHint = 18;
		implementationControl.setLayoutData(d);
		
		implementationControl.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				CCombo combo = (CCombo)e.getSource();
				if(combo.isDisposed())
					return;
				
				// Non-implementation tasks are ignored; otherwise the combo's current text becomes
				// the new implementation value, applied by a command run through ETCommandManager.
				if(getImplTask() == null)
					return;

				Command command = new UpdateTaskImplementationCommand(getImplTask(), combo.getText());
				ETCommandManager.getInstance().execute(command);
			}
		});
		
		implementationButton = getWidgetFactory().createButton(composite, "", SWT.PUSH);
		setupPropertyButton(implementationButton, "Display Properties for Web Service");
		
		implementationButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				onButtonPressed();
			}
		});
	}

	
	@Override
	public void refresh() {
		super.refresh();
		
		if(implementationControl.isDisposed())
			return;
		
		if(getImplTask() == null)
			return;
		
		// The combo text is set before enableControls runs because that method reads the text back
		// to decide the button state. Example: an implementation whose string equals
		// BPImplementation.WebService's enables the button; any other value leaves it disabled.
		implementationControl.setText(getImplTask().getImplementation().getString());
		
		enableControls();
	}
	
	private void enableControls()
	{
		implementationButton.setEnabled(false);
		
		if (implementationControl.getText().equals(BPImplementation.WebService.getString()))
			implementationButton.setEnabled(true);
	}
	
	private IBPImplementationTask getImplementationTask() {
		return ((IBPImplementationTask)getElement());
	}
	
	protected void onButtonPressed()
	{
		// The provider is swapped before the action runs, so the properties view it opens gets its
		// selection from WebServiceSelectionProvider; nothing here restores the earlier provider
		// afterwards.
		if (getImplementationTask() != null)
		{
			// set properties view to be for the web service
			site.setSelectionProvider(new WebServiceSelectionProvider());

			// run properties action
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	/**
	 * Read-only selection provider that recomputes its selection from the current element on each
	 * getSelection call; listener registration and setSelection do nothing, so it never notifies
	 * anyone.
	 */
	private class WebServiceSelectionProvider implements ISelectionProvider
	{
		public void addSelectionChangedListener(
				ISelectionChangedListener listener) {
		}

		public ISelection getSelection() {
			// Yields a one-item selection holding the web service, or an empty selection when the
			// task or its web service is null.
			if ((getImplementationTask() != null) && (getImplementationTask().getWebService() != null)){
				return new StructuredSelection(getImplementationTask().getWebService());
			} else {
				return new StructuredSelection();	//empty selection
			}
		}

		public void removeSelectionChangedListener(
				ISelectionChangedListener listener) {
		}

		public void setSelection(ISelection selection) {
		}
	}
}

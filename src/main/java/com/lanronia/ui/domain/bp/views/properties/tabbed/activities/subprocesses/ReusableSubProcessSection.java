/*
 * Property section for a reusable sub-process that shows its referenced diagram as read-only text
 * and its referenced process as a combo, each with a button that opens the properties of that
 * referenced item. On refresh the combo is filled with the process names of the pools found in the
 * referenced diagram, and its text is set to the current process ref's name. Choosing a different
 * name resolves it through the product element cache and sets it with an undoable
 * SetProcessRefCommand. The buttons swap the page site's selection provider for one that exposes
 * the referenced item, then run a PropertiesAction against the current part.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.domain.bp.commands.SetProcessRefCommand;
import com.lanronia.ui.domain.bp.views.properties.tabbed.DiagramPoolsGatherer;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ReusableSubProcessSection extends ElementPropertySection<BPReusableSubProcess>
{
	private Text diagramText;
	private CCombo processCombo;
	private IPageSite site;

	public ReusableSubProcessSection() {
		super(BPReusableSubProcess.class);
		// Registers a refresh handler keyed to IBPProcess, so process changes can refresh the
		// names shown in the combo.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				IBPProcess.class));
	}

	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		// Kept so the property buttons can later replace the site's selection provider.
		this.site = aTabbedPropertySheetPage.getSite();
		
		Composite diagramComposite = getPageAs().getControllingComposite();
		Label diagram = getWidgetFactory().createLabel(diagramComposite,
				"Dia&gram ref:");
		GridData data = new GridData();
		data.verticalIndent = -3;
		diagram.setLayoutData(data);
		diagramText = createTextControl(diagramComposite);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.heightHint = 16;
		diagramText.setLayoutData(data);
		Button showDiagram = getWidgetFactory().createButton(diagramComposite,
				"", SWT.PUSH);
		setupPropertyButton(showDiagram, "Display Properties for Diagram");
		showDiagram.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onDiagramButtonPressed();
			}
		});
		
		//Process: <process>
		Composite processComposite = getPageAs().getControllingComposite();
		Label process = getWidgetFactory().createLabel(processComposite,
				"Process &ref:");
		data = new GridData();
		data.verticalIndent = -3;
		process.setLayoutData(data);
		// Starts with no items; refresh fills them from the diagram's pools.
		processCombo = createCombo(processComposite, new String[0]);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.heightHint = 18;
		processCombo.setLayoutData(data);
		processCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (processCombo.isDisposed())
					return;
				// Picking the name that is already set runs no command, so no undo entry that
				// changes nothing is recorded.
				if(getProcessRefAsString().equals(processCombo.getText()))
					return;
				// The process is found by its displayed name, so the combo text has to match the
				// name of a BPProcess known to the element cache.
				IBPProcess process = getProcess(processCombo.getText());
				Command c = new SetProcessRefCommand(getElement(), process);
				ETCommandManager.getInstance().execute(c);
			}
		});
		Button showProcess = getWidgetFactory().createButton(processComposite,
				"", SWT.PUSH);
		setupPropertyButton(showProcess, "Display Properties for Process");
		showProcess.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onProcessButtonPressed();
			}
		});
	}
	
	protected IBPProcess getProcess(final String text) {
        // Looks the element up by name under the type key "BPProcess" and casts the result to
        // IBPProcess.
        return (IBPProcess)ProductElementCache.INSTANCE.getElementByNameAndType(text, "BPProcess");
	}

	private String[] getPoolProcesses() {
		final List<String> processes = new ArrayList<String>();
        // Wraps the diagram ref in a ProxyDiagram so the pools gatherer can walk it; each pool
        // contributes its process name in pool order, and duplicate names stay as separate
        // entries.
        final IProxyDiagram diagram = new ProxyDiagram(getElement().getDiagramRef());
        final DiagramPoolsGatherer poolsGatherer = new DiagramPoolsGatherer(diagram);
        final List<IBPPool> pools = poolsGatherer.getPools();
        for (IBPPool pool : pools) {
            IBPProcess process = pool.getProcess();
            processes.add(process.getName());
        }
		String[] results = new String[processes.size()];
		return processes.toArray(results);
	}
	
	/**
	 * Exposes the referenced diagram, wrapped in a ProxyDiagram, as a one-item selection; the
	 * listener methods and setSelection do nothing, so the selection follows only the element's
	 * diagram ref.
	 */
	private class DiagramSelectionProvider implements ISelectionProvider
	{
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public ISelection getSelection() {
			IDiagramElement diagram = getElement().getDiagramRef();
			return new StructuredSelection(new ProxyDiagram(diagram));
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public void setSelection(ISelection selection) {
		}		
	}
	
	/**
	 * Same as the diagram provider but exposes the process ref, or an empty selection when none is
	 * set.
	 */
	private class ProcessSelectionProvider implements ISelectionProvider {
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public ISelection getSelection() {
			if(getElement().getProcessRef() != null)
				return new StructuredSelection(getElement().getProcessRef());
			return new StructuredSelection();
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public void setSelection(ISelection selection) {
		}		
	};

	/**
	 * Does nothing without a diagram ref; otherwise the site's selection provider is replaced
	 * before the action runs, so the properties shown are the diagram's rather than the
	 * sub-process's.
	 */
	private void onDiagramButtonPressed() {
		if (getElement().getDiagramRef() != null) {
			site.setSelectionProvider(new DiagramSelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	/**
	 * Same steps as the diagram button, applied to the process ref.
	 */
	private void onProcessButtonPressed() {
		if (getElement().getProcessRef() != null) {
			site.setSelectionProvider(new ProcessSelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	public void refresh() {
		super.refresh();
		// Guards against refreshes that arrive after the page's widgets are disposed.
		if (diagramText.isDisposed())
			return;

		IDiagramElement diagram = getElement().getDiagramRef();
		if (diagram != null)
			diagramText.setText(diagram.getFilename());
		// The diagram field is display-only and is disabled on every refresh; with no diagram ref
		// its text is left as it was.
		diagramText.setEnabled(false);
		
		// Items are rebuilt from the diagram on every refresh before the text is set to the
		// current ref's name, or to an empty string when none is set.
		processCombo.setItems(getPoolProcesses());
		processCombo.setText(getProcessRefAsString());
	}

	/**
	 * Returns an empty string rather than null when no process is set, so the combo listener can
	 * compare names directly.
	 */
	private String getProcessRefAsString() {
		if(getElement().getProcessRef() != null)
			return getElement().getProcessRef().getName();
		return "";
	}
}

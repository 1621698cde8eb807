/*
 * Shows the name, location and version of the FileResource adapted from the first selected
 * element, in three read-only text fields. setInput stores the adapter, createControls builds the
 * widgets, and refresh copies the three values into them, so refresh needs both earlier calls to
 * have run. Two handlers, collected here and registered through the base section, listen for
 * diagram property changes and project location changes. Each answers by scheduling a refresh
 * through executeRefreshCommand, so the fields follow model edits made elsewhere.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;
import com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class FileResourceSection extends RefreshingPropertySection {

	/**
	 * Adapter of the current selection; setInput replaces it, and so does the project listener
	 * when a matching project moves.
	 */
	private FileResource fileResource;

	// Widgets
	private Text name;
	private Text location;
	private Text version;

	/**
	 * Both handlers are only collected here; the base class registers them when the section is
	 * about to be shown and revokes them on dispose.
	 */
	public FileResourceSection() {
		addRefreshHandler(new DiagramRefreshHandler());
		addRefreshHandler(new ProjectRefreshHandler());
	}

	/**
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		composite.setLayout(new GridLayout(2, false));

		// Hands the new composite to the page as its controlling composite; getPageAs casts the
		// page, so it must be a MultiInstancePropertySheetPage.
		getPageAs().setControllingComposite(composite);
		composite.setLayout(new GridLayout(2, false));
		getWidgetFactory().createLabel(composite, "&Name:");
		// Each row is a label plus a read-only text filling the second grid column, so values can
		// be copied but not edited here.
		name = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
		name.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		getWidgetFactory().createLabel(composite, "&Location:");
		location = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
		location.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		getWidgetFactory().createLabel(composite, "&Version:");
		version = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
		version.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
	}

	/**
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		// Only the first element of the selection is used; the assertions stop selections that are
		// not structured and elements that cannot be adapted.
		Assert.isTrue(selection instanceof IStructuredSelection);

		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);

		fileResource = ((IAdaptable) input).getAdapter(FileResource.class);

	}

	@Override
	public void refresh() {
		// The location field stands for all three widgets: once it is disposed, the section has
		// been torn down and nothing is written.
		if (location.isDisposed()) {
			return;
		}
		location.setText(fileResource.getLocation());
		name.setText(fileResource.getName());
		// The version is rendered through toString, so the field shows whatever text form the
		// version object gives.
		version.setText(fileResource.getFileVersion().toString());
	}
	
	/**
	 * Refreshes on any diagram property change, with no check on which diagram changed; repeated
	 * events collapse into one pending refresh in executeRefreshCommand.
	 */
	protected class DiagramRefreshHandler implements Registrar {

		IDiagramEventListener diagramListener = new DiagramEventsAdapter() {
			@Override
			public void onDiagramPropertyChanged(IProxyDiagram curDiagram, DiagramProperty property, String oldValue,
					String newValue) {
				executeRefreshCommand();
			}
		};

		public void register() {
			DiagramEventDispatcher.INSTANCE.register(diagramListener);
		}

		public void revoke() {
			DiagramEventDispatcher.INSTANCE.revoke(diagramListener);
		}
	}

	protected class ProjectRefreshHandler implements Registrar {
		IProjectEventListener projectListener = new ProjectEventsAdapter() {
			@Override
			public void onProjectLocationModified(IProject project) {
				// When the moved project is a different object from the held resource but its XMI
				// id equals the resource's unique id, the project's own FileResource adapter
				// replaces the held one, so the new location is read from the current object.
				if (project != fileResource && 
					project.getXMIID().equals(fileResource.getUniqueId())) {
					fileResource = ((IAdaptable)project).getAdapter(FileResource.class);
				}

				// Runs for every location change, whether or not the project matched.
				executeRefreshCommand();
			}
		};

		public void register() {
			ProjectEventDispatcher.INSTANCE.register(projectListener);
		}

		public void revoke() {
			ProjectEventDispatcher.INSTANCE.revoke(projectListener);
		}
	}

}

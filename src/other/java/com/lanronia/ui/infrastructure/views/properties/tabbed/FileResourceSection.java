/*
 * Shows a FileResource's name, location and version in three read-only text fields. setInput
 * adapts the first selected object to FileResource, and refresh copies its values into the fields.
 * Two registrars added in the constructor make the section refresh on any diagram property change
 * and on any project location change; the project handler can also swap in the FileResource of a
 * project with the same id.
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

public class FileResourceSection extends RefreshingPropertySection{

	private Text name;
	private Text location;
	private Text version;
	
	/**
	 * Replaced by the project listener when another object with the same unique id reports a
	 * location change, so refresh reads whichever resource was stored last.
	 */
	private FileResource fileResource;

	
	protected class DiagramRefreshHandler implements Registrar {
		
		IDiagramEventListener diagramListener = new DiagramEventsAdapter() {
			@Override
			public void onDiagramPropertyChanged(IProxyDiagram curDiagram, DiagramProperty property, String oldValue,
					String newValue) {
				// Every diagram property change refreshes, whatever diagram or property it
				// concerns.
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
			public void onProjectLocationModified(IProject project) {				
				//If another object represents the same project, replace our fileResource.
				if (project != fileResource && project.getXMIID().equals(fileResource.getUniqueId())) {
					// The project's XMIID is compared with the resource's unique id; on a match
					// the reporting project itself is adapted to FileResource before refreshing.
					fileResource = (FileResource)((IAdaptable)project).getAdapter(FileResource.class);
				}
				
				// The refresh runs for every location change, matching or not.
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

	
	
	public FileResourceSection() {
		super();
		
		this.addRefreshHandler(new DiagramRefreshHandler());
		this.addRefreshHandler(new ProjectRefreshHandler());
	}

    /**
     * Create section widgets in the given composite.
     */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		// create the composite to use as the base for the page
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		composite.setLayout(new GridLayout(2, false));
		// The new composite becomes the page's controlling composite; each label is followed by
		// its field, so the two-column grid pairs them in rows.
		getPageAs().setControllingComposite(composite);

		composite.setLayout(new GridLayout(2, false));

		// name
		getWidgetFactory().createLabel(composite, "&Name:"); //$NON-NLS-1$
		
		name = getWidgetFactory().createText(composite,"", SWT.READ_ONLY); //$NON-NLS-1$
		// Fields fill their cell and grab extra horizontal space, while the labels keep their
		// natural width.
		name.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		
		// Location
		getWidgetFactory().createLabel(composite, "&Location:"); //$NON-NLS-1$
		
		location = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
		location.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
				
		// Version
		getWidgetFactory().createLabel(composite, "&Version:"); //$NON-NLS-1$
		
		version = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
		version.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);
		// refresh reads fileResource directly, so the selection is expected to adapt to
		// FileResource.
		fileResource = (FileResource) ((IAdaptable) input).getAdapter(FileResource.class);

	}

	@Override
	public void refresh() {
		 // location stands in for all three fields, which are created together in createControls.
		 if ( location.isDisposed()) {
	            return;
	        }
		
        location.setText(fileResource.getLocation());
        name.setText(fileResource.getName());
        version.setText(fileResource.getFileVersion().toString());
	}
	
	
}

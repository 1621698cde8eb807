package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementRefreshDisplay;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Updates the view part with the correct image and the root tab title.
 */
class TabUpdater implements ElementRefreshDisplay {
	//----------------------------------------------------------
	private final MultiInstancePropertySheet part;

	/**
	 * Construct an instance.
	 *
	 * @param part the part to calculate values for or put values into.
	 */
	public TabUpdater(MultiInstancePropertySheet part) {
		this.part = part;
	}

	/**
	 * True only when the bootstrap selection resolves to an element through getElement().
	 */
	public boolean canCalculate() {
		if (getElement() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the currently selected element the Properties View is targeting.
	 *
	 * @return The currently selected element.
	 * @see IElement
	 */
	public IElement getElement() {
		// Only the first item of a structured selection counts. A null, empty or non-structured
		// selection gives null.
		Object selected = getFirstSelected(part.getBootstrapSelection());

		if (!(selected instanceof IAdaptable)) {
			return null;
		}

		IAdaptable adaptable = (IAdaptable) selected;
		IProxyElement proxy = (IProxyElement) adaptable.getAdapter(IProxyElement.class);

		// Make sure we handle the project case before the adaptables
		if (proxy == null) {
			// A project is tried only when there is no proxy adapter. A selection that adapts to
			// both therefore resolves through the proxy.
			IProject project = (IProject) adaptable.getAdapter(IProject.class);
			if (project != null) {
				return project;
			}

		}

		if (proxy == null) {
			return null;
		} else {
			// This can still be null when the proxy carries no element.
			return proxy.getElement();
		}
	}

	/**
	 * Get the INamed to assess for the title on the properties view.
	 * @return The INamed or null if none found.
	 * @see INamed
	 */
	private INamed getNamed() {
		Object selected = getFirstSelected(part.getBootstrapSelection());

		if (!(selected instanceof IAdaptable)) {
			return null;
		}

		IAdaptable adaptable = (IAdaptable) selected;
		// A direct INamed adapter takes precedence over the proxy's element, so the title can come
		// from a different object than getElement() returns.
		INamed named = (INamed) adaptable.getAdapter(INamed.class);

		// Make sure we handle named before the adaptables
		if (named != null) {
			return named;
		}

		IProxyElement proxy = (IProxyElement) adaptable.getAdapter(IProxyElement.class);

		if (proxy != null) {
			IElement element = proxy.getElement();

			if (element instanceof INamed) {
				return (INamed) element;
			}
		}

		return null;
	}

	/**
	 * Retrieves the first object selected in a selection set.
	 */
	private Object getFirstSelected(ISelection sel) {
		if (sel == null) {
			return null;
		}

		if (sel.isEmpty()) {
			return null;
		}

		if (!(sel instanceof IStructuredSelection)) {
			return null;
		}

		IStructuredSelection ss = (IStructuredSelection) sel;

		return ss.getFirstElement();
	}

	/**
	 * Gets the image to place on the top of the properties view.
	 * @param named the INamed to determine the image from
	 * @return The image on the top of the properties view.
	 */
	private Image getImage(INamed named) {
		// Gives no image when no model type information contains the named object.
		ModelTypeInformation information = ModelElementTypeInformation.getInstance().getModelInformationContaining(named);

		if (information != null) {

			Object property = information.getProperty(IImageGenerator.class);

			if (property instanceof IImageGenerator) {
				IImageGenerator imr = (IImageGenerator) property;

				return imr.getIcon(named);
			} else {
				// Uses the plug-in wide generator when the type information has no IImageGenerator
				// property.
				return InfrastructurePlugin.getImageGenerator().getIcon(named);
			}
		}

		return null;
	}

	/**
	 * Refresh the properties view through a refresh command.
	 */
	public void executeRefreshCommand() {
		// The refresh is wrapped in a command and handed to the command manager, which invokes
		// executeRefresh.
		ETRefreshCommand command = new ETRefreshCommand() {
			@Override
			public void executeRefresh() {
				TabUpdater.this.refresh();
			}
		};

		ETCommandManager.getInstance().execute(command);
	}

	/**
	 * Set the images in the part's title bar.
	 */
	public void setPartTitle() {
		INamed named = getNamed();
		// With no named selection, the current part name and image are left unchanged.
		if (named != null) {
			part.setPartName(CrLfConverter.fromCrLf(named.getName()));
			part.setTitleImage(getImage(named));
		}
	}

	/**
	 * Sets the tab label.
	 */
	@SuppressWarnings("deprecation")
	private void refreshTitleBar() {
		IPage currentPage = part.getCurrentPage();

		// Only tabbed pages have tab labels to re-read. Any other page is left alone.
		if (!(currentPage instanceof TabbedPropertySheetPage)) {
			return;
		}

		// Forces the tabbed page to re-read its labels
		TabbedPropertySheetPage tabbedInstancePage = (TabbedPropertySheetPage) currentPage;
		tabbedInstancePage.labelProviderChanged(null);
	}

	/**
	 * Set the title bar and the title of the selected Node
	 */
	public void refresh() {
		// The part title is set first, and then the tab labels are re-read.
		setPartTitle();

		refreshTitleBar();
	}
}

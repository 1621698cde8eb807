/*
 * Keeps a multi-instance property sheet's part name, title image and page title bar in step with
 * the first element of the sheet's bootstrap selection. Each lookup reads that selection afresh,
 * so nothing is cached between calls. getFirstSelected feeds getElement and getNamed, setPartTitle
 * combines getNamed with getImage, and refresh runs setPartTitle before refreshTitleBar.
 * executeRefreshCommand sends refresh through the command manager as an ETRefreshCommand rather
 * than calling it directly.
 */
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

class TabUpdater implements ElementRefreshDisplay
{
	private final MultiInstancePropertySheet part;

	public TabUpdater(MultiInstancePropertySheet part)
	{
		this.part = part;
	}

	public boolean canCalculate()
	{
		if(getElement() != null)
		{
			return true;
		}
		return false;
	}

	public IElement getElement()
	{
		// Resolution order: an IProxyElement adapter wins and yields its model element; only
		// without one is an IProject adapter returned as is; anything else, including a
		// non-adaptable first element, gives null.
		Object firstElem = getFirstSelected(part.getBootstrapSelection());
		if (!(firstElem instanceof IAdaptable))
		{
			return null;
		}

		IAdaptable adaptable = (IAdaptable) firstElem;
		IProxyElement proxyElem = adaptable.getAdapter(IProxyElement.class);
		if(proxyElem == null)
		{
			IProject proj = adaptable.getAdapter(IProject.class);
			if(proj != null)
			{
				return proj;
			}
		}
		if(proxyElem == null)
		{
			return null;
		}
		return proxyElem.getElement();
	}

	private INamed getNamed()
	{
		Object elem = getFirstSelected(part.getBootstrapSelection());
		if(!(elem instanceof IAdaptable))
		{
			return null;
		}

		IAdaptable named = (IAdaptable) elem;
		// A direct INamed adapter takes precedence; the proxy's element is used only if it is
		// itself INamed.
		INamed nameElem = named.getAdapter(INamed.class);
		if(nameElem != null)
		{
			return nameElem;
		}
		IProxyElement proxyElem = named.getAdapter(IProxyElement.class);
		if(proxyElem != null)
		{
			IElement elem_ = proxyElem.getElement();
			if(elem_ instanceof INamed)
			{
				return (INamed) elem_;
			}
		}
		return null;
	}

	private Object getFirstSelected(ISelection sel)
	{
		// Null, empty and non-structured selections all give null, so callers need only one null
		// check.
		if(sel == null)
		{
			return null;
		}
		if(sel.isEmpty())
		{
			return null;
		}
		if(!(sel instanceof IStructuredSelection))
		{
			return null;
		}
		IStructuredSelection struct = (IStructuredSelection) sel;
		return struct.getFirstElement();
	}

	private Image getImage(INamed named)
	{
		ModelElementTypeInformation instance = ModelElementTypeInformation.getInstance();
		// With no type information the title image is null; with it, a type-specific
		// IImageGenerator property is used when present, else the plugin-wide generator.
		ModelTypeInformation info = instance.getModelInformationContaining(named);
		if(info != null)
		{
			Object data = info.getProperty(IImageGenerator.class);
			if(data instanceof IImageGenerator)
			{
				return ((IImageGenerator)data).getIcon(named);
			}
			else
			{
				return InfrastructurePlugin.getImageGenerator().getIcon(named);
			}
		}
		return null;
	}

	public void executeRefreshCommand()
	{
		final ETRefreshCommand refreshCommand = new ETRefreshCommand()
		{
			public void executeRefresh()
			{
				TabUpdater.this.refresh();
			}
		};
		ETCommandManager.getInstance().execute(refreshCommand);
	}

	public void setPartTitle()
	{
		INamed named = getNamed();
		if(named != null)
		{
			// Line breaks stored in the name are converted by CrLfConverter before it becomes the
			// part name; with no named element the old title and image stay.
			part.setPartName(CrLfConverter.fromCrLf(named.getName()));
			part.setTitleImage(getImage(named));
		}
	}

	private void refreshTitleBar()
	{
		IPage currentPage = part.getCurrentPage();
		if(!(currentPage instanceof TabbedPropertySheetPage))
		{
			return;
		}

		TabbedPropertySheetPage tabbedInstancePage = (TabbedPropertySheetPage) currentPage;
		// A null event is passed to labelProviderChanged so the page redraws its title bar from
		// the current labels.
		tabbedInstancePage.labelProviderChanged(null);
	}

	public void refresh()
	{
		setPartTitle();
		refreshTitleBar();
	}
}

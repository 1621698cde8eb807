package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The tabbed page of a {@link MultiInstancePropertySheet}. It remembers the composite of the section
 * that controls the page, so the other sections of the tab can place their controls in it.
 */
public class MultiInstancePropertySheetPage extends TabbedPropertySheetPage
{
	private Composite controllingComposite;

	public MultiInstancePropertySheetPage(ITabbedPropertySheetPageContributor contributor)
	{
		super(contributor);
	}

	/**
	 * @return the composite of the controlling section, null until one is set
	 */
	public Composite getControllingComposite()
	{
		return controllingComposite;
	}

	public void setControllingComposite(Composite composite)
	{
		controllingComposite = composite;
	}
}

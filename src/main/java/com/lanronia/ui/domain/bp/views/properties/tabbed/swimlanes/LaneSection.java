/*
 * Read-only section that shows the names of a lane's parent pool and parent lane. createControls
 * builds two disabled text fields under localized labels. refresh first lets the base section
 * refresh, then fills both fields from the BPLane element that ElementPropertySection supplies. A
 * missing parent shows as empty text.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.swimlanes;

import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class LaneSection extends ElementPropertySection<BPLane>
{
	private Text parentPool;
	private Text parentLane;
	
	public LaneSection()
	{
		super(BPLane.class);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = this.getPageAs().getControllingComposite();

		getWidgetFactory().createLabel(composite, Messages.getString("BPLane.1")); //$NON-NLS-1$
		parentPool = this.createTextControl(composite);
		// Disabled because the section only displays this value and never writes it back to the
		// model.
		this.parentPool.setEnabled(false);

		getWidgetFactory().createLabel(composite, Messages.getString("BPLane.2")); //$NON-NLS-1$
		parentLane = this.createTextControl(composite);		
		this.parentLane.setEnabled(false);
	}

	@Override
	public void refresh()
	{
		super.refresh();
		
		// refresh can run after the page has disposed its widgets, and setText on a disposed
		// widget throws, so the method stops here.
		if (parentPool.isDisposed())
		{
			return;
		}
		
		// Defaults to empty when getParentPool returns null, which clears the field instead of
		// leaving the pool name from the previous element.
		String poolText = ""; //$NON-NLS-1$
		IBPPool pool = this.getElement().getParentPool();
		if (pool != null)
		{
			poolText = pool.getName();
		}
		
		this.parentPool.setText(poolText);
		
		// Same defaulting for the parent lane: a null parent gives an empty field.
		String laneText = ""; //$NON-NLS-1$
		IBPLane lane = this.getElement().getParentLane();
		if (lane != null)
		{
			laneText = lane.getName();
		}
		
		this.parentLane.setText(laneText);
	}
}

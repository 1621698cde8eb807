/*
 * Shows the owned elements of a BPSubProcess in a table titled "Graphical Elements", with a single
 * Name column filled by an anonymous label provider.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import org.eclipse.jface.viewers.IBaseLabelProvider;

public class SubprocessGraphicalElementsSection extends
		ChildTableSection<BPSubProcess> {

	public SubprocessGraphicalElementsSection() {
		super(BPSubProcess.class, "Graphical Elements", EDIT);
	}

	@Override
	protected void addColumns() {
		addColumn("Name");
	}

	@Override
	protected Object[] getTableInput() {
		// Copies the owned elements into a new array on each call, so the table shows the
		// collection as it is at that moment.
		return getElement().getOwnedElements().toArray();
	}

	@Override
	protected IBaseLabelProvider createLabelProvider() {
		return new TableLabelProviderAdapter() {
			@Override
			public String getColumnText(Object element, int columnIndex) {
				if (element == null)
					return "";

				// Each non-null row is cast to INamed; column 0 gives its name, and any other
				// column index gives an empty string.
				INamed ele = (INamed) element;
				switch (columnIndex) {
				case 0: // Name
					return ele.getName();
				default:
					return "";
				}
			}
		};
	}
}

/*
 * Diagram model for a connection between shapes that owns a detached labels parent holding
 * connection labels. A listener given to that parent copies the font and font color of the first
 * label into the connection whenever a "Format" property change arrives. The labels are exposed
 * through getLabels and getAdapter. They are saved and restored together with the connection's own
 * state. Both the preference plugin and the UI plugin are looked up as the BP application.
 */
package com.lanronia.general.ui.shapes.gef.model;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.labels.ConnectionLabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class ShapeConnectingObjectGM extends ElementConnectionGM
{
	public static final int LABEL_NAME = 0;

	private static final String PREFERENCE_ID = "ShapeConnectingObject";
	private DetachedLabelsParentGM<ConnectionLabelGM> labels;

	/**
	 * Only "Format" events are handled: the label at index LABEL_NAME (0) is read, and its font
	 * data and color are copied onto this connection.
	 */
	protected PropertyChangeListener referenceListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			String prop = evt.getPropertyName();
			if ("Format".equals(prop))
			{
				LabelGM gm = labels.getLabelGM(LABEL_NAME);
				ShapeConnectingObjectGM.this.setFont(gm.getFontData());
				ShapeConnectingObjectGM.this.setFontColor(gm.getFontColor());
			}
		}
	};

	/**
	 * Constructor for ShapeConnectingObjectGM.
	 */
	public ShapeConnectingObjectGM()
	{
		// The listener field is initialized before this constructor body runs, so it is already
		// non-null when it is handed to the labels parent.
		labels = new DetachedLabelsParentGM<ConnectionLabelGM>(
			ConnectionLabelGM.class, this, referenceListener, 1, false);
	}

	public List<LabelGM> getLabels()
	{
		if (labels.getLabelGM(LABEL_NAME) == null)
			labels.getLabelGM(LABEL_NAME);

		return labels.getLabelGMs();
	}

	@Override
	public Object getAdapter(Class adapter)
	{
		// The classes are compared exactly, so only a request for DetachedLabelsParentGM itself
		// returns the labels, and any other type goes to the superclass.
		if (DetachedLabelsParentGM.class == adapter)
			return labels;

		return super.getAdapter(adapter);
	}

	@Override
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		// Labels are written after the connection's base state, and restoreState reads them back
		// in the same order.
		super.saveState(memento, forCopyPaste);
		labels.saveState(memento, forCopyPaste);
	}

	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.restoreState(memento, forCopyPaste);
		labels.restoreState(memento, forCopyPaste);
	}

	@Override
	public String getPreferenceId()
	{
		return PREFERENCE_ID;
	}

	@Override
	protected IApplicationPlugin getPreferencePlugin()
	{
		IApplicationPlugin bpPlugin = UiProductHelper.getApplication(Nature.BP);
		return bpPlugin;
	}

	public IUIApplicationPlugin getUIApplicationPlugin()
	{
		ICoreProduct product = ProductRetriever.retrieveProduct();
		IApplicationPlugin plugin = product.getApplicationsManager().getApplication(Nature.BP);
		// If the BP application is missing or is not a UI plugin, the method returns null, so
		// callers must check the result.
		if (plugin instanceof IUIApplicationPlugin)
		{
			return (IUIApplicationPlugin) plugin;
		}
		return null;
	}
}

package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.ui.infrastructure.gef.model.BaseGM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceStoreFactory
{
	private PreferenceStoreFactory()
	{
	}

	/**
	 * One store over the format preferences of the given edit parts or models; objects without a
	 * BaseGM model are left out.
	 */
	public static CompositeUndoPreferenceStore createCompositeStore(List objects)
	{
		List<IPreferenceStore> stores = new ArrayList<IPreferenceStore>();
		for (Object object : objects)
		{
			Object model = object instanceof EditPart ? ((EditPart) object).getModel() : object;
			if (model instanceof BaseGM)
				stores.add(((BaseGM) model).getPreferenceStore());
		}
		return new CompositeUndoPreferenceStore(stores);
	}
}

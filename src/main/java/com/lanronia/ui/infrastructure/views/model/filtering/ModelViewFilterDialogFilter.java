/*
 * Decides which entries a model-view filter tree shows. Model-type entries stay unless they end up
 * with no visible children or, at the community product level, carry a restricted nature. Every
 * other entry must be in a lazily built list of shown metamodel types. That list is all known
 * types minus those named in an always-included list and an excluded list, both fetched from
 * ViewerFilterListHandler on first use and cached in fields. The static isTypeShown instead reads
 * exclusions from the plugin preference store, so it needs no instance.
 */
package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.FolderInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;
import com.lanronia.ui.infrastructure.support.ViewerFilterListHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ModelViewFilterDialogFilter extends ViewerFilter
{

	@Override
	public boolean select(Viewer aViewer, Object aParentElement, Object anElement)
	{
		if (anElement instanceof ModelTypeInformation)
		{
			// Only this viewer type can report filtered children; with any other viewer a model
			// type is not dropped for being empty.
			if (aViewer instanceof UMFContainerCheckedTreeViewer)
			{
				// See if this will filter out all its children
				Object[] children = ((UMFContainerCheckedTreeViewer) aViewer).getFilteredChildren(anElement);

				if (children.length == 0)
				{
					return false;
				}
			}
			// At the community product level, natures CDM, EDO and "RO" are hidden even when they
			// have visible children.
			if (UIProductLevelValidator.isCommunity())
			{
				String nature = ((ModelTypeInformation) anElement).getNature();

				if (nature.equals(Nature.CDM.toString()))
				{
					return false;
				}
				else if (nature.equals(Nature.EDO.toString()))
				{
					return false;
				}
				else if (nature.equals("RO"))
				{
					return false;
				}
			}

			return true;
		}

		// Keep anElement only if it is one of the shown types
		if (getShownTypes().contains(anElement))
		{
			return true;
		}

		return false;
	}

	/**
	 * Computed once and cached; addToExcludedTypes and clearExcludedTypes change excludedTypes but
	 * do not reset this list, so exclusions made after the first call do not reach select.
	 */
	public List<MetamodelTypeInformation> getShownTypes()
	{
		if (shownTypes == null)
		{
			// isTypeShow reads both name lists, so they must be built before the loop below.
			buildAlwaysIncludedTypes();
			buildExcludedTypes();
			buildDefaultExcludedTypes();

			shownTypes = new ArrayList<MetamodelTypeInformation>();

			List<MetamodelTypeInformation> types = ModelElementTypeInformation.getInstance().getAllTypes();

			for (MetamodelTypeInformation type : types)
			{
				if (isTypeShow(type))
				{
					shownTypes.add(type);
				}
			}
		}

		return shownTypes;
	}

	/**
	 * Matches by simple name, so a type whose getSimpleName() is in the always-included list lands
	 * here and, by isTypeShow, is never in getShownTypes.
	 */
	public List<MetamodelTypeInformation> getAlwaysIncludedInformations()
	{
		if (alwaysIncludedInformations == null)
		{
			buildAlwaysIncludedTypes();

			alwaysIncludedInformations = new ArrayList<MetamodelTypeInformation>();

			List<MetamodelTypeInformation> types = ModelElementTypeInformation.getInstance().getAllTypes();

			for (MetamodelTypeInformation type : types)
			{
				String typeName = type.getSimpleName();

				if (alwaysIncludedTypes.contains(typeName))
				{
					alwaysIncludedInformations.add(type);
				}
			}
		}

		return alwaysIncludedInformations;
	}

	/**
	 * Builds the list first so the added name is appended to the fetched exclusions rather than to
	 * a null field.
	 */
	public void addToExcludedTypes(String aType)
	{
		buildExcludedTypes();

		excludedTypes.add(aType);
	}

	public String getDefaultExcludedTypes()
	{
		buildDefaultExcludedTypes();

		return StringUtilities.join(defaultExcludedTypes, "|");
	}

	public List<String> getExcludedTypes()
	{
		buildExcludedTypes();

		return excludedTypes;
	}

	/**
	 * Setting null makes the next buildExcludedTypes refetch the list from
	 * ViewerFilterListHandler, dropping names added by addToExcludedTypes.
	 */
	public void clearExcludedTypes()
	{
		excludedTypes = null;
	}

	/**
	 * Returns true when the plugin instance or its preference store is absent.
	 */
	public static boolean isTypeShown(String aType)
	{
		if (InfrastructurePlugin.getDefault() == null)
		{
			return true;
		}

		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();

		if (store == null)
		{
			return true;
		}

		// Any name ending in "Task" is checked as "BPTask" and any ending in "Trigger" as
		// "BPEventTrigger", e.g. "UserTask" is hidden when "BPTask" is listed.
		if (aType.endsWith("Task"))
		{
			aType = "BPTask";
		}
		else if (aType.endsWith("Trigger"))
		{
			aType = "BPEventTrigger";
		}

		// A name is hidden if it appears in either the "DefaultExcludedTypes" or the
		// "ModelViewFilterTypes" preference, each held as one "|"-delimited string.
		String excluded = store.getString("DefaultExcludedTypes");
		List<String> excludedList = StringUtilities.splitOnDelimiter(excluded, "|");

		if (excludedList.contains(aType))
		{
			return false;
		}

		excluded = store.getString("ModelViewFilterTypes");
		excludedList = StringUtilities.splitOnDelimiter(excluded, "|");

		if (excludedList.contains(aType))
		{
			return false;
		}

		return true;
	}

	/**
	 * Folders bypass both name lists and follow their own isShowSelf flag. Requires
	 * buildAlwaysIncludedTypes and buildExcludedTypes to have run, since both lists are read
	 * without a null check.
	 */
	protected boolean isTypeShow(MetamodelTypeInformation aType)
	{
		if (aType instanceof FolderInformation)
		{
			FolderInformation folder = (FolderInformation) aType;

			return folder.isShowSelf();
		}

		String typeName = aType.getSimpleName();

		// Always included types are not part of the shown types
		if (alwaysIncludedTypes.contains(typeName))
		{
			return false;
		}

		if (excludedTypes.contains(typeName))
		{
			return false;
		}

		return true;
	}

	/**
	 * Copies the handler's names into the field on the first call; later calls return at once.
	 */
	protected void buildAlwaysIncludedTypes()
	{
		// Already built?
		if (alwaysIncludedTypes != null)
		{
			return;
		}

		alwaysIncludedTypes = new ArrayList<String>();

		List<String> alwaysIncludedObjects = ViewerFilterListHandler.getIncludedObjectsForModelViewFilterDialogFilter();

		for (String type : alwaysIncludedObjects)
		{
			alwaysIncludedTypes.add(type);
		}
	}

	/**
	 * The copy made here is the list that addToExcludedTypes appends to.
	 */
	protected void buildExcludedTypes()
	{
		// Already built?
		if (excludedTypes != null)
		{
			return;
		}

		excludedTypes = new ArrayList<String>();

		List<String> excludedObjects = ViewerFilterListHandler.getExcludedObjectsForModelViewFilterDialogFilter();

		for (String type : excludedObjects)
		{
			excludedTypes.add(type);
		}
	}

	/**
	 * Only creates an empty list; nothing in this class adds names to it.
	 */
	private void buildDefaultExcludedTypes()
	{
		// Already built?
		if (defaultExcludedTypes != null)
		{
			return;
		}

		defaultExcludedTypes = new ArrayList<String>();
	}

	private List<MetamodelTypeInformation> shownTypes;
	private List<MetamodelTypeInformation> alwaysIncludedInformations;
	private List<String> alwaysIncludedTypes;
	private List<String> excludedTypes;
	private List<String> defaultExcludedTypes;

}

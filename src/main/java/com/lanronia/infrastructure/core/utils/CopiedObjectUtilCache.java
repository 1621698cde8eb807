package com.lanronia.infrastructure.core.utils;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Shared state of one copy and one paste. On copy it collects what was selected for copying; on
 * paste it maps each copied id to the id of its pasted copy and collects the graphical models
 * created, so the pasted parts can be selected afterwards.
 */
public class CopiedObjectUtilCache
{
	public static final CopiedObjectUtilCache INSTANCE = new CopiedObjectUtilCache();

	// Copy
	private final ETArrayList<IVersionableElement> mSelectedForCopyElements = new ETArrayList<IVersionableElement>();
	private final ETArrayList<IVersionableElement> mReselectForCopyElements = new ETArrayList<IVersionableElement>();
	private final ETArrayList<IAdaptable> mSelectedForCopyGMs = new ETArrayList<IAdaptable>();
	private final ETArrayList<IProxyDiagram> mSelectedProxyDiagrams = new ETArrayList<IProxyDiagram>();

	// Paste
	private final Map<String, String> mOldToNewIds = new HashMap<String, String>();
	private final List<IAdaptable> mPastedNodeGMs = new ArrayList<IAdaptable>();
	private final List<IAdaptable> mPastedConnectionGMs = new ArrayList<IAdaptable>();

	private CopiedObjectUtilCache()
	{
	}

	/**
	 * Records the id given to the pasted copy of the element with the old id.
	 */
	public void addId(String oldId, String newId)
	{
		mOldToNewIds.put(oldId, newId);
	}

	/**
	 * @return the id of the pasted copy, or null when the element has not been pasted yet
	 */
	public String getnewId(String oldId)
	{
		return mOldToNewIds.get(oldId);
	}

	public List<IAdaptable> getpastedNodeGMs()
	{
		return mPastedNodeGMs;
	}

	public List<IAdaptable> getpastedConnectionGMs()
	{
		return mPastedConnectionGMs;
	}

	/**
	 * Forgets the last paste: the id pairs and the pasted graphical models.
	 */
	public void clear()
	{
		mOldToNewIds.clear();
		mPastedNodeGMs.clear();
		mPastedConnectionGMs.clear();
	}

	public ETArrayList<IVersionableElement> getSelectedForCopyElements()
	{
		return mSelectedForCopyElements;
	}

	/**
	 * Elements to be marked for copy again once the selection is complete.
	 */
	public ETArrayList<IVersionableElement> getReselectForCopyElements()
	{
		return mReselectForCopyElements;
	}

	public ETArrayList<IAdaptable> getSelectedForCopyGMs()
	{
		return mSelectedForCopyGMs;
	}

	public ETArrayList<IProxyDiagram> getSelectedProxyDiagrams()
	{
		return mSelectedProxyDiagrams;
	}

	/**
	 * Forgets the last copy selection.
	 */
	public void clearCopyCache()
	{
		mSelectedForCopyElements.clear();
		mReselectForCopyElements.clear();
		mSelectedForCopyGMs.clear();
		mSelectedProxyDiagrams.clear();
	}
}

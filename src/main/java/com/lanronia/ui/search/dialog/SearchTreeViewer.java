/*
 * A checked tree of model types and their element types, used in the filter dialog to edit which
 * types a SearchResultsObjectTypeFilter excludes. The constructor builds the tree and checks every
 * shown type that is not excluded, then reopens the nodes saved under the given settings key;
 * saveExpandedState writes them back under the same key. updateObjectTypeFilter walks every
 * unchecked tree item and stores the matching type objects in the filter, so check marks and the
 * exclusion list are converted in both directions. A private filter hides model categories that
 * have nothing in the workspace.
 */
package com.lanronia.ui.search.dialog;

import com.lanronia.general.infrastructure.shapes.core.BasicShape;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.dialogs.support.ElementTypeWithProjectContentProvider;
import com.lanronia.ui.infrastructure.dialogs.support.ElementTypeWithProjectLabelProvider;
import com.lanronia.ui.infrastructure.dialogs.support.TreeButtonHelper;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;
import com.lanronia.ui.infrastructure.views.model.filtering.ElementTypeContentProvider;
import com.lanronia.ui.search.core.PersistDialogSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The Class SearchTreeViewer.
 */
public class SearchTreeViewer extends UMFContainerCheckedTreeViewer {
	private SearchResultsObjectTypeFilter filter;
	/**
	 * A separate instance that filters this tree's own nodes; it is not the filter being edited.
	 */
	private SearchResultsObjectTypeFilter dialogFilter = new SearchResultsObjectTypeFilter();
	private PersistDialogSettings settings = new PersistDialogSettings();
	/**
	 * Key under which expanded model types are saved and restored; the dialog passes its own key.
	 */
	private String settingHeader = "";

	/**
	 * Instantiates a new search tree viewer.
	 * 
	 * @param parent
	 *            the parent
	 * @param filter
	 *            the filter
	 * @param setting
	 *            the setting
	 */
	public SearchTreeViewer(Composite parent, SearchResultsObjectTypeFilter filter, String setting) {
		super(parent);
		// Both fields must be set before createTree runs, because it reads the filter and the
		// settings key.
		this.filter = filter;
		settingHeader = setting;
		createTree(parent);
		addButtons(parent);
	}

	/**
	 * Adds the buttons.
	 * 
	 * @param topLevel
	 *            the top level
	 */
	private void addButtons(Composite topLevel) {
		Composite c = new Composite(topLevel, SWT.NONE);
		c.setLayout(new GridLayout(5, false));
		GridData data = new GridData();
		data.horizontalAlignment = SWT.RIGHT;
		c.setLayoutData(data);
		TreeButtonHelper.createRestoreDefaultsButton(c, this);
		TreeButtonHelper.createExpandAllButton(c, this);
		TreeButtonHelper.createCollapseAllButton(c, this);
		TreeButtonHelper.createSelectAllButton(c, this);
		TreeButtonHelper.createUnselectAllButton(c, this);
	}

	/**
	 * Creates the tree.
	 * 
	 * @param parent
	 *            the parent
	 */
	private void createTree(Composite parent) {
		setContentProvider(new ElementTypeWithProjectContentProvider());
		setLabelProvider(new ElementTypeWithProjectLabelProvider());
		// LabelSorter's sort leaves the array untouched, so children keep the order the content
		// provider returns.
		setSorter(new LabelSorter());

		setInput("root"); //$NON-NLS-1$
		addFilter(dialogFilter);
		addFilter(new ModelTypeFilter());
		addModelTypeFilter();
		reveal(getInput());
		// Redraw is off while the tree is expanded, checked and collapsed, to avoid flicker; the
		// finally block turns it back on even if a step throws.
		getControl().setRedraw(false);
		try {
			List excluded = filter.getExcludedTypes();
			List<MetamodelTypeInformation> infos = filter.getShownTypes();
			List temp = new ArrayList();
			// temp starts as all shown types and loses each excluded one, and whatever remains is
			// checked; for example, shown A, B, C with B excluded leaves A and C checked.
			temp.addAll(infos);
			Iterator iter = excluded.iterator();
			while (iter.hasNext()) {
				Object item = iter.next();
				boolean found = false;

				// Model and element type entries are always removed; other entries are removed
				// only when the very same object is among the shown types.
				if (item instanceof ModelTypeInformation) {
					found = true;
				} else if (item instanceof ElementTypeInformation) {
					found = true;
				} else {
					Iterator iter2 = infos.iterator();
					while (iter2.hasNext()) {
						MetamodelTypeInformation info = (MetamodelTypeInformation) iter2.next();
						if (info == item) {
							found = true;
							break;
						}
					}
				}
				if (found) {
					temp.remove(item);
				}
			}
			// The whole tree is expanded so that every item exists when the check states are set.
			// It is then collapsed, and only the saved nodes are reopened.
			expandAll();
			setCheckedElementsWithoutDoCheckStateChanged(temp.toArray());
			collapseAll();
			expandNodes();
			TreeViewerHelper.setTopItem(this);
		} finally {
			getControl().setRedraw(true);
		}
	}

	/**
	 * Adds the model type filter.
	 */
	private void addModelTypeFilter() {
	}

	/**
	 * Expand nodes.
	 */
	private void expandNodes() {
		// Saved display names for this key; an empty list leaves every node collapsed.
		List<String> values = settings.getDialogSettings(settingHeader);
		List elements;
		if (!values.isEmpty()) {
			elements = new ArrayList();
			// Only top-level model types are matched, by display name; a saved name with no
			// matching node is ignored.
			Object[] e = ((ElementTypeContentProvider) getContentProvider()).getElements(""); //$NON-NLS-1$
			int length = e.length;
			for (int i = 0; i < length; ++i) {
				Object o = e[i];
				if (o instanceof ModelTypeInformation) {
					String name = ((ModelTypeInformation) o).getDisplayName();
					if (values.contains(name)) {
						elements.add(o);
					}
				}
			}
			setExpandedElements(elements.toArray());
		}
	}

	/**
	 * Save expanded state.
	 */
	public void saveExpandedState() {
		// Only expanded model type nodes are saved, by display name, which is what expandNodes
		// matches on.
		List<String> values = new ArrayList();
		Object[] expandedElements = getExpandedElements();
		int length = expandedElements.length;
		for (int i = 0; i < length; ++i) {
			Object o = expandedElements[i];
			if (o instanceof ModelTypeInformation) {
				values.add(((ModelTypeInformation) o).getDisplayName());
			}
		}
		settings.saveDialogSettings(settingHeader, values);
	}

	/**
	 * The Class ModelTypeFilter.
	 */
	private class ModelTypeFilter extends ViewerFilter {
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// Three model categories are hidden when the workspace has nothing for them: two are
			// checked by project nature and Shapes by whether any BasicShape is cached. Every
			// other node passes.
			if (element instanceof ModelTypeInformation) {
				String name = ((ModelTypeInformation) element).getDisplayName();
				if (name.equals("Business Process Modeling")) { //$NON-NLS-1$
					if (!isModelTypeInWorkspace(Nature.BP)) {
						return false;
					}
				} else if (name.equals("Conceptual Modeling")) { //$NON-NLS-1$
					if (!isModelTypeInWorkspace(Nature.CDM)) {
						return false;
					}
				} else if (name.equals("Shapes")) { //$NON-NLS-1$
					if (!doesWorkspaceContainShapes()) {
						return false;
					}
				}
			}
			return true;
		}
	}

	/**
	 * Checks if is model type in workspace.
	 * 
	 * @param nature
	 *            the nature
	 * @return true, if is model type in workspace
	 */
	private boolean isModelTypeInWorkspace(Nature nature) {
		// True as soon as one project has the given nature; false for a workspace with no
		// projects.
		Iterator iter = ProductHelper.getWorkspace().getAllProjects().iterator();
		while (iter.hasNext()) {
			IProject project = (IProject) iter.next();
			if (project.getNature() == nature) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does workspace contain shapes.
	 * 
	 * @return true, if does workspace contain shapes
	 */
	private boolean doesWorkspaceContainShapes() {
		List l = ProductElementCache.INSTANCE.getElementsByClass(BasicShape.class);
		if (l.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The Class LabelSorter.
	 */
	private class LabelSorter extends ViewerSorter {
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ViewerSorter#sort(org.eclipse.jface.viewers.Viewer, java.lang.Object[])
		 */
		public void sort(Viewer v, Object[] elements) {
		}
	}

	/**
	 * Uncheck filtered.
	 */
	public void uncheckFiltered() {
		// Unchecks the nodes for the filter's excluded types by the same rule as createTree: model
		// and element type entries directly, other entries only when the identical object is among
		// the shown types.
		List excluded = filter.getExcludedTypes();
		List<MetamodelTypeInformation> infos = filter.getShownTypes();
		Iterator iter = excluded.iterator();
		while (iter.hasNext()) {
			Object item = iter.next();
			if (item instanceof ModelTypeInformation) {
				setChecked(item, false);
			} else if (item instanceof ElementTypeInformation) {
				setChecked(item, false);
			} else {
				Iterator iter2 = infos.iterator();
				while (iter2.hasNext()) {
					MetamodelTypeInformation info = (MetamodelTypeInformation) iter2.next();
					if (info == item) {
						setChecked(info, false);
						break;
					}
				}
			}
		}
	}

	/**
	 * Convert strings to metamodel information.
	 * 
	 * @param strs
	 *            the strs
	 * @return the list
	 */
	public List convertStringsToMetamodelInformation(List<String> strs) {
		// Keeps the order of the shown types and drops names with no matching simple name; a name
		// repeated in strs adds nothing extra.
		List list = new ArrayList();
		List<MetamodelTypeInformation> infos = filter.getShownTypes();
		Iterator iter2 = infos.iterator();
		while (iter2.hasNext()) {
			MetamodelTypeInformation info = (MetamodelTypeInformation) iter2.next();
			if (strs.contains(info.getSimpleName())) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Update object type filter.
	 */
	public void updateObjectTypeFilter() {
		// The returned array holds TreeItem objects, so each one is unwrapped to its data below.
		Object[] uncheckedElements = getUncheckedElements();
		if (uncheckedElements == null) {
			filter.setExcludedTypes(null);
		} else {
			List l = new ArrayList();
			for (Object o : uncheckedElements) {
				if (o instanceof TreeItem) {
					Object data = ((TreeItem) o).getData();
					if (data instanceof MetamodelTypeInformation) {
						l.add(data);
					} else if (data instanceof ModelTypeInformation) {
						l.add(data);
						// An unchecked model type excludes itself and every type it lists, so
						// unchecking one category hides all of its types, even those whose nodes
						// are still checked.
						l.addAll(((ModelTypeInformation) data).getAllSortedInformation());
					}
				}
			}
			filter.setExcludedTypes(l);
		}
	}

	/**
	 * Gets the unchecked elements.
	 * 
	 * @return the unchecked elements
	 */
	protected Object[] getUncheckedElements() {
		ArrayList v = new ArrayList();
		// Starts the walk at the top-level items of the tree.
		getAllUnchecked(v, getTree().getItems());
		return v.toArray();
	}

	/**
	 * Get all unchecked nodes.
	 * 
	 * @param v
	 *            the v
	 * @param items
	 *            the items
	 */
	private void getAllUnchecked(ArrayList v, TreeItem[] items) {
		// Depth-first walk that goes into the children of checked and unchecked items alike, so an
		// unchecked child under a checked parent is still collected.
		for (int i = 0; i < items.length; i++) {
			if (!items[i].getChecked())
				v.add(items[i]);
			TreeItem[] children = items[i].getItems();
			getAllUnchecked(v, children);
		}
	}
}

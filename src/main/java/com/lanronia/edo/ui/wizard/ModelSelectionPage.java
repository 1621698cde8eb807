package com.lanronia.edo.ui.wizard;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This wizard page contains the ER/Studio Data Architect models to import.
 */
public class ModelSelectionPage extends WizardWithHelpPage
{
	/**
	 * Compares ER/Studio Data Architect model objects by the default sorter
	 * order, except that the submodel named "Main Model" is placed ahead of
	 * other submodels.
	 */
	private class Dm1ModelTreeSorter extends ViewerSorter
	{
		@Override
		public int compare(Viewer viewer, Object e1, Object e2)
		{
			if(e1 instanceof ICSObject && e2 instanceof ICSObject)
			{
				ICSObject obj1 = (ICSObject)e1;
				ICSObject obj2 = (ICSObject)e2;
				String mainModel = "Main Model";
				if(ERImport.getERType(obj1) == ERType.SUBMODEL && ERImport.getERType(obj2) == ERType.SUBMODEL)
				{
					String name1 = obj1.getProperty("name");
					String name2 = obj2.getProperty("name");

					// Only pairs of submodels are reordered: "Main Model" sorts first, and two
					// submodels both with that name fall through to the default comparison.
					if(name1.equals(mainModel) && !name2.equals(mainModel))
					{
						return -1;
					}

					if(!name1.equals(mainModel) && name2.equals(mainModel))
					{
						return 1;
					}
				}
			}
			return super.compare(viewer, e1, e2);
		}
	}

	/**
	 * Content provider for the model tree; models and submodels expose their
	 * owned elements as children.
	 */
	private class Dm1ModelTreeContentProvider implements ITreeContentProvider
	{
		public Object[] getChildren(Object parentElement)
		{
			Vector<ICSObject> childList = new Vector<ICSObject>();
			if(parentElement instanceof ICSObject)
			{
				ICSObject dm1Object = (ICSObject)parentElement;
				// Only models and submodels expand; every other object is a leaf.
				if(ERImport.getERType(dm1Object) == ERType.MODEL || ERImport.getERType(dm1Object) == ERType.SUBMODEL)
				{
					for(int i = 0; i < dm1Object.getChildCount("UML:Element.ownedElement"); ++i)
					{
						ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
						childList.add(child);
					}
				}
			}
			return childList.toArray();
		}

		public Object getParent(Object element)
		{
			if(element instanceof ICSObject)
			{
				ICSObject dm1Object = (ICSObject)element;
				return dm1Object.getParent();
			}
			return null;
		}

		public boolean hasChildren(Object element)
		{
			if(element instanceof ICSObject)
			{
				ICSObject dm1Object = (ICSObject)element;
				if(ERImport.getERType(dm1Object) == ERType.MODEL || ERImport.getERType(dm1Object) == ERType.SUBMODEL)
				{
					if(dm1Object.getChildCount("UML:Element.ownedElement") > 0)
					{
						return true;
					}
				}
			}
			return false;
		}

		public Object[] getElements(Object inputElement)
		{
			// Roots always come from mModelList whatever the input is.
			return mModelList.toArray();
		}

		public void dispose()
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}
	}

	/**
	 * Label provider for the model tree - shows the name of each model object.
	 */
	protected class Dm1ModelTreeLabelProvider extends LabelProvider
	{
		public Image getImage(Object element)
		{
			return null;
		}

		public String getText(Object element)
		{
			if(element instanceof ICSObject)
			{
				ICSObject dm1Object = (ICSObject)element;
				return dm1Object.getProperty("name");
			}
			return "";
		}
	}

	// flag to indicate if any selections/deselections have occurred
	private boolean mModelSelectionsModified = false;

	private CheckboxTreeViewer mTreeViewer;

	private List<ICSObject> mModelList = new ArrayList<ICSObject>();

	protected ModelSelectionPage()
	{
		super("ModelSelection", "com.lanronia.help.HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_NEW");
		setTitle("Model Selection");
		setDescription("Specify the models to import into the data source.");
		setPageComplete(false);
	}

	/**
	 * Sets up the list of models for the tree viewer.
	 * 
	 * @param modelList
	 *            List of models.
	 */
   public void setModelList(List<ICSObject> modelList)
	{
		// The viewer is not updated here; call refresh() if the page controls already exist.
		mModelList = modelList;
	}

	/**
	 * Sets up the viewer for selecting models to import.
	 */
	@Override
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		GridLayout gridLayout = new GridLayout(1, false);
		container.setLayout(gridLayout);
		mTreeViewer = new CheckboxTreeViewer(container);
		mTreeViewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		mTreeViewer.setContentProvider(new Dm1ModelTreeContentProvider());
		mTreeViewer.setLabelProvider(new Dm1ModelTreeLabelProvider());
		mTreeViewer.setSorter(new Dm1ModelTreeSorter());
		// The content provider ignores this value; a non-null input only triggers the first
		// population.
		mTreeViewer.setInput("root");

		/**
		 * Checking an object should check off the submodel children and
		 * parents as well.
		 */
		mTreeViewer.addCheckStateListener(new ICheckStateListener()
		{
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				// Every element comes from the content provider, which only supplies ICSObject
				// instances.
				ICSObject object = (ICSObject)event.getElement();
				if(ERImport.getERType(object) == ERType.SUBMODEL)
				{
					// Flag 1 mirrors a submodel's check state; hasSelectedSubModels and the
					// completion check read this flag, not the viewer, so every check change must
					// also set it.
					object.enableFlag(1, event.getChecked());
				}

				// select all submodel children
				selectAllChildren(object, event.getChecked());

				// Ancestors are checked on check but never unchecked, so clearing a submodel
				// leaves its model checked.
				if(event.getChecked())
				{
					selectAllAncestors(object, true);
				}
				mModelSelectionsModified = true;
				enablePageComplete();
			}
		});

		if(getImportWizard().isUpdateWizard())
		{
			setHelpId("com.lanronia.help.HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_UPDATE");
		}
	}

	/**
	 * Selects/deselects all ancestors of the supplied child object.
	 * 
	 * @param child
	 *            Object to select ancestors for.
	 * @param bSelect
	 *            Flag to select/deselect the ancestors.
	 */
	private void selectAllAncestors(ICSObject child, boolean bSelect)
	{
		ICSObject parent = child.getParent();
		while(parent != null)
		{
			mTreeViewer.setChecked(parent, bSelect);
			// Ancestors get flag 1 as well, up to the top object whose parent is null.
			parent.enableFlag(1, bSelect);
			parent = parent.getParent();
		}
	}

	/**
	 * Recursively selects/deselects all submodel children of the supplied
	 * parent object.
	 * 
	 * @param parent
	 *            Object to select children for.
	 * @param bSelect
	 *            Flag to select children.
	 */
	private void selectAllChildren(ICSObject parent, boolean bSelect)
	{
		for(int i = 0; i < parent.getChildCount("UML:Element.ownedElement"); ++i)
		{
			ICSObject child = parent.getChildAt("UML:Element.ownedElement", i);
			if(ERImport.getERType(child) == ERType.SUBMODEL)
			{
				mTreeViewer.setChecked(child, bSelect);
				child.enableFlag(1, bSelect);
				selectAllChildren(child, bSelect);
			}
		}
	}

	/**
	 * Refreshes the model tree viewer.
	 */
	public void refresh()
	{
		mTreeViewer.refresh();
	}

	/**
	 * Returns the list of ER/Studio Data Architect models the user selected to
	 * import.
	 * 
	 * @return Array of models.
	 */
	public Object[] getSelectedModels()
	{
		Vector<ICSObject> childList = new Vector<ICSObject>();
		// Only checked MODEL objects are returned; which submodels were chosen is carried by flag
		// 1 on the objects themselves.
		Object[] objects = mTreeViewer.getCheckedElements();
		for(int i = 0; i < objects.length; ++i)
		{
			ICSObject object = (ICSObject)objects[i];
			if(ERImport.getERType(object) == ERType.MODEL)
			{
				childList.add(object);
			}
		}
		return childList.toArray();
	}

	/**
	 * Accessor method determines if the user changed any model selections/deselections.
	 * 
	 * @return True if changes occurred; otherwise, returns false.
	 */
	public boolean isModelSelectionsModified()
	{
		return mModelSelectionsModified;
	}

	/**
	 * Allows outside class to set/reset the flag indicating if the user has
	 * changed any selections/deselections.
	 * 
	 * @param modified
	 *            Flag to indicate if any selection changes occurred.
	 */
	public void setModelSelectionsModified(boolean modified)
	{
		mModelSelectionsModified = modified;
	}

	@Override
	public void setPreviousPage(IWizardPage page)
	{
		super.setPreviousPage(page);
		// The wizard dialog calls this when advancing to this page, so coming forward from the
		// source page re-runs the data source handling each time.
		if(page instanceof ImportSourcePage)
		{
			((ExternalDataImportWizard)getWizard()).handleDataSourceSelection();
		}
	}

	/**
	 * Recursively checks whether the supplied submodel or any of its submodel
	 * descendants is checked.
	 * 
	 * @param submodel
	 *            Submodel to check.
	 * 
	 * @return true if the submodel or any of its submodel descendants is
	 *         checked
	 */
	private boolean hasSelectedSubModels(ICSObject submodel)
	{
		// The submodel's own flag is tested first, so a checked submodel skips walking its
		// descendants.
		if(submodel.isFlagOn(1))
		{
			return true;
		}

		for(int j = 0; j < submodel.getChildCount("UML:Element.ownedElement"); j++)
		{
			ICSObject child = submodel.getChildAt("UML:Element.ownedElement", j);
			if(ERImport.getERType(child) == ERType.SUBMODEL)
			{
				if(hasSelectedSubModels(child))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The page is complete once any submodel of any model is checked.
	 */
	private void enablePageComplete()
	{
		boolean setPageComplete = false;
		// Completion needs a flagged submodel somewhere under a model; a model without submodels,
		// or an empty model list, leaves the page incomplete.
		for(int i = 0; i < mModelList.size(); i++)
		{
			ICSObject model = mModelList.get(i);
			for(int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++)
			{

				ICSObject child = model.getChildAt("UML:Element.ownedElement", j);
				if(ERImport.getERType(child) == ERType.SUBMODEL)
				{

					if(hasSelectedSubModels(child))
					{
						setPageComplete = true;
						break;
					}
				}
			}
			if(setPageComplete)
			{
				break;
			}
		}
		setPageComplete(setPageComplete);
	}

	/**
	 * Accessor for import wizard container.
	 * 
	 * @return Import wizard.
	 */
	private ExternalDataImportWizard getImportWizard()
	{
		return (ExternalDataImportWizard)getWizard();
	}

}

/*
 * Builds a wizard page with three tabs (entities, tables and views), each pairing an "available"
 * tree and a "selected" tree over the same imported model objects. An object's place is decided by
 * flag 1 on the object itself: the buttons only switch that flag (with cascades to children), then
 * both trees refresh and restore expansion. populateModels hands each tab its root models, and the
 * page becomes complete once any entity or view under any model has flag 1 on. Controls must exist
 * (createControl) before populateModels, clear or any button action runs.
 */
package com.lanronia.edo.ui.wizard;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.edo.ui.Activator;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ObjectSelectionPage extends WizardWithHelpPage
{
	private TabFolder mObjectFolder = null;
	private ObjectTabItem mEntitiesTab = null;
	private ObjectTabItem mTablesTab = null;
	private ObjectTabItem mViewsTab = null;
	/**
	 * Set true by populateModels and read through isPopulated; clear() leaves it unchanged.
	 */
	private boolean mPopulated = false;
	/**
	 * Every model passed to populateModels, whichever tabs received it; enablePageComplete scans
	 * this list rather than the per-tab lists.
	 */
	private List<ICSObject> mAllModelList = new ArrayList<ICSObject>();
	
	/**
	 * One tab: its own root models and filter type, two trees built from those roots and four
	 * buttons. The two trees share the same objects and differ only in the mode of their content
	 * providers.
	 */
	private class ObjectTabItem
	{
		private TabItem mObjectTab = null;
		private String mName = null;
		private String mTabName = null;
		private TreeViewer mAvailableTree = null;
		private TreeViewer mSelectedTree = null;
		private Composite mButtonGroup = null;
		private Button mSelectAllButton = null;
		private Button mDeselectAllButton = null;
		private Button mSelectButton = null;
		private Button mDeselectButton = null;
		/**
		 * ERType the tab lists; the Entities and Tables tabs both use ENTITY and differ only in
		 * the models they receive.
		 */
		private ERType mFilterType;
		/**
		 * Roots shown by both trees; setModelList and refreshWithNewModelList store the caller's
		 * list rather than a copy.
		 */
		private List<ICSObject> mModelList = new ArrayList<ICSObject>();
		/**
		 * Submodels on the paths of the objects just moved; filled in moveObjects, read by
		 * getExpandList during refresh, then cleared.
		 */
		private List<ICSObject> mSubModelExpandList = new ArrayList<ICSObject>();
				
		/**
		 * Puts submodels before every other object and, among submodels, the one named "Main
		 * Model" first. For example, an entity "A" and a submodel "Z" give 1, so "Z" comes first.
		 */
		private class ObjectSorter extends ViewerSorter
		{
		    @Override
		    public int compare(Viewer viewer, Object e1, Object e2) 
		    {
		    	if (e1 instanceof ICSObject && e2 instanceof ICSObject)
		    	{
		    		ICSObject obj1 = (ICSObject) e1;
		    		ICSObject obj2 = (ICSObject) e2;
		    		String mainModel = "Main Model";
		    		
		    		if (ERImport.getERType(obj1) == ERType.SUBMODEL 
		    			&& ERImport.getERType(obj2) != ERType.SUBMODEL)
		    		{
		    			return -1;
		    		}
		    		
		    		if (ERImport.getERType(obj1) != ERType.SUBMODEL 
			    			&& ERImport.getERType(obj2) == ERType.SUBMODEL)
		    		{
		    			return 1;
		    		}
		    		
		    		// Only the "Main Model" case is ordered here; two submodels with other names
		    		// fall through to the default comparison.
		    		if (ERImport.getERType(obj1) == ERType.SUBMODEL
			    			&& ERImport.getERType(obj2) == ERType.SUBMODEL)		    			
		    		{
		    			String name1 = obj1.getProperty("name");
		    			String name2 = obj2.getProperty("name");
		    			if (name1.equals(mainModel) && !name2.equals(mainModel))
		    			{
		    				return -1;
		    			}
		    			
		    			if (!name1.equals(mainModel) && name2.equals(mainModel))
		    			{
		    				return 1;
		    			}
		    		}
		    	}
		    	
		    	// Any pair not decided above, including two non-submodels, uses the default
		    	// ViewerSorter comparison of their labels.
		    	return super.compare(viewer, e1, e2);
		    }
		}
		
		/**
		 * Serves both trees; the boolean passed at construction picks the selected or available
		 * view of the same model objects.
		 */
		private class ObjectTreeContentProvider implements ITreeContentProvider
		{
			private boolean mShowSelected = false;
			public ObjectTreeContentProvider(boolean bShowSelected)
			{
				mShowSelected = bShowSelected;
			}
			
			public Object[] getChildren(Object parentElement)
			{
				Vector<ICSObject> childList = new Vector<ICSObject>();
				
				if (parentElement instanceof ICSObject)
				{
					ICSObject dm1Object = (ICSObject) parentElement;	
					if (mShowSelected)
					{
						// In selected mode only a MODEL node yields children, and only its direct
						// filter-type children with flag 1 on, so this tree is one level deep
						// under each model and submodels never appear in it.
						if (ERImport.getERType(dm1Object) == ERType.MODEL)
						{
							/* Only find contained top level objects of that filter type */
							for (int i = 0; i < dm1Object.getChildCount("UML:Element.ownedElement"); i++)
							{
								ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
								if (ERImport.getERType(child) != ERType.SUBMODEL
									&& ERImport.getERType(child) == mFilterType
									&& child.isFlagOn(1)
									&& mShowSelected)
								{
									childList.add(child);
								}
							}							
						}
					}
					else
					{   
						// In available mode both models and submodels are expanded, giving a
						// nested tree.
						if (ERImport.getERType(dm1Object) == ERType.MODEL ||
							ERImport.getERType(dm1Object) == ERType.SUBMODEL)
						{
							
							for (int i = 0; i < dm1Object.getChildCount("UML:Element.ownedElement"); i++)
							{
								ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
								// A child submodel is listed only when its own flag 1 is on.
								if (ERImport.getERType(child) == ERType.SUBMODEL &&
									child.isFlagOn(1))
								{
									childList.add(child);
								}
								
								// Filter-type objects are listed only under a submodel; ones
								// sitting directly under a model are not shown in this mode.
								if (ERImport.getERType(child) == mFilterType &&
									ERImport.getERType(dm1Object) == ERType.SUBMODEL)
								{
									// With mShowSelected false in this branch, this keeps only
									// children whose flag 1 is off.
									if ((!child.isFlagOn(1) && !mShowSelected)
										|| (child.isFlagOn(1) && mShowSelected))
									{
										childList.add(child);
									}
									
								}
							}
							
							
						}
					
					}

				}
				
				// Empty for anything that is not an ICSObject, such as the "root" input string.
				return childList.toArray();
			}

			/**
			 * Returns the object's own parent in the model, not a position taken from the viewer.
			 */
			public Object getParent(Object element)
			{
				if (element instanceof ICSObject)
				{
					ICSObject dm1Object = (ICSObject) element;
					return dm1Object.getParent();
				}
				
				return null;
			}

			/**
			 * A model counts as expandable when it owns any element at all, even ones getChildren
			 * would filter out. A submodel counts when it has a direct child submodel or
			 * filter-type object whose flag 1 state matches this tree's mode.
			 */
			public boolean hasChildren(Object element)
			{
				if (element instanceof ICSObject)
				{
					ICSObject dm1Object = (ICSObject) element;	
					if (ERImport.getERType(dm1Object) == ERType.MODEL)
					{
						if (dm1Object.getChildCount("UML:Element.ownedElement") > 0)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
					else if (ERImport.getERType(dm1Object) == ERType.SUBMODEL)
					{
						 
						if (hasChildrenOfType(dm1Object, ERType.SUBMODEL, mShowSelected) || 
							hasChildrenOfType(dm1Object, mFilterType, mShowSelected))
						{
							return true;
						}
						else
						{
							return false;
						}						
						
					}
				}
				
				return false;
			}

			/**
			 * Ignores the viewer input and returns the current mModelList, so replacing that list
			 * and refreshing changes the roots.
			 */
			public Object[] getElements(Object inputElement)
			{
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
		 * Model and submodel nodes get a folder icon; an entity gets the entity icon inside a
		 * logical model and the table icon otherwise; views get the view icon; other types get
		 * none.
		 */
		protected class ObjectTreeLabelProvider
		extends LabelProvider
		{	
			
			public Image getImage(Object element)
			{
				if (element instanceof ICSObject)
				{	
					ICSObject dm1Object = (ICSObject) element;					
					if (ERImport.getERType(dm1Object) == ERType.MODEL)
					{
						return InfrastructurePlugin.getImageGenerator().getIconForFile("folder.gif");
					}
					else if (ERImport.getERType(dm1Object) == ERType.SUBMODEL)
					{
						return InfrastructurePlugin.getImageGenerator().getIconForFile("folder.gif");
					}
					else if (ERImport.getERType(dm1Object) == ERType.ENTITY)
					{
						if (ERImport.inLogicalModel(dm1Object))
						{
							return Activator.getDefault().getImageGenerator().getIconForFile("edo_entity.gif");
						}
						else
						{
							return Activator.getDefault().getImageGenerator().getIconForFile("edo_table.gif");
						}
					}
					else if (ERImport.getERType(dm1Object) == ERType.VIEW)
					{
						return Activator.getDefault().getImageGenerator().getIconForFile("edo_view.gif");
					}
				}
						
				return null;
			}

			/**
			 * Shows the "name" property, or an empty string for a non-ICSObject.
			 */
			public String getText(Object element)
			{
				String name = "";
				if (element instanceof  ICSObject)
				{
					ICSObject dm1Object = (ICSObject) element;
					name = dm1Object.getProperty("name");
				}
				
				return name;
			}
			
		}
		
		/**
		 * tabName is the tab text (with its mnemonic) and name is used in the labels and tooltips;
		 * the widgets stay null until createControl runs.
		 */
		public ObjectTabItem(String tabName, String name, ERType filterType)
		{
			mTabName = tabName;
			mName = name;
			mFilterType = filterType;
		}
		
		/**
		 * Needs createControl to have run, since both trees are used. After the refresh, expanding
		 * the root models opens their first level in both trees, and the buttons are recomputed
		 * for the new content.
		 */
		public void refreshWithNewModelList(List<ICSObject> modelList)
		{
			mModelList = modelList;
			mAvailableTree.refresh();
			mSelectedTree.refresh();
			
			mAvailableTree.setExpandedElements(mModelList.toArray());
			mSelectedTree.setExpandedElements(mModelList.toArray());
			
			disableButtonsIfEmpty();
		}		
		
		/**
		 * Depth-first: true when this submodel, or any submodel nested under it, has a direct
		 * filter-type child in the requested state. For example, a submodel A holding only
		 * submodel B, where B holds one unflagged entity, gives true for selected=false and false
		 * for selected=true.
		 */
		private boolean containsObjects(ICSObject submodel, boolean selected) 
		{
			/* See if any top level one exists */
			if (hasChildrenOfType(submodel, mFilterType, selected))
			{
				return true;
			}
			
			/* One doesn't exist at top level, search for a lower nested submodel */
			for (int i = 0; i < submodel.getChildCount("UML:Element.ownedElement"); i++)
			{				
				ICSObject nestedSubmodel = submodel.getChildAt("UML:Element.ownedElement", i);
				if (ERImport.getERType(nestedSubmodel) == ERType.SUBMODEL)
				{
					if (containsObjects(nestedSubmodel, selected))
					{
						return true;
					}
				}
			}
			
			return false;
		}
		
		/**
		 * Looks one level down only. With bSelected true a child must have flag 1 on; with false
		 * it must have it off.
		 */
		public boolean hasChildrenOfType(ICSObject object, ERType type, boolean bSelected)
		{
			for (int i = 0; i < object.getChildCount("UML:Element.ownedElement"); i++)
			{
				ICSObject child = object.getChildAt("UML:Element.ownedElement", i);
				if (ERImport.getERType(child) == type)
				{
					if (bSelected && child.isFlagOn(1)
						|| (!bSelected && !child.isFlagOn(1)))
					{
						return true;
					}
				}
			}
			
			return false;
		}
		
		/**
		 * Select All is enabled when any unselected filter-type object exists under the models'
		 * submodels, and Deselect All when any selected one does; objects directly under a model
		 * are not counted. The single-object buttons are switched off and come back only through
		 * handleTreeSelection.
		 */
		private void disableButtonsIfEmpty()
		{
			boolean containsSelectedObjects = false;
			boolean containsDeselectedObjects = false;
			
			outerloop:
			for (int i = 0; i < mModelList.size(); i++)
			{
				ICSObject model = mModelList.get(i);
				for (int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++)
				{
					ICSObject object = model.getChildAt("UML:Element.ownedElement", j);
					if (ERImport.getERType(object) == ERType.SUBMODEL)
					{
						// Once a state is found it is not recomputed, so a later submodel without
						// that state cannot reset it to false.
						if (!containsSelectedObjects)
						{
							containsSelectedObjects = containsObjects(object, true);
						}
						
						if (!containsDeselectedObjects)
						{
							containsDeselectedObjects = containsObjects(object, false);
						}
						
						// Both answers are known, so the labelled break skips the remaining
						// submodels and models.
						if (containsSelectedObjects && containsDeselectedObjects)
						{
							break outerloop;
						}					
					}
				}
			}
			
			mSelectButton.setEnabled(false);
			mSelectAllButton.setEnabled(containsDeselectedObjects);
			
			mDeselectButton.setEnabled(false);
			mDeselectAllButton.setEnabled(containsSelectedObjects);
		}
		
		/**
		 * Replaces the roots without refreshing the trees or the buttons.
		 */
		public void setModelList(List<ICSObject> modelList)
		{
			mModelList = modelList;
		}
		
		public boolean isModelListEmpty()
		{
			return mModelList.isEmpty();
		}
		
		/**
		 * Lays out a three-column grid: labels in the first row, then the available tree, the
		 * button column and the selected tree.
		 */
		public void createControl(TabFolder tabFolder)
		{	
			mObjectTab = new TabItem(tabFolder, SWT.NONE);
			mObjectTab.setText(mTabName);
			
			Composite tabPage = new Composite(tabFolder, SWT.NONE);
			mObjectTab.setControl(tabPage);
			
			GridLayout gridLayout = new GridLayout(3, false);
			tabPage.setLayout(gridLayout);
			
			Label padding = null;
			GridData paddingGridData = null;
			
			Label availableLabel = new Label(tabPage, SWT.NONE);
			availableLabel.setText("Available " + mName.toLowerCase() + ":");
			GridData availableLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);
			availableLabel.setLayoutData(availableLabelData);
			
			padding = new Label(tabPage, SWT.NONE);
			paddingGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
			padding.setLayoutData(paddingGridData);
						
			Label selectedLabel = new Label(tabPage, SWT.NONE);
			selectedLabel.setText("Selected " + mName.toLowerCase() + ":");
			GridData selectedLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);
			selectedLabel.setLayoutData(selectedLabelData);
						
			
			mAvailableTree = new TreeViewer(tabPage, SWT.BORDER|SWT.MULTI);
			GridData treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
			treeDataGrid.widthHint = 225;
			mAvailableTree.getControl().setLayoutData(treeDataGrid);
			mAvailableTree.setContentProvider(new ObjectTreeContentProvider(false));
			mAvailableTree.setLabelProvider(new ObjectTreeLabelProvider());
			mAvailableTree.setSorter(new ObjectSorter());
			// getElements ignores this value and always returns mModelList.
			mAvailableTree.setInput("root");
			
			
			mButtonGroup = new Composite(tabPage, SWT.NONE);
			GridData groupGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
			mButtonGroup.setLayoutData(groupGridData);
			GridLayout buttonGridLayout = new GridLayout(1, false);
			buttonGridLayout.marginLeft = 5;
			buttonGridLayout.marginRight = 5;
			mButtonGroup.setLayout(buttonGridLayout);
			
			/* The first label will get whatever extra vertical space
			 * exists.  This will push the buttons down into the middle
			 * of the available space and then 10 pixels in from the top.
			 */
			padding = new Label(mButtonGroup, SWT.NONE);
			paddingGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			paddingGridData.heightHint = 10;
			padding.setLayoutData(paddingGridData);
			
			mSelectAllButton = new Button(mButtonGroup, SWT.NONE);
			Image image = InfrastructurePlugin.getImageGenerator().getIconForFile("doublerightarrow.gif");
			// Sets the icon's background to the button's background colour before the image is
			// placed on the button.
			image.setBackground(mSelectAllButton.getBackground());
			mSelectAllButton.setImage(image);
			mSelectAllButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));			
			mSelectAllButton.setToolTipText("Include All " + mName);
			
			mSelectButton = new Button(mButtonGroup, SWT.NONE);
			image = InfrastructurePlugin.getImageGenerator().getIconForFile("rightarrow.gif");
			image.setBackground(mSelectButton.getBackground());
			mSelectButton.setImage(image);
			mSelectButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
			mSelectButton.setToolTipText("Include Selected " + mName);
				
			mDeselectButton = new Button(mButtonGroup, SWT.NONE);
			image = InfrastructurePlugin.getImageGenerator().getIconForFile("leftarrow.gif");
			image.setBackground(mDeselectButton.getBackground());
			mDeselectButton.setImage(image);
			mDeselectButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
			mDeselectButton.setToolTipText("Remove Selected " + mName + " from List");
			
			mDeselectAllButton = new Button(mButtonGroup, SWT.NONE);
			image = InfrastructurePlugin.getImageGenerator().getIconForFile("doubleleftarrow.gif");
			image.setBackground(mDeselectAllButton.getBackground());
			mDeselectAllButton.setImage(image);
			mDeselectAllButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
			mDeselectAllButton.setToolTipText("Remove All " + mName + " from List");
			
			mSelectedTree = new TreeViewer(tabPage, SWT.BORDER|SWT.MULTI);
			GridData selectedTreeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
			selectedTreeDataGrid.widthHint = 225;
			mSelectedTree.getControl().setLayoutData(selectedTreeDataGrid);
			mSelectedTree.setContentProvider(new ObjectTreeContentProvider(true));
			mSelectedTree.setLabelProvider(new ObjectTreeLabelProvider());
			mSelectedTree.setSorter(new ObjectSorter());
			mSelectedTree.setInput("root");
			
			// Runs last because the listeners attach to the trees and buttons created above.
			installListeners();
		}
		
		/**
		 * Recursively sets flag 1 to bSelect on every filter-type descendant reached through
		 * submodels and through those objects, and on attribute and view-field children along the
		 * way. The parent passed in and any submodels keep their own flag. For example, submodel S
		 * holding entity E with attributes a1 and a2 sets E, a1 and a2.
		 */
		private void selectAllChildren(ICSObject parent, boolean bSelect)
		{
			for (int j = 0; j < parent.getChildCount("UML:Element.ownedElement"); j++)
			{
				ICSObject child = parent.getChildAt("UML:Element.ownedElement", j);
				if (mFilterType == ERImport.getERType(child))
				{
					
					child.enableFlag(1, bSelect);					
					selectAllChildren(child, bSelect);
				}
								
				if (ERImport.getERType(child) == ERType.ATTRIBUTE
					|| ERImport.getERType(child) == ERType.VIEWFIELD)
				{
					//if entity is selected so are attributes
					child.enableFlag(1, bSelect);
				}
				
				if (ERImport.getERType(child) == ERType.SUBMODEL)
				{
					selectAllChildren(child, bSelect);
				}
			}
		}
		
		/**
		 * Walks only submodels directly under each root model; objects sitting directly under a
		 * model are not changed. The trees are refreshed before roots are re-expanded so new nodes
		 * exist, then completion and the buttons are recomputed.
		 */
		private void selectAllObjects(boolean bSelect)
		{
			for (int i = 0; i < mModelList.size(); i++)
			{
				ICSObject model = mModelList.get(i);
				for (int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++)
				{
					ICSObject child = model.getChildAt("UML:Element.ownedElement", j);
					if (ERImport.getERType(child) == ERType.SUBMODEL)
					{
						selectAllChildren(child, bSelect);
					}
				}
			}
			
			mSelectedTree.refresh();
			mAvailableTree.refresh();
			mAvailableTree.setExpandedElements(mModelList.toArray());
			mSelectedTree.setExpandedElements(mModelList.toArray());
			enablePageComplete();
			disableButtonsIfEmpty();
		}
		
		/**
		 * Unions the roots, the remembered submodels and whatever the tree shows expanded, which
		 * refreshTree reads after its refresh; the cast holds because the content provider only
		 * returns ICSObject elements.
		 */
		private List<ICSObject> getExpandList(TreeViewer tree)
		{
			
			Object[] currentExpandedList = tree.getExpandedElements();
			ArrayList<ICSObject> expandList = new ArrayList<ICSObject>();
			expandList.addAll(mModelList);
			expandList.addAll(mSubModelExpandList);
			for (int i = 0; i < currentExpandedList.length; i++)
			{
				ICSObject object = (ICSObject) currentExpandedList[i];
				expandList.add(object);
			}
			
			return expandList;
		}
		
		
		/**
		 * True when no filter-type object in the requested state lies anywhere under parent,
		 * descending only through submodels; bSelect true looks for flagged objects.
		 */
		private boolean checkIfEmpty(ICSObject parent, boolean bSelect)
		{
			for (int j = 0; j < parent.getChildCount("UML:Element.ownedElement"); j++)
			{
				ICSObject child = parent.getChildAt("UML:Element.ownedElement", j);
				if (mFilterType == ERImport.getERType(child)
					&& (child.isFlagOn(1) && bSelect
						|| !child.isFlagOn(1) && !bSelect))
				{
					return false;					
				}
				
				if (ERImport.getERType(child) == ERType.SUBMODEL)
				{
					//if something inside wasn't empty then we're not empty...
					if (!checkIfEmpty(child, bSelect))
					{
						return false;
					}
				}
			}
			
			return true;
		}
		
		/**
		 * An empty selection, or one holding only leaf objects, enables the matching arrow button.
		 * Each selected model or submodel resets the result and rechecks it, so the last container
		 * in the selection decides. For example, selecting a non-empty submodel A and then an
		 * empty submodel B disables it.
		 */
		private void handleTreeSelection(SelectionChangedEvent event)
		{
			ISelection selection = event.getSelection();
			boolean enableButtons = true;
			
			if (selection instanceof ITreeSelection)
			{
				ITreeSelection treeSelection = (ITreeSelection) selection;
				List selectedObjects = treeSelection.toList();
				for (int i = 0; i < selectedObjects.size(); i++)
				{
					Object object =  selectedObjects.get(i);
					if (object instanceof ICSObject)
					{
						ICSObject dm1Object = (ICSObject) object;
						if (ERImport.getERType(dm1Object) == ERType.MODEL ||
							ERImport.getERType(dm1Object) == ERType.SUBMODEL)
						{
							enableButtons = true;
							// The selected tree shows flagged objects, so an event from it checks
							// for flagged objects and one from the available tree checks for
							// unflagged ones.
							if (checkIfEmpty(dm1Object, (event.getSelectionProvider() == mSelectedTree)))
							{
								enableButtons = false;
							}
						}
					}
				}
			}
		
			//determine which tree the selection was made in and set 
			//the button accordingly
			if (event.getSelectionProvider() == mSelectedTree)
			{
				mDeselectButton.setEnabled(enableButtons);
			}
			else if (event.getSelectionProvider() == mAvailableTree)
			{
				mSelectButton.setEnabled(enableButtons);
			}
		}
		
		/**
		 * A selected leaf gets flag 1 set to the target tree's state along with its children; a
		 * selected model or submodel only has its contents changed. The submodel ancestors of each
		 * moved object are then recorded so both trees reopen them.
		 */
		private void moveObjects(TreeViewer fromTree, TreeViewer toTree)
		{
			ISelection selections = fromTree.getSelection();
			if (selections instanceof ITreeSelection)
			{
				ITreeSelection treeSelections = (ITreeSelection) selections;
				List selList = treeSelections.toList();
				for (int i = 0; i < selList.size(); i++)
				{
					ICSObject selObject = (ICSObject) selList.get(i);
					if (ERImport.getERType(selObject) != ERType.MODEL 
						&& ERImport.getERType(selObject) != ERType.SUBMODEL)
					{
						selObject.enableFlag(1, (toTree == mSelectedTree));
						selectAllChildren(selObject, (toTree == mSelectedTree));
					}
					else
					{
						selectAllChildren(selObject, (toTree == mSelectedTree));
					}
				}
				
				
				/* remember which sub model paths were expanded so we can expand after a selection */
				
				TreePath[] paths = treeSelections.getPaths();
				for (int i = 0; i < paths.length; i++)
				{
					TreePath path = paths[i];					
					TreePath parentPath = path.getParentPath();
										
					if (parentPath!= null)
					{
						
						ICSObject submodel = (ICSObject) parentPath.getLastSegment();
						// Climbs while the segment is a submodel; the roots are models from
						// mModelList, so the climb ends at the model segment.
						while (ERImport.getERType(submodel) == ERType.SUBMODEL)
						{
							mSubModelExpandList.add(submodel);
							parentPath = parentPath.getParentPath();
							submodel = (ICSObject) parentPath.getLastSegment();
						}						
					}
				}
				
			}
			
			// Both refreshes must run while mSubModelExpandList is filled, and it is cleared
			// afterwards so expansions from one move do not carry into the next.
			refreshTree(fromTree);
			refreshTree(toTree);
			mSubModelExpandList.clear();
			enablePageComplete();
			disableButtonsIfEmpty();
		}
		
		private void refreshTree(TreeViewer tree)
		{
			tree.refresh();
			tree.setExpandedElements(getExpandList(tree).toArray());
		}
		
		/**
		 * Both trees route to handleTreeSelection; the single arrows move the current selection in
		 * their direction, and the double arrows flag or unflag everything.
		 */
		private void installListeners()
		{
			
			mAvailableTree.addSelectionChangedListener(new ISelectionChangedListener()
			{
				public void selectionChanged(SelectionChangedEvent event)
				{
					handleTreeSelection(event);
					
				}
				
			});
			
			mSelectedTree.addSelectionChangedListener(new ISelectionChangedListener()
			{
				public void selectionChanged(SelectionChangedEvent event)
				{
					handleTreeSelection(event);					
				}				
			});
			

			mSelectButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					moveObjects(mAvailableTree, mSelectedTree);
				}				
			});
			
			mSelectAllButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					selectAllObjects(true);
				}			
			});
			
			mDeselectButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					moveObjects(mSelectedTree, mAvailableTree);
				}				
			});
			
			mDeselectAllButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					selectAllObjects(false);
				}
			});


		}
	}
		
	
	/**
	 * The page starts incomplete and uses the help id for a new import; createControl switches to
	 * the update help id for the update wizard.
	 */
	protected ObjectSelectionPage()
	{
		super("ObjectSelection", "com.lanronia.help.HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_NEW");
		setTitle("Object Selection");
		setDescription("Specify the objects to include in the data source.");
		
		setPageComplete(false);
	}
	
	/**
	 * All three tabs start empty until populateModels or clear gives them model lists.
	 */
	@Override
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);

		setControl(container);

		GridLayout gridLayout = new GridLayout(1, false);
		container.setLayout(gridLayout);

		mObjectFolder = new TabFolder(container, SWT.NONE);
		GridData folderGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		mObjectFolder.setLayoutData(folderGridData);
	
		
		mEntitiesTab = new ObjectTabItem("&Entities", "Entities", ERType.ENTITY);
		mEntitiesTab.createControl(mObjectFolder);
				
		mTablesTab = new ObjectTabItem("&Tables", "Tables", ERType.ENTITY);
		mTablesTab.createControl(mObjectFolder);
		
		mViewsTab = new ObjectTabItem("&Views", "Views", ERType.VIEW);
		mViewsTab.createControl(mObjectFolder);
		
		
		// getImportWizard casts, so this page must belong to an ExternalDataImportWizard.
		if (getImportWizard().isUpdateWizard())
		{
			setHelpId("com.lanronia.help.HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_UPDATE");
		}
	}
	
	/**
	 * Hands the same empty list to all three tabs; mAllModelList, mPopulated and page completion
	 * are left as they were.
	 */
	public void clear()
	{
		List<ICSObject> emptyList = new ArrayList<ICSObject>();
		mEntitiesTab.refreshWithNewModelList(emptyList);
		mTablesTab.refreshWithNewModelList(emptyList);
		mViewsTab.refreshWithNewModelList(emptyList);		
	}
	
	/**
	 * Each element must be an ICSObject. A model goes to the Entities tab when it is in a logical
	 * model and to the Tables tab otherwise, and always to the Views tab. For example, logical L
	 * and physical P give Entities [L], Tables [P] and Views [L, P]. Completion is not recomputed
	 * here.
	 */
	public void populateModels(Object[] modelArray)
	{
		List<ICSObject> entityModels = new ArrayList<ICSObject>();
		List<ICSObject> tableModels = new ArrayList<ICSObject> ();
		List<ICSObject> viewModels = new ArrayList<ICSObject>();
		
		mAllModelList.clear();
		
		for (int i = 0; i < modelArray.length; i++)
		{
			ICSObject model = (ICSObject) modelArray[i];
			if (ERImport.inLogicalModel(model))
			{
				entityModels.add(model);						
			}
			else
			{
				tableModels.add(model);
			}
			viewModels.add(model);
			mAllModelList.add(model);
		}
		
		mEntitiesTab.refreshWithNewModelList(entityModels);
		mTablesTab.refreshWithNewModelList(tableModels);
		mViewsTab.refreshWithNewModelList(viewModels);
		
		setPopulated(true);
	}
	
	public void setPopulated(boolean bPopulated)
	{
		mPopulated = bPopulated;
	}
	
	public boolean isPopulated()
	{
		return mPopulated;
	}
	
	/**
	 * Each time this page is given a ModelSelectionPage as its previous page, the wizard is asked
	 * to handle the model selection.
	 */
	@Override
	public void setPreviousPage(IWizardPage page)
	{
		super.setPreviousPage(page);
		
		if (page instanceof ModelSelectionPage)
		{
			getImportWizard().handleModelSelection();
		}
	}
	
	/**
	 * Searches every descendant of any type, not only submodels, and returns true at the first
	 * entity or view with flag 1 on, whichever tab set it.
	 */
	private boolean checkAllChildrenForCompletion(ICSObject parent)
	{
		for (int j = 0; j < parent.getChildCount("UML:Element.ownedElement"); j++)
		{
			ICSObject child = parent.getChildAt("UML:Element.ownedElement", j);
			if ((ERImport.getERType(child) == ERType.ENTITY ||
				ERImport.getERType(child) == ERType.VIEW) &&
				child.isFlagOn(1))
			{
				return true;
			}
			
			if (checkAllChildrenForCompletion(child))
			{
			
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Page-wide across all tabs: complete as soon as one model holds a flagged entity or view, and
	 * incomplete when none does or mAllModelList is empty.
	 */
	private void enablePageComplete()
	{
		boolean setPageComplete = false;
		
		for (int i = 0; i < mAllModelList.size(); i++)
		{
			ICSObject model = mAllModelList.get(i);
			
			if (checkAllChildrenForCompletion(model))
			{
				
				setPageComplete = true;
				break;
			}
			
			if (setPageComplete)
			{
				break;
			}
		}
		
		setPageComplete(setPageComplete);
	}
	
	private ExternalDataImportWizard getImportWizard()
	{
		return (ExternalDataImportWizard) getWizard();
	}
}

/*
 * Property-sheet section for a choreography participant, with a Multi Instance checkbox and a
 * dropdown that binds the participant to a steward, business unit or pool. createControls builds
 * the widgets once, and refresh then fills them from the selected participant and rebuilds the
 * dropdown menu from the product element cache. Picking a menu entry runs detach or bind requests
 * through the choreography-participant dispatcher, wrapped in undoable commands. The elements list
 * is shared between the menu rebuild and the menu-item listeners, so its order must match the menu
 * ids. Diagram open and close events only toggle whether the dropdown is enabled.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.participants;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IBusinessUnit;
import com.lanronia.general.infrastructure.core.ISteward;
import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.commands.SetChoreographyLoopTypeCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.BPChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.domain.bp.events.dispatching.CreateAsChoreographyParticipantDispatcher;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.ElementNameCollator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ParticipantSection
	extends	ElementPropertySection<BPChoreographyParticipant>
{
	/**
	 * Widgets below are read in refresh and the listeners, so createControls must run before
	 * either is used.
	 */
	private Text 				participantText;
	private Button 				participantButton;
	private Text 				process;
	private Button 				processButton;
	private Button 				visibleBoundaryButton;
	private IPageSite			site;
	private Button 				multiInstance;
	/**
	 * Image caches filled lazily by getElementImage; the steward, business unit and "None" icons
	 * are looked up once and then reused.
	 */
	private Image 				noImage;
	private Image 				stewardImage;
	private Image 				businessUnitImage;
	private Image 				poolImage;
	/**
	 * Drop-down tool item that shows the current binding; its menu is owned by
	 * refObjectsSelectionListener and replaced on every refresh.
	 */
	private ToolItem 			refObjectsCombo;
	private DropdownSelectionListener refObjectsSelectionListener;
	/**
	 * Bindable elements in menu order: stewards, business units, then pools. Menu id n maps to
	 * elements.get(n - 1).
	 */
	private List<IElement> elements = new ArrayList<IElement>();
	/**
	 * Shared by every instance and overwritten by each createControls call; code in this class
	 * reads its own copy in sectionBoundElementComposite instead.
	 */
	public static  Composite  boundElementComposite;
	private Composite sectionBoundElementComposite;
	
	private DiagramEditor diagram = null;
	
	/**
	 * Menu id 0 is the "None" entry, so subtracting this gives the index into elements, or -1 for
	 * "None".
	 */
	private static final int REF_OBJECT_COMBO_OFFSET    = 1;
	private DiagramEventsHandler diagramEvents 			= new DiagramEventsHandler();

	public ParticipantSection()
	{
		super(BPChoreographyParticipant.class);
		
		// Modifications of any of these five element types trigger a refresh of this section.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPParticipant.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, INamedElement.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPProcess.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPPool.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IReferenceObject.class));
	
	}
	@Override
	public void aboutToBeShown()
	{
		super.aboutToBeShown();
		// Registered here and revoked in dispose, so diagram events reach this section only after
		// it has been shown once. aboutToBeShown can run many times, so an earlier registration is revoked first.
		DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
		DiagramEventDispatcher.INSTANCE.register(diagramEvents);
	}
	@Override
	public void dispose()
	{
		super.dispose();
		DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
	}
		/**
	 * Create the controls for this section
	 */
	@Override
	public void createControls(Composite aParent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		// The site is stored before the superclass builds its controls.
		setSite(aTabbedPropertySheetPage.getSite());
		super.createControls(aParent, aTabbedPropertySheetPage);
		
		diagram   = (DiagramEditor)DiagramHelper.getActiveDiagram();
		
		Composite lTopParent = getPageAs().getControllingComposite();
		

		// Single-space label placed ahead of the checkbox in the controlling composite.
		getWidgetFactory().createLabel(lTopParent, " ");
		
		GridData lVisibleBoundaryLayoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
		lVisibleBoundaryLayoutData.horizontalSpan = 2;
		multiInstance = getWidgetFactory().createButton(lTopParent, "&Multi Instance", SWT.CHECK);
		multiInstance.setLayoutData(lVisibleBoundaryLayoutData);
		// Runs three commands in order: set multiInstance on the participant, set the owning
		// choreography's loop type to None, then set it back to its old value. The loop type
		// therefore ends unchanged and only the attribute differs.
		multiInstance.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent aEvent)
			{
				Button lButton = (Button)aEvent.getSource();
				// Events can arrive after the page is torn down, so a disposed button is ignored.
				if (lButton.isDisposed() == true)
				{
					return;
				}
				
				boolean lValue = lButton.getSelection();
				Command command = new SetAttributeValueCommand("Change Multi Instance",
					(Element) getElement(),"multiInstance",
					Boolean.toString(lValue));
				
				ETCommandManager.getInstance().execute(command);
				// The old loop type is read after the first command and before the second, so the
				// restore step puts back the value it had before the change.
				BPChoreographyLoopType oldvalue = ((BPChoreography) (getElement()).getOwner()).getLoopType();
				Command command1 = new SetChoreographyLoopTypeCommand((BPChoreography)(getElement()).getOwner(), BPChoreographyLoopType.None);
				ETCommandManager.getInstance().execute(command1);
				Command command2 = new SetChoreographyLoopTypeCommand((BPChoreography)(getElement()).getOwner(), oldvalue);
				ETCommandManager.getInstance().execute(command2);
			}
		});

		Composite lParent = getPageAs().getControllingComposite();		

		// Three-column container for the association label and toolbar, spanning three columns of
		// the parent and filling its width.
		boundElementComposite = getWidgetFactory().createComposite(lParent);
		sectionBoundElementComposite = boundElementComposite;
		boundElementComposite.setLayout(new GridLayout(3, false));
		GridData layoutData = new GridData();
		layoutData.verticalIndent = -5;
		layoutData.horizontalIndent = -5;
		layoutData.horizontalSpan = 3;
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		boundElementComposite.setLayoutData(layoutData);
		getWidgetFactory().createLabel(boundElementComposite, "&Association(Steward/Business Unit/Pool):");

		ToolBar boundElementToolBar = new ToolBar(boundElementComposite, SWT.FLAT | SWT.RIGHT);
		boundElementToolBar.setBackground(boundElementComposite.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		GridData toolbarData = new GridData(SWT.FILL, SWT.NONE,true, false);

		boundElementToolBar.setLayoutData(toolbarData);

		// The drop-down item is created empty; its text, image and menu are set in
		// refreshRefObjectCombo.
		refObjectsCombo = new ToolItem(boundElementToolBar, SWT.DROP_DOWN);

	}
	
	/**
	 * Refresh the section display using the current input object 
	 */
	@Override
	public void refresh()
	{
		super.refresh();
		// The checkbox is updated before the disposed check, so it tracks the element even when
		// the association row is already gone.
		multiInstance.setSelection(getElement().getmultiInstance());
		
		if (sectionBoundElementComposite.isDisposed() == true)
		{
			return;
		}

		refreshRefObjectCombo();
		// The association row is hidden when the participant's parent choreography is owned by a
		// sub-choreography, and shown again otherwise.
		if (((BPChoreography)getElement().getParentChoreography()).getOwner() instanceof BPSubChoreography) {
			sectionBoundElementComposite.setVisible(false);
		} else {
			sectionBoundElementComposite.setVisible(true);
		}
	}

	private void refreshRefObjectCombo()
	{
		// The list is rebuilt in place rather than replaced, because the menu-item listeners read
		// the same list through the enclosing instance.
		elements.clear();
		elements.addAll(getReferenceObjects());
		elements.addAll(getPools());

		// The previous listener and its menu are removed and disposed before a new one is built,
		// so repeated refreshes leave one listener and one menu.
		if (refObjectsSelectionListener != null)
		{
			refObjectsCombo.removeSelectionListener(refObjectsSelectionListener);
			refObjectsSelectionListener.menu.dispose();
		}
		// Ids run from 0 upward in insertion order. With 2 stewards, 1 business unit and 1 pool,
		// the ids are 0..4, and id 3 picks elements.get(2), the business unit.
		int i = -1;
		
		Image icon = getElementImage(null);
		String text = "None";
		refObjectsSelectionListener = new DropdownSelectionListener(refObjectsCombo);
		refObjectsSelectionListener.add(++i, icon, text);
		for (IElement item : elements)
		{
			refObjectsSelectionListener.add(++i, getElementImage(item), item.getAttribute("name"));
		}
		refObjectsCombo.addSelectionListener(refObjectsSelectionListener);

		BPChoreographyParticipant choreographyParticipant = getElement();
		elements.indexOf(choreographyParticipant);
		// The label falls back to "None" with the empty icon unless an association is set and a
		// participant exists. When one is bound, the label is the choreography participant's own
		// name and the icon is that of the bound element.
		if (choreographyParticipant.isAssocationSet() && choreographyParticipant.getParticipant() != null)
		{
			text = choreographyParticipant.getName();
			icon = getElementImage(choreographyParticipant.getParticipant());
		}
		
		refObjectsCombo.setText(text);
		refObjectsCombo.setImage(icon);
		refObjectsCombo.setEnabled(canChangeBoundElement());

		// The label and icon width change with each binding, so the toolbar is resized to its
		// preferred size.
		ToolBar toolbar = refObjectsCombo.getParent();
		Point size = toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		toolbar.setSize(size);
	}
	
	private boolean canChangeBoundElement()
	{
		// Returns false at the community product level; otherwise true only while an active
		// diagram exists.
		if(UIProductLevelValidator.isCommunity())
			return false;
		DiagramEditor diagram = (DiagramEditor)DiagramHelper.getActiveDiagram();
		
		if (diagram != null)
		{
			return true;
		}
		
		return false;
	}
	private void bindPoolToNewRefObject(IElement newObject)
	{
		final BPChoreographyParticipant pool = getElement();
		final DiagramEditor diagram = (DiagramEditor)DiagramHelper.getActiveDiagram();
		// The diagram active at selection time is used here; with none, selecting an entry does
		// nothing.
		if (diagram == null)
		{
			return;
		}
		
		// Detach and create run inside one command executed by the command manager, and the old
		// binding is detached before the new element is bound.
		ETCommand changeBoundElementCommand = new ETCommand("Change Bound Steward or Business Unit")
		{
			public boolean canExecute()
			{
				return true;
			}

			@Override
			public void execute()
			{
				detachPoolFromBoundRefObject();
				
				CreateAsChoreographyParticipantDispatcher.INSTANCE.fireCreateFromParticipant(diagram, pool, newObject);
				// The section is refreshed inside execute so the dropdown shows the new binding
				// right away.
				refresh();
			}
		};
		ETCommandManager.getInstance().execute(changeBoundElementCommand);
	}
	
	private void detachPoolFromBoundRefObject()
	{

		// The diagram is fetched when the call runs, not captured, so it can differ from the one
		// bindPoolToNewRefObject captured.
		DiagramEditor diagram = (DiagramEditor)DiagramHelper.getActiveDiagram();

		BPChoreographyParticipant pool = getElement();
		INamedElement boundObject = pool.getParticipant();

		// A detach request is fired only when the bound object is a steward, business unit or
		// pool; with no participant or any other type, nothing happens.
		if (boundObject instanceof ISteward || boundObject instanceof IBusinessUnit)
		{
			IReferenceObject boundRefObject = (IReferenceObject) boundObject;
			CreateAsChoreographyParticipantDispatcher.INSTANCE.fireDetachPool(diagram, boundRefObject, pool);
		}
		else if (boundObject instanceof IBPPool)
		{
			IBPPool boundPoolObject = (IBPPool) boundObject;
			CreateAsChoreographyParticipantDispatcher.INSTANCE.fireDetachPool(diagram, boundPoolObject, pool);
		}
	}
	/**
	 * Stewards come first and business units follow, each group sorted by name within itself.
	 */
	private List<IReferenceObject> getReferenceObjects()
	{
		List<IReferenceObject> refObjects = new ArrayList<IReferenceObject>();
		refObjects.addAll(getStewards());
		refObjects.addAll(getBusinessUnits());
		return refObjects;
	}
	/**
	 * Stable partition: pools with a visible boundary come first, then the rest, each group
	 * keeping the order from getPool. For example, pools [A hidden, B visible, C hidden] become
	 * [B, A, C].
	 */
	private List <IBPPool> getPools() {
		List <IBPPool> poolObjects = new ArrayList <IBPPool> ();
		List <IBPPool> canvaspoolObjects = new ArrayList <IBPPool> ();
		List <IBPPool> nonCanvaspoolObjects = new ArrayList <IBPPool> ();

		poolObjects.addAll(getPool());
	
		for (IBPPool pool: poolObjects) {
			if (pool.isBoundaryVisible())
				canvaspoolObjects.add(pool);
			else
				nonCanvaspoolObjects.add(pool);
	 	}
		
		poolObjects.clear();
		poolObjects.addAll(canvaspoolObjects);
		poolObjects.addAll(nonCanvaspoolObjects);
	    return poolObjects;
	}
	/**
	 * Removes entries whose name is empty from the given list in place and returns that same list.
	 * After a removal, i is stepped back so the element shifted into slot i is checked too. For
	 * example, ["", "", "X"] is reduced to ["X"].
	 */
	private List<IReferenceObject> removeRefObjectsWhichDonotHaveName(List<IReferenceObject> refObjects)
	{
		for(int i=0; i<refObjects.size(); i++)
		{
			if(refObjects.get(i).getName().equals(""))
			{
				refObjects.remove(i);
				i--;
			}
		}
		return refObjects;
	}
	/**
	 * Same in-place removal as removeRefObjectsWhichDonotHaveName, applied to pools.
	 */
	private List<IBPPool> removePoolWhichDonotHaveName(List<IBPPool> pools)
	{
		for(int i=0; i<pools.size(); i++)
		{
			if(pools.get(i).getName().equals(""))
			{
				pools.remove(i);
				i--;
			}
		}
		return pools;
	}
	private List<IReferenceObject> getStewards()
	{
		
		// The cache is queried by type name, and the result is viewed as reference objects before
		// nameless entries are dropped and the rest sorted.
		List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByType("Steward");
		ETArrayList<IReferenceObject> stewards = new ETArrayList<IReferenceObject>(elements, IReferenceObject.class);
		
		removeRefObjectsWhichDonotHaveName(stewards);
		sortByName(stewards);
		return stewards;
	}

	private List<IReferenceObject> getBusinessUnits()
	{
		List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByType("BusinessUnit");
		ETArrayList<IReferenceObject> businessUnits = new ETArrayList<IReferenceObject>(elements, IReferenceObject.class);
		
		removeRefObjectsWhichDonotHaveName(businessUnits);
		sortByName(businessUnits);
		return businessUnits;
	}
	
	/**
	 * Unlike stewards and business units, pools are not sorted by name here; getPools only
	 * reorders them by boundary visibility.
	 */
	private List<IBPPool> getPool()
	{
		List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByType("BPPool");
		ETArrayList<IBPPool> poolObjects = new ETArrayList<IBPPool>(elements, IBPPool.class);
		
		removePoolWhichDonotHaveName(poolObjects);
		return poolObjects;
	}
	/**
	 * @return this section's site.
	 */
	private IWorkbenchSite getSite()
	{
		return site;
	}

	/**
	 * Set this section's site.
	 * 
	 * @param site
	 */
	private void setSite(IPageSite site)
	{
		this.site = site;
	}

	private void enableParticipantButton()
	{
		if (participantButton.isDisposed() == true)
		{
			return;
		}
		
		// The button is enabled only when isPoolParticipantModifiable allows it.
		participantButton.setEnabled(isPoolParticipantModifiable());
	}
	
	/**
	 * Check to see if the Participant is modifiable or not
	 * 
	 * @return true if the Participant is modifiable, false otherwise
	 */
	private boolean isPoolParticipantModifiable()
	{
		
		// With no participant, the result is false. Outside the community level, any participant
		// is modifiable; at the community level, stewards and business units are not.
		INamedElement participant = getPoolParticipant();
		
		if (participant == null)
		{
			return false;
		}
		
		if(!UIProductLevelValidator.isCommunity())
			return true;
		
		return !((participant instanceof ISteward) || (participant instanceof IBusinessUnit));
		
	}

	/**
	 * Get participant as string
	 * 
	 * @return returns participant as string
	 */
	private String getParticipantAsString()
	{
		// An empty string stands for no participant.
		String lReturn = "";
		
		INamedElement lPoolParticipant = getPoolParticipant();
		
		if (lPoolParticipant != null)
		{
			lReturn = lPoolParticipant.getName();
		}
		
		return lReturn;
	}

	private INamedElement getPoolParticipant()
	{
		return null;
	}

	private void onParticipantButtonPressed()
	{
	}
	
	private void onProcessButtonPressed()
	{
	}

	
	
	/**
	 * Selection provider that always reports an empty selection and ignores listeners and
	 * setSelection calls.
	 */
	private class ProcessSelectionProvider implements ISelectionProvider
	{
		public ProcessSelectionProvider()
		{
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
		 */
		@Override
		public void addSelectionChangedListener(
				ISelectionChangedListener listener)
		{
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
		 */
		@Override
		public ISelection getSelection()
		{
			return new StructuredSelection();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
		 */
		@Override
		public void removeSelectionChangedListener(
				ISelectionChangedListener listener)
		{
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
		 */
		@Override
		public void setSelection(ISelection selection)
		{
		}

	}

	/**
	 * Same empty behaviour as ProcessSelectionProvider.
	 */
	private class ParticipantSelectionProvider implements ISelectionProvider
	{
		public ParticipantSelectionProvider()
		{
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
		 */
		@Override
		public void addSelectionChangedListener(
				ISelectionChangedListener listener)
		{
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
		 */
		@Override
		public ISelection getSelection()
		{
			return new StructuredSelection();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
		 */
		@Override
		public void removeSelectionChangedListener(
				ISelectionChangedListener listener)
		{
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
		 */
		@Override
		public void setSelection(ISelection selection)
		{
		}

	}
	/**
	 * Steward and business unit icons are fetched once and cached, while a pool icon is fetched
	 * again on every call. A null element gets the "empty.gif" icon from the generator for the
	 * section's own element. Any other type gets null, and add then leaves the menu item without
	 * an image.
	 */
	private Image getElementImage(IElement element)
	{
		if (element instanceof ISteward)
		{
			if (stewardImage == null)
			{
				stewardImage = getImage(element);
			}
			return stewardImage;
		}
		else if (element instanceof IBusinessUnit)
		{
			if(businessUnitImage == null)
			{
				businessUnitImage = getImage(element);
			}
			return businessUnitImage;
		}
		else if (element instanceof IBPPool)
		{
			poolImage = getImage(element);
			return poolImage;
		}
		else if (element == null)
		{
			if (noImage == null)
			{
				IImageGenerator imageGenerator = getImageGenerator(getElement());
				noImage = imageGenerator.getIconForFile("empty.gif");
			}
			return noImage;
		}		
		return null;
	}


	private Image getImage(IElement element)
	{
		
		IImageGenerator imageGenerator = getImageGenerator(element);		
		return imageGenerator.getIcon(element);
	}
	
	/**
	 * Returns the IImageGenerator stored in the model type information that contains the element,
	 * or null when there is no such information or the property has another type.
	 */
	private IImageGenerator getImageGenerator(IElement element)
	{
		
		IImageGenerator imageGenerator = null;
		

		ModelTypeInformation info = ModelElementTypeInformation.getInstance().getModelInformationContaining(element);
   	    if(info != null)
   	    {
   	    	Object infoObj = info.getProperty(IImageGenerator.class);
   	    	if(infoObj instanceof IImageGenerator)
   	    		imageGenerator = (IImageGenerator) infoObj;
   	    }
		return imageGenerator;
	}
	/**
	 * Sorts the given list in place by element name, using the collator's comparison of the two
	 * names.
	 */
	private void sortByName(ETArrayList<IReferenceObject> refObjects)
	{
		Collections.sort(refObjects, new ElementNameCollator() {
			
			public int compare(Object o1, Object o2) {
				IReferenceObject ref1 = (IReferenceObject)o1;
				IReferenceObject ref2 = (IReferenceObject)o2;
				return compare(ref1.getName(), ref2.getName());
			}
		});
	}
	private class DiagramEventsHandler extends DiagramEventsAdapter
	{
		public void onDiagramOpen(IDiagram diagram)
		{
			// An opened diagram re-runs the full check, so the community level still keeps the
			// dropdown disabled.
			refObjectsCombo.setEnabled(canChangeBoundElement());
		}
		
		public void onDiagramClosed(IDiagram diagram)
		{
			// Any diagram closing disables the dropdown until the next refresh or diagram open
			// re-evaluates it.
			refObjectsCombo.setEnabled(false);
		}
	}

	private class DropdownSelectionListener extends SelectionAdapter {

		private ToolItem dropdown;
		private Menu menu;
 
		public DropdownSelectionListener(ToolItem dropdown) {
			this.dropdown = dropdown;
			// The menu belongs to the toolbar's shell, and refreshRefObjectCombo disposes it on
			// the next rebuild.
			menu = new Menu(dropdown.getParent().getShell());
		}
 
		/**
		 * id is stored as the item's data and mapped back to an element index when the item is
		 * chosen.
		 */
		public void add(int id, Image image, String text) {
			MenuItem item = new MenuItem(menu, SWT.NONE);
			item.setData(id);
			item.setText(text);
			if (image != null)
			{
				item.setImage(image);
			}
			item.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					MenuItem selectedItem = (MenuItem) event.widget;
					// The dropdown label is set to the chosen text before the bind or detach runs;
					// a refresh from the bind then resets it from the model.
					dropdown.setText(selectedItem.getText());
					Integer data = (Integer)selectedItem.getData();
					// the first menu entry is "None", so element indexes are shifted by one
					int selIndex = data.intValue() - REF_OBJECT_COMBO_OFFSET;
					if (selIndex == -1)
					{
						detachPoolFromBoundRefObject();
					}
					else
					{
						bindPoolToNewRefObject(elements.get(selIndex));
					}
				}
			});
		}
 
		/**
		 * Any selection of the tool item opens the menu just below it: the item's top-left corner
		 * is converted to display coordinates and the item's height is added to y.
		 */
		public void widgetSelected(SelectionEvent event) {

			ToolItem item = (ToolItem) event.widget;
			ToolBar theParent = item.getParent();
			theParent.setFocus();
			Rectangle rect = item.getBounds();
			Point pt = theParent.toDisplay(new Point(rect.x, rect.y));
			menu.setLocation(pt.x, pt.y + rect.height);
			menu.setVisible(true);
		}
	}
}

/*
 * Provides the properties-tab section for a sub-choreography participant, with a multi-instance
 * checkbox and an association dropdown that binds the participant to a steward, business unit or
 * pool. createControls builds the widgets. refresh, which runs again whenever the registered
 * refresh handlers report a change, syncs the checkbox and rebuilds the dropdown menu from the
 * product element cache. The shared elements list ties menu item indexes to the elements they
 * bind. Choosing an item detaches the current binding and, unless "None" was chosen, binds the new
 * element inside an undoable command. Diagram open and close events enable or disable the dropdown
 * between refreshes.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.subChoreographyparticipants;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IBusinessUnit;
import com.lanronia.general.infrastructure.core.ISteward;
import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.commands.SetSubChoreographyLoopTypeCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.BPSubChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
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
import com.lanronia.ui.domain.bp.events.dispatching.CreateAsSubChoreographyParticipantDispatcher;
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
import org.eclipse.gef.commands.CompoundCommand;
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

public class ParticipantSection extends ElementPropertySection<BPSubChoreographyParticipant>
{
    private Text participantText;
    private Button participantButton;
    private Text process;
    private Button processButton;
    private Button visibleBoundaryButton;
    private IPageSite site;
    private Button multiInstance;
    /**
     * Steward, business unit and "none" images are loaded on first use by getElementImage and then
     * reused; poolImage only holds the last pool icon fetched.
     */
    private Image noImage;
    private Image stewardImage;
    private Image businessUnitImage;
    private Image poolImage;

    /**
     * Drop-down tool item used as a combo; its menu is rebuilt by refreshRefObjectCombo on every
     * refresh.
     */
    private ToolItem refObjectsCombo;
    /**
     * Current menu owner; replaced on each refresh, and the old one's menu is disposed first.
     */
    private DropdownSelectionListener refObjectsSelectionListener;

    /**
     * Bindable elements in menu order, stewards, then business units, then pools; menu item data
     * minus REF_OBJECT_COMBO_OFFSET indexes into this list.
     */
    private List<IElement> elements = new ArrayList<IElement>();
    /**
     * The association row of this section, made by createControls.
     */
    public Composite boundElementComposite;

    /**
     * Menu index 0 is the "None" entry, so element k of the list sits at menu index k + 1.
     */
    final static private int REF_OBJECT_COMBO_OFFSET = 1;

    private DiagramEventsHandler diagramEvents = new DiagramEventsHandler();

    /**
     * Keeps the dropdown's enabled state in step with diagram editors opening and closing, since
     * canChangeBoundElement needs an active diagram.
     */
    private class DiagramEventsHandler extends DiagramEventsAdapter
    {
        public void onDiagramOpen(IDiagram diagram)
        {
            refObjectsCombo.setEnabled(canChangeBoundElement());
        }

        public void onDiagramClosed(IDiagram diagram)
        {
            // With no diagram left, binding is blocked until the next open or refresh re-evaluates
            // it.
            refObjectsCombo.setEnabled(false);
        }
    }

	public ParticipantSection() {
		super(BPSubChoreographyParticipant.class);
		// Changes to participants, named elements, processes, pools or reference objects anywhere
		// trigger refresh, so names, icons and the menu stay current.
		this.addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPParticipant.class));
		this.addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, INamedElement.class));
		this.addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPProcess.class));
        this.addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPPool.class));
        this.addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IReferenceObject.class));
	}
	
    @Override
    public void aboutToBeShown()
    {
        super.aboutToBeShown();
        // Paired with the revoke in dispose; aboutToBeShown can run many times, so an earlier registration is revoked first.
        DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
        DiagramEventDispatcher.INSTANCE.register(diagramEvents);
    }
    
    public void dispose()
    {
        super.dispose();
    	// Revoking here stops the dispatcher from calling into this section's widgets after they
    	// are disposed.
    	DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
    }
		
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
	    setSite(aTabbedPropertySheetPage.getSite());
		
		super.createControls(parent, aTabbedPropertySheetPage);
		// The checkbox and association row are added below the controls built by the superclass,
		// into the same controlling composite.
		Composite multiInstanceParent = getPageAs().getControllingComposite();
		//Add a locally defined spacer to position the multi Instance button
		getWidgetFactory().createLabel(multiInstanceParent, " ");		
		
		GridData multiInstanceData = new GridData(SWT.FILL, SWT.NONE, true,false);
		multiInstanceData.horizontalSpan = 2;
		multiInstance = getWidgetFactory().createButton(multiInstanceParent,
		        "&Multi Instance", SWT.CHECK);
		multiInstance.setLayoutData(multiInstanceData);
		multiInstance.addSelectionListener(new SelectionAdapter() {
	          public void widgetSelected(SelectionEvent event) {
	            Button button = (Button) event.getSource();
                if (button.isDisposed())
                {
                    return;
                }

	            boolean value = button.getSelection();
                // The checkbox's new state is written as the string "true" or "false" to the
                // multiInstance attribute.
                Command command = new SetAttributeValueCommand("Change Multi Instance",
	                    (Element) getElement(), "multiInstance", Boolean.toString(value));
	            CompoundCommand compound = new CompoundCommand("Change Multi Instance");
	            compound.add(command);
	            
	            // The loop type is read when the checkbox is clicked, so the restore command puts
	            // back that value after the reset to None; both run inside one compound command
	            // and undo as one step.
	            BPSubChoreographyLoopType oldvalue = ((BPSubChoreography)(getElement()).getOwner()).getLoopType();
			    Command loopResetCommand = new SetSubChoreographyLoopTypeCommand(
					(BPSubChoreography)(getElement()).getOwner(), BPSubChoreographyLoopType.None);
			    compound.add(loopResetCommand);
				
			    Command loopRestoreCommand = new SetSubChoreographyLoopTypeCommand(
					(BPSubChoreography)(getElement()).getOwner(), oldvalue);
			    compound.add(loopRestoreCommand);
			    ETCommandManager.getInstance().execute(compound);
			    
	          }
	        });    
	     
	        
	        
	        Composite parentComposite = getPageAs().getControllingComposite();
	        boundElementComposite = getWidgetFactory().createComposite(parentComposite);
	        boundElementComposite.setLayout(new GridLayout(3, false));
	        GridData layoutData = new GridData();
	        // Negative indents shift the association row 5 pixels left and up within its parent.
	        layoutData.verticalIndent = -5;
	        layoutData.horizontalIndent = -5;
	        layoutData.horizontalSpan = 3;
	        
	        layoutData.horizontalAlignment = SWT.FILL;
	        layoutData.grabExcessHorizontalSpace = true; 
	        boundElementComposite.setLayoutData(layoutData);
	        
	        getWidgetFactory().createLabel(boundElementComposite, "&Association(Steward/Business Unit/Pool):");
	        
	        // A flat toolbar holding a single DROP_DOWN item stands in for a combo so menu entries
	        // can carry icons.
	        final int flags = SWT.FLAT | SWT.RIGHT;
	        ToolBar boundElementToolBar = new ToolBar(boundElementComposite, flags);
	        boundElementToolBar.setBackground( boundElementComposite.getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND ) );
	        GridData toolbarData = new GridData(SWT.FILL, SWT.NONE, true, false);
	        boundElementToolBar.setLayoutData(toolbarData);
	        refObjectsCombo = new ToolItem(boundElementToolBar, SWT.DROP_DOWN);
	}

	@Override
	public void refresh() {
		super.refresh();
		// createControls must have run first, since multiInstance and boundElementComposite are
		// only created there.
		multiInstance.setSelection(getElement().getmultiInstance());
        
		// The association row is left alone once it is disposed.
		if (boundElementComposite.isDisposed())
        {
            return;
        }

        refreshRefObjectCombo();
        
        // The association row is hidden when the participant's parent sub-choreography is itself
        // owned by another sub-choreography, that is, when it is nested.
        if (((BPSubChoreography)(getElement()).getParentSubChoreography()).getOwner() instanceof BPSubChoreography)
        {
            boundElementComposite.setVisible(false);
        }
        else
        {
            boundElementComposite.setVisible(true);
        }
	}

    private void refreshRefObjectCombo()
    {
        // The list is rebuilt from the cache on each refresh so that indexes used by the new menu
        // match its contents.
        elements.clear();
        elements.addAll(getReferenceObjects());
        elements.addAll(getPools());
        
        // The previous listener and its menu are dropped before a new one is built; otherwise each
        // refresh would add another listener and leave the old menu alive.
        if (refObjectsSelectionListener != null)
        {
            refObjectsCombo.removeSelectionListener(refObjectsSelectionListener);
            refObjectsSelectionListener.menu.dispose();
        }
        int i = -1;
        Image defaultImage = getElementImage(null);
        String defaultText = "None";
        refObjectsSelectionListener = new DropdownSelectionListener(refObjectsCombo);
        // Example: with two stewards and one business unit, "None" gets 0, the stewards 1 and 2,
        // the business unit 3, and choosing index 3 binds elements.get(2).
        refObjectsSelectionListener.add(++i, defaultImage, defaultText);
        for (IElement element : elements)
        {
            refObjectsSelectionListener.add(++i, getElementImage(element), element.getAttribute("name"));
        }
        refObjectsCombo.addSelectionListener(refObjectsSelectionListener);
        

        BPSubChoreographyParticipant choreographyParticipant = getElement(); 
       
        elements.indexOf(choreographyParticipant);
        // The dropdown shows the bound participant's name and icon only when an association is set
        // and a participant exists; otherwise it stays at "None" with the empty icon.
        if(choreographyParticipant.isAssocationSet() && choreographyParticipant.getParticipant() != null){
            defaultText = choreographyParticipant.getName();
            defaultImage = getElementImage(choreographyParticipant.getParticipant());
        }

        refObjectsCombo.setText(defaultText);
        refObjectsCombo.setImage(defaultImage);

        refObjectsCombo.setEnabled(canChangeBoundElement());

        // The toolbar is resized because the new text and image can change the item's width.
        ToolBar toolbar = refObjectsCombo.getParent();
        org.eclipse.swt.graphics.Point size = toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        toolbar.setSize(size);
    }
    
    /**
     * Binding is refused at the community product level; otherwise it is allowed only while a
     * diagram editor is active.
     */
    private boolean canChangeBoundElement()
    {
        if (UIProductLevelValidator.isCommunity())
        {
            return false;
        }

        DiagramEditor diagram = (DiagramEditor) DiagramHelper.getActiveDiagram();
        if (diagram != null)
        {
            return true;
        }
        return false;
     }

    /**
     * Does nothing without an active diagram; otherwise runs the rebinding as a command through
     * the command manager.
     */
    private void bindPoolToNewRefObject(IElement newObject)
    {
    	BPSubChoreographyParticipant pool = getElement();
        final DiagramEditor diagram = (DiagramEditor) DiagramHelper.getActiveDiagram();
        if (diagram == null)
        {
            return;
        }

        ETCommand changeBoundElementCommand = new ETCommand("Change Bound Steward or Business Unit")
        {
            @Override
            public boolean canExecute()
            {
                return true;
            }

            @Override
            public void execute()
            {
                // The current binding is released before the new participant is created, then
                // refresh redraws the dropdown with the new association.
                detachPoolFromBoundRefObject();
                CreateAsSubChoreographyParticipantDispatcher.INSTANCE.fireCreateFromParticipant(diagram, pool, newObject);
                refresh();
            }
        };
        
        ETCommandManager.getInstance().execute(changeBoundElementCommand);
        
    }
    /**
     * Steward and business unit bindings are detached as reference objects and pool bindings as
     * pools; any other participant type, or none, leaves nothing to detach.
     */
    private void detachPoolFromBoundRefObject()
    {
        DiagramEditor diagram = (DiagramEditor) DiagramHelper.getActiveDiagram();
        BPSubChoreographyParticipant pool = getElement();
        INamedElement boundObject = pool.getParticipant();
        if (boundObject instanceof ISteward || boundObject instanceof IBusinessUnit)
        {
            IReferenceObject boundRefObject = (IReferenceObject)boundObject;
            CreateAsSubChoreographyParticipantDispatcher.INSTANCE.fireDetachPool(diagram, boundRefObject, pool);
        }
        else {
        	if(boundObject instanceof IBPPool)
        	{
        		IBPPool boundPoolObject = (IBPPool)boundObject;
        		CreateAsSubChoreographyParticipantDispatcher.INSTANCE.fireDetachPool(diagram, boundPoolObject, pool);
        		}
           }
    }
	
    /**
     * Both groups arrive already filtered of unnamed entries and sorted by name separately, so
     * stewards always precede business units.
     */
    private List<IReferenceObject> getReferenceObjects()
    {
        List<IReferenceObject> refObjects = new ArrayList<IReferenceObject>();
        refObjects.addAll(getStewards());
        refObjects.addAll(getBusinessUnits());
        return refObjects;
    }
    
    /**
     * Pools whose boundary is visible come first, then the rest; order within each group follows
     * the cache, and pools are not sorted by name.
     */
    private List<IBPPool> getPools()
    {
    	List<IBPPool> poolObjects = new ArrayList<IBPPool>();
    	List<IBPPool> canvaspoolObjects = new ArrayList<IBPPool>();
    	List<IBPPool> nonCanvaspoolObjects = new ArrayList<IBPPool>();
    	poolObjects.addAll(getPool());
        for(IBPPool pool : poolObjects)
        {
     	   if(pool.isBoundaryVisible())
     	   {
     		   canvaspoolObjects.add(pool);
     	   }
     	   else
     	   {
     		   nonCanvaspoolObjects.add(pool);
     	   }
        }
        poolObjects.clear();
        //Add both the canvas and element pools
     	poolObjects.addAll(canvaspoolObjects);
     	poolObjects.addAll(nonCanvaspoolObjects);
     	return poolObjects;
    }
    
    /**
     * Removes entries whose name is empty, in place; i steps back after each removal so the
     * element shifted into slot i is still checked, e.g. ["", "", "A"] leaves ["A"].
     */
    private List<IReferenceObject> removeRefObjectsWhichDonotHaveName(List<IReferenceObject> refObjects)
    {
        for (int i = 0; i < refObjects.size(); ++i)
        {
            if (refObjects.get(i).getName().equals(""))
            {
                refObjects.remove(i);
                --i;
            }
        }
        return refObjects;
    }
    
    private List<IBPPool> removePoolWhichDonotHaveName(List<IBPPool> pools)
    {
        for (int i = 0; i < pools.size(); ++i)
        {
            if (pools.get(i).getName().equals(""))
            {
            	pools.remove(i);
                --i;
            }
        }
        return pools;
    }

	private List<IReferenceObject> getStewards()
    {
        // Stewards are looked up in the product element cache by the type name "Steward" and typed
        // as reference objects.
        List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByType("Steward");
        ETArrayList<IReferenceObject> stewards = new ETArrayList(elements, IReferenceObject.class);
        removeRefObjectsWhichDonotHaveName(stewards);
        sortByName(stewards);
        return stewards;
    }
    
    private List<IReferenceObject> getBusinessUnits()
    {
        // Same lookup, filtering and sorting as getStewards, for the "BusinessUnit" type.
        List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByType("BusinessUnit");
        ETArrayList<IReferenceObject> businessUnits = new ETArrayList(elements, IReferenceObject.class);
        removeRefObjectsWhichDonotHaveName(businessUnits);
        sortByName(businessUnits);
        return businessUnits;
    }
    
    private List<IBPPool> getPool()
    {
        // Pools are only filtered of unnamed entries here; getPools does the ordering.
        List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByType("BPPool");
        ETArrayList<IBPPool> poolObjects = new ETArrayList(elements, IBPPool.class);
        removePoolWhichDonotHaveName(poolObjects);
        return poolObjects;
    }

    private IWorkbenchSite getSite()
    {
        return site;
    }

    private void setSite(IPageSite site)
    {
        this.site = site;
    }	
	
    private void enableParticipantButton() {
        if (participantButton.isDisposed()) {
            return;
        }
        participantButton.setEnabled(isPoolParticipantModifiable());
    }

    /**
     * No participant means not modifiable; outside the community level any participant is; at the
     * community level stewards and business units are not, while other types are.
     */
    private boolean isPoolParticipantModifiable() {
        INamedElement poolsParticipant = getPoolParticipant();
        if (poolsParticipant == null) {
            return false;
        }
        if (!UIProductLevelValidator.isCommunity()) {
            return true;
        }
        if (!(poolsParticipant instanceof ISteward) && !(poolsParticipant instanceof IBusinessUnit)) {
            return true;
        }
        return false;
    }
    
    private INamedElement getPoolParticipant() {
        return null;
    }
    
    private String getParticipantAsString() {
        String participantName = "";
        INamedElement poolsParticipant = getPoolParticipant();
        if (poolsParticipant != null) {
            participantName = poolsParticipant.getName();
        }
        return participantName;
    }
    
    private void onParticipantButtonPressed() {

    }
    
    private void onProcessButtonPressed() {
    	
    }

    private class ParticipantSelectionProvider implements ISelectionProvider {

        public void addSelectionChangedListener(ISelectionChangedListener listener) {
        }

        public ISelection getSelection() {
            return new StructuredSelection();
        }

        public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        }

        public void setSelection(ISelection selection) {
        }

    }
    
    private class ProcessSelectionProvider implements ISelectionProvider {
    	
        public void addSelectionChangedListener(ISelectionChangedListener listener) {
        }

        public ISelection getSelection() {
            return new StructuredSelection();
            }

        public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        }

        public void setSelection(ISelection selection) {
        }

}

    
    /**
     * A null element yields the empty icon taken from the image generator of the section's own
     * element; element types other than steward, business unit and pool yield null, which
     * DropdownSelectionListener.add skips.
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
            if (businessUnitImage == null)
            {
                businessUnitImage = getImage(element);
            }
            return businessUnitImage;
        }
        else if (element instanceof IBPPool)
        {
            // Unlike stewards and business units, pool icons are fetched on every call rather than
            // cached.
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
     * Finds the model type information that contains the element and returns its IImageGenerator
     * property, or null if there is none or it has another type.
     */
    private IImageGenerator getImageGenerator(IElement element)
    {
        ModelTypeInformation information = ModelElementTypeInformation.getInstance().getModelInformationContaining(element);
        if (information != null)
        {
            Object property = information.getProperty(IImageGenerator.class);
            if (property instanceof IImageGenerator)
            {
                return (IImageGenerator)property;                    
            }
        }
        return null;
    }

    private void sortByName(ETArrayList<IReferenceObject> refObjects)
    {
        // Orders reference objects by name using the collator's own string comparison.
        Collections.sort(refObjects, new ElementNameCollator()
        {
            public int compare(Object a, Object b)
            {
                IReferenceObject aRefObject = (IReferenceObject)a;
                IReferenceObject bRefObject = (IReferenceObject)b;
                return compare(aRefObject.getName(), bRefObject.getName());
            }
        });
    }
    /**
     * Owns the popup menu for the dropdown tool item; each menu item records its index in the
     * item's data so selection can map back into elements.
     */
    private class DropdownSelectionListener extends SelectionAdapter
    {
      private ToolItem dropdown;
      private Menu menu;

      public DropdownSelectionListener(ToolItem dropdown) {
        this.dropdown = dropdown;
        // The menu is created on the toolbar's shell so it can pop up over the property page.
        menu = new Menu(dropdown.getParent().getShell());
      }

      public void add(int index, Image image, String text)
      {
        final MenuItem menuItem = new MenuItem(menu, SWT.NONE);
        menuItem.setData(index);
        menuItem.setText(text);
        if (image != null)
        {
            menuItem.setImage(image);
        }
        menuItem.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent event) {
            MenuItem selected = (MenuItem) event.widget;
            // The label updates at once; a bind then runs refresh, which resets text and icon from
            // the model.
            dropdown.setText(selected.getText());
            // Index 0 ("None") maps to -1 and only detaches; higher indexes bind the element at
            // index minus one.
            int itemIndex = ((Integer)selected.getData()).intValue() - REF_OBJECT_COMBO_OFFSET;
            if (itemIndex == -1)
            {
                detachPoolFromBoundRefObject();                
            }
            else
            {
                bindPoolToNewRefObject(elements.get(itemIndex));
            }
          }
        });        
      }

      /**
       * Any click on the tool item opens the menu just below it, converting the item's top-left
       * corner to display coordinates and adding its height.
       */
      public void widgetSelected(SelectionEvent event) {
        ToolItem toolItem = (ToolItem) event.widget;
        ToolBar toolBar = toolItem.getParent();
        toolBar.setFocus();
        Rectangle toolItemBounds = toolItem.getBounds();         
        Point point = toolBar.toDisplay(new Point(toolItemBounds.x, toolItemBounds.y));
        menu.setLocation(point.x, point.y + toolItemBounds.height);
        menu.setVisible(true);
      }
    }
}

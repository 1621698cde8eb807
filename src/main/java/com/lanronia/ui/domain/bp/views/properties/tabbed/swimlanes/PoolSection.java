/*
 * Shows and edits a pool's properties: its participant name, its process name, its boundary flag,
 * and a dropdown that links the pool to a steward or business unit. refresh copies model state
 * into the widgets and rebuilds the dropdown menu from ProductElementCache. It keeps that list in
 * referenceObjects so the menu handlers can map a picked index back to an element. Edits run as
 * commands through ETCommandManager, and linking goes through CreateAsPoolDispatcher. Diagram open
 * and close events toggle the dropdown, and the two property buttons redirect the page site's
 * selection provider before opening the Properties view.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.swimlanes;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IBusinessUnit;
import com.lanronia.general.infrastructure.core.ISteward;
import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.domain.bp.commands.UpdatePoolParticipantCommand;
import com.lanronia.ui.domain.bp.events.dispatching.CreateAsPoolDispatcher;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.ElementNameCollator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class PoolSection extends ElementPropertySection<BPPool>
{
	private Text participantText;
	private Button participantButton;
	private Text process;
	private Button processButton;
	private Button visibleBoundaryButton;
	private IPageSite site;
	/**
	 * Icons are created lazily by getRefObjectImage and then reused: one for the None entry, one
	 * shared by all stewards and one shared by all business units.
	 */
	private Image noImage;
	private Image stewardImage;
	private Image businessUnitImage;
	/**
	 * Flat toolbar item with a drop-down arrow; its text and image show the linked element, and
	 * clicking it opens the menu held by refObjectsSelectionListener.
	 */
	private ToolItem refObjectsCombo;
	private DropdownSelectionListener refObjectsSelectionListener;
	/**
	 * Stewards, then business units, in the same order as the menu entries after None; replaced on
	 * every refresh and read by the menu handlers when an entry is picked.
	 */
	private List<IReferenceObject> referenceObjects = new ArrayList<IReferenceObject>();

	public PoolSection()
	{
		// Passing BPPool ties the section to pools, so getElement returns the selected pool.
		super(BPPool.class);
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPParticipant.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, INamedElement.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPProcess.class));
		
		// This IBPParticipant is a different type from the imported one of the same simple name,
		// so it needs its own handler and a fully qualified name.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant.class));
		
	}

   @Override
   public void aboutToBeShown(){
      super.aboutToBeShown();
	  // Diagram open and close events keep the dropdown's enabled state in step with
	  // canChangeBoundElement. aboutToBeShown can run many times, so any earlier registration is
	  // revoked first; the last is revoked in dispose.
	  DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
	  DiagramEventDispatcher.INSTANCE.register(diagramEvents);
   };

   @Override
   public void dispose(){
	   super.dispose();
	   DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
   };

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		// The page site is stored before anything else so the property buttons can later swap its
		// selection provider.
		setSite(tabbedPropertySheetPage.getSite());
		super.createControls(parent, tabbedPropertySheetPage);

		Composite controllingComposite = getPageAs().getControllingComposite();

		// The ampersand makes t the mnemonic of the label.
		Label participant = getWidgetFactory().createLabel(controllingComposite, "Par&ticipant:");
		GridData data = new GridData();
		data.verticalIndent = -3;
		participant.setLayoutData(data);

		participantText = createTextControl(controllingComposite);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.heightHint = 16;
		participantText.setLayoutData(data);

		// With no participant, UpdatePoolParticipantCommand is given the typed name for the pool;
		// with one, ChangeDisplayNameCommand renames that participant in place. Either way the
		// command runs through ETCommandManager.
		addTextControlListeners(participantText, new RefreshingPropertySection.TextControlCommitListener(this)
		{
			@Override
			public void commit()
			{
				// A disposed field ends the commit without touching the model.
				if(participantText.isDisposed())
				{
					return;
				}

				//Only do the change if we really have a change
				if(getParticipantAsString().equals(participantText.getText()))
				{
					return;
				}

				if(getPoolParticipant() == null)
				{
					Command command = new UpdatePoolParticipantCommand(getElement(), participantText.getText());
					ETCommandManager.getInstance().execute(command);
				}
				else
				{
					ChangeDisplayNameCommand command = new ChangeDisplayNameCommand(getPoolParticipant(), participantText.getText());
					ETCommandManager.getInstance().execute(command);
				}
				
				// A participant may now exist where there was none, so the button's enabled state
				// is recomputed.
				enableParticipantButton();
			}
		});

		participantButton = getWidgetFactory().createButton(controllingComposite, "", SWT.PUSH);
		setupPropertyButton(participantButton, "Display Properties for Participant");
		participantButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				onParticipantButtonPressed();
			}
		});

		Composite processComposite = getPageAs().getControllingComposite();

		Label processLabel = getWidgetFactory().createLabel(processComposite, "Process:");
		data = new GridData();
		data.verticalIndent = -3;
		processLabel.setLayoutData(data);

		process = createTextControl(processComposite);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.heightHint = 16;
		process.setLayoutData(data);
		// The process name is display only; refresh sets it, and processButton opens the process's
		// own properties.
		process.setEnabled(false);

		processButton = getWidgetFactory().createButton(processComposite, "", SWT.PUSH);
		setupPropertyButton(processButton, "Display Properties for Process");

		processButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				onProcessButtonPressed();
			}
		});
		
		getWidgetFactory().createLabel(controllingComposite, "Boundary visible:");
		visibleBoundaryButton = getWidgetFactory().createButton(controllingComposite, "", SWT.CHECK);
		// Being disabled, the checkbox only mirrors isBoundaryVisible as set in refresh and cannot
		// change the flag.
		visibleBoundaryButton.setEnabled(false);
		GridData visibleBoundaryData = new GridData();
		// Spanning two cells lets the label and checkbox fill the same three cells as a label,
		// text and button row above.
		visibleBoundaryData.horizontalSpan = 2;
		visibleBoundaryButton.setLayoutData(visibleBoundaryData);
				
		// A nested three-column grid holds the link label and the dropdown toolbar across all
		// three cells of the outer row; the negative indents offset the nested GridLayout's
		// default five-pixel margins.
		Composite boundElementComposite = getWidgetFactory().createComposite(controllingComposite);
		boundElementComposite.setLayout(new GridLayout(3, false));
		GridData layoutData = new GridData();
		layoutData.verticalIndent = -5;
		layoutData.horizontalIndent = -5;
		layoutData.horizontalSpan = 3;
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		boundElementComposite.setLayoutData(layoutData);

		getWidgetFactory().createLabel(boundElementComposite, "&Linked steward or business unit:");
		ToolBar boundElementToolBar = new ToolBar(boundElementComposite, SWT.FLAT | SWT.RIGHT);
		boundElementToolBar.setBackground(boundElementComposite.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		GridData toolbarData = new GridData(SWT.FILL, SWT.NONE, true, false);
		boundElementToolBar.setLayoutData(toolbarData);

		// Its text, image and menu are filled in by refreshRefObjectCombo, which refresh calls.
		refObjectsCombo = new ToolItem(boundElementToolBar, SWT.DROP_DOWN);
		
	}
	


	@Override
	public void refresh()
	{
		super.refresh();
		// A disposed participant field means the controls are gone, so refresh stops after the
		// superclass work.
		if(participantText.isDisposed())
			return;	 
		enableParticipantButton();
		participantText.setText(getParticipantAsString());
		// The field is editable when there is no participant, so a name can be typed to create
		// one, or when isPoolParticipantModifiable allows renaming; in the community edition a
		// linked steward or business unit stays read-only.
		participantText.setEnabled(getPoolParticipant() == null || isPoolParticipantModifiable());

		// The process text is cleared when the pool has no process.
		if(getElement().getProcess() != null)
		{
			process.setText(CrLfConverter.fromCrLf(getElement().getProcess().getName()));
		}
		else
			process.setText("");
		
		visibleBoundaryButton.setSelection(getElement().isBoundaryVisible());
		refreshRefObjectCombo();
	}

	/**
	 * Rebuilds the dropdown from scratch on each call: a fresh element list, a fresh menu with
	 * None at index 0 followed by the elements, and the label and icon of the current link.
	 * Example: two stewards and one business unit give menu data 0 for None, 1 and 2 for the
	 * stewards, and 3 for the business unit.
	 */
	private void refreshRefObjectCombo()
	{
		referenceObjects.clear();
		referenceObjects = getReferenceObjects();
		
		// The previous listener is removed and its menu disposed first, so the tool item keeps a
		// single listener and old menus do not pile up on the shell.
		if(refObjectsSelectionListener != null)
		{
			refObjectsCombo.removeSelectionListener(refObjectsSelectionListener);
			refObjectsSelectionListener.menu.dispose();
		}

		// i starts at -1 so the pre-increment gives None index 0 and each element its list
		// position plus one, which REF_OBJECT_COMBO_OFFSET undoes on selection.
		int i = -1;
		Image defaultImage = getRefObjectImage(null);
		String defaultText = "None";

		refObjectsSelectionListener = new DropdownSelectionListener(refObjectsCombo);
		refObjectsSelectionListener.add(++i, defaultImage, defaultText);
		
		for (IReferenceObject refObject : referenceObjects)
		{
			refObjectsSelectionListener.add(++i, getRefObjectImage(refObject), refObject.getName());
		}

		refObjectsCombo.addSelectionListener(refObjectsSelectionListener);
		
		// A steward or business unit participant is the current link and must be among the listed
		// elements, which the assertion checks; its name and icon then replace None on the tool
		// item.
		INamedElement poolParticipant = getElement().getParticipant();
		if(poolParticipant instanceof ISteward || poolParticipant instanceof IBusinessUnit)
		{
			int boundElement = referenceObjects.indexOf(poolParticipant);
			Assert.isTrue(boundElement > -1);
			
			defaultText = poolParticipant.getName();
			defaultImage = getRefObjectImage((IReferenceObject) poolParticipant);
		}
		
		refObjectsCombo.setText(defaultText);
		refObjectsCombo.setImage(defaultImage);
		// Linking needs a non-community edition and an open diagram; diagram events keep this flag
		// current between refreshes.
		refObjectsCombo.setEnabled(canChangeBoundElement());

		// The text and image just changed width, so the toolbar is re-measured with its cache
		// flushed and resized to fit.
		ToolBar toolbar = refObjectsCombo.getParent();
		Point size = toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		toolbar.setSize(size);
	}

	  /**
	   * An opened diagram re-evaluates canChangeBoundElement for the dropdown, while a closed one
	   * disables it outright.
	   */
	  private class DiagramEventsHandler extends DiagramEventsAdapter 
	  {
	
		  public void onDiagramOpen(IDiagram diagram)
		  {
			  refObjectsCombo.setEnabled(canChangeBoundElement());
		  }
	
		  public void onDiagramClosed(IDiagram diagram) { refObjectsCombo.setEnabled(false); }
	  }
	  private DiagramEventsHandler diagramEvents = new DiagramEventsHandler();
	  /**
	   * Number of fixed entries ahead of the elements in the dropdown menu, that is only None.
	   */
	  private static final int REF_OBJECT_COMBO_OFFSET = 1;
	
	private boolean canChangeBoundElement()
	{
		//do not support link a pool to steward or businessUnit for community edition
		if (UIProductLevelValidator.isCommunity())
			return false;
		//the bound element can be changed only while a diagram is opened
		DiagramEditor diagram = (DiagramEditor)DiagramHelper.getActiveDiagram();
		if (diagram != null)
			return true;
		
		return false;
	}

	/**
	 * Links the pool to newObject through an ETCommand run by ETCommandManager. Picking the
	 * element already linked, compared by identity, or having no active diagram ends the call
	 * without a command.
	 */
	private void bindPoolToNewRefObject(final IReferenceObject newObject)
	{
		final BPPool pool = getElement();
		INamedElement boundObject = pool.getParticipant();
		if(boundObject == newObject)
		  return;

		final DiagramEditor diagram = (DiagramEditor)DiagramHelper.getActiveDiagram();
		if(diagram == null)
		  return;

		ETCommand changeBoundElementCommand = new ETCommand("Change Bound Steward or Business Unit")
		{
		   public boolean canExecute()
		   {
		      // The menu handler has already put the picked name on the tool item, so when the
		      // dispatcher refuses, the dropdown is rebuilt to show the existing link again.
		      boolean canChange = CreateAsPoolDispatcher.INSTANCE.firePreCreateFromPool(diagram, pool, newObject);

		      if(!canChange) refreshRefObjectCombo();

		      return canChange;
		   }
		
		   public void execute()
		   {
		      //detach pool from bound steward or business unit
		      detachPoolFromBoundRefObject();

		      //attach pool to new bound steward or business unit
		     CreateAsPoolDispatcher.INSTANCE.fireCreateFromPool(diagram, pool, newObject);

		      // refresh runs after both dispatcher calls so the fields and dropdown show the new
		      // participant.
		      refresh();
		   }
		};
		ETCommandManager.getInstance().execute(changeBoundElementCommand);
	}
	
	/**
	 * Detaches a linked steward or business unit from the pool through CreateAsPoolDispatcher,
	 * using the active diagram; any other participant, or none, leaves the pool unchanged. Called
	 * from the change command and directly when None is picked.
	 */
	private void detachPoolFromBoundRefObject()
	{
		DiagramEditor diagram = (DiagramEditor)DiagramHelper.getActiveDiagram();
		BPPool pool = getElement();
		INamedElement boundObject = pool.getParticipant();

		if(!(boundObject instanceof ISteward || boundObject instanceof IBusinessUnit))
		   return;

		IReferenceObject boundRefObject = (IReferenceObject) boundObject;

		CreateAsPoolDispatcher.INSTANCE.fireDetachPool(diagram, boundRefObject, pool);
	}

	/**
	 * Stewards come before business units and each group is sorted on its own, so the list is not
	 * sorted as a whole; the menu entries follow this exact order.
	 */
	private List<IReferenceObject> getReferenceObjects()
	{
		List<IReferenceObject> refObjects = new ArrayList<IReferenceObject>();
		refObjects.addAll(getStewards());
		refObjects.addAll(getBusinessUnits());
		return refObjects;
	}

	/**
	 * Stewards from ProductElementCache, with empty-named ones dropped, sorted by name.
	 */
	private List<IReferenceObject> getStewards()
	{
		List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByType("Steward");
		ETArrayList<IReferenceObject> stewards = new ETArrayList<IReferenceObject>(elements, IReferenceObject.class);
		removeRefObjectsWhichDonotHaveName(stewards);
		sortByName(stewards);
		return stewards;
	}

	/**
	 * Same steps as getStewards, for business units.
	 */
	private List<IReferenceObject> getBusinessUnits()
	{
		List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByType("BusinessUnit");
		ETArrayList<IReferenceObject> businessUnits = new ETArrayList<IReferenceObject>(elements, IReferenceObject.class);
		removeRefObjectsWhichDonotHaveName(businessUnits);
		sortByName(businessUnits);
		return businessUnits;
	}

	/**
	 * Removes entries with an empty name in place and returns the same list. After a removal, i
	 * steps back so the element that shifted into slot i is checked too: for names A, empty,
	 * empty, B, the second empty name moves to slot 1 and is caught on the next pass.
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
	 * Returns the page site stored by createControls; null until createControls has run.
	 */
	private IWorkbenchSite getSite()
	{
		return site;
	}

	private void setSite(IPageSite site)
	{
		this.site = site;
	}

	private void enableParticipantButton()
	{
		if(participantButton.isDisposed())
			return;

		participantButton.setEnabled(isPoolParticipantModifiable());
	}

	/**
	 * With no participant there is nothing to rename, so false. Outside the community edition any
	 * participant is modifiable; in it, stewards and business units are not.
	 */
	private boolean isPoolParticipantModifiable()
	{
		INamedElement poolsParticipant = getPoolParticipant();
		if(poolsParticipant == null)
			return false;

		//if is not the community edition then participant is modifable
		if(!UIProductLevelValidator.isCommunity())
		  return true;

		//participant is modifiable only if is not steward or business unit
		return !(poolsParticipant instanceof ISteward) && !(poolsParticipant instanceof IBusinessUnit);
	}

	private INamedElement getPoolParticipant()
	{
		return getElement().getParticipant();
	}

	/**
	 * Returns an empty string when the pool has no participant, so an empty field compares equal
	 * in commit and no command is issued.
	 */
	private String getParticipantAsString()
	{
		String participantName = "";
		INamedElement poolsParticipant = getPoolParticipant();
		if(poolsParticipant != null)
			participantName = poolsParticipant.getName();
		return participantName;
	}

	/**
	 * Points the page site's selection provider at the participant, then runs PropertiesAction
	 * against this section's part so the Properties view shows the participant. Nothing happens
	 * when the pool has no participant.
	 */
	private void onParticipantButtonPressed()
	{
		if(getElement().getParticipant() != null)
		{
			// setup selection provider for the properties view
			getSite().setSelectionProvider(new ParticipantSelectionProvider());

			// and fire the action
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	/**
	 * Same steps as onParticipantButtonPressed, with the pool's process as the selection.
	 */
	private void onProcessButtonPressed()
	{
		if(getElement().getProcess() != null)
		{
			// setup selection provider for the properties view
			getSite().setSelectionProvider(new ProcessSelectionProvider());

			// and fire the action
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	/**
	 * Returns one cached icon per kind: the first steward or business unit asked for supplies the
	 * shared icon for its kind, and null gives the empty.gif icon from the pool's image generator.
	 * Any other kind of element gets null, and add then leaves its menu item without an image.
	 */
	private Image getRefObjectImage(IReferenceObject refObject)
	{
		if(refObject instanceof ISteward)
	   	{
			if(stewardImage == null)
			{
				stewardImage = getImage(refObject);
			}
			return stewardImage;
	   	}
		else if(refObject instanceof IBusinessUnit)
	   	{
			if(businessUnitImage == null)
			{
				businessUnitImage = getImage(refObject);
			}
			return businessUnitImage;
	   	}
	   	else if(refObject == null)
	   	{
	   		if(noImage == null)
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
	    * Looks up the IImageGenerator stored as a property of the model type information
	    * containing element; null when there is no such information or the property is not an
	    * image generator.
	    */
	   private IImageGenerator getImageGenerator(IElement element)
	   {
		   ModelTypeInformation information = ModelElementTypeInformation.getInstance().getModelInformationContaining(element);
		   if(information != null)
		   {
		      Object property = information.getProperty(IImageGenerator.class);
	         if(property instanceof IImageGenerator)
	            return (IImageGenerator) property;
		   }
		   return null;
	   }

	   /**
	    * Sorts in place; the anonymous collator turns each element into its name and hands the two
	    * names to ElementNameCollator's own compare.
	    */
	   private void sortByName (ETArrayList<IReferenceObject> refObjects)
	   {
			ElementNameCollator collator = new ElementNameCollator()
			{
				public int compare(Object o1, Object o2)
				{
					IReferenceObject aRefObject = (IReferenceObject)o1;
					IReferenceObject bRefObject = (IReferenceObject)o2;
					return super.compare(aRefObject.getName(), bRefObject.getName());
				}
			};
			Collections.sort(refObjects, collator);
		}

	/**
	 * Given the current pool's process this sets up the selection provider for the Properties Action.
	 */
	private class ProcessSelectionProvider implements ISelectionProvider
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
		 */
		public void addSelectionChangedListener(ISelectionChangedListener listener)
		{
		}

		/*
		 * (non-javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
		 */
		public ISelection getSelection()
		{
			// The process is read when the Properties action asks, not when the provider is made,
			// and an empty selection is returned if the pool has no process at that moment.
			if(getElement().getProcess() != null)
				return new StructuredSelection(getElement().getProcess());
			else
				return new StructuredSelection();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
		 */
		public void removeSelectionChangedListener(ISelectionChangedListener listener)
		{
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
		 */
		public void setSelection(ISelection selection)
		{
		}
	}

	/**
	 * Given the current pool's participant this sets up the selection provider for the Properties Action.
	 */
	private class ParticipantSelectionProvider implements ISelectionProvider
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
		 */
		public void addSelectionChangedListener(ISelectionChangedListener listener)
		{
		}

		/*
		 * (non-javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
		 */
		public ISelection getSelection()
		{
			// Reads the participant at request time, with an empty selection when there is none.
			if(getElement().getParticipant() != null)
				return new StructuredSelection(getElement().getParticipant());
			else
				return new StructuredSelection();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
		 */
		public void removeSelectionChangedListener(ISelectionChangedListener listener)
		{
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
		 */
		public void setSelection(ISelection selection)
		{
		}
	}
	/**
	 * Serves as the tool item's selection listener, which opens the popup menu, and as the builder
	 * of that menu. Each menu item stores its position as data, and the picked item's handler
	 * turns it back into a referenceObjects index.
	 */
	private class DropdownSelectionListener extends SelectionAdapter
	{
		private ToolItem dropdown;
		private Menu menu;
	
		public DropdownSelectionListener(ToolItem dropdown) 
		{
			this.dropdown = dropdown;
			// The popup menu belongs to the shell rather than the tool item, so
			// refreshRefObjectCombo disposes it itself when rebuilding.
			menu = new Menu(dropdown.getParent().getShell());
		}
	
		public void add(int index ,Image image, String text ) 
		{
			MenuItem menuItem = new MenuItem(menu, SWT.NONE);
			menuItem.setData(index);
			menuItem.setText(text);
			if(image != null)
			{
				menuItem.setImage(image);
			}
			menuItem.addSelectionListener(new SelectionAdapter() 
			{
				public void widgetSelected(SelectionEvent event) 
				{
					// Example: data 3 minus REF_OBJECT_COMBO_OFFSET gives index 2, the third
					// element in referenceObjects; data 0 for None gives -1 and detaches the pool
					// without a command. The picked text goes on the tool item before the model
					// changes.
					MenuItem selected = (MenuItem) event.widget;
					dropdown.setText(selected.getText());
					Integer integerData = (Integer)selected.getData();
					int itemIndex = integerData.intValue() - REF_OBJECT_COMBO_OFFSET;
					if (itemIndex == -1)
						detachPoolFromBoundRefObject();
					else
						bindPoolToNewRefObject(referenceObjects.get(itemIndex));
				}
			});
		}
	
	    @Override
	    public void widgetSelected(SelectionEvent event) 
	    {
			// Opens the menu on any selection of the tool item, arrow or body. The item's bounds
			// are relative to the toolbar, so its top-left corner is converted to display
			// coordinates and the menu is placed just below the item, at that y plus the item's
			// height.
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

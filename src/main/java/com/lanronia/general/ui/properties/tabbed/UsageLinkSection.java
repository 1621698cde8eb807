/*
 * A tabbed property section for a UsageLink that shows the link's first source and its target in
 * disabled text fields. Each end has a button that opens properties for that end, and a row of
 * four create/read/update/delete check boxes shows the link's parent usage. createControls builds
 * every widget and must run before refresh, which copies the element's parent usage into the boxes
 * and the two ends' strings into the fields. Ticking any box writes the whole usage back as a
 * string attribute through a command. The end buttons replace the page site's selection provider
 * with one that yields only the chosen end, then run a properties action on the current part.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.CrudUsage;
import com.lanronia.general.infrastructure.core.UsageLink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The Class UsageLinkSection.
 */
public class UsageLinkSection extends ElementPropertySection<UsageLink>
{
	/**
	 * Groups a label with four check boxes that are bound to one attribute name, and writes that
	 * attribute whenever any box changes.
	 */
	private class UsageInformation
	{
		/**
		 * Name of the element attribute that updateUsage writes. This section passes
		 * "parentUsage".
		 */
		private final String attribute;
		private class UsageSelectionListener extends SelectionAdapter
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateUsage();
			}
		}
		/**
		 * One listener instance is shared by all four buttons, so toggling any one of them
		 * rebuilds and writes all four flags together.
		 */
		private UsageSelectionListener usageSelectionListener = new UsageSelectionListener();
		private Button createButton;
		private Button readButton;
		private Button updateButton;
		private Button deleteButton;
		
		/**
		 * Builds a two-column composite with the label on the left and an inner four-column
		 * composite on the right, so the four boxes sit on one row.
		 */
		UsageInformation(final Composite container, String labelText, String attribute)
		{
			this.attribute = attribute;
			Composite composite = getWidgetFactory().createFlatFormComposite(container);
			GridLayout l = new GridLayout(2, false);
			// The negative left margin pulls the nested composite towards the edge of its parent's
			// cell.
			l.marginLeft = -5;
			composite.setLayout(l);
			getWidgetFactory().createLabel(composite, labelText, SWT.NONE);
			Composite usage = getWidgetFactory().createFlatFormComposite(composite);
			l = new GridLayout(4, false);
			l.marginLeft = -5;
			usage.setLayout(l);
			// The ampersand marks the mnemonic character in SWT button text, so Delete uses L
			// rather than a letter already taken by another box.
			createButton = getWidgetFactory().createButton(usage, "&Create", SWT.CHECK );
			createButton.addSelectionListener(usageSelectionListener);
			
			readButton = getWidgetFactory().createButton(usage, "&Read", SWT.CHECK );
			readButton.addSelectionListener(usageSelectionListener);
			
			updateButton = getWidgetFactory().createButton(usage, "&Update", SWT.CHECK );
			updateButton.addSelectionListener(usageSelectionListener);
			
			deleteButton = getWidgetFactory().createButton(usage, "De&lete", SWT.CHECK );
			deleteButton.addSelectionListener(usageSelectionListener);
		}
		
		private void updateUsage()
		{
			// Reads the current state of all four boxes rather than only the clicked one, and
			// stores the CrudUsage string form on the element's attribute.
			Command command = new SetAttributeValueCommand( "Change Usage", (BaseElement) getElement(), attribute, getUsage().toString());
		    
		    // The change goes through the shared ETCommandManager instance instead of being set
		    // directly on the element.
		    ETCommandManager.getInstance().execute(command);
		}
	    
		private CrudUsage getUsage()
		{
			return new CrudUsage(createButton.getSelection(), readButton.getSelection(), updateButton.getSelection(), deleteButton.getSelection());
		}
		
		/**
		 * Pushes model values into the boxes. In SWT, setSelection does not fire selection events,
		 * so this does not trigger updateUsage.
		 */
		public void refresh( CrudUsage usage)
		{
			createButton.setSelection(usage.isCreate() );
			readButton.setSelection(usage.isRead() );
			updateButton.setSelection(usage.isUpdate() );
			deleteButton.setSelection(usage.isDelete() );
		}
		
		public void enableButtons()
		{
			createButton.setEnabled(true);
			readButton.setEnabled(true);
			updateButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}
	
	// the following are not defined until createControls
	
	private UsageInformation parentUsage;
	/**
	 * refresh also checks this field for disposal before touching any control.
	 */
	private Text sourceText;
	private Text targetText;
	/**
	 * Kept so that the end buttons can replace the site's selection provider before opening
	 * properties.
	 */
	private IPageSite site;

	/**
	 * Instantiates a new usage link property section.
	 */
	public UsageLinkSection()
	{
		super(UsageLink.class);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override	
	public void createControls(Composite parent, final TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);
		
		site = tabbedPropertySheetPage.getSite();

		
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout l = new GridLayout(1, false);
		l.marginTop=-8;
		composite.setLayout(l);
	
		Composite c2 = getWidgetFactory().createFlatFormComposite(composite);
		// Three columns give each row a label, a text field and a button, so Source and Target
		// each take exactly one row.
		l = new GridLayout(3, false);
		l.marginLeft=-5;
		c2.setLayout(l);
		c2.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		Label lab = getWidgetFactory().createLabel(c2, "Source:");
		GridData d = new GridData();
		d.verticalIndent=-3;
		lab.setLayoutData(d);
		
		sourceText = createTextControl( c2);
		d = new GridData(SWT.FILL, SWT.CENTER, true, false);
		d.heightHint=16;
		sourceText.setLayoutData( d);
		// Disabled so the user cannot edit it. Its text comes only from refresh.
		sourceText.setEnabled(false);
        Button button = getWidgetFactory().createButton(c2, "", SWT.PUSH );
        setupPropertyButton(button, "Display Properties for Source");
        button.addSelectionListener(new SelectionAdapter()
            {
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					onSourceButtonPressed();
				}
            });
        Label l2 = getWidgetFactory().createLabel(c2, "Target:");
		d = new GridData();
		d.verticalIndent=-3;
        l2.setLayoutData(d);
        
		targetText = createTextControl( c2);
		d = new GridData(SWT.FILL, SWT.CENTER, true, false);
		d.heightHint=16;
		targetText.setLayoutData( d);
		targetText.setEnabled(false);
        Button targetbutton = getWidgetFactory().createButton(c2, "", SWT.PUSH );
        setupPropertyButton(targetbutton, "Display Properties for Target");
        targetbutton.addSelectionListener(new SelectionAdapter()
            {
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					onTargetButtonPressed();
				}
            });

        Composite c3 = getWidgetFactory().createFlatFormComposite(composite);
		GridLayout l3 = new GridLayout(3, false);
		l3.marginLeft=-5;
		l3.marginTop=-15;
		c3.setLayout(l3);

		// Binds the usage row to the "parentUsage" attribute, which updateUsage writes and refresh
		// reads back through getParentUsage.
		parentUsage = new UsageInformation( c3, "Usage:", "parentUsage");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#refresh()
	 */
	@Override
	public void refresh()
	{
		super.refresh();
		
		// Returns before any setter runs, because setting values on disposed SWT widgets throws an
		// exception.
		if (sourceText.isDisposed())
		{
			return;
		}
		// The check boxes are enabled and filled only after the disposal check above.
		parentUsage.enableButtons();
		parentUsage.refresh(getElement().getParentUsage());

		// A null end is shown as an empty string. Otherwise the end's toString result is passed
		// through CrLfConverter.fromCrLf before it is displayed.
		sourceText.setText(getElement().getFirstSource() == null ? "" : CrLfConverter.fromCrLf(getElement().getFirstSource().toString()));
		targetText.setText(getElement().getTarget() == null ? "" : CrLfConverter.fromCrLf(getElement().getTarget().toString()));
	}
	
	/**
	 * Returns early when there is no source. Otherwise it makes the site report the source end, so
	 * the properties action opened for the current part shows that element.
	 */
	protected void onSourceButtonPressed()
	{
		if (getElement().getFirstSource()==null)
		{
			return;
		}
		// If the source is not null then display its properties.
	    if (getElement().getFirstSource() != null)
	    {
			// The provider stays installed on the site after the action runs. Later selection
			// requests from the site are answered by the new provider.
			site.setSelectionProvider(new EndSelectionProvider(true));

			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
	    }
	}
	
	/**
	 * Mirrors onSourceButtonPressed, but uses the target end and a provider built with false.
	 */
	protected void onTargetButtonPressed()
	{
		if (getElement().getTarget()==null)
		{
			return;
		}
		// If the target is not null then display its properties.
	    if (getElement().getTarget() != null)
	    {
			site.setSelectionProvider(new EndSelectionProvider(false));

			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
	    }
	}

	/**
	 * Computes its selection afresh on each getSelection call from the element the section
	 * currently holds. Its listener and setSelection methods do nothing, so it never notifies
	 * anyone and ignores outside changes.
	 */
	private class EndSelectionProvider implements ISelectionProvider
	{

		private boolean source;

		public EndSelectionProvider(boolean isSource)
		{
			source = isSource;
		}

		@Override
		public void addSelectionChangedListener(ISelectionChangedListener listener)
		{
			
		}

		@Override
		public ISelection getSelection()
		{
			// No element, or a missing end, gives an empty StructuredSelection rather than null.
			if (getElement()==null)
			{
				return new StructuredSelection();
			}
			// When source is true the first source is returned. When it is false, control falls
			// through to the target branch below.
			if (source)
			{
				if (getElement().getFirstSource()==null)
				{
					return new StructuredSelection();
				}
				else
				{
					return new StructuredSelection(getElement().getFirstSource());
				}
			}
			if (getElement().getTarget()==null)
			{
				return new StructuredSelection();
			}
			return new StructuredSelection(getElement().getTarget());
		}

		@Override
		public void removeSelectionChangedListener(ISelectionChangedListener listener)
		{
			
		}

		@Override
		public void setSelection(ISelection selection)
		{
			
		}
		
	}
}

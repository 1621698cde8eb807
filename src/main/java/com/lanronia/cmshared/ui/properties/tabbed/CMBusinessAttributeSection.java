package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.ui.commands.SetBusinessAttributeDatatypeCommand;
import com.lanronia.cmshared.ui.commands.SetBusinessAttributeUniqueIdentifierCommand;
import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.BindingPropertyResolution;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.general.infrastructure.core.commands.PropagateNameCommand;
import com.lanronia.general.ui.properties.tabbed.BindablePropertyViewHelper;
import com.lanronia.general.ui.properties.tabbed.DomainPropertyViewHelper;
import com.lanronia.general.ui.tools.BindingValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.BindingSourceModifiedHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.IBindingTargetSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import java.text.MessageFormat;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section showing bound business element and bound domain editors.
 * 
 */
public class CMBusinessAttributeSection
	extends ElementPropertySection<CMBusinessAttribute>
	implements IBindingTargetSection
{
	private Button uniqueIdCheck;
	private CCombo datatypeCombo;
	private Text widthText;
	private Text scaleText;
	private CCombo optionalityCombo;
	private Composite bindingComposite;
	private CCombo busElementCombo;
	private Label busElementDomainLabel;
	private Text busElementDomainText;
	private Button editBusinessElementButton;
	private Label busElementOverrideOptionsLabel;
	private Button overrideName;
	private Button overrideDescription;
	private Button overrideNotes;
	private Button overrideDomainOrDatatype;
	private CCombo domainCombo;
	private Label domainOverrideOptionsLabel;
	private Button overrideDatatype;
	private Button overrideWidthAndScale;
	private Button overrideOptionality;
	private IBusinessElement boundBusinessElement;
	private IDomain boundDomain;
	private boolean reloadBindableSources;

	private BusinessElementPropertyViewHelper businessElementHelper = new BusinessElementPropertyViewHelper();
	private DomainPropertyViewHelper domainHelper = new DomainPropertyViewHelper();

	private IPageSite site;

	/**
	 * This text is the first item of each binding combo and the text shown when nothing is bound
	 * or a change is not made.
	 */
	private final String DEFAULT_BINDING_TEXT = Messages.getString("CMBusinessAttributeSection.Item.Binding.None"); //$NON-NLS-1$

	/**
	 * Instantiates a new business attribute section.
	 */
	public CMBusinessAttributeSection()
	{
		super(CMBusinessAttribute.class);

		// setup handlers for target model
		addRefreshHandler(new BindingSourceModifiedHandler(this));
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#createControls(Composite,
	 *      TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent,
		TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		// create top level components
		super.createControls(parent, aTabbedPropertySheetPage);

		// The site is kept for the edit button, which replaces this site's selection provider.
		site = aTabbedPropertySheetPage.getSite();

		// create a main composite for all business element/domain controls
		Composite base = getWidgetFactory().createFlatFormComposite(parent);
		base.setLayout(new GridLayout(1, false));

		// create property composite
		Composite propertyComposite = getWidgetFactory().createFlatFormComposite(base);
		GridLayout propertyLayout = new GridLayout(2, false);
		// Negative margins shift the grid's content up and left by 5 pixels, toward the parent's
		// edge.
		propertyLayout.marginTop = -5;
		propertyLayout.marginLeft = -5;
		propertyComposite.setLayout(propertyLayout);

		// Each row is built only while its control field is still null. The call order sets the
		// row order in the two-column label and field grid.
		if (uniqueIdCheck == null)
		{
			initializeUniqueIdentifier(propertyComposite);
		}

		if (datatypeCombo == null)
		{
			initializeDatatype(propertyComposite);
		}

		// Width and scale are checked separately, so only the missing one is created.
		if (widthText == null || scaleText == null)
		{
			initializeWidthAndScale(propertyComposite);
		}

		if (optionalityCombo == null)
		{
			initializeOptionality(propertyComposite);
		}

		// create binding composite
		bindingComposite = getWidgetFactory().createFlatFormComposite(base);
		// Two equal-width columns place the business element group first and the domain group
		// second, in the order they are created below.
		GridLayout bindingLayout = new GridLayout(2, true);
		bindingLayout.marginTop = -5;
		bindingLayout.marginLeft = -5;
		bindingComposite.setLayout(bindingLayout);

		if (busElementCombo == null)
		{
			initializeBusinessElement(bindingComposite);
		}

		if (domainCombo == null)
		{
			initializeDomain(bindingComposite);
		}
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#refresh()
	 */
	@Override
	public void refresh()
	{
		// populate listener target model elements first
		super.refresh();

		// Both binding refreshes must run first. They read the reload flag before it is cleared
		// below, and they cache boundBusinessElement and boundDomain, which the datatype, width,
		// scale and optionality refreshes then read to decide what is enabled.
		if (busElementCombo != null)
		{
			refreshBusinessElement();
		}

		if (domainCombo != null)
		{
			refreshDomain();
		}

		// reset reload bindable sources flag
		setReloadBindableSources(false);

		if (uniqueIdCheck != null)
		{
			refreshUniqueIdentifier();
		}

		if (datatypeCombo != null)
		{
			refreshDatatype();
		}

		if (widthText != null || scaleText != null)
		{
			refreshWidthAndScale();
		}

		if (optionalityCombo != null)
		{
			refreshOptionality();
		}
	}

	/**
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setInput(IWorkbenchPart part,
		ISelection selection)
	{
		// force full reload of bindable sources
		setReloadBindableSources(true);

		// The reload flag is raised before the superclass takes the new selection. That way the
		// next refresh rebuilds both binding combos for the new element instead of keeping the
		// previous item lists.
		super.setInput(part, selection);
	}

	/**
	 * Create the body for unique identifier.
	 */
	private void initializeUniqueIdentifier(Composite parent)
	{
		// create and format the label
		getWidgetFactory().createLabel(parent,
			Messages.getString("CMBusinessAttributeSection.Label.UniqueIdentifier")); //$NON-NLS-1$

		// create and format the field
		uniqueIdCheck = getWidgetFactory().createButton(parent, "", SWT.CHECK);
		// add listener
		uniqueIdCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The check state is read at event time and sent as the new value.
				// refreshOptionality disables the optionality combo while this flag is set.
				Command command = new SetBusinessAttributeUniqueIdentifierCommand(
					(ICMBusinessAttribute) getElement(), uniqueIdCheck.getSelection());
				ETCommandManager.getInstance().execute(command);
			}
		});
	}

	/**
	 * Update the unique identifier.
	 */
	private void refreshUniqueIdentifier()
	{
		uniqueIdCheck.setSelection(getElement().isUniqueIdentifier());
	}

	/**
	 * Create the body for optionality.
	 */
	private void initializeOptionality(Composite parent)
	{
		// create and format the label
		getWidgetFactory().createLabel(parent,
			Messages.getString("CMBusinessAttributeSection.Label.Optionality")); //$NON-NLS-1$

		// create and format the field
		optionalityCombo = createCombo(parent, Optionality.asArray());
		optionalityCombo.addSelectionListener(new ComboAttributeListener(this,
			Messages.getString("CMBusinessAttributeSection.Command.ChangeOptionality"), "optionality")); //$NON-NLS-1$
	}

	/**
	 * Update the optionality.
	 */
	private void refreshOptionality()
	{
		optionalityCombo.setText(getElement().getOptionality().getString());
		// Optionality is never editable while the attribute is a unique identifier. Otherwise it
		// is editable unless a bound domain enforces optionality and the attribute does not
		// override it.
		optionalityCombo.setEnabled(!getElement().isUniqueIdentifier() && (boundDomain == null
			|| !boundDomain.isEnforceOptionality() || getElement().isOverrideOptionality()));
	}

	/**
	 * Create the body for datatype.
	 */
	private void initializeDatatype(Composite parent)
	{
		// create and format the label
		getWidgetFactory().createLabel(parent,
			Messages.getString("CMBusinessAttributeSection.Label.Datatype")); //$NON-NLS-1$

		// create and format the field
		datatypeCombo = createCombo(parent, DataTypeEnum.asArray(ICMBusinessAttribute.class));
		// Every datatype is shown at once, so this list never scrolls, while the binding combos
		// are capped at 10 visible items.
		datatypeCombo.setVisibleItemCount(datatypeCombo.getItemCount());
		datatypeCombo
			.addSelectionListener(new ComboAttributeListener(this,
				Messages.getString("CMBusinessAttributeSection.Command.ChangeDatatype"), //$NON-NLS-1$
			"datatype") { //$NON-NLS-1$

				// This replaces the inherited handler so a datatype change goes through
				// SetBusinessAttributeDatatypeCommand. The text is converted back with the same
				// ICMBusinessAttribute key that built the item list, so every item maps to a
				// datatype.
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					CCombo combo = (CCombo) e.getSource();

					// make sure field has not been disposed
					if (!combo.isDisposed())
					{
						Command command = new SetBusinessAttributeDatatypeCommand(
							getCommandName(), (ICMBusinessAttribute) getElement(),
							DataTypeEnum.convertStringToDataType(combo.getText(),
								ICMBusinessAttribute.class));
						ETCommandManager.getInstance().execute(command);
					}
				}
			});
	}

	/**
	 * Update the datatype.
	 */
	private void refreshDatatype()
	{
		datatypeCombo.setText(getElement().getDataType().toString());

		if (boundBusinessElement != null)
		{
			// A bound business element decides this first. The domain's datatype rule applies only
			// when no business element is bound, and with neither bound the combo is always
			// editable.
			datatypeCombo.setEnabled(
				!boundBusinessElement.isEnforceDataTypeStandards()
					|| getElement().isOverrideDomainOrDataType());
		}
		else if (boundDomain != null)
		{
			datatypeCombo.setEnabled(
				!boundDomain.isEnforceDataType() || getElement().isOverrideDataType());
		}
		else
		{
			datatypeCombo.setEnabled(true);
		}
	}

	/**
	 * Create the body for width and scale.
	 */
	private void initializeWidthAndScale(Composite parent)
	{
		// create and format the fields
		if (widthText == null)
		{
			widthText = createWidthOrScaleControl(parent,
				Messages.getString("CMBusinessAttributeSection.Label.Width"), "width");//$NON-NLS-1$ //$NON-NLS-2$
		}

		if (scaleText == null)
		{
			scaleText = createWidthOrScaleControl(parent,
				Messages.getString("CMBusinessAttributeSection.Label.Scale"), "scale");//$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Create a width or scale control with a label.
	 */
	private Text createWidthOrScaleControl(Composite parent,
		String label,
		final String property)
	{
		// create and format the label
		getWidgetFactory().createLabel(parent, label);

		// create and format the field
		Text text = getWidgetFactory().createText(parent, "", SWT.SINGLE);
		text.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));

		// add listener
		this.addTextControlListeners(text,
			new RefreshingPropertySection.TextControlCommitListener(this) {
				@Override
				public void commit()
				{
					try
					{
						ETCommandManager.getInstance()
							.execute(getChangeWidthOrScaleCommand(property));
					}
					catch (NumberFormatException e)
					{
						// The dialog is shown first, then the field is put back to the stored
						// value. For example, typing "1a" over a stored width of 10 shows "10"
						// again.
						MessageDialog
							.openError(Display.getCurrent().getActiveShell(),
								Messages.getString(
									"CMBusinessAttributeSection.Error.Title.InvalidNumberFormat"), //$NON-NLS-1$
								Messages.getString(
									"CMBusinessAttributeSection.Error.Message.InvalidNumberFormat")); //$NON-NLS-1$
						// notify user error and reset input field to current value
						resetTextControl(property);
					}
				}
			});

		return text;
	}

	/**
	 * Get the change width or scale command.
	 */
	private Command getChangeWidthOrScaleCommand(final String property)
	{
		// Stays null when the parsed value equals the stored one, or when property is neither
		// "width" nor "scale". For example, width text "10" with a stored width of 10 gives null,
		// while "12" gives a command setting width to "12".
		Command command = null;

		// Both fields are parsed on every commit, whichever property is committing. Text that is
		// not an int in either field throws NumberFormatException, and the handler then resets
		// only the committing field.
		int width = Integer.parseInt(widthText.getText());
		int scale = Integer.parseInt(scaleText.getText());

		if ("width".equals(property) && getElement().getWidth() != width) //$NON-NLS-1$
		{
			command = new SetAttributeValueCommand(
				Messages.getString("CMBusinessAttributeSection.Command.ChangeWidth"), //$NON-NLS-1$
				getElement(), property, Integer.toString(width));
		}
		else if ("scale".equals(property) && getElement().getScale() != scale) //$NON-NLS-1$
		{
			command = new SetAttributeValueCommand(
				Messages.getString("CMBusinessAttributeSection.Command.ChangeScale"), //$NON-NLS-1$
				getElement(), property, Integer.toString(scale));
		}

		return command;
	}

	/**
	 * Reset the value of a text control.
	 */
	private void resetTextControl(String property)
	{
		if ("width".equals(property)) //$NON-NLS-1$
		{
			widthText.setText(Integer.toString(getElement().getWidth()));
		}
		else if ("scale".equals(property)) //$NON-NLS-1$
		{
			scaleText.setText(Integer.toString(getElement().getScale()));
		}
	}

	/**
	 * Update the width and scale.
	 */
	private void refreshWidthAndScale()
	{
		// enabled is shared by both fields. Each field additionally needs the current datatype to
		// accept width or scale, so a domain that allows editing can still leave a field disabled.
		boolean enabled = boundDomain == null || !boundDomain.isEnforceWidthAndScale()
			|| getElement().isOverrideWidthAndScale();

		if (widthText != null)
		{
			widthText.setText(Integer.toString(getElement().getWidth()));
			widthText.setEnabled(enabled && getElement().getDataType().isValidForWidth());
		}

		if (scaleText != null)
		{
			scaleText.setText(Integer.toString(getElement().getScale()));
			scaleText.setEnabled(enabled && getElement().getDataType().isValidForScale());
		}
	}

	/**
	 * Create the body for bound business element.
	 */
	private void initializeBusinessElement(Composite parent)
	{
		// create composite for bound business element group
		Composite boundBusEleComposite = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout boundBusEleCompositeLayout = new GridLayout();
		boundBusEleCompositeLayout.marginLeft = -5;
		boundBusEleCompositeLayout.marginTop = -5;
		boundBusEleComposite.setLayout(boundBusEleCompositeLayout);
		boundBusEleComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		// create a bound business element group
		Group boundBusEleGroup = getWidgetFactory().createGroup(boundBusEleComposite,
			Messages.getString("CMBusinessAttributeSection.Group.BoundBusinessElement")); //$NON-NLS-1$
		boundBusEleGroup.setLayout(new GridLayout(1, false));

		// create composite for bound business element
		Composite busElementComposite = getWidgetFactory().createFlatFormComposite(boundBusEleGroup);
		GridLayout busElementLayout = new GridLayout(2, false);
		busElementLayout.marginTop = -5;
		busElementComposite.setLayout(busElementLayout);

		// create and format the Bound Business Element label
		getWidgetFactory().createLabel(busElementComposite,
			Messages.getString("CMBusinessAttributeSection.Label.BoundBusinessElement")); //$NON-NLS-1$

		// create bound business element combo composite
		Composite busElementComboComposite = getWidgetFactory()
			.createFlatFormComposite(busElementComposite);
		GridLayout busElementComboCompositeLayout = new GridLayout();
		busElementComboCompositeLayout.marginHeight = 0;
		busElementComboComposite.setLayout(busElementComboCompositeLayout);

		// create and format the Bound Business Element Combo
		busElementCombo = createCombo(busElementComboComposite, new String[0]);
		// set 10 items visible in list
		busElementCombo.setVisibleItemCount(10);

		busElementCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				CCombo combo = (CCombo) e.getSource();

				// make sure field has not been disposed
				if (!combo.isDisposed())
				{
					boolean changed = false;
					// With a domain bound, switching the business element must first pass
					// BindingValidator.canSwitchBinding(true). With no domain bound, no check is
					// made.
					if (CMBusinessAttributeSection.this.boundDomain == null
						|| BindingValidator.canSwitchBinding(true))
					{
						IBusinessElement selectedBusinessElement = (IBusinessElement) businessElementHelper
							.getBindableByName(combo.getText());

						// only switch binding if new selection is different than bound element
						if (CMBusinessAttributeSection.this.boundBusinessElement != selectedBusinessElement)
						{
							changed = businessElementHelper
								.changeBindable((IBindingTarget) getElement(),
									selectedBusinessElement);
						}
					}

					// Every path that leaves changed false, a refused switch included, puts the
					// combo back to the none entry.
					if (!changed)
					{
						// set to business element default binding text
						busElementCombo.setText(DEFAULT_BINDING_TEXT);
					}
				}
			}
		});

		// create label for bound business element domain
		busElementDomainLabel = getWidgetFactory().createLabel(busElementComposite,
			Messages.getString("CMBusinessAttributeSection.Label.BoundBusinessElementDomain")); //$NON-NLS-1$

		// create composite for bound business element domain label
		Composite busElementBoundDomainComposite = getWidgetFactory()
			.createFlatFormComposite(busElementComposite);
		GridLayout busElementBoundDomainLayout = new GridLayout(2, false);
		busElementBoundDomainLayout.marginHeight = 0;
		busElementBoundDomainComposite.setLayout(busElementBoundDomainLayout);

		// The domain of the bound business element is shown read-only and in gray. It is empty
		// when no business element is bound or that element has no domain.
		busElementDomainText = getWidgetFactory().createText(busElementBoundDomainComposite,
			"");
		busElementDomainText.setForeground(ColorConstants.gray);
		busElementDomainText.setEditable(false);

		editBusinessElementButton = getWidgetFactory()
			.createButton(busElementBoundDomainComposite, null, SWT.PUSH);
		editBusinessElementButton.setToolTipText(Messages.getString(
			"CMBusinessAttributeSection.ToolTip.EditBoundBusinessElement")); //$NON-NLS-1$
		editBusinessElementButton
			.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("prop_ps.gif")); //$NON-NLS-1$

		editBusinessElementButton.addMouseListener(new MouseAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.MouseAdapter#mouseUp(org.eclipse.swt.events.MouseEvent)
			 */
			@Override
			public void mouseUp(MouseEvent e)
			{
				// set the current site's selection provider to show bound element selection
				site
					.setSelectionProvider(new BoundBusinessElementSelectionProvider());

				// show the properties of the bound business element
				PropertiesAction action = new PropertiesAction();
				// The provider swap above has to happen before run(), because that provider is
				// what supplies the bound business element instead of the attribute.
				action.setActivePart(null, getPart());
				action.run();
			}
		});

		// create composite for override label
		Composite overrideLabelComposite = getWidgetFactory().createFlatFormComposite(boundBusEleGroup);
		GridLayout overrideLabelCompositeLayout = new GridLayout(1, false);
		overrideLabelCompositeLayout.marginTop = -5;
		overrideLabelComposite.setLayout(overrideLabelCompositeLayout);

		// create bound business element override options label
		busElementOverrideOptionsLabel = getWidgetFactory().createLabel(overrideLabelComposite,
			Messages.getString("CMBusinessAttributeSection.Label.BusinessElementOverrideOptions")); //$NON-NLS-1$

		// create composite for override buttons
		Composite overrideComposite = getWidgetFactory().createFlatFormComposite(boundBusEleGroup);
		GridLayout overrideCompositeLayout = new GridLayout(1, false);
		overrideCompositeLayout.marginTop = -5;
		overrideCompositeLayout.marginLeft = 5;
		overrideComposite.setLayout(overrideCompositeLayout);

		// create over ride buttons
		overrideName = createOverrideButton(overrideComposite,
			Messages.getString("CMBusinessAttributeSection.Button.OverrideName"), //$NON-NLS-1$
			Messages.getString("CMBusinessAttributeSection.Command.OverrideName"), //$NON-NLS-1$
			"overrideName"); //$NON-NLS-1$

		overrideDescription = createOverrideButton(overrideComposite,
			Messages.getString("CMBusinessAttributeSection.Button.OverrideDescription"), //$NON-NLS-1$
			Messages.getString("CMBusinessAttributeSection.Command.OverrideDescription"), //$NON-NLS-1$
			"overrideDescription"); //$NON-NLS-1$

		overrideNotes = createOverrideButton(overrideComposite,
			Messages.getString("CMBusinessAttributeSection.Button.OverrideNotes"), //$NON-NLS-1$
			Messages.getString("CMBusinessAttributeSection.Command.OverrideNotes"), //$NON-NLS-1$
			"overrideNotes"); //$NON-NLS-1$

		overrideDomainOrDatatype = createOverrideButton(overrideComposite,
			Messages.getString("CMBusinessAttributeSection.Button.OverrideDomainOrDatatype"), //$NON-NLS-1$
			Messages.getString("CMBusinessAttributeSection.Command.OverrideDomainOrDatatype"), //$NON-NLS-1$
			"overrideDomainOrDatatype"); //$NON-NLS-1$
	}

	/**
	 * Update the model element bound business element.
	 */
	private void refreshBusinessElement()
	{
		// populate combo sources and current binding
		reloadBindables(busElementCombo, businessElementHelper);
		// The cached binding is what refreshDatatype and getChangeOverrideCommand read until the
		// next refresh replaces it.
		boundBusinessElement = getElement().getBoundBusinessElement();
		busElementCombo
			.setText(boundBusinessElement != null
				? CrLfConverter.fromCrLf(boundBusinessElement.getName())
				: DEFAULT_BINDING_TEXT);

		// Controls tied to the bound business element are disabled whenever none is bound.
		busElementDomainLabel.setEnabled(boundBusinessElement != null);
		busElementDomainText
			.setText(boundBusinessElement != null
				&& boundBusinessElement.getBoundDomain() != null
					? CrLfConverter.fromCrLf(boundBusinessElement.getBoundDomain().getName())
					: "");

		// repack and redraw the domain text when bindable sources are reloaded
		if (isReloadBindableSources())
		{
			// go all the way up the parent hierarchy and pack and redraw
			packAndRedrawBindingComposite(busElementDomainText);
		}

		editBusinessElementButton.setEnabled(boundBusinessElement != null);
		busElementOverrideOptionsLabel.setEnabled(boundBusinessElement != null);

		// Each override box is enabled only when the bound element enforces the matching standard.
		// Its check state, however, always mirrors the attribute's flag, so a disabled box may
		// still show checked.
		overrideName.setEnabled(boundBusinessElement != null
			&& boundBusinessElement.isEnforceNamingStandards());
		overrideName.setSelection(getElement().isOverrideName());

		overrideDescription.setEnabled(boundBusinessElement != null
			&& boundBusinessElement.isEnforceDescriptionStandards());
		overrideDescription.setSelection(getElement().isOverrideDescription());

		overrideNotes.setEnabled(boundBusinessElement != null
			&& boundBusinessElement.isEnforceNotesStandards());
		overrideNotes.setSelection(getElement().isOverrideNotes());

		overrideDomainOrDatatype.setEnabled(boundBusinessElement != null
			&& boundBusinessElement.isEnforceDataTypeStandards());
		overrideDomainOrDatatype.setSelection(getElement().isOverrideDomainOrDataType());
	}

	/**
	 * Create the body for domain.
	 */
	private void initializeDomain(Composite parent)
	{
		// create bound domain group composite
		Composite boundDomainComposite = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout nameLayout = new GridLayout();
		nameLayout.marginLeft = -5;
		nameLayout.marginTop = -5;
		boundDomainComposite.setLayout(nameLayout);
		boundDomainComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		// create bound domain group
		Group domainGroup = getWidgetFactory().createGroup(boundDomainComposite,
			Messages.getString("CMBusinessAttributeSection.Group.BoundDomain")); //$NON-NLS-1$
		domainGroup.setLayout(new GridLayout(1, false));

		// create composite for bound domain selector
		Composite domainComposite = getWidgetFactory().createFlatFormComposite(domainGroup);
		GridLayout domainLayout = new GridLayout(2, false);
		domainLayout.marginTop = -5;
		domainComposite.setLayout(domainLayout);

		// create and format the Bound Domain label
		getWidgetFactory().createLabel(domainComposite,
			Messages.getString("CMBusinessAttributeSection.Label.BoundDomain")); //$NON-NLS-1$

		// create and format the Bound Domain Combo
		domainCombo = createCombo(domainComposite, new String[0]);
		// set 10 items visible in list
		domainCombo.setVisibleItemCount(10);
		domainCombo
			.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));

		// add listener to field
		domainCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				CCombo combo = (CCombo) e.getSource();

				// make sure field has not been disposed
				if (!combo.isDisposed())
				{
					boolean changed = false;
					// This mirrors the business element combo. With a business element bound,
					// switching the domain must pass BindingValidator.canSwitchBinding(false).
					if (boundBusinessElement == null || BindingValidator.canSwitchBinding(false))
					{
						IDomain selectedDomain = (IDomain) domainHelper
							.getBindableByName(combo.getText());

						// only switch binding if new selection is different than bound domain
						if (boundDomain != selectedDomain)
						{
							changed = domainHelper.changeBindable((IBindingTarget) getElement(),
								selectedDomain);
						}
					}

					if (!changed)
					{
						// set to domain default binding text
						domainCombo.setText(DEFAULT_BINDING_TEXT);
					}
				}
			}
		});

		// create composite for override label
		Composite overrideLabelComposite = getWidgetFactory().createFlatFormComposite(domainGroup);
		GridLayout overrideLabelCompositeLayout = new GridLayout(1, false);
		overrideLabelCompositeLayout.marginTop = -5;
		overrideLabelComposite.setLayout(overrideLabelCompositeLayout);

		// create bound domain override options label
		domainOverrideOptionsLabel = getWidgetFactory().createLabel(overrideLabelComposite,
			Messages.getString("CMBusinessAttributeSection.Label.DomainOverrideOptions")); //$NON-NLS-1$

		// create composite for override buttons
		Composite overrideComposite = getWidgetFactory().createFlatFormComposite(domainGroup);
		GridLayout overrideCompositeLayout = new GridLayout(1, false);
		overrideCompositeLayout.marginTop = -5;
		overrideCompositeLayout.marginLeft = 5;
		overrideComposite.setLayout(overrideCompositeLayout);

		// create over ride buttons
		overrideDatatype = createOverrideButton(overrideComposite,
			Messages.getString("CMBusinessAttributeSection.Button.OverrideDatatype"), //$NON-NLS-1$
			Messages.getString("CMBusinessAttributeSection.Command.OverrideDatatype"), //$NON-NLS-1$
			"overrideDatatype"); //$NON-NLS-1$

		overrideWidthAndScale = createOverrideButton(overrideComposite,
			Messages.getString("CMBusinessAttributeSection.Button.OverrideWidthAndScale"), //$NON-NLS-1$
			Messages.getString("CMBusinessAttributeSection.Command.OverrideWidthAndScale"), //$NON-NLS-1$
			"overrideWidthAndScale"); //$NON-NLS-1$

		overrideOptionality = createOverrideButton(overrideComposite,
			Messages.getString("CMBusinessAttributeSection.Button.OverrideOptionality"), //$NON-NLS-1$
			Messages.getString("CMBusinessAttributeSection.Command.OverrideOptionality"), //$NON-NLS-1$
			"overrideOptionality"); //$NON-NLS-1$
	}

	/**
	 * Update the model element bound domain.
	 */
	private void refreshDomain()
	{
		// populate binding helper sources and current binding
		reloadBindables(domainCombo, domainHelper);
		// The cached domain is what the optionality, datatype, width and scale logic and
		// getChangeOverrideCommand read until the next refresh replaces it.
		boundDomain = getElement().getBoundDomain();
		domainCombo
			.setText(boundDomain != null ? CrLfConverter.fromCrLf(boundDomain.getName())
				: DEFAULT_BINDING_TEXT);

		domainOverrideOptionsLabel.setEnabled(boundDomain != null);

		// As with the business element boxes, enablement follows the domain's enforcement flag
		// while the check state always mirrors the attribute's own flag.
		overrideDatatype
			.setEnabled(boundDomain != null && boundDomain.isEnforceDataType());
		overrideDatatype.setSelection(getElement().isOverrideDataType());

		overrideWidthAndScale
			.setEnabled(boundDomain != null && boundDomain.isEnforceWidthAndScale());
		overrideWidthAndScale.setSelection(getElement().isOverrideWidthAndScale());

		overrideOptionality
			.setEnabled(boundDomain != null && boundDomain.isEnforceOptionality());
		overrideOptionality.setSelection(getElement().isOverrideOptionality());
	}

	/**
	 * Create the body for override button.
	 */
	private Button createOverrideButton(Composite parent,
		String labelText,
		final String commandName,
		final String flag)
	{
		// create button
		Button button = getWidgetFactory().createButton(parent, labelText, SWT.CHECK);

		// add listener to button
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				Button btn = (Button) e.getSource();
				// make sure field has not been disposed
				if (!btn.isDisposed())
				{
					// A null command means the change was refused. The checkbox is flipped back
					// below so it keeps matching the element's stored flag.
					Command command = getChangeOverrideCommand(commandName, flag,
						btn.getSelection());

					// reset button if aborting via command return of null
					if (command != null)
					{
						// execute the command
						ETCommandManager.getInstance().execute(command);
					}
					else
					{
						// reset button to previous value
						btn.setSelection(!btn.getSelection());
					}
				}
			}
		});

		return button;
	}

	/**
	 * Get change override command.
	 */
	private Command getChangeOverrideCommand(String commandName,
		String flag,
		boolean override)
	{
		// construct the base command
		Command command = new SetAttributeValueCommand(commandName, getElement(),
			flag, Boolean.toString(override));

		// if override flag has been cleared, then construct the propagation
		// command based on whether the field is a domain or business element
		// override field
		if (!override)
		{
			// bound business element overrides
			if (boundBusinessElement != null)
			{
				// datatype case
				if ("overrideDomainOrDatatype".equals(flag)) //$NON-NLS-1$
				{
					// Propagation is chained only when an override is being cleared, so the
					// element takes the bound source's value back inside the same undoable
					// command. While a business element is bound, only the business element flags
					// propagate, and a domain flag then yields just the flag change. Setting an
					// override never propagates anything.
					command = command
						.chain(getElement()
							.getPropertyPropagationCommand(boundBusinessElement, "datatype", //$NON-NLS-1$
								boundBusinessElement.getDataType().toString(), true,
								false));
				}
				// description case
				else if ("overrideDescription".equals(flag)) //$NON-NLS-1$ 
				{
					command = command.chain(getElement()
						.getPropertyPropagationCommand(boundBusinessElement,
							"documentation", boundBusinessElement.getDocumentation(), //$NON-NLS-1$
							true, false));
				}
				// notes case
				else if ("overrideNotes".equals(flag)) //$NON-NLS-1$
				{
					command = command.chain(getElement()
						.getPropertyPropagationCommand(boundBusinessElement, "note", //$NON-NLS-1$
							boundBusinessElement.getNote(), true, false));
				}
				// name case
				else if ("overrideName".equals(flag)) //$NON-NLS-1$
				{
					// can only propagate name if it is different
					if (!getElement().getName().equals(boundBusinessElement.getName()))
					{
						// Nothing is propagated when the names already match. Otherwise the bound
						// name is pushed only if isUnique() reports it free in the namespace. If
						// it is not, the dialog is shown and null is returned, so the caller flips
						// the checkbox back to checked.
						Command sub = new PropagateNameCommand(boundBusinessElement,
							(IBindingTarget) getElement(),
							boundBusinessElement.getName());

						// check if intended name will be a unique one in namespace
						if (((PropagateNameCommand) sub).isUnique())
						{
							// if unique then chain the name change
							command = command.chain(sub);
						}
						else
						{
							// open error dialog warning user
							MessageDialog
								.openError(Display.getCurrent().getActiveShell(),
									Messages.getString(
										"CMBusinessAttributeSection.Error.Title.OverrideName"), //$NON-NLS-1$
									MessageFormat
										.format(
											Messages.getString(
												"CMBusinessAttributeSection.Error.Text.OverrideName"), //$NON-NLS-1$
											boundBusinessElement.getName()));

							// return null command causing button to remain unchecked.
							command = null;
						}
					}
				}
			}
			// bound domain overrides
			else if (boundDomain != null)
			{
				// datatype case
				if ("overrideDatatype".equals(flag)) //$NON-NLS-1$
				{
					command = command.chain(getElement()
						.getPropertyPropagationCommand(boundDomain, "datatype", //$NON-NLS-1$
							boundDomain.getDataType().toString(), true, false));
				}
				// width & scale case
				else if ("overrideWidthAndScale".equals(flag)) //$NON-NLS-1$
				{
					// Width and scale are propagated only when either one differs from the domain.
					// The resolution's command serves only as a yes or no check and is never
					// executed here. On yes, width and scale are chained as two separate
					// propagations. On no, the dialog is shown and null is returned, so the
					// override stays set.
					if (getElement().getWidth() != boundDomain.getWidth()
						|| getElement().getScale() != boundDomain.getScale())
					{
						BindingPropertyResolution solution = getElement()
							.getBindingPropertyResolution(boundDomain, "width_scale"); //$NON-NLS-1$

						// if override is allowed then propagate width and scale,
						// else open error dialog warning user
						if (solution.getCommand() != null)
						{
							// construct command to propagate width and scale
							command = command.chain(getElement()
								.getPropertyPropagationCommand(boundDomain, "width", //$NON-NLS-1$
									Integer.toString(boundDomain.getWidth()), true,
									false));

							command = command.chain(getElement()
								.getPropertyPropagationCommand(boundDomain, "scale", //$NON-NLS-1$
									Integer.toString(boundDomain.getScale()), true,
									false));
						}
						else
						{
							// open error dialog warning user
							MessageDialog
								.openError(Display.getCurrent().getActiveShell(),
									Messages.getString(
										"CMBusinessAttributeSection.Error.Title.OverrideWidthAndScale"), //$NON-NLS-1$
									MessageFormat
										.format(
											Messages.getString(
												"CMBusinessAttributeSection.Error.Text.OverrideWidthAndScale"), //$NON-NLS-1$
											getElement().getDataType().name()));

							// return null command causing button to remain unchecked.
							command = null;
						}
					}
				}
				// optionality case
				else if ("overrideOptionality".equals(flag)) //$NON-NLS-1$
				{
					// This follows the same pattern as width and scale: it acts only when
					// optionality differs, and a null resolution command means the dialog is shown
					// and null is returned.
					if (!getElement().getOptionality()
						.equals(boundDomain.getOptionality()))
					{
						BindingPropertyResolution solution = getElement()
							.getBindingPropertyResolution(boundDomain, "optionality"); //$NON-NLS-1$

						// if override is allowed then propagate optionality,
						// else open error dialog warning user
						if (solution.getCommand() != null)
						{
							// construct command to propagate optionality
							command = command.chain(getElement()
								.getPropertyPropagationCommand(boundDomain, "optionality", //$NON-NLS-1$
									boundDomain.getOptionality().toString(), true,
									false));
						}
						else
						{
							// open error dialog warning user
							MessageDialog
								.openError(Display.getCurrent().getActiveShell(),
									Messages.getString(
										"CMBusinessAttributeSection.Error.Title.OverrideOptionality"), //$NON-NLS-1$
									Messages.getString(
										"CMBusinessAttributeSection.Error.Text.OverrideOptionality")); //$NON-NLS-1$

							// return null command causing button to remain unchecked.
							command = null;
						}
					}
				}
			}
		}

		return command;
	}

	/**
	 * Reload items for combo.
	 * 
	 */
	private void reloadBindables(CCombo combo,
		BindablePropertyViewHelper helper)
	{
		// only reload when bindable sources are flagged for reload
		if (isReloadBindableSources())
		{
			// Index 0 is always DEFAULT_BINDING_TEXT, followed by the helper's names in the
			// helper's order. With no bindables, the combo holds only that entry.
			combo.removeAll();

			// add default "none" binding
			combo.add(DEFAULT_BINDING_TEXT);

			// iterate bindable names and add to combo
			for (String name : helper.getBindalbeNamesAsArray())
			{
				combo.add(name);
			}

			// Packing after the items are added widens the combo to its longest item. The walk
			// also resizes the composites that enclose it.
			packAndRedrawBindingComposite(combo);
		}
	}

	/**
	 * Packs and redraws the control and its parents up to the binding composite.
	 * 
	 * @param control
	 *            the control to start from
	 */
	private void packAndRedrawBindingComposite(Control control)
	{
		control.pack(true);
		control.getParent().redraw();
		// The walk climbs parent by parent and stops only at bindingComposite. The control must
		// therefore be bindingComposite itself or lie inside it; a control outside it is walked up
		// until getParent() returns null.
		if (control != bindingComposite)
		{
			packAndRedrawBindingComposite(control.getParent());
		}
	}

	/**
	 * @return the current value of reloadBindableSources
	 */
	public boolean isReloadBindableSources()
	{
		return reloadBindableSources;
	}

	/**
	 * @param b
	 *            the new value of reloadBindableSources
	 */
	public void setReloadBindableSources(boolean b)
	{
		// The flag is raised by setInput and cleared at the end of refresh. While it is set,
		// refresh repopulates both binding combos and repacks the binding layout.
		this.reloadBindableSources = b;
	}

	/**
	 * This selection provider returns the bound business element.
	 */
	private class BoundBusinessElementSelectionProvider
		implements ISelectionProvider
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org
		 * .eclipse.jface.viewers.ISelectionChangedListener)
		 */
		public void addSelectionChangedListener(ISelectionChangedListener listener)
		{
			// stubbed
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ISelectionProvider#getSelection()
		 */
		public ISelection getSelection()
		{
			// The selection starts empty, so a missing binding yields an empty selection rather
			// than null. The binding is read on every call, so the selection follows later
			// rebinding.
			ISelection selection = new StructuredSelection();
			if (getElement().getBoundBusinessElement() != null)
			{
				selection = new StructuredSelection(getElement().getBoundBusinessElement());
			}
			return selection;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org
		 * .eclipse.jface.viewers.ISelectionChangedListener)
		 */
		public void removeSelectionChangedListener(ISelectionChangedListener listener)
		{
			// stubbed
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers
		 * .ISelection)
		 */
		public void setSelection(ISelection selection)
		{
			// stubbed
		}
	}
}

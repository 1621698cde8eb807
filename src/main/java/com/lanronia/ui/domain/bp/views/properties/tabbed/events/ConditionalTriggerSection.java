/*
 * Edits the rule expression of a conditional event trigger through one text field. The value shown
 * is the name of the trigger's rule, or an empty string when there is none. refresh writes that
 * value into the field. On commit the field is compared with the same value, and an
 * UpdateTriggerRuleCommand is executed only when they differ. The constructor also listens for
 * modified IBPRule elements, so the field follows edits to the rule itself as well as to the
 * trigger.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateTriggerRuleCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * The Conditional event trigger Property section.
 *
 * This shows the indicated item in the property page sheet and also provides an text field to edit the component.
 *
 */
public class ConditionalTriggerSection extends ElementPropertySection<BPEventTrigger>
{
    private Text rulenameText;

    /**
	 * Constructor.
	 */
    public ConditionalTriggerSection()
    {
        super(BPEventTrigger.class);

        // Without this handler, renaming the rule object would not update the field, since only
        // the trigger element would be watched.
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPRule.class));
    }

    // @@begin createControls
        /**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#createControls(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite = getPageAs().getControllingComposite();

		// The rulename control
		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();
		factory.createLabel(composite, "&Rule expression:");

		this.rulenameText = createTextControl(composite);
		addTextControlListeners(this.rulenameText, new RefreshingPropertySection.TextControlCommitListener(this)
		{
			@Override
			public void commit()
			{
				// For example, a trigger with no rule shows "", so committing an empty field
				// creates no command, while typing "x > 5" differs from "" and does.
				if (getRuleAsString().equals(ConditionalTriggerSection.this.rulenameText.getText()) == false)
				{
					// The command receives the raw field text and the current element; building or
					// renaming the rule is left to the command.
					Command cmd = new UpdateTriggerRuleCommand(ConditionalTriggerSection.this.rulenameText.getText(), getElement());
					ETCommandManager.getInstance().execute(cmd);
				}
			}
		});
	}

	/**
	 * Maps a missing rule to "" so both refresh and commit compare and display plain strings,
	 * never null.
	 */
	private String getRuleAsString()
	{
		String ruleName = "";
		if (getElement().getRule() != null)
		{
			ruleName = getElement().getRule().getName();
		}

		return ruleName;
	}

	/**
	 * This method should contain implementation to update the various controls.
	 *
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#refresh()
	 */
	@Override
	public void refresh()
	{
		// Returns early once the text widget is disposed, because setText on a disposed SWT
		// control throws.
		if (this.rulenameText.isDisposed())
		{
			return;
		}

		this.rulenameText.setText(getRuleAsString());
	}
	// @@end refresh
}

/*
 * Shows a rule-type event trigger's rule name in a single text field and writes edits back as an
 * UpdateTriggerRuleCommand, executed by the shared ETCommandManager instance. refresh fills the
 * field from the element's rule, and the commit listener compares the text against the same value,
 * so unchanged text produces no command. createControls must run before refresh, which reads the
 * text widget.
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

public class RuleTriggerSection extends ElementPropertySection<BPEventTrigger>
{
	private Text rulenameText;

	public RuleTriggerSection()
	{
		super(BPEventTrigger.class);

		// refresh the UI when any IBPRule is changed, since
		// the rule name of the element can change when you rename
		// a rule.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPRule.class));
	}

	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);
		Composite composite = getPageAs().getControllingComposite();

		getWidgetFactory().createLabel(composite, "&Rule expression:");
		rulenameText = createTextControl(composite);
		addTextControlListeners(rulenameText,

		// if the rule expression has changed
				new RefreshingPropertySection.TextControlCommitListener(this)
				{	public void commit()
					{
						// A trigger with no rule compares as the empty string, so committing an
						// empty field on such a trigger issues no command.
						if (getRuleAsString().equals(rulenameText.getText()))
						{
							return;
						}
						final Command command = new UpdateTriggerRuleCommand(rulenameText.getText(),
								getElement());
						ETCommandManager.getInstance().execute(command);
					}
				});

	}

	/**
	 * Gives the rule's name, or the empty string when there is no rule. Commit and refresh both
	 * use it, so they see the same value.
	 */
	private String getRuleAsString()
	{
		String name = "";
		if (getElement().getRule() != null)
		{
			name = getElement().getRule().getName();
		}
		return name;
	}

	public void refresh()
	{
		if (rulenameText.isDisposed()) return;
		rulenameText.setText(getRuleAsString());
	}

}

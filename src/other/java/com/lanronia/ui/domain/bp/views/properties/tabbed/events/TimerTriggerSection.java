/*
 * Edits a timer event trigger through two text fields, one for a date/time and one for a time
 * cycle. A valid or empty date/time is sent as a SetTimerTriggerDatetimeCommand through the shared
 * ETCommandManager instance. Unparsable text shows an error dialog, and the field is later
 * restored from the model. The time cycle field is bound through a StringAttributeListener, and
 * refresh copies both values from the element into the fields.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.commons.utils.Util;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.commands.SetTimerTriggerDatetimeCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import java.util.Date;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class TimerTriggerSection extends ElementPropertySection<BPEventTrigger>
{
	private Text timedateText;
	private Text timecycleText;

	public TimerTriggerSection()
	{
		super(BPEventTrigger.class);
	}

	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);
		Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite, "&Timedate:");
		timedateText = createTextControl(composite);
		addTextControlListeners(timedateText,

		// if the TimeDate has changed
				new RefreshingPropertySection.TextControlCommitListener(this)
				{	public void commit()
					{
						if (timedateText.isDisposed())
						{
							return;
						}
						String val = timedateText.getText();
						Date newDate = getValidTimeDate(val);
						// There are three cases. Parsable text sends its date, and empty text
						// sends a command with a null date. Any other text, such as "abc", takes
						// the error path and sends no command.
						if ((newDate == null) && (val.length() != 0))
						{
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Invalid Value Entered", "An invalid date/time has been entered.  A valid format is:  yyyy-mm-dd hh:mm:ss");
							// Puts the model's value back into the field so the rejected text does
							// not stay there.
							undoTimeDate();
						}
						else
						{
							Command command = new SetTimerTriggerDatetimeCommand((BPEventTrigger) getElement(), newDate);
							ETCommandManager.getInstance().execute(command);
						}
					}
				});

		getWidgetFactory().createLabel(composite, "Time &cycle:");
		timecycleText = createTextControl(composite);
		addTextControlListeners(timecycleText, new RefreshingPropertySection.StringAttributeListener(this, "Change Trigger Time Cycle", "timeCycle", timecycleText));

	}

	public void refresh()
	{
		if (timedateText.isDisposed()) return;
		// A trigger with no time/date shows an empty field.
		if ((getElement()).getTimeDate() != null)
		{
			timedateText.setText(getElement().getTimeDateAsString());
		}
		else
		{
			timedateText.setText("");
		}
		// A null time cycle clears the field.
		if (getElement().getTimeCycle() != null)
		{
			timecycleText.setText(getElement().getTimeCycle());
		}
		else
		{
			timecycleText.setText("");
		}
	}

	private Date getValidTimeDate(String val)
	{
		Date valDate = null;
		// Any exception from Util.parseDateTime is swallowed and becomes null, so callers can tell
		// bad input from empty input only by the string's length.
		try
		{
			valDate = Util.parseDateTime(val);
		}
		catch (Exception e)
		{
		}
		return valDate;
	}

	private void undoTimeDate()
	{
		// The restore is queued with asyncExec instead of running inline, which is why disposal is
		// checked again inside. refresh then restores the model value, and the text is focused and
		// fully selected so it can be retyped.
		GuiThreadRunner.asyncExec(new Runnable()
		{
			public void run()
			{
				if (!timedateText.isDisposed())
				{
					refresh();
					timedateText.setFocus();
					timedateText.selectAll();
				}
			}
		});

	}

}

/*
 * A read-only text box that shows a calendar's date and time in the US short date-time format and
 * lets the arrow keys edit it one field at a time. onDateChange formats the calendar and records
 * where each visible field sits in fieldOrder, sorted by start offset, then rewrites the text. The
 * key handler maps the caret offset back to a field through fieldOrder. Up and Down add to or
 * subtract from that calendar field and reformat; Left and Right move the caret to the
 * neighbouring field, wrapping at the ends. fieldPositions and gregorianFields are parallel
 * arrays, so entry i of one matches entry i of the other.
 */
package com.lanronia.ui.infrastructure.widgets;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DateTimeTextControl
	extends Composite
{




	Text text;
	java.util.GregorianCalendar calendar = new java.util.GregorianCalendar();
	DateFormat dateFormat;
	private FieldPosition[] fieldPositions;
	private int[] gregorianFields;

	public DateTimeTextControl(Composite c)
	{
		super(c, SWT.NONE);
		dateFormat = java.text.DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, java.util.Locale.US);

		// The DateFormat fields to look for; each format call fills in the begin and end offsets
		// of the given position.
		fieldPositions = new FieldPosition[]
		{
			new FieldPosition(DateFormat.YEAR_FIELD),
			new FieldPosition(DateFormat.MONTH_FIELD),
			new FieldPosition(DateFormat.DATE_FIELD),
			new FieldPosition(DateFormat.HOUR_OF_DAY0_FIELD),
			new FieldPosition(DateFormat.HOUR_OF_DAY1_FIELD),
			new FieldPosition(DateFormat.HOUR0_FIELD),
			new FieldPosition(DateFormat.HOUR1_FIELD),
			new FieldPosition(DateFormat.MINUTE_FIELD),
			new FieldPosition(DateFormat.SECOND_FIELD),
			new FieldPosition(DateFormat.AM_PM_FIELD),
		};

		// Parallel to fieldPositions: both hour-of-day entries map to HOUR_OF_DAY and both 12-hour
		// entries map to HOUR.
		gregorianFields = new int[]
			{
				GregorianCalendar.YEAR,
				GregorianCalendar.MONTH,
				GregorianCalendar.DATE,
				GregorianCalendar.HOUR_OF_DAY,
				GregorianCalendar.HOUR_OF_DAY,
				GregorianCalendar.HOUR,
				GregorianCalendar.HOUR,
				GregorianCalendar.MINUTE,
				GregorianCalendar.SECOND,
				GregorianCalendar.AM_PM
			};
		create(c);
	}

	public Text create(Composite composite)
	{
		text = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		text.setBackground(text.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		text.setToolTipText("Use arrow key to ");
		// Runs before any key event can arrive, so fieldOrder is filled before the first lookup.
		onDateChange();
		KeyListener keyListener =
			new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				int step = 1;
				switch(e.keyCode)
				{
					// Down sets step to -1 and falls through into the Up branch, so both keys
					// share one add call; whether Ctrl is held is passed as the second argument.
					case SWT.ARROW_DOWN :
						step = -1;
					case SWT.ARROW_UP :
						addCalendar(step, (e.stateMask & SWT.CTRL) > 0);
						e.doit = false;
						break;
					case SWT.ARROW_LEFT :
						// If the caret is in no field, the lookup yields -1, the neighbour lookup
						// also yields -1, and the caret goes to offset 0.
						selectDateFormatField(nextDateFormatField(getDateFormatField(text.getSelection().x), -1));
						e.doit = false;
						break;
					case SWT.ARROW_RIGHT :
						selectDateFormatField(nextDateFormatField(getDateFormatField(text.getSelection().x), 1));
						e.doit = false;
						break;
				}
			}

			public void keyReleased(KeyEvent e)
			{
			}
		};
		text.addKeyListener(keyListener);

		return text;
	}

	public Text getText()
	{
		return text;
	}

	public void setText(Text t)
	{
		text = t;
	}

	public String getValue()
	{
		return text.getText();
	}

	protected void addCalendar(int amount, boolean big)
	{
		int x = text.getSelection().x;
		int dateFormatField = getDateFormatField(x);
		int gregorianField = dateFormatFieldToGregorianField(dateFormatField);

		if (GregorianCalendar.AM_PM == gregorianField)
		{
			// AM_PM is 0 or 1, so 1 minus the value toggles it: AM (0) becomes PM (1).
			calendar.set(gregorianField, 1 - calendar.get(gregorianField));
		}
		else if (-1 != gregorianField)
		{
			int value = calendar.get(gregorianField);
			// With the default lenient calendar, values past a field's range carry over: minute 59
			// plus 1 gives minute 0 of the next hour.
			calendar.set(gregorianField, value + amount);
		}

		onDateChange();
		// Rewriting the text moves the caret, so the caret is put back at the start of the edited
		// field.
		selectDateFormatField(dateFormatField);
	}

	private int dateFormatFieldToGregorianField(int dateFormatField)
	{

		for (int i = 0; i < fieldPositions.length; i++)
		{
			if (fieldPositions[i].getField() == dateFormatField)
				return gregorianFields[i];
		}

		return -1;
	}

	private void selectDateFormatField(int dateFormatField)
	{
		int correctPosition = 0;
		for (int i = 0; i < fieldPositions.length; i++)
		{
			if (fieldPositions[i].getField() == dateFormatField)
				correctPosition = fieldPositions[i].getBeginIndex();
		}
		text.setSelection(correctPosition);
	}

	protected int getDateFormatField(int position)
	{
		// Each entry holds {calendar field, begin, end, DateFormat field}; the range is half-open,
		// so the offset equal to end belongs to the next field.
		for (int i = 0; i < fieldOrder.size(); i++)
		{
			int[] p = (int[]) fieldOrder.get(i);
			int beginIndex = p[1];
			int endIndex = p[2];
			if ((beginIndex <= position) && (position < endIndex))
				return p[3];

		}
		return -1;
	}

	Vector fieldOrder = new Vector();

	public void onDateChange()
	{
		// Rebuilt on every change because field widths vary: month 9 becoming 10 shifts each later
		// field one character to the right.
		fieldOrder.removeAllElements();
		Date date = calendar.getTime();
		for (int i = 0; i < fieldPositions.length; i++)
		{
			FieldPosition fieldPosition = fieldPositions[i];
			// The formatted string is thrown away; the call is made only to fill in the offsets.
			// Fields absent from the pattern keep an empty span and are skipped.
			dateFormat.format(date, new StringBuffer(), fieldPosition);
			if (fieldPosition.getBeginIndex() < fieldPosition.getEndIndex())
				addFieldOrder(gregorianFields[i], fieldPosition);
		}

		text.setText(dateFormat.format(calendar.getTime()));
	}

	private void addFieldOrder(int field, FieldPosition fieldPosition)
	{
		int[] entry =
			{
				field, fieldPosition.getBeginIndex(), fieldPosition.getEndIndex(), fieldPosition.getField(
			)};
		for (int i = 0; i < fieldOrder.size(); i++)
		{
			int[] positions = (int[]) fieldOrder.get(i);
			// Inserts before the first entry that starts later, so fieldOrder stays sorted by
			// offset, which the Left and Right moves depend on.
			if (fieldPosition.getBeginIndex() < positions[1])
			{
				fieldOrder.add(i, entry);
				return;
			}
		}
		fieldOrder.add(entry);
	}

	private int nextDateFormatField(int dateFormatField, int step)
	{
		for (int i = 0; i < fieldOrder.size(); i++)
		{
			int[] p = (int[]) fieldOrder.get(i);
			if (p[3] == dateFormatField)
			{
				// Adding the size before the modulo keeps the index non-negative: with size 6, i =
				// 0 and step -1 gives (0+6-1)%6 = 5, the last field.
				p = (int[]) fieldOrder.get((i + fieldOrder.size() + step) % fieldOrder.size());
				return p[3];
			}
		}
		return -1;
	}

	public DateFormat getDateFormat()
	{
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat)
	{
		// The text is not reformatted here; the new format shows on the next onDateChange.
		this.dateFormat = dateFormat;
	}

	public GregorianCalendar getCalendar()
	{
		return calendar;
	}

	public void setCalendar(GregorianCalendar calendar)
	{
		this.calendar = calendar;
	}
}

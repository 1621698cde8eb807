package com.lanronia.ui.infrastructure.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.jface.viewers.CellEditor;

/**
 * A combo box cell editor (its value is the Integer index of the chosen item, as in
 * ComboBoxCellEditor) whose {@link AutoDropDownCCombo} drops its list down when editing starts.
 * Choosing an item applies it and ends the edit.
 */
public class AutoDropDownComboCellEditor extends CellEditor
{
	private String[] items = new String[0];

	/** The index of the chosen item, -1 for none */
	private int selection = -1;

	private AutoDropDownCCombo comboBox;

	public AutoDropDownComboCellEditor(Composite parent, String[] items, int style)
	{
		super(parent, style);
		setItems(items);
	}

	public String[] getItems()
	{
		return items;
	}

	public void setItems(String[] items)
	{
		this.items = items;
		if (comboBox != null)
		{
			comboBox.setItems(items);
		}
		setValueValid(true);
		selection = -1;
	}

	@Override
	protected Control createControl(Composite parent)
	{
		comboBox = new AutoDropDownCCombo(parent, getStyle());
		comboBox.setFont(parent.getFont());

		comboBox.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				keyReleaseOccured(e);
			}
		});
		comboBox.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				applyEditorValueAndDeactivate();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				applyEditorValueAndDeactivate();
			}
		});
		comboBox.addTraverseListener(new TraverseListener()
		{
			public void keyTraversed(TraverseEvent e)
			{
				if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN)
				{
					e.doit = false;
				}
			}
		});
		comboBox.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				AutoDropDownComboCellEditor.this.focusLost();
			}
		});
		return comboBox;
	}

	@Override
	protected Object doGetValue()
	{
		return Integer.valueOf(selection);
	}

	@Override
	protected void doSetFocus()
	{
		comboBox.setFocus();
	}

	/**
	 * @param value the Integer index of the item to show
	 */
	@Override
	protected void doSetValue(Object value)
	{
		selection = ((Integer) value).intValue();
		if (comboBox != null)
		{
			comboBox.select(selection);
		}
	}

	@Override
	protected void focusLost()
	{
		if (isActivated())
		{
			applyEditorValueAndDeactivate();
		}
	}

	@Override
	protected void keyReleaseOccured(KeyEvent keyEvent)
	{
		if (keyEvent.character == '\u001b')
		{
			fireCancelEditor();
		}
		else if (keyEvent.character == '\t')
		{
			applyEditorValueAndDeactivate();
		}
	}

	/**
	 * Takes the chosen item as the value, tells the listeners and ends the edit.
	 */
	private void applyEditorValueAndDeactivate()
	{
		if (!isActivated())
		{
			return;
		}
		selection = comboBox.getSelectionIndex();
		Object newValue = doGetValue();
		markDirty();
		setValueValid(isCorrect(newValue));
		fireApplyEditorValue();
		deactivate();
	}
}

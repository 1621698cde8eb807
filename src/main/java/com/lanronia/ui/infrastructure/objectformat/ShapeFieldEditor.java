package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.objectformat.controls.ShapeSelector;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor for the expandable figure shape of every preference set through
 * setPreferenceNames. When they disagree the shape is None and no button is selected.
 */
public class ShapeFieldEditor extends MultiPreferenceFieldEditor {

	private final List<ExpandableFigureShape> excludedShapes;

	private ShapeSelector selector;

	public ShapeFieldEditor(Composite parent, List<ExpandableFigureShape> excludedShapes) {
		this.excludedShapes = excludedShapes;
		setPreferenceName(PreferenceConstants.EXPANDABLE_FIGURE_SHAPE);
		createControl(parent);
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		// The selector lays itself out in its parent.
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		selector = new ShapeSelector(parent, excludedShapes);
		selector.addListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				setPresentsDefaultValue(false);
			}
		});
	}

	@Override
	public int getNumberOfControls() {
		return 0;
	}

	@Override
	protected void doLoad() {
		selector.setCurrentValue(getPreferenceValue(false));
	}

	@Override
	protected void doLoadDefault() {
		selector.setCurrentValue(getPreferenceValue(true));
	}

	@Override
	protected void doStore() {
		ExpandableFigureShape shape = getCurrentShape();
		// None means nothing was chosen, so each preference keeps its own value.
		if (shape != null && shape != ExpandableFigureShape.None) {
			for (String preference : preferences) {
				getPreferenceStore().setValue(preference, shape.toString());
			}
		}
	}

	public boolean isDirty() {
		return getCurrentShape() != getPreferenceValue(false);
	}

	public ExpandableFigureShape getCurrentShape() {
		return selector.getCurrentValue();
	}

	@Override
	public void setEnabled(boolean enabled, Composite parent) {
		selector.setEnabled(enabled);
	}

	/**
	 * The shape, or default shape, all preferences share; None when there are none, they
	 * disagree or a value names no shape.
	 */
	private ExpandableFigureShape getPreferenceValue(boolean defaults) {
		String result = null;
		for (String preference : preferences) {
			String value = defaults ? getPreferenceStore().getDefaultString(preference)
					: getPreferenceStore().getString(preference);
			if (result == null) {
				result = value;
			} else if (!result.equals(value)) {
				return ExpandableFigureShape.None;
			}
		}
		try {
			return result == null ? ExpandableFigureShape.None : ExpandableFigureShape.valueOf(result);
		} catch (IllegalArgumentException e) {
			return ExpandableFigureShape.None;
		}
	}
}

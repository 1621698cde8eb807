/*
 * Tests undoable preference changes against the singleton command stack. Edits made through a
 * decorator or a composite store reach the layer stores only when the command runs, and undo and
 * redo restore them. Each layer is a MapPreferenceStore whose lower store is the shared plugin
 * store, so a key missing from a layer falls back to that store's default.
 */
package com.lanronia.ui.infrastructure.objectformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.RGB;
import org.junit.Before;
import org.junit.Test;

public class UndoablePreferenceStoreTest {

	/**
	 * The stack is a shared singleton, and setUp flushes it so that undo and redo never reach
	 * commands left by earlier tests.
	 */
	private final CommandStack stack = ETCommandManager.getInstance().getCommandStack();
	private final PreferenceStore plugin = new PreferenceStore();

	private MapPreferenceStore newLayer() {
		return new MapPreferenceStore() {
			public IPreferenceStore getPreferenceStore() {
				return plugin;
			}
		};
	}

	@Before
	public void setUp() {
		ETCommandManager.getInstance().flushCommandStack();
		// Layers fall back to this default, which is why they read 16 before the command runs and
		// again after undo.
		plugin.setDefault("align", 16);
	}

	@Test
	public void changeIsAppliedByTheCommandAndUndoneToTheLayerBelow() {
		MapPreferenceStore layer = newLayer();
		final List<String> events = new ArrayList<String>();
		layer.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				events.add(event.getProperty() + "=" + event.getNewValue());
			}
		});

		PreferenceChangeBatchCommand command = new PreferenceChangeBatchCommand();
		PreferenceStoreUndoDecorator decorator = new PreferenceStoreUndoDecorator(layer);
		decorator.setValue("align", 8);
		decorator.dump(command);
		// The decorator only records the change into the command, and the layer stays untouched
		// until execute.
		assertEquals(16, layer.getInt("align"));

		ETCommandManager.getInstance().execute(command);
		assertEquals(8, layer.getInt("align"));
		stack.undo();
		assertEquals(16, layer.getInt("align"));
		// Undo removes the layer's own value instead of writing 16 into it.
		assertTrue(layer.isDefault("align"));
		stack.redo();
		assertEquals(8, layer.getInt("align"));
		// There is one event each for execute, undo and redo, so recording through the decorator
		// fired none on the layer.
		assertEquals("[align=8, align=16, align=8]", events.toString());
	}

	@Test
	public void compositeStoreChangesAllStoresInOneUndoableStep() {
		MapPreferenceStore first = newLayer();
		MapPreferenceStore second = newLayer();
		CompositeUndoPreferenceStore store = new CompositeUndoPreferenceStore(
				Arrays.<IPreferenceStore> asList(first, second));

		store.setValue("fontColor", new RGB(255, 0, 0));
		store.setlabel("Font Color");
		store.save();

		assertEquals("255,0,0", first.getString("fontColor"));
		assertEquals("255,0,0", second.getString("fontColor"));
		assertEquals("Font Color", stack.getUndoCommand().getLabel());
		stack.undo();
		// The plugin store has no default for fontColor, so after undo both layers read the empty
		// string.
		assertEquals("", first.getString("fontColor"));
		assertEquals("", second.getString("fontColor"));
	}
}

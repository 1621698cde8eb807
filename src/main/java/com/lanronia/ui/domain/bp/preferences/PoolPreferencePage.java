/*
 * Preference page with one check box that stores ADJUST_POOL_SIZE_WHEN_RESIZING_LANES in the BP
 * plug-in's preference store. The check box is placed in its own composite so it can have custom
 * margins.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.ui.domain.bp.BPPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preferences page for pools.
 * 
 *
 */
public class PoolPreferencePage extends FieldEditorPreferencePage
implements IWorkbenchPreferencePage {

	/**
	 * Constructor.
	 */
	public PoolPreferencePage() {
		super(FLAT);
		
		this.setPreferenceStore(BPPlugin.getDefault().getPreferenceStore());
		
		this.setDescription("Preferences for pools.");
	}
	
	/**
	 * Create field editors.
	 */
	@Override
	public void createFieldEditors() {
		
		Composite composite = new Composite(this.getFieldEditorParent(), SWT.NONE);

	    GridLayout layout = new GridLayout(1, false);
	    layout.marginTop = 3;
	    layout.marginLeft = -5;
		this.addField(
				new BooleanFieldEditor(
						PreferenceConstants.ADJUST_POOL_SIZE_WHEN_RESIZING_LANES,
						"&Adjust pool size when resizing lanes",
						composite));
		 // Applied after the field editor is built, because creating a JFace field editor installs
		 // its own grid layout on its parent. Setting it last keeps the one-column layout with its
		 // top and negative left margins.
		 composite.setLayout(layout);
	}

	/**
	 * Initialize. 
	 */
	public void init(IWorkbench workbench) 
	{
		// Nothing.

	}

}

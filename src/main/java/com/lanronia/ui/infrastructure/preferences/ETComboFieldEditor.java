/*
 * Provides a preference editor whose combo is filled with one of the constant prompt arrays below
 * and is read-only, so a value is picked from the list rather than typed.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.commons.text.StringUtilities;

import net.sf.commonclipse.preferences.ComboFieldEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ETComboFieldEditor extends ComboFieldEditor
{
	/**
	 * Prompt Strings
	 */
	public static final String[] PROMPT_ALWAYSNEVERPROMPT = new String[] 	
	{
			"always", "never", "prompt"
	};
	
	public static final String[] PROMPT_ALWAYSPROMPT = new String[]
	{
			"always", "prompt"
	};
	
	public static final String[] PROMPT_ONOFF = new String[]
	{
			"On", "Off"
	};
	
	public static final String[] PROMPT_VALIDATION = new String[] 	
	{
			"No Validation", "Validate against BPMN 1.x", "Validate against BPMN 2.0"
	};	
	
	public static final String[] SORT_TYPES = new String[] 	
	{
		"Alphabetical", "Default"
	};		
	
	/**
	 * The list elements captions.
	 */
	public static final String[] ROUTING_TYPES = new String[] 	
	{
			"Curved", "Elbowed", "Straight"
	};
	public static final String[] IMPACT_ANALYSIS_FORMAT = new String[] 	
	{
			"Table", "Tree"
	};
	/**
	 * Unlike the literal arrays above, these entries come from PreferenceConstants, so the
	 * captions follow those constants.
	 */
	public static final String[] ER_VERSION = new String[] 	
	{
			PreferenceConstants.DM1_EXPORT_VERSION_NONE, PreferenceConstants.DM1_EXPORT_VERSION7,
			PreferenceConstants.DM1_EXPORT_VERSION71, PreferenceConstants.DM1_EXPORT_VERSION75
	};

	/**
	 * Instantiates a new combo field editor.
	 * 
	 * @param name
	 *            the name
	 * @param labelText
	 *            the label text
	 * @param parent
	 *            the parent
	 * @param prompts
	 *            the predefined values
	 */
	public ETComboFieldEditor(String name, String labelText, Composite parent, String[] prompts)
	{
		// The width passed up is one more than calculateMaxLength returns for the prompts.
		super(name, labelText, StringUtilities.calculateMaxLength(prompts) + 1, parent);
		setPredefinedValues(prompts);
		// An empty value is refused, so a blank setting cannot be stored.
		setEmptyStringAllowed(false);
	}

	@Override
	protected int getComboStyle()
	{
		// OR-ing keeps every style bit the superclass sets and adds drop-down and read-only.
		return super.getComboStyle() | SWT.DROP_DOWN | SWT.READ_ONLY;
	}
}

package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.commons.text.StringUtilities;

import net.sf.commonclipse.preferences.ComboFieldEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A combo field editor restricted to a fixed list of string choices. The constants below are the
 * lists used by the preference pages.
 */
public class ETComboFieldEditor extends ComboFieldEditor 
{
   // some helper prompt types for the preferences
   public static final String[] PROMPT_ALWAYSNEVERPROMPT =
      new String[] {"always", "never", "prompt"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

   public static final String[] PROMPT_ALWAYSPROMPT = 
      new String[] {"always", "prompt"}; //$NON-NLS-1$ //$NON-NLS-2$

   public static final String[] PROMPT_ONOFF = 
      new String[] {"Off", "On"}; //$NON-NLS-1$ //$NON-NLS-2$

   public static final String[] SORT_TYPES =
      new String[] {"Alphabetical", "Default"}; //$NON-NLS-1$ //$NON-NLS-2$

   public static final String[] ROUTING_TYPES =
      new String[] {"Curved", "Elbowed", "Straight"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

   public static final String[] IMPACT_ANALYSIS_FORMAT = 
      new String[] {"Table", "Tree"}; //$NON-NLS-1$ //$NON-NLS-2$

   public static final String[] ER_VERSION = 
      new String[] {"None", "7.0", "7.1", "7.5 (or greater)"}; //$NON-NLS-1$ //$NON-NLS-2$

   /**
    * @param name
    * @param labelText
    * @param parent
    * @param prompts
    */
   public ETComboFieldEditor(
      String name, String labelText, Composite parent, String[] prompts)
   {
      // The field width is one more than StringUtilities.calculateMaxLength of the prompts. The
      // empty string is rejected, so a value must be chosen.
      super(name, labelText, StringUtilities.calculateMaxLength(prompts) + 1, parent);
      setPredefinedValues(prompts);
      setEmptyStringAllowed(false);
   }

   /* (non-Javadoc)
    * @see net.sf.commonclipse.preferences.ComboFieldEditor#getComboStyle()
    */
   protected int getComboStyle()
   {
      // READ_ONLY stops free typing, so the stored value is always one of the predefined prompts.
      return super.getComboStyle() | SWT.DROP_DOWN | SWT.READ_ONLY;
   }
}

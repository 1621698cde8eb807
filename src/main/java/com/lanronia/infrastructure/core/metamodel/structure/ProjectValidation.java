package com.lanronia.infrastructure.core.metamodel.structure;

/**
 * How a project's diagrams are validated. On and Off switch validation for the whole project and
 * are read as Two and NoValidation; NoValidation, One and Two choose the BPMN specification a
 * business process is checked against.
 */
public enum ProjectValidation
{
	NoValidation("No Validation", "No Validation"), //$NON-NLS-1$ //$NON-NLS-2$
	One("BPMN 1.x", "Validate against BPMN 1.x"), //$NON-NLS-1$ //$NON-NLS-2$
	Two("BPMN 2.0", "Validate against BPMN 2.0"), //$NON-NLS-1$ //$NON-NLS-2$
	On("On", "On"), //$NON-NLS-1$ //$NON-NLS-2$
	Off("Off", "Off"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String label;

	private final String uiLabel;

	private ProjectValidation(String label, String uiLabel)
	{
		this.label = label;
		this.uiLabel = uiLabel;
	}

	/**
	 * The short name that starts validation messages.
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * The text the choice is shown under.
	 */
	public String getUiLabel()
	{
		return uiLabel;
	}

	/**
	 * The labels of the BPMN choices, in the order of the constants.
	 */
	public static String[] getUiLabels()
	{
		return new String[] { NoValidation.uiLabel, One.uiLabel, Two.uiLabel };
	}

	/**
	 * The names of the switch choices, which valueOf turns back into constants.
	 */
	public static String[] asArray()
	{
		return new String[] { On.name(), Off.name() };
	}

	/**
	 * The constant shown under the given label; any other text gives NoValidation.
	 */
	public static ProjectValidation getValidationEnum(String uiLabel)
	{
		for (ProjectValidation validation : values())
		{
			if (validation.uiLabel.equals(uiLabel))
			{
				return validation;
			}
		}
		return NoValidation;
	}

	/**
	 * Like valueOf, but read as the level the validators check against: On, the switch of the New
	 * Model and New Workspace dialogs, gives Two, and Off or a missing or unknown name NoValidation.
	 */
	public static ProjectValidation safeValueOf(String name)
	{
		if (name != null)
		{
			for (ProjectValidation validation : values())
			{
				if (validation.name().equals(name))
				{
					return validation == On ? Two : validation == Off ? NoValidation : validation;
				}
			}
		}
		return NoValidation;
	}
}

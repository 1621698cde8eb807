package com.lanronia.infrastructure.core.metamodel.diagrams;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of diagram, each with the extension of its file (without the dot) and the nature of
 * the elements it shows. The constant name is the kind name stored in a diagram file.
 */
public enum DiagramKind
{
	UNKNOWN("Unknown", "", null), //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * A business process diagram of an older file; it shares the business process extension.
	 */
	DIAGRAM("Diagram", DiagramKind.BUSINESS_PROCESS_EXTENSION, null), //$NON-NLS-1$
	ACTIVITY_DIAGRAM("Business Process Diagram", DiagramKind.BUSINESS_PROCESS_EXTENSION, Nature.BP), //$NON-NLS-1$
	CDM_DIAGRAM("Conceptual Modeling Diagram", "edcb", Nature.CDM), //$NON-NLS-1$ //$NON-NLS-2$
	GENERIC_DIAGRAM("General Diagram", "edgb", Nature.NATURELESS), //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Shows elements of every nature.
	 */
	IMPACTANALYSIS_DIAGRAM("Impact Analysis Diagram", "edib", null); //$NON-NLS-1$ //$NON-NLS-2$

	private static final String BUSINESS_PROCESS_EXTENSION = "edbb"; //$NON-NLS-1$

	private final String displayName;

	private final String extension;

	private final Nature nature;

	private DiagramKind(String displayName, String extension, Nature nature)
	{
		this.displayName = displayName;
		this.extension = extension;
		this.nature = nature;
	}

	/**
	 * The name shown for the kind.
	 */
	public String getString()
	{
		return displayName;
	}

	public String getExtension()
	{
		return extension;
	}

	/**
	 * The kinds of diagram made for elements of the given nature.
	 */
	public static DiagramKind[] getKindsForNature(Nature nature)
	{
		List<DiagramKind> kinds = new ArrayList<DiagramKind>();
		for (DiagramKind kind : values())
		{
			if (kind.nature != null && kind.nature == nature)
			{
				kinds.add(kind);
			}
		}
		return kinds.toArray(new DiagramKind[kinds.size()]);
	}
}

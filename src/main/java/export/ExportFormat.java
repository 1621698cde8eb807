package export;

/**
 * The file types the studio exports to: tables and reports, diagram images and workspaces.
 */
public enum ExportFormat
{
	CSV("csv", "Comma Separated Values"), //$NON-NLS-1$ //$NON-NLS-2$
	HTML("html", "HTML Document"), //$NON-NLS-1$ //$NON-NLS-2$
	PDF("pdf", "PDF Document"), //$NON-NLS-1$ //$NON-NLS-2$
	RTF("rtf", "Rich Text Document"), //$NON-NLS-1$ //$NON-NLS-2$
	TXT("txt", "Text File"), //$NON-NLS-1$ //$NON-NLS-2$
	XML("xml", "XML Document"), //$NON-NLS-1$ //$NON-NLS-2$
	JPG("jpg", "JPEG Image"), //$NON-NLS-1$ //$NON-NLS-2$
	GIF("gif", "GIF Image"), //$NON-NLS-1$ //$NON-NLS-2$
	EXZ("exz", "Exported Workspace"); //$NON-NLS-1$ //$NON-NLS-2$

	/** The extension without its dot */
	private final String extension;

	private final String description;

	private ExportFormat(String extension, String description)
	{
		this.extension = extension;
		this.description = description;
	}

	/**
	 * @return the extension with its dot, e.g. ".pdf", to append to a file name
	 */
	public String getExtension()
	{
		return "." + extension; //$NON-NLS-1$
	}

	/**
	 * @return the file dialog filter of this type, e.g. "*.pdf"
	 */
	public String getExtensionString()
	{
		return "*" + getExtension(); //$NON-NLS-1$
	}

	/**
	 * @return the file dialog filter name of this type, e.g. "PDF Document (*.pdf)"
	 */
	public String getExtensionName()
	{
		return description + " (" + getExtensionString() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @param ext an extension without its dot, in any case
	 * @return the type with that extension, or null when none has it
	 */
	public static ExportFormat get(String ext)
	{
		for (ExportFormat format : values())
		{
			if (format.extension.equalsIgnoreCase(ext))
			{
				return format;
			}
		}
		return null;
	}

	/**
	 * @return the file dialog filters of all types, in the order of {@link #getExtensionsWithNames()}
	 */
	public static String[] getExtensions()
	{
		ExportFormat[] formats = values();
		String[] extensions = new String[formats.length];
		for (int i = 0; i < formats.length; i++)
		{
			extensions[i] = formats[i].getExtensionString();
		}
		return extensions;
	}

	/**
	 * @return the file dialog filter names of all types
	 */
	public static String[] getExtensionsWithNames()
	{
		ExportFormat[] formats = values();
		String[] names = new String[formats.length];
		for (int i = 0; i < formats.length; i++)
		{
			names[i] = formats[i].getExtensionName();
		}
		return names;
	}
}

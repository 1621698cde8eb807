/*
 * Graphical model for CM subject areas, a container built at its collapsed size of 160 by 90 that
 * reports 64 by 36 as its grow size, both in the same 16 to 9 proportion.
 */
package com.lanronia.cmshared.ui.gef.model;

import org.eclipse.draw2d.geometry.Dimension;

public class CMSubjectAreaGM extends CMContainerGM
{

    public static final String PREFERENCE_ID = "CMSubjectArea";

    private static final Dimension sCollapsedSize = new Dimension(160, 90);

	private static final Dimension sGrowSize = new Dimension(64, 36);

	public CMSubjectAreaGM()
	{
		super(sCollapsedSize.width, sCollapsedSize.height);
	}

	@SuppressWarnings("nls")
	@Override
	public String getPreferenceId()
	{
		return PREFERENCE_ID;
	}
    
	/**
	 * The same static Dimension objects are handed to every caller and instance, so callers must
	 * not modify them.
	 */
	@Override
	public Dimension getCollapsedSize()
	{
		return sCollapsedSize;
	}
    
    @Override
	public Dimension getGrowSize()
    {
    	return sGrowSize;
    }

	@SuppressWarnings("nls")
	@Override
	public String getNameForCommandLabel()
	{
		return "Subject Area";
	}
}

package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Extends the {@link ConnectionCreationToolEntry} to automatically reset the 'unload' tool
 * flag when the tool is created.
 */
public class ETConnectionCreationToolEntry extends ConnectionCreationToolEntry
{	
	/**
     * Constructs a tool entry with the given attributes.
     * @param label the label
     */
	public ETConnectionCreationToolEntry(String label, String shortDesc, 
            CreationFactory factory,
			ImageDescriptor iconSmall, ImageDescriptor iconLarge)
	{
        super(label, shortDesc, factory, iconSmall, iconLarge);
        
        // createTool casts to ETConnectionCreationTool, which relies on this tool class.
        setToolClass(ETConnectionCreationTool.class);
	}
    
	/**
	 * @see org.eclipse.gef.palette.ToolEntry#createTool()
	 */
	@Override
	public Tool createTool()
	{
		Tool tool = super.createTool();
		
		// default the unload flag on the tool based on a user preference
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		// Without a store, the tool keeps its own default and does not unload.
		if (store != null)
		{
			// True keeps the tool loaded for further connections. An unset JFace boolean reads
			// false, so the tool unloads.
			boolean value = store.getBoolean("MultiDropCreation");
			((ETConnectionCreationTool)tool).setShouldUnload(!value);
		}
		
		return tool;
	}
}

package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;

import java.io.File;

/**
 * This class is an ETCommand that opens a workspace.
 */
public class OpenWorkspaceCommand extends ETCommand {
	/**
	 * The path to workspace file, including the workspace file name.
	 */
    private String location;
    
    /**
     * The class constructor.
	 * 
     * @param sLocation The path to the workspace file.
     */
    public OpenWorkspaceCommand(String sLocation) {
		setIgnored(true);
		location = sLocation;
    }

	/*
	 * @see ETCommand#canExecute()
	 */
	public boolean canExecute() {
		// location must not be null, or new File throws. isFile is false for directories and
		// missing paths.
		File workspace = new File(location);
		if (!workspace.isFile()) {
			return false;
		}
        return super.canExecute();
   	}
   
    /*
     * @see ETCommand#execute()
     */
    public void execute() {
		// Get the product.
		ICoreProduct product = ProductRetriever.retrieveProduct();
		// With no product available, execute does nothing.
		if (product != null) {
            product.openWorkspace(location);
        }
    }
}

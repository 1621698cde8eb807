package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.cutpaste.MementosTransferable;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;

/**
 * Updates the memento data held on the system clipboard.
 */
public class ClipboardDataUpdater
{
	/**
	 * If the system clipboard holds mementos, replaces them with an empty memento list,
	 * keeping any image data.
	 */
	public static void flushClipboardMetaData()
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolkit.getSystemClipboard();

		Transferable contents = clipboard.getContents(null);

		if (contents == null)
		{
			// Clipboard is empty so do nothing
			return;
		}

		try
		{	
			// Only clipboard content carrying mementos is replaced. Any other content stays as it
			// is.
			if (contents.isDataFlavorSupported(MementosTransferable.mementosFlavor))
			{
				Image imageData = null;
				if (contents.isDataFlavorSupported(DataFlavor.imageFlavor))
				{
					try
					{
						imageData = (Image) contents.getTransferData(DataFlavor.imageFlavor);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				// Create a transferable to hold the mementos and image
				List<IMemento> selectionMementos = new ArrayList<IMemento>(); 
				// Image data is carried over, so an image survives while the mementos are emptied.
				// It stays null when the clipboard held no image.
				MementosTransferable content = new MementosTransferable(imageData, selectionMementos);

				clipboard.setContents(content, null);
			}
		}
		catch (Exception e)
		{
			// Failures are only printed. If setContents was not reached, the clipboard keeps its
			// old content.
			e.printStackTrace();
		}
	}
}

/*
 * AWT Transferable that offers a selection as an image, as a string of memento data, or as a list
 * of mementos. One constructor fills the string and the other copies the mementos into the list;
 * the field that is not filled stays null or empty. getTransferData returns whichever field
 * matches the requested flavor.
 */
package com.lanronia.ui.infrastructure.cutpaste;

import com.lanronia.infrastructure.core.XMLBaseMemento;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;

public class MementosTransferable implements Transferable {

    /**
     * Both custom flavors share one display name; they differ by representation class, which
     * DataFlavor.equals compares.
     */
    public static final DataFlavor mementosFlavor = new DataFlavor(XMLBaseMemento.class, "EA/Studio Mementos");
    public static final DataFlavor mementosDataFlavor = new DataFlavor(String.class, "EA/Studio Mementos");

    private static DataFlavor [] flavors = new DataFlavor[] {DataFlavor.imageFlavor, mementosDataFlavor, mementosFlavor};
    private Image mSelectionImage = null;
    private String mSelectionMementosData = null;
    private List<IMemento> mSelectionMementos = new ArrayList<IMemento>();
    
    public MementosTransferable(Image selectionImage, String selectionMementosData){
    	mSelectionImage = selectionImage; 
    	mSelectionMementosData = selectionMementosData;
    }
    
    public MementosTransferable(Image selectionImage, List<IMemento> selectionMementos){
    	mSelectionImage = selectionImage; 
    	// The mementos are copied into this object's own list, so later changes to the caller's
    	// list are not seen here.
    	mSelectionMementos.addAll(selectionMementos);
    }
    
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
	
		if (flavor.equals(DataFlavor.imageFlavor)) {
	    	return mSelectionImage;
		} 
		else if (flavor.equals(mementosDataFlavor)) {		    	
			return mSelectionMementosData;
		} 
		else if (flavor.equals(mementosFlavor)) {		    	
			// The internal list itself is returned, not a copy.
			return mSelectionMementos;
		} 
		else {
	    	throw new UnsupportedFlavorException(flavor);
		}
    }

    public DataFlavor [] getTransferDataFlavors() {
    	return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
    	if (flavor.equals(DataFlavor.imageFlavor) || flavor.equals(mementosFlavor) || flavor.equals(mementosDataFlavor)) {
	    	return true;
		}
		else
			return false;
    }
}

package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;

/**
 * Parts implementing this interface are anchorable.
 * <br>
 * This interface is generally implemented by EditParts in
 * conjunction with an IAnchorProvider.
 *
 */
public interface IAnchorablePart extends  IBasePart {

	/**
	 * Implementors of this method should map an incoming ConnectorAnchor into a (defined) Terminal string
	 * <p>
	 * The String returned from this method is expected to be of the following format:
	 * <br>
	 * 	CLOCKWISE:n:AREA;CANONICAL
	 * OR:	
	 * 	COUNTERCLOCKWISE:m:AREA;CANONICAL
	 * <br>
	 * Where:
	 * 	CLOCKWISE|COUNTERCLOCKWISE is a keyword defining a direction  (top views only)
	 * 
	 * 	n is a zero-based integer value defining the point on the figure corresponding to the
	 *    provided ConnectionAnchor (default is 0).
	 * 
	 * 	m  is a zero-based integer value counting back from the highest  defined terminal on the
	 *    opposite side from the provided ConnectionAnchor location (default is the LastTerminal). 
	 *    (front and side views only)
	 *    
	 *  AREA is a keyword and one of:
	 *  	PERCENTAGE
	 *  	REAL
	 *  
	 *  CANONICAL defines the final terminal canonical name
	 * 
	 * @param connectionAnchor the connection anchor to map
	 * @return a String containing the new terminal information, according to the pattern described above
	 */
	String mapConnectionAnchorToTerminal( ConnectionAnchor connectionAnchor );
	
	/**
	 * Figure for this part's connection anchors, the kind of anchor mapped by
	 * mapConnectionAnchorToTerminal above.
	 */
	IFigure getAnchorFigure();
}

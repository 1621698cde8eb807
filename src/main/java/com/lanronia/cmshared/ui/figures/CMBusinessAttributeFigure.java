/*
 * Draws a business attribute as a row with a small marker glyph to the left of its text. A
 * BorderLayout holds the marker figure in the LEFT slot and the text flow page in CENTER.
 * setOptionality and setUniqueIdentifier both write the same single marker, so the later call
 * wins. Each ElementMarker constant paints itself into the marker figure's bounds. The marker
 * figure reports a 14×14 preferred size when visible and 0×0 when hidden, and the label's left
 * margin is adjusted to match.
 */
package com.lanronia.cmshared.ui.figures;

import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.ui.infrastructure.gef.figures.NamedNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * @ingroup ConceptualModelGroup
 */

public class CMBusinessAttributeFigure extends NamedNodeFigure implements ISingleNodeFigure {
	
	/**
	 * Pixel insets for the MarginBorder around the text; the left inset switches between the two
	 * values below depending on marker visibility.
	 */
	private static final int LABEL_TOP_BOTTOM_MARGIN = 1;
	private static final int LABEL_LEFT_MARGIN_W_MARKER = 1;
	private static final int LABEL_LEFT_MARGIN_WO_MARKER = 5;
	private static final int LABEL_RIGHT_MARGIN = 1;
	
	/**
	 * Serves as the marker figure's preferred width and height, and as the glyph height used for
	 * vertical centring.
	 */
	private static final int MARKER_FIGURE_SIZE = 14;
	
	private ElementMarkerFigure emFigure = null;
	
	public CMBusinessAttributeFigure(){
		super();		
	
		initializeContent();		
	}
	
	private void initializeContent(){
		setLayoutManager(new BorderLayout());
		
		// The marker starts as None, which paints nothing, until optionality or uniqueness is set.
		emFigure = new ElementMarkerFigure(ElementMarker.None);		
		
		add(emFigure, BorderLayout.LEFT);				
		add(getTextFlowPage(), BorderLayout.CENTER);
	}
	
	public void setOptionality(Optionality optionality) {
		if (emFigure != null) {			
			// Any other optionality value, including null, clears the marker.
			if (optionality == Optionality.Mandatory){
				emFigure.setMarker(ElementMarker.Mandatory);				
			} else if (optionality == Optionality.Optional) {
				emFigure.setMarker(ElementMarker.Optional);								
			} else {
				emFigure.setMarker(ElementMarker.None);								
			}
		}		
	}
		
	/**
	 * Replaces whatever setOptionality chose; passing false clears the marker even if an
	 * optionality marker was showing.
	 */
	public void setUniqueIdentifier(boolean isUniqueAttribute) {
		if (emFigure != null) {			
			if (isUniqueAttribute){
				emFigure.setMarker(ElementMarker.Unique);				
			} else {
				emFigure.setMarker(ElementMarker.None);				
			}
		}		
	}	
	
	public void setMarkerFigureVisible(boolean visible) {
		if (emFigure != null) {		
			emFigure.setVisible(visible);
			// The border is replaced on each call: a 1-pixel left inset beside a visible marker
			// and 5 pixels when it is hidden.
			getTextFlowPage().setBorder(new MarginBorder(LABEL_TOP_BOTTOM_MARGIN, visible ? LABEL_LEFT_MARGIN_W_MARKER : LABEL_LEFT_MARGIN_WO_MARKER, LABEL_TOP_BOTTOM_MARGIN, LABEL_RIGHT_MARGIN));
		}		
	}		
	
	
	/**
	 * None keeps the empty default paint below, so it draws nothing.
	 */
	enum ElementMarker {
		None  {
		},
		Mandatory {
			void paint (Graphics gr, Rectangle r) {
				int markerHorzInsetLeft = r.x + 5;
				int markerHorzInsetRight = r.x + r.width - 5;
				int markerHorzInsetMid = r.x + r.width / 2;
				
				// Draws a plus sign centred in the bounds. For bounds (0,0,14,20): heightOffset is
				// 3, the bar runs from x=5 to x=9 at y=10, and the upright runs from y=8 to y=12
				// at x=7.
				int heightOffset = (r.height - MARKER_FIGURE_SIZE) / 2;   // we want the figure to be vertically centered in the available space
				int markerVertInsetTop = r.y + heightOffset + 5;
				int markerVertInsetBottom = (r.y + r.height) - heightOffset - 5;
				int markerVertInsetMid = r.y + r.height / 2; 

				
				gr.drawLine(new Point(markerHorzInsetLeft, markerVertInsetMid), new Point(markerHorzInsetRight, markerVertInsetMid));    //horizontal line through the center 
				gr.drawLine(new Point(markerHorzInsetMid, markerVertInsetTop), new Point(markerHorzInsetMid, markerVertInsetBottom));    //vertical line through the center
			}
		},		
		Optional {
			// Draws only the horizontal bar through the vertical centre, giving a minus sign.
			void paint (Graphics gr, Rectangle r) {
				int markerHorzInsetLeft = r.x + 5;
				int markerHorzInsetRight = r.x + r.width - 5;
				int markerVertInsetMid = r.y + r.height / 2; 

				
				gr.drawLine(new Point(markerHorzInsetLeft, markerVertInsetMid), new Point(markerHorzInsetRight, markerVertInsetMid));    //horizontal line through the center 
			}
		},
		Unique {
			// Note: Whenever the height of this marker is modified, the size of MARKER_FIGURE_SIZE 
			//  needs to be modified.
			void paint (Graphics gr, Rectangle r) {
				
					int HorzLeft = r.x + 4;
					int HorzRight = HorzLeft + r.width - 9;
					int HorzCenter = (HorzLeft + HorzRight) / 2;
					int HorzMid = r.x + (HorzCenter - r.x) / 2;
					int HorzMid3 = HorzCenter + (HorzMid - r.x); 				
					// The glyph height is capped at MARKER_FIGURE_SIZE and centred when the bounds
					// are taller; shorter bounds use their full height with no offset.
					int height = (r.height > MARKER_FIGURE_SIZE) ? MARKER_FIGURE_SIZE : r.height;
					int heightOffset = (r.height > MARKER_FIGURE_SIZE) ? (r.height - MARKER_FIGURE_SIZE) / 2 : 0;
					int VerTop = r.y + heightOffset;
					int VerBottom = VerTop + height;
					int VerMid1 = VerTop + height / 4;
					int VerMid3 = VerTop + (height * 3) / 4; 
					
					// The insets are applied after the quarter rows are computed. For bounds
					// (0,0,14,20) the final lines are (5,9)-(10,9), (4,11)-(9,11), (7,7)-(5,13)
					// and (9,7)-(7,13): two bars and two slanted uprights.
					VerTop += 4;
					VerBottom -= 4;
					VerMid1 += 3;
					VerMid3 -= 2;
					Point horizLeft = new Point(HorzLeft+1, VerMid1);   
					Point horizRight = new Point(HorzRight+1, VerMid1);
					gr.drawLine(horizLeft, horizRight);    //horizontal line through 1/4
					
					Point horizRow3Left = new Point(HorzLeft, VerMid3);   
					Point horizRow3Right = new Point(HorzRight, VerMid3); 
					gr.drawLine(horizRow3Left, horizRow3Right);    //horizontal line through 3/4
					
					Point vertUpperLeft = new Point(HorzMid+4, VerTop);
					Point vertLowerLeft = new Point(HorzMid+2, VerBottom);
					gr.drawLine(vertUpperLeft, vertLowerLeft);    //left vertical line

					Point vertUpperRight = new Point(HorzMid3, VerTop);
					Point vertLowerRight = new Point(HorzMid3 - 2, VerBottom);					
					gr.drawLine(vertUpperRight, vertLowerRight);    //right vertical line
					
			}
		};
		
		/**
		 * A no-op default that each drawing constant overrides.
		 */
		void paint(Graphics gr, Rectangle r) {
		}		
	}
	
	class ElementMarkerFigure extends Figure {		
		ElementMarker mMarker;
		
		public ElementMarkerFigure(ElementMarker marker) {
			mMarker = marker;
		}
		
		protected void paintFigure(Graphics graphics) {
			// Paints into this figure's own bounds, whose height follows the row, which is why the
			// glyphs centre themselves vertically.
			mMarker.paint(graphics, getBounds());
		}
		
		public Dimension getPreferredSize(int wHint, int hHint) {
			// The figure reports no size when hidden, so it takes up no width beside the text.
			int size = isVisible() ? MARKER_FIGURE_SIZE : 0;
			
			return new Dimension(size, size);
		}
		
		protected ElementMarker getMarker() {
			return mMarker;
		}
		
		protected void setMarker(ElementMarker marker) {
			// Reassigning the current marker triggers no relayout or repaint.
			if (marker != mMarker) {
				mMarker = marker;
				revalidate();
				repaint();
			}		
		}
	}
}

/*
 * Places an anchor point on a connection at a fraction of the connection's length, and saves and
 * restores that placement through a diagram memento. getLocation turns the fraction into a point,
 * walking the segments when the connection is Manhattan-routed and otherwise moving along the
 * straight line from start to end. setRelativeDimensions derives the fraction from the first
 * dimension whenever a connection is attached, so it also runs during restoreState. The anchoring
 * edge is kept both as a reference and as an id, so a restored anchor point can name its edge
 * before that edge has been loaded.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class RelativeAnchorpoint
   extends
      RelativeBendpoint implements IDiagramPersistable
{
   /**
    * Same scale as the literal used to store anchorOffset as an integer in saveState and
    * restoreState.
    */
   public static final int OFFSET_FACTOR = 10000000;
private Dimension dim1;
private Dimension dim2;
private String mId;
public static String ID_ID = "id";
private static String ID_ANCHORINGEDGE = "anchoringedge";
private static String ID_DIM1X = "dim1x";
private static String ID_DIM1Y = "dim1y";
private static String ID_DIM2X = "dim2x";
private static String ID_DIM2Y = "dim2y";
private static String ID_ANCHOROFFSET = "anchoroffset";
private ConnectionGM anchoringEdge;
private String anchoringEdgeId;

double anchorOffset = 0; // fraction of the connection length, measured from its start

   public RelativeAnchorpoint()
   {
      super();
   }

   public RelativeAnchorpoint(final Connection conn)
   {
      super(conn);
   }

   public ConnectionGM getAnchoringEdge()
   {
      return this.anchoringEdge;
   }

   public void setAnchoringEdge(final ConnectionGM edge)
   {
      this.anchoringEdge = edge;
      // The id is copied here so it survives persistence and can be resolved by id later.
      this.anchoringEdgeId = edge.getId();
   }

   public String getFactoryId()
   {
      return ElementFactory.class.getCanonicalName();
   }
   
   /**
   * translates the relative anchorpoint location, given as offset percentage
   * from the origin, along the connection's manhattan segments.
   *
   * @param lc the connection
   * @return the Point location of the anchorpoint
   */
   public Point getStreetLocation(final ConnectableConnection lc)
   {
	  // The start point is returned unchanged if no segment is reached, for example when the list
	  // has fewer than two points.
	  Point pLocation;
	  pLocation = lc.getStart();
	  PointList pointList = lc.getPoints();

      // Calculate size of total connection
	  int iLength = 0;
	  // Manhattan length: each segment adds its horizontal plus vertical extent, e.g.
	  // (0,0),(30,0),(30,40) gives 70.
	  for( int i = 1; i < pointList.size(); i++)
	  {
		  Point p1 = pointList.getPoint(i - 1);
		  Point p2 = pointList.getPoint(i);
		  iLength  += Math.abs(p2.x - p1.x) + Math.abs(p2.y - p1.y);
		  
	  }
	  
	  // convert the relative anchorpoint offset to actual distance
	  int offset = (int) (anchorOffset * iLength);
	  // Find the segment where the anchorpoint lies (i.e. goes from zero to the total,
	  // go through each segment and by keeping track of where the last segment ended by adding
	  // the current segment to get a running total for the position of the anchorpoint, we can pinpoint
	  // where the anchorpoint lies
	  
	  
	  int iOdometer = 0;
	  int iMilesToGo = 0;
	  Boolean bFoundAddress = false; 
	  // The flag ends the walk at the first segment whose end reaches the offset.
	  for (int i = 1; !bFoundAddress && i < pointList.size(); i++)
	  {
		  Point p1 = pointList.getPoint(i - 1);
		  Point p2 = pointList.getPoint(i);
		  
		  iMilesToGo = Math.abs(p2.x - p1.x) + Math.abs(p2.y - p1.y);

		  // Continuing the example, 30 < 35 on the first segment, so iOdometer becomes 30; on the
		  // second 30+40 >= 35, the vertical branch runs and y moves by 35-30, giving (30,5).
		  if( (iOdometer + iMilesToGo) >= offset)
		  {
			  pLocation = p1;
			  bFoundAddress = true;
			  if(p2.y == p1.y)
			  {
				  // At the start point the whole offset is applied; elsewhere only the distance
				  // left after earlier segments.
				  if(p1.equals(lc.getStart()))
				  {
					  pLocation.x += p2.x > p1.x ? offset : -1 * offset;
				  }
				  else
				  {
					  pLocation.x += p2.x > p1.x ? offset - iOdometer : -1 * (offset - iOdometer);
				  }
			  }
			  else
			  {
				  if(p1.equals(lc.getStart()))
				  {
					  pLocation.y += p2.y > p1.y ? offset: -1 * offset;
				  }
				  else
				  {
					  pLocation.y += p2.y > p1.y ? offset -iOdometer: -1 * (offset - iOdometer);
				  }
			  }
		  }
		  else
		  {
			  iOdometer = iOdometer + iMilesToGo;
		  }
		  
	  }

      
      return pLocation;
   }

   public Point getLocation()
   {
      final ConnectableConnection lc = (ConnectableConnection) this
         .getConnection();
      // Manhattan paths bend, so the straight start-to-end interpolation below would land off the
      // drawn path.
      if (lc.getConnectionRouter() instanceof ManhattanConnectionRouter)
      {
         return getStreetLocation(lc);
      }

      Point a1c = lc.getStart().getCopy();
      Point a2c = lc.getEnd().getCopy();

      lc.translateToAbsolute(a1c);
      lc.translateToAbsolute(a2c);

      final int xdiff = a2c.x - a1c.x;
      final int ydiff = a2c.y - a1c.y;

      final double Hyp = Math.pow(Math.pow(xdiff, 2) + Math.pow(ydiff, 2), .5);
      final double intercept = this.anchorOffset * Hyp;

      final double sin = ydiff / Hyp;
      final double cos = xdiff / Hyp;
           
       // E.g. start (0,0), end (30,40), anchorOffset 0.2: Hyp 50, intercept 10, sin 0.8, cos 0.6,
       // giving an offset of (6,8).
       int newY = (int) (intercept*sin);
       int newX = (int) (intercept*cos);

       final Point newPoint = new Point(newX+a1c.x,newY+a1c.y);
       // The point was built in absolute coordinates and is returned in the connection's
       // coordinates.
       lc.translateToRelative(newPoint);

       return newPoint;
      }

   @Override
public void saveState(final IDiagramMemento memento, final boolean forCopyPaste)
    {
      // Without an anchoring edge nothing is written.
      if (this.anchoringEdge != null)
      {
        memento.putString(ID_ID,this.getId());
    	 memento.putString(ID_ANCHORINGEDGE,
            this.anchoringEdge.getId());

        // Height goes under the x key and width under the y key; restoreState swaps them back when
        // rebuilding the dimensions.
        memento.putInteger(ID_DIM1X,this.dim1.height);
        memento.putInteger(ID_DIM1Y,this.dim1.width);
        memento.putInteger(ID_DIM2X,this.dim2.height);
        memento.putInteger(ID_DIM2Y,this.dim2.width);
        // Scaled to keep seven decimal places, e.g. 0.25 is stored as 2500000.
        memento.putInteger(ID_ANCHOROFFSET,(int) (this.anchorOffset*10000000));
      }
    }

   public void restoreState(final IDiagramMemento memento, final boolean forCopyPaste) 
   {
	   this.setId(memento.getString(ID_ID));
      final String edgeId = memento.getString(ID_ANCHORINGEDGE);
     
      memento.getPersistable(edgeId);
 			
      BaseGM childGM = (BaseGM) memento.getPersistable(edgeId);
      
      // We need to hold onto the id in order to resolve it later (the gm might not be loaded yet)
      if (childGM != null && childGM instanceof ConnectionGM)
      {  
    	 this.setAnchoringEdge((ConnectionGM) childGM);
         this.anchoringEdge.setId(edgeId);
      }
      this.anchoringEdgeId = edgeId;
      
      final Integer dim1x = memento.getInteger(ID_DIM1X);
      final Integer dim1y = memento.getInteger(ID_DIM1Y);
      
      final Integer dim2x = memento.getInteger(ID_DIM2X);
      final Integer dim2y = memento.getInteger(ID_DIM2Y);
      // the anchorpoint offset is stored as a scaled integer
      // to keep its precision.
      int iTemp = memento.getInteger(ID_ANCHOROFFSET);
      this.anchorOffset = iTemp/10000000.0;
      // When a connection is attached, this call replaces the anchorOffset just read with one
      // recomputed from dim1.
      this.setRelativeDimensions(new Dimension(dim1y,dim1x),new Dimension(dim2y,dim2x));
  	}

   /**
    * @see IAdaptable#getAdapter(Class)
    */
   public Object getAdapter(final Class adapter) 
   {
      return null;
   }
   
   public String getId()
   {
          
      if (mId == null)
      {
         mId = BaseElement.retrieveDCEID();
      }
      
    
      return mId;
   }
   
   public void setId(final String id)
   {
      this.mId = id;
   }

@Override
public void setRelativeDimensions(Dimension dim1, Dimension dim2) {
	super.setRelativeDimensions(dim1, dim2);
 	
		 	this.dim1 = dim1;
		    this.dim2 = dim2;
		    ConnectableConnection  lc = (ConnectableConnection) this.getConnection();
		    // Without a connection only the dimensions are stored and anchorOffset keeps its
		    // value.
		    if(lc != null)
		    {

		    	Point ptEnd = lc.getEnd().getCopy();
		    	Point ptStart = lc.getStart().getCopy();
		    	lc.translateToAbsolute(ptEnd);
		    	lc.translateToAbsolute(ptStart);
		    	Dimension d1c = dim1.getCopy();
		    	Dimension d2c = dim2.getCopy();
		    	lc.translateToAbsolute(d1c);
		    	lc.translateToAbsolute(d2c);
		    	    	    
		    	    	    final int xdiff = ptEnd.x - ptStart.x;
		    	    	    final int ydiff = ptEnd.y - ptStart.y;
		    	    	    
		    	    	    final double Hyp = Math.pow(Math.pow(xdiff, 2)+Math.pow(ydiff, 2), .5);
		    	    	 final double intercept = Math.pow(Math.pow(d1c.height,2)+Math.pow(d1c.width, 2),.5);
		    	    	 // The fraction is the length of dim1 over the start-to-end distance, e.g.
		    	    	 // dim1 30x40 on a connection 100 long gives 50/100 = 0.5.
		    	    	 this.anchorOffset = intercept/Hyp;
		    }
	}

public String getAnchoringEdgeId() {
	return anchoringEdgeId;
}

public void setAnchoringEdgeId(String anchoringEdgeId) {
	this.anchoringEdgeId = anchoringEdgeId;
}

public void setSelectedForCopy(boolean requestSelection) {
	// no copy selection state is kept
}

   
}

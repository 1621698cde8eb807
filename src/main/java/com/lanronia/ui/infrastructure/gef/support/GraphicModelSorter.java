package com.lanronia.ui.infrastructure.gef.support;

import com.lanronia.ui.infrastructure.gef.model.ISortableGM;

import java.util.Comparator;

/**
 * A comparator for organizing sorting the Graphical Models.
 */
public class GraphicModelSorter implements Comparator {

	/**
	 * An enumeration of the possible solutions for unsortable values.  As_Is 
	 * (no sorting performed), to head or to tail.
	 */
	public enum UnsortableSolution {As_Is, To_Head, To_Tail}
	
	/**
	 * Decides where objects that are not ISortableGM land relative to sortable ones.
	 */
	private final UnsortableSolution unsortableSolution;
	
	/**
	 * Construct a graphical model sorter for the Graphical Models.
	 * 
	 * @param	unsortableSolution
	 */
	public GraphicModelSorter(final UnsortableSolution unsortableSolution){
		this.unsortableSolution = unsortableSolution;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object arg0, Object arg1) {
		if(arg0 instanceof ISortableGM && arg1 instanceof ISortableGM){
			// Two sortable models defer entirely to their own ordering.
			return ((ISortableGM)arg0).compareTo(arg1);
		}	else if(arg0 instanceof ISortableGM){
			//	Arg1 isn't sortable, so return the unsortable solution result
			//	-1 moves arg1 after arg0, +1 moves arg0 after arg1
			if(unsortableSolution == UnsortableSolution.As_Is){
				return 0;
			}	else if(unsortableSolution == UnsortableSolution.To_Head)   {
				// To_Head orders the unsortable arg1 before arg0; To_Tail orders it after.
				return +1;
			}	else if(unsortableSolution == UnsortableSolution.To_Tail)	{
				return -1;
			}
		}	else if(arg1 instanceof ISortableGM){
			//	Arg0 isn't sortable, so return the unsortable solution result
			//	-1 moves arg0 before arg1, +1 moves arg1 before arg0	
			if(unsortableSolution == UnsortableSolution.As_Is){
				return 0;
			}	else if(unsortableSolution == UnsortableSolution.To_Head)   {
				// Mirror of the case above, with arg0 as the unsortable one.
				return -1;
			}	else if(unsortableSolution == UnsortableSolution.To_Tail)	{
				return +1;
			}
		}
		
		//	Neither are sortable
		return 0;
	}
}

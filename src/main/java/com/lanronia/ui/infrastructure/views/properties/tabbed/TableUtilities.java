/*
 * Sizes the columns of SWT tables and trees so that they fit the client area of their parent
 * composite. Header text, cell text and combo-editor choices are measured with Draw2D's
 * FigureUtilities. addControlListener hooks the table variant to the parent's resize events, so
 * the widths are recomputed after every resize. Both resize methods derive an average width from
 * the client area, then give each column the padded header width or the average through the same
 * chain of comparisons.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.ui.infrastructure.dialogs.support.UMFTableViewer;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class TableUtilities
{

	public TableUtilities()
	{
		super();
	}

	/**
	 * Adds a resize listener to parent that reruns the table sizing on each size change; nothing
	 * here removes it, so it stays attached as long as parent keeps it.
	 */
	public void addControlListener( final Composite parent, final Table childTable,
			final TableViewer tableViewer )
	{
		parent.addControlListener( new ControlAdapter()
		{

			public void controlResized( ControlEvent e )
			{
				resizeColumnsProportionately( parent, childTable, tableViewer );
			}
		} );
	}

	/**
	 * tableViewer may be null, in which case every column is measured from its row text; the table
	 * itself is finally resized to fill the client area.
	 */
	public void resizeColumnsProportionately( Composite parent, Table childTable,
			TableViewer tableViewer )
	{

		Rectangle area = parent.getClientArea();
		Point preferredSize = childTable.computeSize( SWT.DEFAULT, SWT.DEFAULT );
		// Usable width is the client width minus both borders and a fixed 100-pixel margin, e.g.
		// 600 wide with a 1-pixel border gives 498.
		int width = area.width - 2 * childTable.getBorderWidth() - 100;
		// A preferred height taller than the area means a vertical scrollbar will show, so its
		// width is taken out as well.
		if( preferredSize.y > area.height )
		{
			Point vBarSize = childTable.getVerticalBar().getSize();
			width -= vBarSize.x;
		}

		int columnCount = childTable.getColumnCount( );
		// The average divides by at most five columns, so eight columns in 498 pixels get an
		// average of 99 rather than 62; every column is still visited by the loop below.
		if (columnCount > 5)
		{
			columnCount = 5;
		}
		// Returning here keeps the division below from dividing by zero.
		if (columnCount == 0)
		{
			return;
		}
		int avgWidth = width / columnCount;
		for( int colIndex = 0; colIndex < childTable.getColumnCount( ); colIndex++ )
		{
			Font font = childTable.getFont( );
			TableColumn column = childTable.getColumn( colIndex );
			int minHeaderWidth = FigureUtilities.getTextWidth( column.getText( )
					+ "____", font );
			int minContentWidth = minHeaderWidth;
			// A combo editor's choice strings are measured instead of the rows; colIndex must be a
			// valid index into the cell editor array.
			if ((tableViewer != null) && (tableViewer.getCellEditors( ) != null)
					&& (tableViewer.getCellEditors( ) [colIndex] instanceof ComboBoxCellEditor))
			{
				ComboBoxCellEditor editor = (ComboBoxCellEditor)tableViewer.getCellEditors( ) [colIndex];
				for( String text : editor.getItems( ) )
				{
					text += "W";
					minContentWidth = Math.max( minContentWidth, FigureUtilities
							.getTextWidth( text, font ) );
				}
			}
			else
			{
				for( int rowIndex = 0; rowIndex < childTable.getItemCount( ); rowIndex++ )
				{
					String text = childTable.getItem( rowIndex )
							.getText( colIndex )
							+ "Ww";
					minContentWidth = Math.max( minContentWidth, FigureUtilities
							.getTextWidth( text, font ) );
				}
			}
			// The header gets two wide characters of extra padding after the content width was
			// seeded from the unpadded value, so the first test below picks the header whenever no
			// content outgrew it.
			minHeaderWidth += FigureUtilities.getTextWidth( "WW", font );

			// A UMFTableViewer's first column keeps its current width. Example with avg 166:
			// header 80 and content 120 fail the first two tests, so the third sets 166.
			if ((tableViewer instanceof UMFTableViewer) && (colIndex <= 0))
			{
				// do nothing for the first column
			}
			else if (minHeaderWidth > minContentWidth)
			{
				column.setWidth( minHeaderWidth );
			}
			else if (minHeaderWidth > avgWidth)
			{
				column.setWidth( minHeaderWidth );
			}
			else if (avgWidth > minHeaderWidth)
			{
				column.setWidth( avgWidth );
			}
			else if (minContentWidth > avgWidth)
			{
				column.setWidth( avgWidth );
			}
			else
			{
				column.setWidth( minContentWidth );
			}
		}
		Point oldSize = childTable.getSize( );
		if (oldSize.x > area.width)
		{
			childTable.setSize( area.width, area.height );
		}
		else
		{
			childTable.setSize( area.width, area.height );
		}
	}

	/**
	 * Works like the table variant, but the average divides by all columns, the header is padded
	 * with "WWWW____", row text is unpadded, and only top-level items are measured; treeViewer
	 * must be non-null.
	 */
	public void resizeColumnsProportionately( Composite parent, Tree tree,
			TreeViewer treeViewer )
	{

		Rectangle area = parent.getClientArea( );
		Point preferredSize = tree.computeSize( SWT.DEFAULT, SWT.DEFAULT );
		int width = area.width - 2 * tree.getBorderWidth( ) - 100;
		if (preferredSize.y > area.height)
		{
			Point vBarSize = tree.getVerticalBar( ).getSize( );
			width -= vBarSize.x;
		}

		// Stops before the division when the tree has no columns.
		if (tree.getColumnCount( ) == 0)
		{
			return;
		}
		int avgWidth = width / tree.getColumnCount( );
		for( int colIndex = 0; colIndex < tree.getColumnCount( ); colIndex++ )
		{
			Font font = tree.getFont( );
			TreeColumn column = tree.getColumn( colIndex );
			int minHeaderWidth = FigureUtilities.getTextWidth( column.getText( )
					+ "WWWW____", font );
			int minContentWidth = minHeaderWidth;
			if ((treeViewer.getCellEditors( ) != null)
					&& (treeViewer.getCellEditors( ) [colIndex] instanceof ComboBoxCellEditor))
			{
				ComboBoxCellEditor editor = (ComboBoxCellEditor)treeViewer.getCellEditors( ) [colIndex];
				for( String text : editor.getItems( ) )
				{
					text += "W";
					minContentWidth = Math.max( minContentWidth, FigureUtilities
							.getTextWidth( text, font ) );
				}
			}
			else
			{
				for( int rowIndex = 0; rowIndex < tree.getItemCount( ); rowIndex++ )
				{
					String text = tree.getItem( rowIndex ).getText( colIndex );
					minContentWidth = Math.max( minContentWidth, FigureUtilities
							.getTextWidth( text, font ) );
				}
			}
			minHeaderWidth += FigureUtilities.getTextWidth( "WW", font );

			if (minHeaderWidth > minContentWidth)
			{
				column.setWidth( minHeaderWidth );
			}
			else if (minHeaderWidth > avgWidth)
			{
				column.setWidth( minHeaderWidth );
			}
			else if (avgWidth > minHeaderWidth)
			{
				column.setWidth( avgWidth );
			}
			else if (minContentWidth > avgWidth)
			{
				column.setWidth( avgWidth );
			}
			else
			{
				column.setWidth( minContentWidth );
			}
		}

	}
}

package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.EAGroupingCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.commands.RefreshBasePartCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * <description>
 * 
 * This class is a container diagram element that has an element defined in it. The element is wrapped in
 * this class and the element methods are exposed here as well. Use it by deriving from this class.
 * 
 * </description>
 */

public abstract class ElementContainerGM extends ContainerGM implements IElementGM, IElementChangeListener
{

	private ElementGM elementGM = new ElementGM( );

	public ElementContainerGM( ) {
		super( );
	}

	public ElementContainerGM( int width, int height )
	{
		super( width, height );
	}

	public void newElement( IElement element )
	{
		elementGM.newElement( element );
	}

	public void setElement( IElement element )
	{
		elementGM.setElement( element );
	}

	public void setProxyElement( IProxyElement element )
	{
		elementGM.setProxyElement( element );
	}

	public String getElementType( )
	{
		return elementGM.getElementType( );
	}

	/**
	 * get the xmi id of the element
	 * 
	 * @return String
	 */

	public String getElementID( )
	{
		return elementGM != null ? elementGM.getElementID( ) : ""; //$NON-NLS-1$
	}

	/**
	 * @return boolean
	 */
	public boolean containsElement( )
	{
		return elementGM != null ? elementGM.containsElement( ) : false;
	}

	@Override
	public String getPreferenceId( )
	{
		return getElementType( );
	}

	@Override
	public void onElementChanged( ChangeType type, Object data ) 
	{
		// Process the type based on it's limited number of types.
		switch ( type ) 
		{
			case ElementModified:
			// A namespace change is treated like a modification: only a refresh is fired.
			case NamespaceChanged:
				fireRefresh( );
				break;
			case Transformed:
				if( data instanceof IElement ) 
				{
					setElement( (IElement)data );
					fireRefresh( );
				}
				break;
			case ElementDeleted:
				// On deletion the node is orphaned, then refreshed with formatting, then ungrouped
				// if it has a group. Each step is a separate command through the command manager.
				// Without a diagram or an editor, nothing happens.
				DiagramGM diagramGM = getDiagramGM();
				if (diagramGM != null) {
					DiagramEditor editor = diagramGM.getDiagramEditor( );
					if( editor !=null )
					{
						OrphanChildCommand command = new OrphanChildCommand( editor, this );
						ETCommandManager.getInstance( ).execute( command );
						
						RefreshBasePartCommand refreshCmd = new RefreshBasePartCommand( editor, this );
						refreshCmd.setRefreshFormat( true );
						ETCommandManager.getInstance( ).execute( refreshCmd );

						// The ungroup command is given a list holding only this node, so other
						// members of its group stay grouped.
						if(getParentEAGroup()!=null){
							List<NodeGM> removeChildren = new ArrayList<NodeGM>();
							removeChildren.add(this);
							EAGroupingCommand unGroupCmd = new EAGroupingCommand(editor, removeChildren, EAGroupingCommand.UNGROUP_TYPE, "ungroup"); //$NON-NLS-1$
							ETCommandManager.getInstance().execute(unGroupCmd);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public Object getAdapter( @SuppressWarnings("rawtypes") Class adapter )
	{
		Object result = super.getAdapter( adapter );
		if( result == null )
		{
			// The wrapped element is asked only when the container itself supplies no adapter.
			result = elementGM.getAdapter( adapter );
		}
		return result;
	}


	/**
	 * Make sure that this diagram element is still valid in the model.
	 */
	@Override
	public boolean isValid( )
	{
		return elementGM.containsElement( );
	}

	/**
     * @return the border color, or the broken color when no element is contained
     */
	@Override
	public Color getBorderColor()
	{
		// A container whose element is gone is drawn in the broken color.
		return containsElement( ) ? super.getBorderColor( ) : getBrokenColor( );
	}
	
	
	@Override
	public Color getFontColor( )
	{
		// Text uses the broken color under the same rule as the border.
		return containsElement() ? super.getFontColor( ) : getBrokenColor( );
	}
	
	@Override
	public void saveState( IDiagramMemento memento, boolean forCopyPaste )
	{
		super.saveState( memento, forCopyPaste );
		elementGM.saveState( memento, forCopyPaste );
	}

	@Override
	public void restoreState( IDiagramMemento memento, boolean forCopyPaste )
	{
		// The element is restored before the base container state, the reverse of the order in
		// saveState.
		elementGM.restoreState( memento, forCopyPaste );
		super.restoreState( memento, forCopyPaste );
	}
}

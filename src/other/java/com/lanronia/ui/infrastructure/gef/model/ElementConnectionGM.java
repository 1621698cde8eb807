package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.DeleteConnectionCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.swt.graphics.Color;

/**
 * <description>
 * 
 * This class is used to represent the connections that represent elements in our model. It wraps the
 * model element that is represented by this connection.
 * 
 * </description>
 */

public class ElementConnectionGM extends ConnectionGM implements IElementGM, IElementChangeListener {

	private ElementGM elementGM = new ElementGM();

	/**
	 * Creates a new element for this connection.
	 * 
	 * @see IElement.
	 */
	public void newElement(IElement element) {
		elementGM.newElement(element);
	}

	/**
	 * setter for the element.
	 * 
	 * @see IElement.
	 */
	public void setElement(IElement element) {
		elementGM.setElement(element);
	}

	/**
	 * getter for the element.
	 */
	@Override
	public IElement getElement() {
		return elementGM != null?elementGM.getElement():null;
	}

	public void setProxyElement(IProxyElement proxy){
		elementGM.setProxyElement(proxy);
	}
	
	/**
	 * getter for this elements proxy
	 */
	@Override
	public IProxyElement getProxyElement(){
		return elementGM != null?elementGM.getProxyElement():null;
	}


	/**
	 * get the elements type.
	 */
	public String getElementType() {
		return elementGM != null?elementGM.getElementType():""; //$NON-NLS-1$
	}

	/**
	 * get the xmi id of the element 
	 * 
	 * @return String
	 */

	public String getElementID() {
		return elementGM != null?elementGM.getElementID():""; //$NON-NLS-1$
	}

	/**
	 * @return boolean
	 */
	public boolean containsElement() {
		return elementGM != null?elementGM.containsElement():false;
	}

	@Override
	public String getPreferenceId() {
		// Preferences are keyed by element type, which is an empty string when there is no
		// wrapper.
		return getElementType();
	}

	public void onElementChanged( ChangeType type, Object data ) 
	{
		// Process the type based on it's limited number of types.
		switch (type){
		case ElementModified:
			{
				fireRefresh();
				break;
			}
		case Transformed:
			// Transformed data that is not an element is ignored and no refresh is fired.
			if( data instanceof IElement) 
			{
				setElement((IElement)data);
				fireRefresh();
			}
			break;
		// The deletion runs through the command manager instead of detaching the connection
		// directly. Nothing happens when no editor is attached.
		case ElementDeleted:
			{
				// The element is gone, so delete this connection from the diagram.
				DiagramEditor editor = getDiagramGM( ) != null ? getDiagramGM( ).getDiagramEditor( ) : null;
				if( editor != null )
				{
					DeleteConnectionCommand cmd = new DeleteConnectionCommand( editor );
					cmd.setTransition( this );
					cmd.setSource( getSource( ) );
					cmd.setTarget( getTarget( ) );
					ETCommandManager.getInstance().execute(cmd);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Object getAdapter(Class adapter) 
	{
		// The connection's own adapters win. The wrapped element is asked only when the base
		// returns null.
		Object result = super.getAdapter(adapter);
		if(result == null) 
		{
			result = elementGM.getAdapter(adapter);
		}
		return result;
	}

	
	/**
	 * Make sure that this diagram element is still valid in the model.
	 */
	@Override
	public boolean isValid()
	{
		// Validity depends only on whether the wrapped element is still present.
		return elementGM.containsElement( );
	}

	@Override
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.saveState(memento, forCopyPaste);
		elementGM.saveState(memento, forCopyPaste);
	}
	
	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		// State is restored in the reverse of the save order, with the wrapped element first.
		elementGM.restoreState(memento, forCopyPaste);
		super.restoreState(memento, forCopyPaste);
	}
	
	/**
	 * Uses the broken color when no element is contained.
	 */
	@Override
	public Color getForegroundColor() {
		return containsElement() ? super.getForegroundColor() : getBrokenColor();
	}
}

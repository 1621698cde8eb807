package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class PropertyViewIdGenerator
{
	private static final String UNSUPPORTED_VIEW_MESSAGE = "Unsupported property view target: ";
	

	/**
	 * This method is used to calculate the appropriate ID to be used when requesting a PropertySheetView from the platform.
	 *
	 * @param versionableElement
	 * @return A String representation of the appropriate ID.
	 */
	public String calculateId(IVersionableElement versionableElement)
	{
		return versionableElement.getXMIID();
	}

	/**
	 * @see #calculateId(IVersionableElement)
	 * 
	 * @param adaptable
	 * @return A String representation of the appropriate ID.
	 */
	public String calculateId(IAdaptable adaptable)
	{
		ExpandableGM expGM = adaptable.getAdapter(ExpandableGM.class);
		if (expGM != null)
		{
			return expGM.getId();
		}

		DiagramGM diagramGM = adaptable.getAdapter(DiagramGM.class);
		if (diagramGM != null)
		{
			return "";
		}

		BaseGM baseGM = adaptable.getAdapter(BaseGM.class);
		if (baseGM != null)
		{
			return baseGM.getId();
		}

		IProxyDiagram diagram = adaptable.getAdapter(IProxyDiagram.class);
		if (diagram != null)
		{
			return diagram.getUniqueId();
		}

		IVersionableElement versionableElement = adaptable.getAdapter(IVersionableElement.class);
		if (versionableElement != null)
		{
			return versionableElement.getXMIID();
		}

		Workspace work = adaptable.getAdapter(Workspace.class);
		if (work != null)
		{
			return work.getName();
		}

		IProject project = adaptable.getAdapter(IProject.class);
		if (project != null)
		{
			return project.getUniqueId();
		}

		throw new RuntimeException(UNSUPPORTED_VIEW_MESSAGE + adaptable.toString());
	}
	
	/**
	 * @param object - This Object is expected to be an instance of IAdaptable.  If it is not, an exception will be thrown.
	 * @return A String representation of the appropriate ID.
	 */
	public String calculateId(Object object)
	{
		if(object instanceof IAdaptable)
		{
			return calculateId((IAdaptable) object);
		}
		
		throw new RuntimeException(UNSUPPORTED_VIEW_MESSAGE + object.getClass().getSimpleName());
	}
	
	/**
	 * Calculates the ID for the first element of a non-empty structured selection.
	 *
	 * @param selection
	 * @return A String representation of the appropriate ID.
	 */
	public String calculateId(ISelection selection)
	{
		if(selection.isEmpty())
		{
			throw new RuntimeException(UNSUPPORTED_VIEW_MESSAGE + "empty selection");
		}
		
		if(selection instanceof IStructuredSelection)
		{
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			
			return calculateId(structuredSelection.getFirstElement());
		}
		
		throw new RuntimeException(UNSUPPORTED_VIEW_MESSAGE + selection.getClass().getSimpleName());
	}
}

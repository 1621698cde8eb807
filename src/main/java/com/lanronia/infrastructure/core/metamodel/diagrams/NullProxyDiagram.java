/*
 * Stands in for an absent diagram file behind one shared instance. Each query returns a fixed
 * answer: null, an empty string, false, DiagramKind.UNKNOWN or Version.emptyVersion. Each setter
 * and action does nothing. Callers still need null checks for the open diagram, details, model,
 * element, project, namespace, modification date and adapters.
 */
package com.lanronia.infrastructure.core.metamodel.diagrams;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import java.util.Date;

import org.eclipse.core.runtime.IAdaptable;
import org.osgi.framework.Version;

/**
 * Null object meaning no diagram: it has no file, no element and no open diagram, and changes to
 * it are ignored. Use the NULL instance.
 */
public class NullProxyDiagram implements IProxyDiagram, IAdaptable
{
	/**
	 * The private constructor keeps this the only instance, so comparing a proxy with NULL by
	 * identity tells whether it stands for no diagram.
	 */
	public static final NullProxyDiagram NULL = new NullProxyDiagram();

	private NullProxyDiagram()
	{
	}

	public IDiagram getDiagram()
	{
		return null;
	}

	public DiagramDetails getDiagramDetails()
	{
		return null;
	}

	public DiagramGM getDiagramModel()
	{
		return null;
	}

	public IDiagramElement getDiagramElement()
	{
		return null;
	}

	public IProject getProject()
	{
		return null;
	}

	public INamespace getNamespace()
	{
		return null;
	}

	/**
	 * Text getters here return an empty string, not null.
	 */
	public String getNamespaceXMIID()
	{
		return ""; //$NON-NLS-1$
	}

	public void setLocation(String location)
	{
	}

	public String getSavedLocation()
	{
		return ""; //$NON-NLS-1$
	}

	public DiagramKind getKind()
	{
		// UNKNOWN has an empty extension and no nature, so getKindsForNature never returns it.
		return DiagramKind.UNKNOWN;
	}

	public String getKindName()
	{
		// Gives the constant name "UNKNOWN", not getString's "Unknown".
		return getKind().toString();
	}

	public boolean isValidDiagram()
	{
		return false;
	}

	public boolean isSame(IProxyDiagram other)
	{
		// isSame(NULL) is true and any other proxy gives false.
		return other == this;
	}

	public boolean getReadOnly()
	{
		return false;
	}

	public void addAssociatedDiagram(IProxyDiagram diagram)
	{
	}

	public void removeAssociatedDiagram(String diagramXMIID)
	{
	}

	public void removeAssociatedDiagram(IProxyDiagram diagram)
	{
	}

	public boolean isAssociatedDiagram(String diagramXMIID)
	{
		return false;
	}

	public void removeAssociatedElement(String topLevelElementXMIID, String modelElementXMIID)
	{
	}

	public boolean isAssociatedElement(String modelElementXMIID)
	{
		return false;
	}

	public String getVersion()
	{
		return ""; //$NON-NLS-1$
	}

	public void setVersion(String value)
	{
	}

	public String getAuthor()
	{
		return ""; //$NON-NLS-1$
	}

	public void setAuthor(String value)
	{
	}

	public String getLanguage()
	{
		return ""; //$NON-NLS-1$
	}

	public void setLanguage(String value)
	{
	}

	public String getExpressionLanguage()
	{
		return ""; //$NON-NLS-1$
	}

	public void setExpressionLanguage(String value)
	{
	}

	public String getQueryLanguage()
	{
		return ""; //$NON-NLS-1$
	}

	public void setQueryLanguage(String value)
	{
	}

	public String getCreationDate()
	{
		return ""; //$NON-NLS-1$
	}

	public Date getModificationDate()
	{
		return null;
	}

	public void updateFileVersion(Version version)
	{
	}

	public String getName()
	{
		return ""; //$NON-NLS-1$
	}

	public void setName(String name)
	{
	}

	public boolean isRenamable()
	{
		return false;
	}

	/**
	 * Always reports that nothing was renamed, matching isRenamable.
	 */
	public boolean rename(String name)
	{
		return false;
	}

	public String getDocumentation()
	{
		return ""; //$NON-NLS-1$
	}

	public String getNote()
	{
		return ""; //$NON-NLS-1$
	}

	public String getUniqueId()
	{
		return ""; //$NON-NLS-1$
	}

	public Version getFileVersion()
	{
		// The empty OSGi version, 0.0.0.
		return Version.emptyVersion;
	}

	public String getLocation()
	{
		return ""; //$NON-NLS-1$
	}

	public String getBaseDirectory()
	{
		return ""; //$NON-NLS-1$
	}

	public boolean isOpen()
	{
		return false;
	}

	public boolean isDirty()
	{
		return false;
	}

	public void open()
	{
	}

	public void save()
	{
	}

	public void saveFile()
	{
	}

	/**
	 * Ignores saveFirst, since there is nothing open to save or close.
	 */
	public void close(boolean saveFirst)
	{
	}

	public Object getAdapter(Class adapter)
	{
		// Returns null for every adapter type asked for.
		return null;
	}
}
